/*
 * Checks what HomeActivity does on start with and without a stored session. A guest start loads
 * three categories, shows "Guest" and the sign-in link, and opens Login exactly once. A stored
 * session instead shows its profile name, hides the sign-in link and opens nothing.
 */
package com.pribenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.pribenex.database.DatabaseHelper;
import com.pribenex.fragments.DocumentCategoryFragment;
import com.pribenex.models.CategoryListItem;
import com.pribenex.security.Login;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppCase {

	@Test
	public void guestStartShowsCategoriesStoresGuestRowAndOpensLoginOnce() throws Exception {
		start(null, null);
		assertEquals(3, count(R.id.documentcategorygridview));
		assertEquals("Letters", ((CategoryListItem) list(R.id.documentcategorygridview).getItemAtPosition(0)).getName());
		assertEquals("Guest", text(R.id.catUserButton));
		assertEquals(View.VISIBLE, visibility(R.id.signinCat));
		assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// A second call returns null, which proves Login was started only once.
		assertNull(shadowOf(home).getNextStartedActivity());

		// the guest row is restored, yet counts as not registered
		String session = home.getAppHelper().getSessionId();
		assertNotEquals("fake", session);
		// Overwrites the session id in memory and then asks the database. The check must put the
		// stored guest session back while still reporting the user as not registered.
		home.getAppHelper().setSessionId("fake");
		assertFalse(new DatabaseHelper(home, home).alreadyRegistered());
		assertEquals(session, home.getAppHelper().getSessionId());

		// a guest's user button does nothing
		click(R.id.catUserButton);
		assertTrue(shown() instanceof DocumentCategoryFragment);
	}

	@Test
	public void storedSessionIsRestoredWithoutGuestLogin() throws Exception {
		start("anna@example.com", "anna-pass");
		// Only one validate call is expected, so restoring the stored session made no separate
		// guest login.
		assertEquals(1, calls("login/v1/validate"));
		assertEquals("Anna at work", text(R.id.catUserButton));
		assertEquals(View.GONE, visibility(R.id.signinCat));
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
