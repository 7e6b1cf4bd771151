/*
 * Loads a fixed RSS feed into a pull-to-refresh list and opens a tapped item's link through a view
 * intent. A LoadRSSFeedItems task runs once when the view is created and again on every pull. Each
 * run parses the feed in the background and swaps in a new adapter on the UI thread. The shared
 * refreshList flag tells the task whether to show the full-screen progress bar or to finish the
 * list's pull indicator.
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
import com.rallatia.utils.RSSDataListAdapter;
import com.markupartist.android.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class RSSDataFragmentBlog extends SherlockFragment implements
		AdapterView.OnItemClickListener {

	private RSSParser rssParser = new RSSParser();
	private List<RSSItem> rssItems = new ArrayList<RSSItem>();
	private String rssLink = "http://feeds.example/blog";
	private PullToRefreshListView listView;
	/**
	 * Set by the pull listener and reset in onPostExecute; false means a first load that hides the
	 * list.
	 */
	private boolean refreshList = false;
	public RSSDataListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_rss_data, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		listView = (PullToRefreshListView) getView().findViewById(
				R.id.rss_data_list);
		listView.setOnItemClickListener(RSSDataFragmentBlog.this);
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				refreshList = true;
				new LoadRSSFeedItems().execute(rssLink);
			}
		});

		// Starts the first load with refreshList false, so the list is hidden behind the progress
		// bar.
		new LoadRSSFeedItems().execute(rssLink);
	}

	@Override
	public void onResume() {
		// The host must be a DetailsActivity, since the cast depends on it.
		super.onResume();

		((DetailsActivity) getActivity()).setActionBarTitle();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Subtracting one converts the clicked list position into an adapter index; list position
		// 1 is item 0.
		i.setData(Uri.parse(adapter.getItem(position - 1).getLink()));
		startActivity(i);
	}

	/**
	 * Background Async Task to Load RSS data by making HTTP Request
	 * */
	class LoadRSSFeedItems extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Only a first load hides the list. A pull keeps it visible, and the no-internet panel
			// is cleared on every run.
			if (!refreshList) {
				((LinearLayout) getActivity()
						.findViewById(R.id.rss_progress_bar))
						.setVisibility(View.VISIBLE);
				((PullToRefreshListView) getActivity().findViewById(
						R.id.rss_data_list)).setVisibility(View.GONE);
			}
			((LinearLayout) getActivity().findViewById(R.id.rss_no_internet))
					.setVisibility(View.GONE);

		}

		/**
		 * getting all recent RSS providers items
		 * */
		@Override
		protected String doInBackground(String... args) {
			final Activity myactivity = getActivity();
			if (myactivity != null) {
				// Offline runs skip the network and keep the existing adapter, or set an empty one
				// if there is none yet.
				if (Utils.isOnline(myactivity)) {
					// rss link url
					String rss_url = args[0];

					// list of rss items
					rssItems = rssParser.getRSSFeedItems(rss_url);

					// updating UI from Background Thread
					myactivity.runOnUiThread(new Runnable() {
						// Installs an adapter over the parsed items. It is queued on the UI thread
						// before the task's result, so it runs before onPostExecute.
						public void run() {
							try {
								adapter = new RSSDataListAdapter(myactivity,
										rssItems);
								ListView lv = (ListView) getView()
										.findViewById(R.id.rss_data_list);
								if (lv != null && adapter != null)
									lv.setAdapter(adapter);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
				} else {
					myactivity.runOnUiThread(new Runnable() {
						public void run() {
							if (adapter == null)
								adapter = new RSSDataListAdapter(myactivity,
										new ArrayList<RSSItem>());
							((ListView) getView().findViewById(
									R.id.rss_data_list)).setAdapter(adapter);
						}
					});
				}
			}

			return null;
		}

		/**
		 * After completing background task hide the progress bar
		 * **/
		@Override
		protected void onPostExecute(String result) {

			// A first load reveals the list again. A refresh ends the pull header and clears the
			// flag for the next pull.
			if (!refreshList) {
				try {

					((LinearLayout) getActivity().findViewById(
							R.id.rss_progress_bar)).setVisibility(View.GONE);
					((PullToRefreshListView) getActivity().findViewById(
							R.id.rss_data_list)).setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				listView.onRefreshComplete();
				refreshList = false;
			}

			try {
				// A second connectivity check decides whether the no-internet panel shows once
				// loading ends.
				if (!Utils.isOnline(getActivity()))
					((LinearLayout) getActivity().findViewById(
							R.id.rss_no_internet)).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}
	}
}
