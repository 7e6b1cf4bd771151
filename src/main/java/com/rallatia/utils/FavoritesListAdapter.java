package com.rallatia.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatia.R;
import com.rallatia.activities.FavoritesActivity;
import com.rallatia.data.Category;
import com.rallatia.data.DBHelper;
import com.rallatia.data.Utils;

import java.util.List;

/**
 * Lists favorite categories. Tapping a star updates the in-memory list, the database and the icon.
 * Unstarring also removes the row from the list.
 */
public class FavoritesListAdapter extends BaseAdapter {

	/**
	 * Must be a FavoritesActivity so the adapter can call showNoFavText when the list empties.
	 */
	private FavoritesActivity activity;
	private List<Category> data;
	
	public FavoritesListAdapter(FavoritesActivity a, List<Category> d) {
		activity = a;
		data = d;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup parent) {
		
		// Inflate view if null
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(R.layout.list_item_main, null);
		}

		// Get current category
		final Category category = data.get(pos);
		// A new DBHelper is created for each bound row and captured by that row's click listener.
		final DBHelper dbHelper = new DBHelper(activity.getApplicationContext());
		
		// Set up ui elements
		TextView tvName = (TextView) v.findViewById(R.id.lim_name);
		final ImageView ivFavorite = (ImageView) v.findViewById(R.id.lim_favorite);
		
		// Set values
		tvName.setText(Html.fromHtml(category.getName()));
		ivFavorite.setImageResource(category.getFavorite() ? R.drawable.star_full : R.drawable.star_empty);
		
		// Set up click listener
		ivFavorite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (category.getFavorite()) { // Category is part of favorites, so remove
					// Update current data, database and ui
					data.get(pos).setFavorite(false);
					dbHelper.setFavorite(category.getId(), false);
					ivFavorite.setImageResource(R.drawable.star_empty);
					Utils.showToast(activity, category.getName() + " removed from Favorites");
					
					// Remove from current data and notify list adapter
					data.remove(pos);
					notifyDataSetChanged();
					
					// Check if there are any more favorites
					if (data.size() == 0 && activity != null)
						activity.showNoFavText();
				} else { // Category is not part of favorites, so add
					// Update current data, database and ui
					data.get(pos).setFavorite(true);
					dbHelper.setFavorite(category.getId(), true);
					ivFavorite.setImageResource(R.drawable.star_full);
					Utils.showToast(activity, category.getName() + " added to Favorites");
				}
			}
		});
		
		return v;
	}
}
