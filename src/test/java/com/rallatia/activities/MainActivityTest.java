/*
 * Robolectric tests of the main screen against the bundled data, which yields three categories:
 * Cold first and Sore Throat with id 3. The first test narrows the list by search, stars a row,
 * opens the category and the favorites screen, then clears the search. The second test changes the
 * database behind the screen and checks that pause and resume bring the stars up to date. It also
 * checks that opening the screen again loads no data twice. The helpers read a row's category name
 * and which star drawable its freshly built view shows.
 */
package com.rallatia.activities;

import static com.rallatia.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.rallatia.R;
import com.rallatia.data.Category;
import com.rallatia.data.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Reads the Category that the list's adapter holds at that position.
	 */
	private static String name(ListView list, int position) {
		return ((Category) list.getItemAtPosition(position)).getName();
	}

	/**
	 * Builds the row anew and returns the resource id of its star drawable, for comparison with
	 * R.drawable.star_empty or star_full.
	 */
	private static int star(ListView list, int position) {
		ImageView star = (ImageView) row(list, position).findViewById(R.id.lim_favorite);
		return shadowOf(star.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void listsSearchesStarsAndOpensCategories() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.main_list);
		assertEquals(3, list.getCount());
		assertEquals("Cold", name(list, 0));

		((EditText) main.findViewById(R.id.main_search)).setText("tHRO");
		// Filter results are posted, so the looper must run before the count is read; "tHRO"
		// matching only Sore Throat shows the search ignores case.
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getCount());
		assertEquals("Sore Throat", name(list, 0));

		assertEquals(R.drawable.star_empty, star(list, 0));
		row(list, 0).findViewById(R.id.lim_favorite).performClick();
		assertEquals("Sore Throat added to Favorites", ShadowToast.getTextOfLatestToast());
		assertEquals("Sore Throat", new DBHelper(main).getFavorites().get(0).getName());
		assertEquals(R.drawable.star_full, star(list, 0));

		list.performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
		// Sore Throat carries id 3, being the third new category in the data file's order.
		assertEquals(3, intent.getIntExtra("category", 0));

		shadowOf(main).clickMenuItem(R.id.menu_favorites);
		assertEquals(FavoritesActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		((EditText) main.findViewById(R.id.main_search)).setText("");
		ShadowLooper.idleMainLooper();
		// An empty search brings back all three categories.
		assertEquals(3, list.getCount());
	}

	@Test
	public void starsShowTheDatabaseWhenTheScreenComesBackAndDataLoadsOnce() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		DBHelper db = new DBHelper(controller.get());
		// Changed directly in the database, behind the adapter already shown; the pause and resume
		// make onResume rebuild the adapter from the database, so Cold (id 1) shows a full star.
		db.setFavorite(1, true);
		controller.pause().resume();
		// Runs the filter that onResume applies with the empty search text.
		ShadowLooper.idleMainLooper();
		ListView list = (ListView) controller.get().findViewById(R.id.main_list);
		assertEquals(R.drawable.star_full, star(list, 0));
		assertEquals(R.drawable.star_empty, star(list, 1));

		row(list, 0).findViewById(R.id.lim_favorite).performClick();
		assertEquals("Cold removed from Favorites", ShadowToast.getTextOfLatestToast());
		assertTrue(db.getFavorites().isEmpty());

		// A second screen finds categories present, so loadData is skipped and the counts below
		// stay at 3 categories and 5 items for category 1, not doubled.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(3, db.getCategoriesCount());
		assertEquals(5, db.getItems("1").size());
	}
}
