package com.rallatia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.rallatia.R;
import com.rallatia.data.Category;
import com.rallatia.data.DBHelper;
import com.rallatia.data.Item;
import com.rallatia.utils.MainListAdapter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the categories, narrowed by the search box. A tap opens the category, the star toggles a
 * favorite and the options menu opens the favorites.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener, TextWatcher {
	
	private MainListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The first start fills the empty database from the bundled data file.
		if (new DBHelper(this).getCategoriesCount() == 0)
			loadData();
		((ListView) findViewById(R.id.main_list)).setOnItemClickListener(this);
		((EditText) findViewById(R.id.main_search)).addTextChangedListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every return, so the stars show what the database holds.
		adapter = new MainListAdapter(this, new DBHelper(this).getCategories());
		((ListView) findViewById(R.id.main_list)).setAdapter(adapter);
		// Reapplies the current search text to the new adapter, so a return keeps the list
		// narrowed.
		adapter.getFilter().filter(((EditText) findViewById(R.id.main_search)).getText());
	}
	
	/**
	 * Reads res/raw/data, whose lines are "category|tab|text". Categories are numbered from 1 in
	 * the order they first appear, as the empty table gives them their ids.
	 */
	private void loadData() {
		// A category's index in this list plus one is its id. For example, lines for A, B, A give
		// A id 1 and B id 2.
		List<String> categories = new ArrayList<String>();
		List<Item> items = new ArrayList<Item>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				getResources().openRawResource(R.raw.data), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				// Limit 3 lets the text itself contain '|'. A line with fewer than three fields
				// throws, and a tab field that is not an integer throws NumberFormatException.
				String[] fields = line.split("\\|", 3);
				if (!categories.contains(fields[0]))
					categories.add(fields[0]);
				items.add(new Item(fields[2], categories.indexOf(fields[0]) + 1, Integer.parseInt(fields[1])));
			}
		} catch (IOException e) {
			// Nothing is written until the whole file is read. A read failure therefore leaves the
			// database empty, and the next start tries again.
			throw new RuntimeException(e);
		}
		DBHelper db = new DBHelper(this);
		// The ids computed above match only if the categories table is still empty here.
		db.addCategories(categories);
		db.addItems(items);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.menu_favorites) {
			startActivity(new Intent(this, FavoritesActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DetailsActivity.start(this, (Category) adapter.getItem(position));
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Filtering is asynchronous. The new rows appear only after the main looper runs, which is
		// why the tests idle it.
		adapter.getFilter().filter(s);
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

}
