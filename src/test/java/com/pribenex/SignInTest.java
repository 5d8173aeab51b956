/*
 * Checks the Login screen's order of checks and what the home screen does after a sign-in. An
 * empty name and a malformed email are refused before any call, and a wrong password is refused by
 * the server. A correct one closes Login, stores the email and leaves home showing the stored
 * profile.
 */
package com.pribenex;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pribenex.errmsgs.ErrorMsgs;
import com.pribenex.security.Login;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInTest extends AppCase {

	@Test
	public void signInChecksTheFieldsThenStoresTheSessionAndHomeShowsTheProfile() throws Exception {
		start(null, null);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		submit(login, "", "anna-pass");
		assertEquals(ErrorMsgs.USERNAMEOREMAILEMPTY, toast());
		submit(login, "anna", "anna-pass");
		assertEquals("Invalid email id format for anna. Please enter valid email.", toast());
		// Only the login from the guest start reached the server, so both bad inputs were refused
		// locally.
		assertEquals(1, calls("login/v1/validate")); // the guest's only
		submit(login, "anna@example.com", "wrong");
		await(() -> "Wrong email or password.".equals(toast()));

		submit(login, "anna@example.com", "anna-pass");
		await(login::isFinishing);
		assertEquals("anna@example.com", HomeActivity.getEmail());
		// Cycling the home activity through pause and resume makes it show the new session's
		// profile.
		controller.pause().stop().restart().resume();
		await(() -> text(R.id.catUserButton).equals("Anna at work"));
		assertEquals(View.GONE, visibility(R.id.signinCat));
		assertEquals("a2", home.getAppHelper().getSelectedProfile());
	}
}
