/*
 * Drives the profile screens through the AppCase base class: listing, selecting, deleting, editing
 * and adding profiles. Each test signs in and opens the profile list first. Answers arrive
 * asynchronously, so after each tap the test waits on a toast text and the row count before it
 * checks the list, the shown fragment or the app helper's selected profile.
 */
package com.pribenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.pribenex.fragments.UserProfileDetailFragment;
import com.pribenex.fragments.UserProfileFragment;
import com.pribenex.models.UserProfileDetailListItem;
import com.pribenex.models.UserProfileListItem;

import org.junit.Test;

public class ProfileTest extends AppCase {

	/**
	 * Signs in with a stored account, taps the user button and waits until the profile list has at
	 * least one row. Both tests begin from this state.
	 */
	void openProfiles() throws Exception {
		start("anna@example.com", "anna-pass");
		click(R.id.catUserButton);
		assertTrue(shown() instanceof UserProfileFragment);
		await(() -> count(R.id.userprofile_listview) > 0);
	}

	String name(int position) {
		return ((UserProfileListItem) list(R.id.userprofile_listview).getItemAtPosition(position)).getName();
	}

	@Test
	public void profilesAreListedSelectedAndDeletedButSelfStays() throws Exception {
		openProfiles();
		assertEquals(2, count(R.id.userprofile_listview));
		assertEquals("self", name(0));
		// Row 0 is "self", and its delete button is hidden. Passing that row as the convertView
		// for position 1 checks that the adapter makes the button visible again on a recycled
		// view, rather than keeping it GONE.
		assertEquals(View.GONE, row(R.id.userprofile_listview, 0).findViewById(R.id.deleteUser).getVisibility());
		View recycled = list(R.id.userprofile_listview).getAdapter().getView(1, row(R.id.userprofile_listview, 0), null);
		assertEquals(View.VISIBLE, recycled.findViewById(R.id.deleteUser).getVisibility());

		row(R.id.userprofile_listview, 0).findViewById(R.id.selectProfile).performClick();
		// Waits for both the toast and the row count, because selecting reloads the list.
		await(() -> "Profile selected!!".equals(toast()) && count(R.id.userprofile_listview) == 2);
		assertEquals("a1", home.getAppHelper().getSelectedProfile());
		assertEquals("self", home.getAppHelper().getProfileName());

		// Deleting row 1 leaves only "self" in the list.
		row(R.id.userprofile_listview, 1).findViewById(R.id.deleteUser).performClick();
		await(() -> "Profile deleted!!".equals(toast()) && count(R.id.userprofile_listview) == 1);
		assertEquals("self", name(0));

		clickRow(R.id.userprofile_listview, 0);
		assertTrue(shown() instanceof UserProfileDetailFragment);
	}

	@Test
	public void profileIsEditedAndANewOneAddedThenTheListShows() throws Exception {
		openProfiles();
		clickRow(R.id.userprofile_listview, 1);
		// The detail list has four rows: the profile name at position 0, then the attributes, with
		// the city at position 2.
		await(() -> count(R.id.userprofiledetail_listview) == 4);
		assertEquals("Anna at work", item(0).getValue());
		assertEquals("Potsdam", item(2).getValue());
		((EditText) row(R.id.userprofiledetail_listview, 2).findViewById(R.id.profileItemValue)).setText("Cottbus");
		click(R.id.saveProfile);
		await(() -> "Profile saved!!".equals(toast()) && shown() instanceof UserProfileFragment);
		// Exactly one save call is expected. Its body carries the profile's name and id and the
		// attribute values, including the edited city.
		assertEquals(1, calls("userprofile/v1/save {\"profileName\":\"Anna at work\",\"id\":\"a2\",\"attrVals\":[{\"name\":\"phone\",\"value\":\"0331 765432\"},{\"name\":\"city\",\"value\":\"Cottbus\"}"));

		await(() -> count(R.id.userprofile_listview) == 2);
		click(R.id.addProfile);
		await(() -> count(R.id.userprofiledetail_listview) == 4);
		// A new profile's detail starts with an empty name and no id.
		assertEquals("", item(0).getValue());
		assertEquals(null, item(0).getId());
		((EditText) row(R.id.userprofiledetail_listview, 0).findViewById(R.id.profileItemValue)).setText("Holiday");
		click(R.id.saveProfile);
		// The added profile shows as the third row, after "self" and the edited profile.
		await(() -> shown() instanceof UserProfileFragment && count(R.id.userprofile_listview) == 3);
		assertEquals("Holiday", name(2));
	}

	UserProfileDetailListItem item(int position) {
		return (UserProfileDetailListItem) list(R.id.userprofiledetail_listview).getItemAtPosition(position);
	}
}
