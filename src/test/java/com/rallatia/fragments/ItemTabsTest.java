/*
 * Checks the item tabs of a category's details screen. Each of the four tabs lists that category's
 * items for its tab. The row context menu builds share intents for WhatsApp, Facebook, Twitter,
 * SMS and e-mail. Items are texts of the form "title: body"; the e-mail choice splits them at the
 * colon into subject and text and strips HTML tags.
 */
package com.rallatia.fragments;

import static com.rallatia.Screens.chooseFromContextMenu;
import static com.rallatia.Screens.openCategory;
import static com.rallatia.Screens.shownTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.rallatia.R;
import com.rallatia.Screens;
import com.rallatia.activities.DetailsActivity;
import com.rallatia.activities.ShareOnFbActivity;
import com.rallatia.data.DBHelper;
import com.rallatia.data.Item;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ItemTabsTest {

	@Test
	public void eachTabListsTheCategorysItemsOfThatTab() {
		DetailsActivity details = openCategory("Headache", 0);
		assertEquals("Headache", details.getSupportActionBar().getTitle());
		// The expected first row of tabs 0 to 3, in tab order.
		String[] firstRows = {"Water: Drink a large glass of water, since thirst often causes headaches.",
				"Cold pack: Hold a cold pack on the forehead for fifteen minutes.",
				"Dark room: Lie down in a quiet, dark room.",
				"Peppermint: Rub a drop of peppermint oil on the temples."};
		int[] lists = {R.id.tab1_list, R.id.tab2_list, R.id.tab3_list, R.id.tab4_list};
		for (int tab = 0; tab < 4; tab++) {
			details.getSupportActionBar().setSelectedNavigationItem(tab);
			// Tab switches are carried out through the main looper, so it is idled before the
			// shown fragment is looked up.
			ShadowLooper.idleMainLooper();
			ListView list = (ListView) shownTab(details).getView().findViewById(lists[tab]);
			// These lists have no header, so the single item is at position 0.
			assertEquals(1, list.getCount());
			assertEquals(firstRows[tab], ((TextView) Screens.row(list, 0)).getText().toString());
		}
	}

	@Test
	public void shareChoicesStartTheirIntentsWithoutTags() {
		DetailsActivity details = openCategory("Cold", 0);
		String text = "Warm drinks: Sip hot tea with honey through the day.";

		// The last argument is the row position, here row 0 of Cold's first tab.
		chooseFromContextMenu(details, "Share via WhatsApp", 0);
		Intent intent = shadowOf(details).getNextStartedActivity();
		// The WhatsApp intent is tied to that app's package and carries the whole "title: body"
		// text.
		assertEquals("com.whatsapp", intent.getPackage());
		assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));

		chooseFromContextMenu(details, "Share via Facebook", 0);
		intent = shadowOf(details).getNextStartedActivity();
		// Facebook goes to the app's ShareOnFbActivity, with the text in a "facebookMessage"
		// extra.
		assertEquals(ShareOnFbActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(text, intent.getStringExtra("facebookMessage"));

		// Row 1 is used here, so the Twitter text is the second item, and the subject is the app
		// name.
		chooseFromContextMenu(details, "Share via Twitter", 1);
		intent = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals("Rallatia", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Rest: Sleep well so the body can fight the virus.", intent.getStringExtra(Intent.EXTRA_TEXT));

		chooseFromContextMenu(details, "Share via SMS", 0);
		intent = shadowOf(details).getNextStartedActivity();
		// SMS uses a bare "sms:" uri and puts the text in "sms_body".
		assertEquals("sms:", intent.getDataString());
		assertEquals(text, intent.getStringExtra("sms_body"));

		chooseFromContextMenu(details, "Share via E-mail", 0);
		intent = shadowOf(details).getNextStartedActivity();
		// E-mail splits "Warm drinks: Sip…" at the colon; the text starts after the space that
		// follows it.
		assertEquals("Warm drinks", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Sip hot tea with honey through the day.", intent.getStringExtra(Intent.EXTRA_TEXT));
		// No recipient is set when sharing an item.
		assertNull(intent.getStringArrayExtra(Intent.EXTRA_EMAIL));

		// Adds an item with no colon and with HTML tags, using 1 and 1 for its numbers; it is
		// expected to show as row 2 of Cold's first tab.
		new DBHelper(details).addItem(new Item("Plain <b>note</b>", 1, 1));
		// Switching to another tab and back reloads the list so the new row appears.
		details.getSupportActionBar().setSelectedNavigationItem(1);
		ShadowLooper.idleMainLooper();
		details.getSupportActionBar().setSelectedNavigationItem(0);
		ShadowLooper.idleMainLooper();
		chooseFromContextMenu(details, "Share via E-mail", 2);
		intent = shadowOf(details).getNextStartedActivity();
		// Without a colon the subject is empty, and the tags are stripped from the text.
		assertEquals("", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Plain note", intent.getStringExtra(Intent.EXTRA_TEXT));
	}
}
