package com.rallatia.utils;

import android.content.Context;

import com.rallatia.data.Item;

import java.util.List;

/**
 * Lists the items of tab 4, in the same rows as tab 1.
 */
public class DataTab4ListAdapter extends DataTab1ListAdapter {

	public DataTab4ListAdapter(Context c, List<Item> d) {
		// Behaves exactly as DataTab1ListAdapter; only the type differs.
		super(c, d);
	}
}
