package com.rallatia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallatia.activities.DetailsActivity;
import com.rallatia.activities.MainActivity;
import com.rallatia.data.Category;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.function.BooleanSupplier;

/**
 * Steps that the tests take as a user would.
 */
public class Screens {

	/**
	 * Runs the main looper until the condition holds, for work done on background threads.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Fails after 10 s rather than hanging forever.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Runs tasks that background threads posted to the main looper. The sleep then gives
			// those threads time to post more.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/**
	 * Taps the named category on the main screen and shows tab number tab (0 is the first) of the
	 * screen that opens.
	 */
	public static DetailsActivity openCategory(String name, int tab) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.main_list);
		// Every row with this name is clicked. With none, the intent is null and building
		// DetailsActivity fails.
		for (int i = 0; i < list.getCount(); i++)
			if (((Category) list.getItemAtPosition(i)).getName().equals(name))
				list.performItemClick(null, i, i);
		Intent intent = shadowOf(main).getNextStartedActivity();
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
		// Selecting a tab runs onTabSelected. Idling then commits the fragment transaction so
		// shownTab sees the fragment.
		details.getSupportActionBar().setSelectedNavigationItem(tab);
		shadowOf(Looper.getMainLooper()).idle();
		return details;
	}

	public static Fragment shownTab(DetailsActivity details) {
		return details.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/**
	 * Chooses a long-press menu entry for the row at that position, as the menu does.
	 */
	public static boolean chooseFromContextMenu(DetailsActivity details, String title, final int position) {
		MenuItem item = new RoboMenuItem() {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				// RoboMenuItem carries no menu info, so this supplies the row position as both
				// position and id, with no target view.
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		}.setTitle(title);
		// Returns whatever the activity reports as handled for the entry with this title.
		return details.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
	}

	/**
	 * The view that the list shows at that position.
	 */
	public static View row(ListView list, int position) {
		// Passing null as the recycled view inflates a fresh row, separate from the one the list
		// shows.
		return list.getAdapter().getView(position, null, list);
	}
}
