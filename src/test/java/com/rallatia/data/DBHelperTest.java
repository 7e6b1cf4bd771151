/*
 * Exercises DBHelper on the Robolectric application's database. Categories are deduplicated by
 * name, with ids counting from 1. Items are deduplicated by their text together with both numbers.
 * The clear methods empty their tables.
 */
package com.rallatia.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

	/**
	 * JUnit makes a new instance for each test method, so each test builds its own helper.
	 */
	private DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());

	@Test
	public void categoriesAreAddedOnceAndNotAsFavoritesAndClearingResetsIds() {
		assertEquals(1, db.addCategory("Cold"));
		// A duplicate name returns -1 instead of a new id.
		assertEquals(-1, db.addCategory("Cold"));
		// "Cold" already exists and "Flu" appears twice, so only one row is added, which gives a
		// count of 2.
		db.addCategories(Arrays.asList("Cold", "Flu", "Flu"));
		assertEquals(2, db.getCategoriesCount());
		assertFalse(db.getCategories().get(1).getFavorite());
		assertTrue(db.getFavorites().isEmpty());
		db.clearCategories();
		// After clearing, ids start again at 1 rather than going on at 3.
		assertEquals(1, db.addCategory("Flu"));
	}

	@Test
	public void itemsAreAddedOncePerCategoryAndTabAndClearingEmptiesThem() {
		db.addItem(new Item("A: a", 1, 1));
		// Only the repeat of ("A: a", 1, 1) is dropped. The same text with a different second
		// number counts as a new item, so getItems("1") returns two.
		db.addItems(Arrays.asList(new Item("A: a", 1, 1), new Item("A: a", 1, 2), new Item("B: b", 2, 1)));
		assertEquals(1, db.getItems("1", "1").size());
		assertEquals(2, db.getItems("1").size());
		assertEquals("B: b", db.getItems("2", "1").get(0).getText());
		db.clearItems();
		assertTrue(db.getItems("1").isEmpty());
	}
}
