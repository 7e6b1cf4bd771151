/*
 * Shows a list of RSS items as rows with a thumbnail, title and publication date, reusing recycled
 * row views. The thumbnail URL is the first src attribute in the item's description HTML, loaded
 * with AQuery; otherwise a placeholder image is shown.
 */
package com.rallatia.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.rallatia.R;
import com.rallatia.data.RSSItem;

import java.util.List;

public class BlogRSSListAdapter extends BaseAdapter {

	private Context context;
	private List<RSSItem> data;
	
	public BlogRSSListAdapter(Context c, List<RSSItem> d) {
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
		// The position doubles as the id, so ids shift when the list changes.
		return pos;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		
		// Inflate view if it happens to be null
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
			v = vi.inflate(R.layout.list_item_blog_rss, null);
		}

		RSSItem item = data.get(pos);
		ImageView ivImg = (ImageView) v.findViewById(R.id.blog_rss_image);	
		TextView tvTitle = (TextView) v.findViewById(R.id.blog_rss_title);
		TextView tvPubDate = (TextView) v.findViewById(R.id.blog_rss_pub_date);
		
		// Get image url from article
		String desc = item.getDescription();
		int start = desc.indexOf("src=\"");
		// A match at index 0 is treated like no match and gets the placeholder.
		if (start > 0) {
			// Skips the 5 characters of src=". For example, `<img src="a.jpg">` matches at 5, so
			// start becomes 10 and end is 15, giving "a.jpg".
			start += 5;
			int end = desc.indexOf("\"", start);
			String imageUrl = desc.substring(start, end);
			
			// Set image
			AQuery aq = new AQuery(ivImg);
			aq = aq.id(R.id.blog_rss_image);
			aq.image(imageUrl);
		} else {
			ivImg.setImageResource(R.drawable.no_image);
		}
		tvTitle.setText(item.getTitle());
		// Keeps the first 16 characters; a shorter date string throws
		// StringIndexOutOfBoundsException.
		tvPubDate.setText(item.getPubdate().substring(0,16)); // Get only date, not time
		
		return v;
	}
}
