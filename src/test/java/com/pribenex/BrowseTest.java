/*
 * Checks browsing from the categories. Tapping a category or searching shows the matching
 * documents, and tapping a document opens its detail. My forms lists a signed-in user's saved
 * documents. A session ended by resetting the server empties both lists and shows the server's
 * message.
 */
package com.pribenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.pribenex.fragments.DocumentListFragment;
import com.pribenex.models.DocumentListItem;

import org.junit.Test;

public class BrowseTest extends AppCase {

	/**
	 * Each name is followed by ';', so "Rental contract;" means exactly one document with that
	 * name and nothing else.
	 */
	String names(int listId) {
		ListView list = list(listId);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.append(((DocumentListItem) list.getItemAtPosition(i)).getName()).append(';');
		}
		return names.toString();
	}

	/** The list's own count: one that differs from its adapter's throws at the list's next layout. */
	int shownCount(int listId) {
		return list(listId).getCount();
	}

	@Test
	public void categoryTapListsItsDocuments() throws Exception {
		start(null, null);
		clickRow(R.id.documentcategorygridview, 1);
		assertTrue(shown() instanceof DocumentListFragment);
		await(() -> count(R.id.document_listview) > 0);
		assertEquals("Rental contract;", names(R.id.document_listview));
		assertEquals("Guest", text(R.id.docUserButton));
	}

	@Test
	public void documentTapOpensTheDocument() throws Exception {
		start(null, null);
		clickRow(R.id.documentcategorygridview, 0);
		// The first category holds two documents, and the second row of its list is the one
		// opened.
		await(() -> count(R.id.document_listview) == 2);
		clickRow(R.id.document_listview, 1);
		assertTrue(shown() instanceof DocumentDetailFragment);
		assertEquals("Letter of complaint", text(R.id.docdetail_name));
	}

	@Test
	public void myFormsListsTheDocumentsThisUserSaved() throws Exception {
		start("anna@example.com", "anna-pass");
		clickRow(R.id.documentcategorygridview, 2);
		await(() -> count(R.id.document_listview) > 0);
		clickRow(R.id.document_listview, 0);
		// Opening the document loads its content once; My forms is tapped only after that call.
		await(() -> calls("document/v1/content") == 1);
		click(R.id.myformsdocdetail);
		await(() -> shown() instanceof DocumentListFragment && count(R.id.document_listview) > 0);
		assertEquals("Change of address;", names(R.id.document_listview));
	}

	@Test
	public void searchListsTheDocumentsWhoseNameHoldsTheText() throws Exception {
		start(null, null);
		((EditText) home.findViewById(R.id.searchText)).setText("OF COMP");
		click(R.id.searchButton);
		await(() -> count(R.id.document_listview) > 0);
		assertEquals("Letter of complaint;", names(R.id.document_listview));
	}

	@Test
	public void refusedAnswerShowsTheServersMessageAndEmptiesTheList() throws Exception {
		start(null, null);
		clickRow(R.id.documentcategorygridview, 0);
		await(() -> count(R.id.document_listview) == 2);
		server.reset(); // the session ends
		click(R.id.myformsdoc);
		await(() -> "Your session has ended. Please sign in again.".equals(toast()));
		// Both counts must be 0: the adapter's, and the list's own, which agrees only if the
		// adapter announced the change.
		assertEquals(0, count(R.id.document_listview));
		assertEquals(0, shownCount(R.id.document_listview));
	}

	@Test
	public void categoriesRefusedOnReturnAreEmptied() throws Exception {
		start(null, null);
		server.reset();
		// Driving the activity through pause, stop and restart calls onRestart. Its refresh is
		// refused because the reset ended the session.
		controller.pause().stop().restart().resume();
		await(() -> "Your session has ended. Please sign in again.".equals(toast()));
		assertEquals(0, count(R.id.documentcategorygridview));
		assertEquals(0, shownCount(R.id.documentcategorygridview));
	}
}
