package com.rallatia.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallatia.R;
import com.rallatia.data.Category;
import com.rallatia.data.DBHelper;
import com.rallatia.data.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Category list that supports name filtering and favorite toggling.
 */
public class MainListAdapter extends BaseAdapter {

	private Context context;
	private List<Category> currentData;
	private List<Category> originalData;
	private ListFilter filter;
	
	public MainListAdapter(Context c, List<Category> d) {
		context = c;
		// Both fields start as the same list. Only filtering replaces currentData, and
		// originalData is always the source that filters search.
		currentData = d;
		originalData = d;
	}
	
	@Override
	public int getCount() {
		return currentData.size();
	}

	@Override
	public Object getItem(int pos) {
		return currentData.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View v, ViewGroup parent) {
		
		// Inflate view if null
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(R.layout.list_item_main, null);
		}

		// Get current category
		final Category category = currentData.get(pos);
		final DBHelper dbHelper = new DBHelper(context.getApplicationContext());
		
		// Set up ui elements
		TextView tvName = (TextView) v.findViewById(R.id.lim_name);
		final ImageView ivFavorite = (ImageView) v.findViewById(R.id.lim_favorite);
		
		// Set values
		tvName.setText(Html.fromHtml(category.getName()));
		ivFavorite.setImageResource(category.getFavorite() ? R.drawable.star_full : R.drawable.star_empty);
		
		// Set up click listener
		ivFavorite.setOnClickListener(new View.OnClickListener() {
			// Favorite changes go to the Category objects, which are shared between the filtered
			// and original lists. A starred item therefore keeps its state when the filter
			// changes.
			public void onClick(View v) {
				if (category.getFavorite()) { // Category is part of favorites, so remove
					// Update current data, database and ui
					currentData.get(pos).setFavorite(false);
					dbHelper.setFavorite(category.getId(), false);
					ivFavorite.setImageResource(R.drawable.star_empty);
					Utils.showToast(v.getContext(), category.getName() + " removed from Favorites");
				} else { // Category is not part of favorites, so add
					// Update current data, database and ui
					currentData.get(pos).setFavorite(true);
					dbHelper.setFavorite(category.getId(), true);
					ivFavorite.setImageResource(R.drawable.star_full);
					Utils.showToast(v.getContext(), category.getName() + " added to Favorites");
				}
			}
		});
		
		return v;
	}
	
	/**
	 * The filter is created once, then reused.
	 */
	public Filter getFilter() {
		// Instantiate filter if necessary
		if (filter == null)
			filter = new ListFilter();
		return filter;
	}
	
	private class ListFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			List<Category> filteredList = new ArrayList<Category>();
			// Case is ignored by lowercasing both the constraint and the names with the default
			// locale.
			String filter = constraint.toString().toLowerCase(Locale.getDefault());
			
			// Check if there's a filter at all. If there isn't, return the original data
			if (filter == null || filter.length() == 0) {
				results.values = originalData;
				results.count = originalData.size();
			} else {
				// Loop through original data and add matches to filteredList
				for (int i = 0; i < originalData.size(); i++) {
					Category category = originalData.get(i);
					String name = category.getName().toLowerCase(Locale.getDefault());
					if (name.contains(filter))
						filteredList.add(originalData.get(i));
				}
				
				results.values = filteredList;
				results.count = filteredList.size();
			}
			
			return results;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Applied on the UI thread. getCount and getView read currentData from then on.
			currentData = (List<Category>) results.values;
			
			// Let the adapter know about the updated list
			if (results.count == 0)
				notifyDataSetInvalidated();
			else
				notifyDataSetChanged();
		}
		
	}
}
