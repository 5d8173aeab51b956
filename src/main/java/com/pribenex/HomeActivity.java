/*
 * Hosts the app's screens in one fragment frame and keeps the state they share: the AppHelper
 * handed out through getAppHelper, the database helper, the one categories fragment that is
 * reused, and the static email. onCreate builds these and shows the categories. When the helper's
 * session is "fake", onCreate starts a guest sign-in on a background thread, and its result is
 * posted back to the main thread before it is stored. displayView is the single switch between
 * screens, chosen by a screen number. onRestart runs when Login has finished and refreshes the
 * categories.
 */
package com.pribenex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;

import com.pribenex.cart.AppHelper;
import com.pribenex.database.DatabaseHelper;
import com.pribenex.fragments.DocumentCategoryFragment;
import com.pribenex.fragments.DocumentHelpFragment;
import com.pribenex.fragments.DocumentListFragment;
import com.pribenex.fragments.DocumentPreviewFragment;
import com.pribenex.fragments.UserProfileDetailFragment;
import com.pribenex.fragments.UserProfileFragment;
import com.pribenex.models.enums.FetchDocumentsType;

import de.galradex.util.RemoteService;

/**
 * The app's start: a search box above one frame that shows the screen displayView chooses. It
 * holds the shared AppHelper and the session: a stored one is restored, and with none stored a
 * guest session is taken from the server and stored as the guest row.
 */
public class HomeActivity extends FragmentActivity {

	/**
	 * Static, so Login can set it while this activity is in the background and every instance
	 * reads the same value. It keeps the guest value until setEmail is called.
	 */
	private static String email = "guest@docs.example";

	private AppHelper appHelper;
	private DatabaseHelper databaseHelper;
	private DocumentCategoryFragment documentCategoryFragment;
	private UserProfileFragment userProfileFragment;

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String email) {
		HomeActivity.email = email;
	}

	public AppHelper getAppHelper() {
		return appHelper;
	}

	public UserProfileFragment getUserProfileFragment() {
		return userProfileFragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);
		// The helper is created and given this activity before anything else, so getAppHelper
		// never returns null once onCreate has passed this line.
		appHelper = new AppHelper();
		appHelper.setHomeActivity(this);
		databaseHelper = new DatabaseHelper(this, this);

		// The field is read only when the button is tapped, so the search uses the text shown at
		// that moment. The text and SEARCH are set before displayView(50), so both are in place
		// when the document list screen is created.
		final EditText searchText = (EditText) findViewById(R.id.searchText);
		findViewById(R.id.searchButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				appHelper.setSearchText(searchText.getText().toString());
				appHelper.setFetchDocuments(FetchDocumentsType.SEARCH);
				displayView(50);
			}
		});

		// One instance is kept for the life of the activity: displayView shows it again rather
		// than making a new one, and both onRestart and the guest sign-in refresh this same
		// instance. The sign-in flag must be set before displayView(0) first shows it.
		documentCategoryFragment = new DocumentCategoryFragment();
		if (!databaseHelper.alreadyRegistered()) {
			documentCategoryFragment.setShowLoginScreen(true);
		}
		displayView(0);
		// A session id of "fake" counts as having no session. The guest sign-in starts only after
		// displayView(0) has been called, so its later refresh has the categories fragment to work
		// on.
		if (appHelper.getSessionId().equals("fake")) {
			startGuestSession();
		}
	}

	/**
	 * Logs the guest account in off the main thread, then stores its session and loads the
	 * categories.
	 */
	private void startGuestSession() {
		// The server call runs on a new thread because it blocks. Everything it changes is posted
		// to the main thread, where the helper, the database and the fragment are touched.
		new Thread(new Runnable() {
			public void run() {
				final String sessionId = RemoteService.getServerData();
				runOnUiThread(new Runnable() {
					public void run() {
						// On "failed" nothing is stored and the categories are not refreshed. The
						// "fake" session then stays, and only the next onCreate tries again.
						if (!sessionId.equals("failed")) {
							appHelper.setSessionId(sessionId);
							// Login calls the same method with a profile and its name; the guest
							// has neither, so both are null.
							databaseHelper.saveSessionDetails(sessionId, null, null);
							documentCategoryFragment.refresh();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Back from Login: the session stored there, if any, replaces the one held here.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// The return value is not used. The call comes before refresh, so the categories are
		// fetched after it has run.
		databaseHelper.alreadyRegistered();
		documentCategoryFragment.refresh();
	}

	/**
	 * Shows a screen in the frame: 0 categories, 5 profiles, 50 document list, 51 profile detail,
	 * 52 document detail, 53 document help, 55 preview. Every screen but the first goes on the
	 * back stack.
	 */
	public void displayView(int position) {
		// displayView(5) makes a new UserProfileFragment and also keeps it for
		// getUserProfileFragment, which returns null until then. Any number not listed, 0
		// included, shows the kept categories fragment. Every other case builds a fresh fragment,
		// so a screen's earlier state is never reused.
		Fragment fragment;
		switch (position) {
		case 5:
			fragment = userProfileFragment = new UserProfileFragment();
			break;
		case 50:
			fragment = new DocumentListFragment();
			break;
		case 51:
			fragment = new UserProfileDetailFragment();
			break;
		case 52:
			fragment = new DocumentDetailFragment();
			break;
		case 53:
			fragment = new DocumentHelpFragment();
			break;
		case 55:
			fragment = new DocumentPreviewFragment();
			break;
		default:
			fragment = documentCategoryFragment;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
				.replace(R.id.frame_container, fragment);
		// The check compares by identity with the kept instance, so showing the categories adds no
		// back-stack entry. For screen 50, say, Back undoes the replace and shows the screen that
		// was there before.
		if (fragment != documentCategoryFragment) {
			transaction.addToBackStack(null);
		}
		transaction.commit();
	}
}
