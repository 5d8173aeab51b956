/*
 * Checks the detail screen for "Notice of termination". Parameters are grouped by type, with one
 * group open at a time. Values typed into fields are kept after a save, and guests are blocked
 * from printing. Printing clamps the empty-lines field, the preview fills in values, and the help
 * text is loaded only once.
 */
package com.pribenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.pribenex.fragments.DocumentHelpFragment;
import com.pribenex.fragments.DocumentPreviewFragment;
import com.pribenex.models.ParameterListItem;

import org.junit.Test;

public class DocumentTest extends AppCase {

	/** Opens "Notice of termination" and waits for its parameters. */
	DocumentDetailFragment open(String email, String password) throws Exception {
		start(email, password);
		clickRow(R.id.documentcategorygridview, 0);
		await(() -> count(R.id.document_listview) > 0);
		clickRow(R.id.document_listview, 0);
		// The parameters arrive with a server answer, so the wait is on the adapter's group count.
		await(() -> lvExp().getExpandableListAdapter().getGroupCount() > 0);
		return (DocumentDetailFragment) shown();
	}

	ExpandableListView lvExp() {
		return (ExpandableListView) home.findViewById(R.id.lvExp);
	}

	/** The field of a parameter's row, as the list's adapter makes it. */
	EditText field(int group, int child) {
		ExpandableListAdapter adapter = lvExp().getExpandableListAdapter();
		// isLastChild is worked out as the list would do it, so the row's editor action behaves as
		// on screen. The fresh row gets its own watcher, so typing into it writes into the
		// parameter.
		boolean last = child == adapter.getChildrenCount(group) - 1;
		View row = adapter.getChildView(group, child, last, null, lvExp());
		return (EditText) row.findViewById(R.id.paramValue);
	}

	ParameterListItem parameter(int group, int child) {
		return (ParameterListItem) lvExp().getExpandableListAdapter().getChild(group, child);
	}

	@Test
	public void parametersAreGroupedByTypeOneGroupOpenAndEditable() throws Exception {
		DocumentDetailFragment detail = open(null, null);
		assertEquals("[Addressee, Sender, Other]", detail.getListDataHeader().toString());
		assertEquals("Landlord name", parameter(0, 0).getHint());
		assertEquals("Flat address", parameter(0, 1).getHint());
		assertEquals("Remarks", parameter(2, 0).getHint());
		assertTrue(lvExp().isGroupExpanded(0));

		field(0, 0).setText("Mrs Smith");
		assertEquals("Mrs Smith", parameter(0, 0).getValue());

		// Opening group 1 closes group 0, so only one group is open at a time.
		lvExp().expandGroup(1);
		assertFalse(lvExp().isGroupExpanded(0));
		field(1, 0).onEditorAction(EditorInfo.IME_ACTION_NEXT); // not the last field: nothing opens
		assertTrue(lvExp().isGroupExpanded(1));
		// Done on the last field of group 1 opens group 2 and closes group 1.
		field(1, 1).onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertTrue(lvExp().isGroupExpanded(2));
		assertFalse(lvExp().isGroupExpanded(1));
		field(2, 0).onEditorAction(EditorInfo.IME_ACTION_DONE); // the last group: nothing after it
		assertTrue(lvExp().isGroupExpanded(2));
	}

	@Test
	public void savedValuesAreShownWhenTheDocumentIsOpenedAgain() throws Exception {
		open("anna@example.com", "anna-pass");
		field(0, 0).setText("Mrs Smith");
		field(1, 1).setText("31.12.2026 12:00");
		click(R.id.saveDoc);
		await(() -> "Document saved !!".equals(toast()));
		// Back returns to the document list, and the wait makes sure it has its rows before the
		// same document is reopened.
		home.onBackPressed();
		await(() -> count(R.id.document_listview) > 0);
		clickRow(R.id.document_listview, 0);
		await(() -> lvExp().getExpandableListAdapter().getGroupCount() > 0);
		assertEquals("Mrs Smith", parameter(0, 0).getValue());
		// An untouched parameter comes back as an empty string, not null.
		assertEquals("", parameter(0, 1).getValue());
		assertEquals("31.12.2026 12:00", parameter(1, 1).getValue());
	}

	@Test
	public void guestCannotPrint() throws Exception {
		open(null, null);
		// For a guest, the sign-in button on the detail screen is visible, and a print attempt
		// ends with a toast before any request is sent.
		assertEquals(View.VISIBLE, visibility(R.id.signindocdetail));
		assertEquals("Guest", text(R.id.docdetailUserButton));
		click(R.id.emailDoc);
		assertEquals("To print the document, please sign in first!!", toast());
		assertEquals(0, calls("document/v1/print"));
	}

	@Test
	public void printSendsTheFilledDocumentWithTheEmptyLinesClamped() throws Exception {
		open("anna@example.com", "anna-pass");
		assertEquals(View.GONE, visibility(R.id.signindocdetail));
		field(0, 0).setText("Mrs Smith");
		// Each pair is the typed empty-lines text and the value the print request must carry.
		// Above 25 becomes 25 and below 3 becomes 3; empty or non-numeric text becomes 6, and a
		// value in range is kept. A number too large for an int also becomes 25.
		String[][] cases = { { "40", "25" }, { "1", "3" }, { "", "6" }, { "10", "10" }, { "99999999999", "25" }, { "2x", "6" } };
		for (String[] emptyLines : cases) {
			((EditText) home.findViewById(R.id.emptyLines)).setText(emptyLines[0]);
			// Each print sends one mail, so waiting for the outbox to grow by one ensures the last
			// recorded request is this round's print.
			long printed = calls("document/v1/print");
			click(R.id.emailDoc);
			await(() -> server.outbox.size() == printed + 1);
			assertTrue(server.requests.get(server.requests.size() - 1).contains("\"emptyLines\":\"" + emptyLines[1] + "\""));
		}
		await(() -> "Document printed and sent to your registered email address.".equals(toast()));
		// The first mail comes from the first case, 40 clamped to 25, so it ends with 25 empty
		// paragraphs after the underline paragraph.
		String mail = server.outbox.get(0);
		assertTrue(mail, mail.startsWith("To: anna@example.com\r\nSubject: Notice of termination"));
		assertTrue(mail, mail.contains("<p>Dear Mrs Smith,</p>"));
		assertTrue(mail, mail.endsWith("<p>_______________</p>" + "\r\n<p>&nbsp;</p>".repeat(25)));
	}

	@Test
	public void previewFillsInTheValuesAndUnderlinesBlanks() throws Exception {
		open(null, null);
		field(0, 0).setText("Mrs Smith");
		// A field holding only a space counts as blank, like an untouched one, and shows as an
		// underline in the preview.
		field(1, 0).setText(" ");
		click(R.id.previewDoc);
		await(() -> shown() instanceof DocumentPreviewFragment);
		assertEquals("Notice of termination", text(R.id.previewHeading));
		String preview = text(R.id.previewContent);
		assertTrue(preview, preview.startsWith("Dear Mrs Smith,\n\nI, _______________, give notice on the flat at _______________"));
		// Opening the preview saves the document first, with exactly one save request.
		assertEquals(1, calls("document/v1/save"));
	}

	@Test
	public void helpIsLoadedOnceThenShownFromTheCache() throws Exception {
		open(null, null);
		click(R.id.helpDoc);
		assertTrue(shown() instanceof DocumentHelpFragment);
		assertEquals("Notice of termination", text(R.id.docHelpHeading));
		await(() -> text(R.id.docHelpHelpContent).startsWith("Give the landlord and the flat"));
		home.onBackPressed();
		// After Back, the second tap shows the help at once without a wait, and the server has
		// still seen only one help request.
		click(R.id.helpDoc);
		assertTrue(text(R.id.docHelpHelpContent).startsWith("Give the landlord and the flat"));
		assertEquals(1, calls("document/v1/help"));
	}
}
