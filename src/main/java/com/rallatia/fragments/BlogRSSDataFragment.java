/*
 * Shows a remote RSS feed in a pull-to-refresh list and opens a tapped entry's link through an
 * ACTION_VIEW intent. Each load runs a LoadRSSFeedItems task: onPreExecute sets up the progress
 * views, doInBackground fetches items off the main thread and posts a new adapter back to it, and
 * onPostExecute restores visibility and shows a notice when offline. The refreshList flag is set
 * only by a pull and tells all three steps which kind of load is running; it is cleared when a
 * pull-started load finishes.
 */
package com.rallatia.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.rallatia.R;
import com.rallatia.activities.DetailsActivity;
import com.rallatia.data.RSSItem;
import com.rallatia.data.RSSParser;
import com.rallatia.data.Utils;
import com.rallatia.utils.BlogRSSListAdapter;
import com.markupartist.android.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BlogRSSDataFragment extends SherlockFragment implements AdapterView.OnItemClickListener {
	
	private BlogRSSListAdapter adapter;
	private PullToRefreshListView listView;
	private RSSParser rssParser = new RSSParser();
	private List<RSSItem> rssItems = new ArrayList<RSSItem>();
	private String rssLink = "http://feeds.feedburner.com/engadget";
	/**
	 * True only while a pull-started load is in flight; it makes the task use the list's header
	 * indicator instead of the full-screen progress layout.
	 */
	private boolean refreshList = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_blog_rss, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (PullToRefreshListView) getView().findViewById(R.id.blog_rss_data_list);
		listView.setOnItemClickListener(this);
		
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				refreshList = true;
				// The flag must be set before execute, because execute calls onPreExecute right
				// away on this thread and that step reads it.
				new LoadRSSFeedItems().execute(rssLink);
			}
		});
		// The first load starts as soon as the view exists, with refreshList still false, so the
		// full-screen progress layout is shown.
		new LoadRSSFeedItems().execute(rssLink);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The host must be a DetailsActivity; any other activity makes this cast throw.
		DetailsActivity activity = (DetailsActivity)getActivity();
		activity.setActionBarTitle();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intentWebView = new Intent(Intent.ACTION_VIEW);
		// Click positions run one ahead of the adapter's indexes, so a click at position 1 opens
		// adapter item 0.
		intentWebView.setData(Uri.parse(adapter.getItem(position - 1).getLink()));
		startActivity(intentWebView);
	}
	
	class LoadRSSFeedItems extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// On a first load the list is hidden behind the progress layout; during a pull the
			// list stays visible so its header can show progress.
			if (!refreshList) {
				LinearLayout progressBarLayout = (LinearLayout) getActivity().findViewById(R.id.blog_rss_progress_bar);
				progressBarLayout.setVisibility(LinearLayout.VISIBLE);
				PullToRefreshListView listView = (PullToRefreshListView) getActivity().findViewById(R.id.blog_rss_data_list);
				listView.setVisibility(LinearLayout.GONE);
			}
			// Any offline notice left by an earlier load is hidden at the start of every load.
			LinearLayout noInternetLayout = (LinearLayout) getActivity().findViewById(R.id.blog_rss_no_internet);
			noInternetLayout.setVisibility(LinearLayout.GONE);
		}

		@Override
		protected String doInBackground(String... url) {
			// The fragment may be detached before the task runs. With no activity, nothing is
			// loaded and onPostExecute still runs.
			final Activity activity = getActivity();
			if (activity == null)
				return null;
			if (Utils.isOnline(activity)) {
				String feedURL = url[0];
				// The parser runs here on the background thread, while the adapter and list view
				// are touched only inside the posted Runnable, on the main thread.
				rssItems = rssParser.getRSSFeedItems(feedURL);
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// Every online load builds a fresh adapter, so refreshed items replace
							// earlier ones rather than being added to them.
							adapter = new BlogRSSListAdapter(activity, rssItems);
							ListView listView = (ListView) getView().findViewById(R.id.blog_rss_data_list);
							if (listView != null && adapter != null) {
								listView.setAdapter(adapter);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			} else {
				activity.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// Offline, an adapter already shown is kept so the last loaded items stay
						// on screen; only an offline load with no adapter yet installs an empty
						// one.
						if(adapter == null) {
							adapter = new BlogRSSListAdapter(activity, new ArrayList<RSSItem>());
						}
						ListView listView = (ListView) getView().findViewById(R.id.blog_rss_data_list);
						listView.setAdapter(adapter);
					}
				});
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			if (!refreshList) {
				try {
					LinearLayout progressBarLayout = (LinearLayout) getActivity().findViewById(R.id.blog_rss_progress_bar);
					progressBarLayout.setVisibility(LinearLayout.GONE);
					PullToRefreshListView listView = (PullToRefreshListView) getActivity().findViewById(R.id.blog_rss_data_list);
					listView.setVisibility(LinearLayout.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// A pull-started load ends by stopping the header indicator and clearing the flag,
				// so the next load is a full one unless another pull sets it again.
				listView.onRefreshComplete();
				refreshList = false;
			}

			try {
				// Connectivity is checked again here rather than passed on from doInBackground, so
				// the notice follows the state at the end of the load.
				if (!Utils.isOnline(getActivity())) {
					LinearLayout noInternetLayout = (LinearLayout) getActivity().findViewById(R.id.blog_rss_no_internet);
					noInternetLayout.setVisibility(LinearLayout.VISIBLE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
	
}
