/*
 * Keeps one login session in a local SQLite table and restores it into the home activity's app
 * helper. saveSessionDetails creates the session table if needed and empties it through
 * deleteOldLogs. It then inserts one row with the session id, the profile, the profile name and
 * the email currently held by HomeActivity. alreadyRegistered reads the first readable row back
 * and copies its values into the app helper and into HomeActivity's static email. It reports false
 * when there is no row or when the stored email is the guest address. The table is created on
 * demand by those two methods, not in onCreate.
 */
package com.pribenex.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pribenex.HomeActivity;

public class DatabaseHelper extends SQLiteOpenHelper {

	public static final String DATABASE_NAME = "esecure_prim";
	public static final Boolean FETCHFROMSERVER=false;
	HomeActivity homeActivity;

	/**
	 * The column order matters: alreadyRegistered reads by index, with _id at 0 and sessionId,
	 * profile, profileName and emailid at 1 to 4, so reordering the columns breaks that read.
	 */
	private static final String createSessionsql = "CREATE TABLE IF NOT EXISTS session "
			+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, sessionId TEXT, profile TEXT, profileName TEXT,emailid TEXT)";
	private static String clearSessionTable = "DELETE FROM session";

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	public void recreate(SQLiteDatabase db) {
	}

	public DatabaseHelper(Context context, HomeActivity homeActivity) {
		// Schema version 1; the session table is not created here but on first use.
		super(context, DATABASE_NAME, null, 1);
		this.homeActivity=homeActivity;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	/**
	 * This method saves the Session details in the DB
	 * 
	 * @param sessionId
	 * @param profile
	 * @param profileName
	 */
	public void saveSessionDetails(String sessionId, String profile, String profileName) {
		// create table if none exists
		super.getWritableDatabase().execSQL(createSessionsql);
		// Emptying the table before the insert leaves only the row written below, so
		// alreadyRegistered's first-row read sees this session.
		deleteOldLogs();
		// save to db
		ContentValues cv = new ContentValues();
		cv.put("sessionId", sessionId);
		cv.put("profile", profile);
		cv.put("profileName", profileName);
		// The email is taken from HomeActivity's static state, not from a parameter, so it must be
		// set before this call.
		cv.put("emailid", HomeActivity.getEmail());
		super.getWritableDatabase().insert("session", null, cv);
	}

	/**
	 * Check if the user is already registered and logged in
	 * 
	 * @return true if a stored session of a non-guest user was found
	 */
	public boolean alreadyRegistered() {

		// create table if none exists
		super.getWritableDatabase().execSQL(createSessionsql);


		boolean registered = false;
		String selectQuery = "SELECT  * FROM session";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				try {
					registered = true;
					homeActivity.getAppHelper().setSessionId(cursor.getString(1));
					homeActivity.getAppHelper().setSelectedProfile(cursor.getString(2));
					homeActivity.getAppHelper().setProfileName(cursor.getString(3));
					HomeActivity.setEmail(cursor.getString(4));
					// A guest row is still copied into the helper, but it is reported as not
					// registered.
					if(HomeActivity.getEmail().equals("guest@docs.example"))
					{
						registered=false;
					}
					cursor.close();
					// Returns on the first row whose read succeeds; the loop only moves on to the
					// next row if reading this one threw.
					return registered;
				} catch (Exception e) {
					continue;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		return registered;	 
	}

	public void deleteOldLogs() {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deletes every session row; saveSessionDetails relies on this to keep a single stored
		// session.
		db.execSQL(clearSessionTable);

		String selectQuery = "SELECT  * FROM session";

		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				try {
					System.out.println(cursor.getString(4));
				} catch (Exception e) {
					continue;
				}
			} while (cursor.moveToNext());
		}
		cursor.close();

	}	
}
