/*
 * Runs the sign-in screen. The button hands both fields to signIn, which checks them locally,
 * posts them to the server's login URL and, on an accepted answer, saves the session and finishes.
 * Nothing is passed to HomeActivity directly; it sees the result through the static email and the
 * stored session when it restarts.
 */
package com.pribenex.security;

import android.app.Activity;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.pribenex.HomeActivity;
import com.pribenex.R;
import com.pribenex.database.DatabaseHelper;
import com.pribenex.errmsgs.ErrorMsgs;
import com.pribenex.json.CJsonHttpResponseHandler;

import de.galradex.util.RemoteService;

import java.text.MessageFormat;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in with email and password. The session the server gives is stored, and
 * HomeActivity takes it up when it comes back to the front.
 */
public class Login extends Activity {

	private EditText email;
	private EditText password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		email = (EditText) findViewById(R.id.loginEmail);
		password = (EditText) findViewById(R.id.loginPassword);
		findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				signIn(email.getText().toString(), password.getText().toString());
			}
		});
	}

	/**
	 * Emptiness is checked before the email format, so an empty email gets the empty-field message
	 * rather than the format one. Either early return means no request is sent.
	 */
	private void signIn(final String emailId, String pass) {
		if (emailId.length() == 0 || pass.length() == 0) {
			Toast.makeText(this, ErrorMsgs.USERNAMEOREMAILEMPTY, Toast.LENGTH_LONG).show();
			return;
		}
		if (!Patterns.EMAIL_ADDRESS.matcher(emailId).matches()) {
			Toast.makeText(this, MessageFormat.format(ErrorMsgs.INVALID_EMAIL_ID_FORMAT, emailId), Toast.LENGTH_LONG).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("username", emailId);
		params.put("password", pass);
		// The handler is given no HomeActivity. Its onSuccess runs when the server answers, after
		// signIn has already returned.
		new AsyncHttpClient().post(RemoteService.getServerURL(getString(R.string.loginUrl)), params,
				new CJsonHttpResponseHandler(this, null) {
					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
						try {
							// A status of true needs all three of sessionid, profile and
							// profileName. If any is missing, getString throws and the answer is
							// reported as unreadable; nothing is stored and the screen stays open.
							// A status of false shows the server's message instead.
							if (response.getBoolean("status")) {
								String sessionId = response.getString("sessionid");
								String profile = response.getString("profile");
								String profileName = response.getString("profileName");
								// The email is set before the session is saved and the activity
								// finishes, so both are in place when HomeActivity restarts.
								HomeActivity.setEmail(emailId);
								new DatabaseHelper(Login.this, null).saveSessionDetails(sessionId, profile, profileName);
								finish();
							} else {
								handleFailureResponse(response);
							}
						} catch (JSONException e) {
							handleJsonFailureResponse(response);
						}
					}
				});
	}
}
