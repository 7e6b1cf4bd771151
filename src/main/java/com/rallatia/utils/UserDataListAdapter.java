package com.rallatia.utils;

import android.content.Context;

import com.rallatia.data.Item;

import java.util.List;

/**
 * Lists the user's own entries, in the same rows as the item tabs; the list can be changed in
 * place.
 */
public class UserDataListAdapter extends DataTab1ListAdapter {

	public UserDataListAdapter(Context c, List<Item> d) {
		super(c, d);
	}
	
	public void addItem(Item item) {
		// Each change edits the caller's list and then redraws the rows.
		data.add(item);
		notifyDataSetChanged();
	}
	
	public void removeItem(int pos) {
		// An int position removes by index. An index out of range throws
		// IndexOutOfBoundsException.
		data.remove(pos);
		notifyDataSetChanged();
	}
	
	public void replaceItem(int pos, Item item) {
		data.set(pos, item);
		notifyDataSetChanged();
	}
}
