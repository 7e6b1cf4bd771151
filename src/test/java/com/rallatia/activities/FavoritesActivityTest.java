/*
 * Robolectric tests of the favorites screen against the bundled data. The first test marks
 * category 2 as a favorite and opens the screen. It checks the single row, that a tap starts a
 * screen with that category's name, and that tapping the row's star removes it from both list and
 * database. It then checks that the no-favorites text replaces the empty list. The second test
 * opens the screen with no favorites and expects only the text.
 */
package com.rallatia.activities;

import static com.rallatia.Screens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.rallatia.R;
import com.rallatia.data.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

	@Test
	public void listsFavoritesOpensThemAndUnstarringRemovesThem() {
		// Started only so its onCreate loads the bundled data into the empty database; category 2
		// is then the one named Headache.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		DBHelper db = new DBHelper(main);
		db.setFavorite(2, true);
		// Built after setFavorite, because the screen reads its favorites once, in onCreate.
		FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		ListView list = (ListView) favorites.findViewById(R.id.fav_list);
		assertEquals(1, list.getCount());
		assertEquals(View.GONE, favorites.findViewById(R.id.fav_no_data).getVisibility());

		list.performItemClick(null, 0, 0);
		assertEquals("Headache", shadowOf(favorites).getNextStartedActivity().getStringExtra("name"));

		// row builds a fresh view through the adapter, so this click reaches the adapter's star
		// handler.
		row(list, 0).findViewById(R.id.lim_favorite).performClick();
		assertEquals("Headache removed from Favorites", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list.getCount());
		assertTrue(db.getFavorites().isEmpty());
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.fav_no_data).getVisibility());
	}

	@Test
	public void showsTheNoFavoritesTextWhenThereAreNone() {
		// No favorite is set here, so the list starts empty.
		FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.fav_no_data).getVisibility());
		assertEquals(View.GONE, favorites.findViewById(R.id.fav_list).getVisibility());
	}
}
