/*
 * Reads the favorite categories from the database once in onCreate and hands them to the list's
 * adapter. A tap hands the chosen category to DetailsActivity.start. When the list starts out
 * empty, the screen shows the no-favorites text in place of the list.
 */
package com.rallatia.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rallatia.R;
import com.rallatia.data.Category;
import com.rallatia.data.DBHelper;
import com.rallatia.utils.FavoritesListAdapter;

import java.util.List;

/**
 * Lists the favorite categories; a tap opens the category.
 */
public class FavoritesActivity extends Activity implements AdapterView.OnItemClickListener {
	
	/**
	 * Kept so onItemClick can map a tapped position back to its Category.
	 */
	private FavoritesListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);
		List<Category> favorites = new DBHelper(this).getFavorites();
		adapter = new FavoritesListAdapter(this, favorites);
		ListView listView = (ListView) findViewById(R.id.fav_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Checked only here, when the screen is created.
		if (favorites.isEmpty())
			showNoFavText();
	}
	
	/**
	 * Hides the list and shows the "no favorites" text.
	 */
	public void showNoFavText() {
		findViewById(R.id.fav_list).setVisibility(View.GONE);
		findViewById(R.id.fav_no_data).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		DetailsActivity.start(this, (Category) adapter.getItem(position));
	}

}
