/*
 * Adapts feed items for a ListView. Each row shows only the title and publish date, while link and
 * description stay on the RSSItem for callers to read through getItem. Recycled rows are reused,
 * and both texts are overwritten on every call.
 */
package com.rallatia.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.R;
import com.rallatia.data.RSSItem;

import java.util.List;

/**
 * Shows RSS items with their title and publish date.
 */
public class RSSDataListAdapter extends BaseAdapter {

	private Context context;
	private List<RSSItem> data;
	
	public RSSDataListAdapter(Context c, List<RSSItem> d) {
		context = c;
		data = d;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public RSSItem getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		
		// Inflate view if null
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			// Inflated only when the list offers no recycled row.
			v = vi.inflate(R.layout.list_item_rss, null);
		}

		// Both fields are set on every call, so a reused row never keeps the previous item's text.
		RSSItem item = data.get(pos);
		TextView tvTitle = (TextView) v.findViewById(R.id.rss_title);
		TextView tvPubDate = (TextView) v.findViewById(R.id.rss_pub_date);
		tvTitle.setText(item.getTitle());
		// The date shows as the raw text from the feed, with no reformatting.
		tvPubDate.setText(item.getPubdate());
		
		return v;
	}
}
