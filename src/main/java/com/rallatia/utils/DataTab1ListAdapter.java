/*
 * Adapts a list of Items for a ListView, holding the caller's list by reference. getView inflates
 * a row only when no recycled view is given, then renders the item's text as HTML. The tab 2–4
 * adapters reuse these rows unchanged, and the user-data adapter edits data through the protected
 * field.
 */
package com.rallatia.utils;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rallatia.R;
import com.rallatia.data.Item;

import java.util.List;

/**
 * Lists items, each row showing the item's text with its HTML rendered.
 */
public class DataTab1ListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Protected so the user-data subclass can add, remove and replace entries in place.
	 */
	protected List<Item> data;
	
	public DataTab1ListAdapter(Context c, List<Item> d) {
		context = c;
		data = d;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Item getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The position doubles as the id, so ids shift when a row is removed.
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		
		// Inflate view if null
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(R.layout.list_item_data, null);
		}
		
		TextView tvText = (TextView) v.findViewById(R.id.lid_text);
		// fromHtml turns tags into styling; for example, "<b>Rest</b>" shows a bold "Rest".
		tvText.setText(Html.fromHtml(data.get(pos).getText()));
		
		return v;
	}
}
