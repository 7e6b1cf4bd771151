/*
 * Covers Cold's own-entries tab (tab 4), where typed entries are saved under category "1" and
 * shown in a list. Tapping a row opens a dialog. Its positive button loads the entry into the edit
 * box, and the next add saves over that entry. Its negative button deletes the entry. The context
 * menu mails entries, and "Submit Remedy" also addresses the feedback mailbox.
 */
package com.rallatia.fragments;

import static com.rallatia.Screens.chooseFromContextMenu;
import static com.rallatia.Screens.openCategory;
import static com.rallatia.Screens.shownTab;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rallatia.R;
import com.rallatia.Screens;
import com.rallatia.activities.DetailsActivity;
import com.rallatia.data.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UserDataFragmentTest {

	/**
	 * These fields are set again before every test by openOwnEntries.
	 */
	private DetailsActivity details;
	private View view;
	private ListView list;

	@Before
	public void openOwnEntries() {
		details = openCategory("Cold", 4);
		view = shownTab(details).getView();
		list = (ListView) view.findViewById(R.id.user_data_list);
	}

	/**
	 * Types the text and presses add, as a user would.
	 */
	private void add(String text) {
		((EditText) view.findViewById(R.id.user_data)).setText(text);
		view.findViewById(R.id.add_data).performClick();
	}

	private void tapRowAndChoose(int position, int button) {
		list.performItemClick(null, position, position);
		// Acts on the newest dialog, the one the tap just opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idles the main looper so that any work the button posted runs before the next check.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Reads the first stored entry of category "1" straight from the database rather than from the
	 * list.
	 */
	private String storedText() {
		return new DBHelper(details).getUserData("1").get(0).getText();
	}

	@Test
	public void entriesAreAddedEditedAndRemoved() {
		assertEquals(View.VISIBLE, view.findViewById(R.id.ud_no_data).getVisibility());
		// Blank input is ignored, so no row is added.
		add("   ");
		assertEquals(0, list.getCount());

		add("Soup: Chicken soup");
		assertEquals(View.GONE, view.findViewById(R.id.ud_no_data).getVisibility());
		assertEquals("Soup: Chicken soup", ((TextView) Screens.row(list, 0)).getText().toString());
		assertEquals("Soup: Chicken soup", storedText());

		// The positive button puts the row's text back in the edit box and makes the next add an
		// edit.
		tapRowAndChoose(0, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Soup: Chicken soup", ((EditText) view.findViewById(R.id.user_data)).getText().toString());
		add("Soup: Hot soup");
		// Still one row, because the add replaced the entry.
		assertEquals(1, list.getCount());
		assertEquals("Soup: Hot soup", ((TextView) Screens.row(list, 0)).getText().toString());
		assertEquals("Soup: Hot soup", storedText());

		// The negative button removes the entry from both the list and the database, and the
		// empty-state view returns.
		tapRowAndChoose(0, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, list.getCount());
		assertTrue(new DBHelper(details).getUserData("1").isEmpty());
		assertEquals(View.VISIBLE, view.findViewById(R.id.ud_no_data).getVisibility());
	}

	@Test
	public void anEditSavesToItsOwnRowAfterAnEarlierRowIsRemoved() {
		add("Soup: Chicken soup");
		add("Tea: Green tea");
		tapRowAndChoose(1, AlertDialog.BUTTON_POSITIVE);
		tapRowAndChoose(0, DialogInterface.BUTTON_NEGATIVE);
		add("Tea: Mint tea");
		assertEquals(1, list.getCount());
		assertEquals("Tea: Mint tea", ((TextView) Screens.row(list, 0)).getText().toString());
		assertEquals("Tea: Mint tea", storedText());
	}

	@Test
	public void emailChoicesSplitEntriesWithAndWithoutAColon() {
		// An entry with no colon and with HTML tags.
		add("Plain <b>note</b>");
		chooseFromContextMenu(details, "Submit Remedy", 0);
		Intent intent = shadowOf(details).getNextStartedActivity();
		// Submit Remedy sets the feedback recipient and splits subject and text the same way Share
		// via E-mail does.
		assertArrayEquals(new String[] {"feedback@app.example"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Plain note", intent.getStringExtra(Intent.EXTRA_TEXT));

		chooseFromContextMenu(details, "Share via E-mail", 0);
		intent = shadowOf(details).getNextStartedActivity();
		assertEquals("", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Plain note", intent.getStringExtra(Intent.EXTRA_TEXT));

		// "Title:" ends in the colon, so the subject is "Title" and the text is empty. It is row 1
		// because entries are listed in the order they were added.
		add("Title:");
		chooseFromContextMenu(details, "Share via E-mail", 1);
		intent = shadowOf(details).getNextStartedActivity();
		assertEquals("Title", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("", intent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
