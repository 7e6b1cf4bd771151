/*
 * Keeps the app's SQLite data in three tables: categories with a favorite flag, items tied to a
 * category and tab number, and user-entered entries tied to a category. Apart from the two
 * existence checks, each public method gets the database from SQLiteOpenHelper, does one job and
 * closes it before returning. Category and item inserts call checkCategoryExists or
 * checkItemExists first, so a name, or a category, tab and text triple, is stored once; the bulk
 * variants reuse one compiled INSERT. Reads turn cursor rows into Category and Item objects.
 */
package com.rallatia.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Database version
	 */
	private static final int DATABASE_VERSION = 4;
	
	/**
	 * Database name
	 */
	private static final String DATABASE_NAME = "database";
	
	/**
	 * Constants for categories list
	 */
	private static final String TABLE_CATEGORIES = "categories";
	/**
	 * KEY_FAVORITE holds 1 or 0; getFavorites matches it against "1" and the reads turn any
	 * nonzero value into true.
	 */
	public static final String KEY_CAT_ID = "cat_id";
	public static final String KEY_CATEGORY = "category";
	public static final String KEY_FAVORITE = "favorite";
	
	/**
	 * Constants for items list
	 */
	private static final String TABLE_ITEMS = "items";
	/**
	 * item_cat and item_tab are integers, but the getItems methods take them as strings; the
	 * columns' INTEGER affinity lets "3" match a stored 3.
	 */
	public static final String KEY_ITEM_ID = "item_id";
	public static final String KEY_ITEM_CAT = "item_cat";
	public static final String KEY_ITEM_TAB = "item_tab";
	public static final String KEY_ITEM_TEXT = "item_text";
	
	
	/**
	 * Rows added by addUserData; unlike items they are never deduplicated and are edited or
	 * removed by udata_id.
	 */
	private static final String TABLE_UDATA = "udata";
	public static final String KEY_UDATA_ID = "udata_id";
	public static final String KEY_UDATA_CAT = "udata_cat";
	public static final String KEY_UDATA_TEXT = "udata_text";
	
	
	/**
	 * Constructor
	 * @param context
	 */
	public DBHelper(Context context) {
		// When the stored version is lower than DATABASE_VERSION, SQLiteOpenHelper calls onUpgrade
		// on the first getReadableDatabase or getWritableDatabase call; with no database yet,
		// onCreate runs instead.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These table definitions are repeated in clearCategories and clearItems, so a column
		// change has to be made in each place.
		String table1 = "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORIES + "(" + KEY_CAT_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + KEY_CATEGORY
				+ " VARCHAR(100), " + KEY_FAVORITE + " BOOLEAN" +")";
		db.execSQL(table1);
		String table2 = "CREATE TABLE IF NOT EXISTS " + TABLE_ITEMS + "(" + KEY_ITEM_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + KEY_ITEM_CAT
				+ " INTEGER, " + KEY_ITEM_TAB + " INTEGER, " + KEY_ITEM_TEXT + 
				" TEXT" + ")"; 
		db.execSQL(table2);
		String table3 = "CREATE TABLE IF NOT EXISTS " + TABLE_UDATA + "(" + KEY_UDATA_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + KEY_UDATA_CAT
				+ " INTEGER, " + KEY_UDATA_TEXT + " TEXT" + ")"; 
		db.execSQL(table3);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards every stored row, user entries included, and onCreate rebuilds the
		// tables empty.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_UDATA);
		onCreate(db);
	}

	/**
	 * Adding new category
	 * @param name 
	 */
	public long addCategory(String name) {
		// -1 is returned both when the name already exists and when insert fails.
		long id = -1;
		SQLiteDatabase db = getWritableDatabase();
		if (!checkCategoryExists(name)) {
			ContentValues values = new ContentValues();
			values.put(KEY_CATEGORY, name);
			values.put(KEY_FAVORITE, false);
			id = db.insert(TABLE_CATEGORIES, null, values);
		}
		db.close();
		return id;
	}
	
	public void addCategories(List<String> cats) {
		SQLiteDatabase db = getWritableDatabase();
		// Every category inserted here starts as not favorite, stored as 0 like setFavorite(id, false).
		String treq = "INSERT INTO " + TABLE_CATEGORIES + " ("+ KEY_CATEGORY + ", " + KEY_FAVORITE + ") VALUES (?, 0)";
		// Compiling once and rebinding parameter 1 per name avoids reparsing the SQL; each row is
		// written before the next check, so ["A", "B", "A"] inserts A and B only.
		SQLiteStatement statement = db.compileStatement(treq);
		for (int i = 0; i < cats.size(); i++) {
			if (!checkCategoryExists(cats.get(i))) {
				statement.bindString(1, cats.get(i));
				statement.execute();
			}
		}
		statement.close();
		db.close();
	}
	
	public void clearCategories() {
		SQLiteDatabase db = getWritableDatabase();
		// Dropping the table, unlike the row delete in removeCategories, also clears its
		// AUTOINCREMENT counter, so new ids start again at 1.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATEGORIES);
		String table1 = "CREATE TABLE IF NOT EXISTS " + TABLE_CATEGORIES + "(" + KEY_CAT_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + KEY_CATEGORY
				+ " VARCHAR(100), " + KEY_FAVORITE + " BOOLEAN" +")";
		db.execSQL(table1);
		db.close();
	}
	
	/**
	 * Adding new item
	 * @param item
	 */
	public void addItem(Item item) {
		SQLiteDatabase db = getWritableDatabase();
		// An item equal in category, tab and text to a stored one is skipped without any signal to
		// the caller.
		if (!checkItemExists(item)) {
			ContentValues values = new ContentValues();
			values.put(KEY_ITEM_CAT, item.getCategory());
			values.put(KEY_ITEM_TAB, item.getTab());
			values.put(KEY_ITEM_TEXT, item.getText());
			db.insert(TABLE_ITEMS, null, values);
		}
		db.close();
	}
	
	/**
	 * Adding many items
	 * @param items
	 */
	public void addItems(List<Item> items) {
		SQLiteDatabase db = getWritableDatabase();
		String treq = "INSERT INTO " + TABLE_ITEMS + " ("+ KEY_ITEM_CAT + ", " + KEY_ITEM_TAB + 
				", " + KEY_ITEM_TEXT + ") VALUES (?, ?, ?)";
		SQLiteStatement statement = db.compileStatement(treq);
		for (int i = 0; i < items.size(); i++) {
			// The check runs before each execute, so duplicates later in the same list are skipped
			// as well.
			if (!checkItemExists(items.get(i))) {
				// Category and tab are bound as text; INTEGER affinity stores them as integers,
				// e.g. "2" becomes 2.
				statement.bindString(1, String.valueOf(items.get(i).getCategory()));
				statement.bindString(2, String.valueOf(items.get(i).getTab()));
				statement.bindString(3, items.get(i).getText());
				statement.execute();
			}
		}
		statement.close();
		db.close();
	}
	
	public void clearItems() {
		SQLiteDatabase db = getWritableDatabase();
		// Same drop-and-recreate as clearCategories, so item ids restart at 1; removeItems instead
		// keeps the counter.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEMS);
		String table2 = "CREATE TABLE IF NOT EXISTS " + TABLE_ITEMS + "(" + KEY_ITEM_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " + KEY_ITEM_CAT
				+ " INTEGER, " + KEY_ITEM_TAB + " INTEGER, " + KEY_ITEM_TEXT + 
				" TEXT" + ")"; 
		db.execSQL(table2);
		db.close();
	}
	
	public void addUserData(Item item) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		// No duplicate check here: identical user entries each get their own row.
		values.put(KEY_UDATA_CAT, item.getCategory());
		values.put(KEY_UDATA_TEXT, item.getText());
		// The stored row's id goes back to the item, so it can be edited or removed by its id.
		item.setId((int) db.insert(TABLE_UDATA, null, values));
		db.close();
	}
	
	/**
	 * Checking if item is already exists
	 * @param item
	 * @return boolean 
	 */
	public boolean checkItemExists(Item item) {
		// Category and tab are ints written into the SQL as quoted literals while the text is a
		// bound argument; a COUNT query always yields one row, so moveToFirst always finds it.
		String req = "SELECT COUNT(" + KEY_ITEM_ID + ") FROM " + TABLE_ITEMS + " WHERE " + KEY_ITEM_CAT + 
				"='" + item.getCategory() + "' AND " + KEY_ITEM_TAB + "='" + item.getTab() + "' AND " + 
				KEY_ITEM_TEXT + "=?"; 
		// getReadableDatabase hands back the helper's cached database, which addItem and addItems
		// are still using, so it is left open here.
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(req, new String[]{item.getText()});
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		if (count > 0)
			return true;
		else
			return false;
	}
	
	/**
	 * Checking if category is already exists
	 * @param category 
	 * @return boolean 
	 */
	public boolean checkCategoryExists(String category) {
		// Names compare with SQLite's default case-sensitive matching, so "Pop" and "pop" are
		// separate categories.
		String req = "SELECT COUNT(" + KEY_CAT_ID + ") FROM " + TABLE_CATEGORIES + " WHERE " +
				KEY_CATEGORY + "=?";
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(req, new String[]{category});
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		if (count > 0)
			return true;
		else
			return false;
	}
	
	public void updateUserData(int id, String text) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(KEY_UDATA_TEXT, text);
		// Only the text changes; an id with no row updates nothing and raises no error.
		db.update(TABLE_UDATA, values, KEY_UDATA_ID + "=?", new String[]{String.valueOf(id)});
		db.close();
	}
	
	public void removeUserData(int id) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Deleting an id that is not stored leaves the table unchanged.
		db.delete(TABLE_UDATA, KEY_UDATA_ID + "=?", new String[]{String.valueOf(id)});
		db.close();
	}
	
	
	/**
	 * Select all categories
	 * @return List of categories
	 */
	public List<Category> getCategories() {
		SQLiteDatabase db = getReadableDatabase();
		List<Category> categories = new ArrayList<Category>();
		String[] fields = {KEY_CAT_ID, KEY_CATEGORY, KEY_FAVORITE};
		// Sorted by name ascending; the order of fields sets the column indexes read below.
		Cursor cursor = db.query(TABLE_CATEGORIES, fields, null, null, null, null, KEY_CATEGORY+" ASC", null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Category category = new Category(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)==0?false:true);
				categories.add(category);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return categories;
	}
	
	public List<Item> getItems(String category) {
		SQLiteDatabase db = getReadableDatabase();
		List<Item> items = new ArrayList<Item>();
		Item item = null;
		String[] fields = {KEY_ITEM_ID, KEY_ITEM_TEXT, KEY_ITEM_CAT, KEY_ITEM_TAB};
		String[] selectionArgs = {category};
		Cursor cursor = db.query(TABLE_ITEMS, fields, KEY_ITEM_CAT + "=?", selectionArgs, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// Argument order id, text, category, tab follows the fields array, not the table's
				// column order.
				item = new Item(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3));
				items.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return items;
	}
	
	
	/**
	 * Matches the exact name only and leaves that category's items and user entries in place.
	 */
	public void removeCategory(String name) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_CATEGORIES, DBHelper.KEY_CATEGORY +
				"=?", new String[]{name});
		db.close();
	}
	
	public void removeCategories() {
		SQLiteDatabase db = getWritableDatabase();
		// A null where clause deletes every row; the table and its id counter remain.
		db.delete(TABLE_CATEGORIES, null, null);
		db.close();
	}
	
	public void removeItems() {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE_ITEMS, null, null);
		db.close();
	}
	
	public List<Item> getItems(String category, String tab) {
		SQLiteDatabase db = getReadableDatabase();
		List<Item> items = new ArrayList<Item>();
		Item item = null;
		String[] fields = {KEY_ITEM_ID, KEY_ITEM_TEXT, KEY_ITEM_CAT, KEY_ITEM_TAB};
		// Both values must be decimal text, e.g. "2" and "0", to match the integer columns.
		String[] selectionArgs = {category, tab};
		Cursor cursor = db.query(TABLE_ITEMS, fields, KEY_ITEM_CAT + "=? and " + 
				KEY_ITEM_TAB + "=?", selectionArgs, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				item = new Item(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), cursor.getInt(3));
				items.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return items;
	}
	
	public List<Item> getUserData(String category) {
		SQLiteDatabase db = getReadableDatabase();
		List<Item> items = new ArrayList<Item>();
		Item item = null;
		String[] fields = {KEY_UDATA_ID, KEY_UDATA_TEXT, KEY_UDATA_CAT};
		String[] selectionArgs = {category};
		Cursor cursor = db.query(TABLE_UDATA, fields, KEY_UDATA_CAT + "=?", selectionArgs, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				// udata has no tab column, so every user entry gets tab 0.
				item = new Item(cursor.getInt(0), cursor.getString(1), cursor.getInt(2), 0);
				items.add(item);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return items;
	}
	
	public int getCategoriesCount() {
		SQLiteDatabase db = this.getReadableDatabase();
		String countQuery = "SELECT COUNT(" + KEY_CAT_ID + ") FROM " + TABLE_CATEGORIES;
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = 0;
		// An empty table yields a count of 0 from COUNT itself.
		if (cursor != null && cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		db.close();
		return count;
	}
	
	/**
	 * Select all favorites
	 * @return List of categories
	 */
	public List<Category> getFavorites() {
		SQLiteDatabase db = getReadableDatabase();
		List<Category> categories = new ArrayList<Category>();
		String[] fields = {KEY_CAT_ID, KEY_CATEGORY, KEY_FAVORITE};
		// The "1" argument is compared as a number through the BOOLEAN column's numeric affinity,
		// matching the 1 setFavorite stores for true.
		String[] selectionArgs = {"1"};
		Cursor cursor = db.query(TABLE_CATEGORIES, fields, KEY_FAVORITE + "=?", 
				selectionArgs, null, null, null, null);
		if (cursor != null && cursor.moveToFirst()) {
			do {
				Category category = new Category(cursor.getInt(0), cursor.getString(1), 
						cursor.getInt(2)==0?false:true);
				categories.add(category);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return categories;
	}
	
	public void setFavorite(int id, boolean isFavorite) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		// ContentValues stores a Boolean as 1 or 0, which getFavorites and the favorite reads rely
		// on.
		values.put(KEY_FAVORITE, isFavorite);
		// An id with no matching row changes nothing.
		db.update(TABLE_CATEGORIES, values, KEY_CAT_ID + "=?", new String[]{String.valueOf(id)});
		db.close();
	}

}
