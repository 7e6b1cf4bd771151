/*
 * Drives the feed tabs of a category's details screen against a local FeedServer. Each test queues
 * feed responses by path, opens a tab and waits for its progress bar to disappear, then checks
 * rows, started intents and the server's request log. Row 0 of every list is a header, so feed
 * entries start at position 1. The tests cover the tabs 5 and 6 layout, the image list of tab 7,
 * pull-to-refresh, a load cancelled by leaving the tab, the offline panel and a failed fetch.
 */
package com.rallatia.fragments;

import static com.rallatia.Screens.openCategory;
import static com.rallatia.Screens.row;
import static com.rallatia.Screens.shownTab;
import static com.rallatia.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.rallatia.FeedServer;
import com.rallatia.R;
import com.rallatia.activities.DetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedsTest {

	/**
	 * The question feeds are expected to show this string whole, while the news list shows only
	 * the part before the time.
	 */
	private static final String DATE = "Mon, 07 Dec 2026 10:00:00 GMT";
	/**
	 * A fresh server is created before each test and stopped after it, even when the test fails.
	 */
	private FeedServer server;

	@Before
	public void startServer() throws IOException {
		server = new FeedServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Opens the tab and waits until its first load has ended.
	 */
	private ListView openFeed(int tab, int list, final int progressBar) throws InterruptedException {
		final DetailsActivity details = openCategory("Cold", tab);
		// waitFor polls until the condition holds, and GONE marks the end of the first load
		// whether it succeeded or not.
		waitFor(() -> details.findViewById(progressBar).getVisibility() == View.GONE);
		// The list is taken from the view of the fragment currently shown.
		return (ListView) shownTab(details).getView().findViewById(list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void feedsListTitleAndDateOpenLinksAndRefreshWhenPulled() throws InterruptedException {
		// Two items, each given as four values: title, link, description and date.
		server.feed("/questions", "First question", "http://feeds.example/q/1", "One", DATE,
				"Second question", "http://feeds.example/q/2", "Two", DATE);
		final ListView list = openFeed(5, R.id.rss_data_list, R.id.rss_progress_bar);
		// Two entries plus the header row.
		assertEquals(3, list.getCount());
		assertEquals("Second question", text(row(list, 2), R.id.rss_title));
		assertEquals(DATE, text(row(list, 2), R.id.rss_pub_date));

		// Position 2 is the second feed entry, and tapping it opens its link as an ACTION_VIEW
		// intent.
		list.performItemClick(null, 2, 2);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://feeds.example/q/2", intent.getDataString());

		// The server now answers with a single item, so the refresh must replace the old rows
		// rather than add to them.
		server.feed("/questions", "Only question", "http://feeds.example/q/3", "Three", DATE);
		long now = SystemClock.uptimeMillis();
		// A down at y 0 and an up at y 400 make a long downward drag that starts while the list is
		// at its top.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 10, 400, 0));
		// The header switches to "Refreshing..." as soon as the up event is handled and goes back
		// to "Pull to refresh" when the reload completes.
		assertEquals("Refreshing...", ((TextView) row(list, 0)).getText().toString());
		waitFor(() -> ((TextView) row(list, 0)).getText().toString().equals("Pull to refresh"));
		// The header plus the one new entry; the two old entries are gone.
		assertEquals(2, list.getCount());
		assertEquals("Only question", text(row(list, 1), R.id.rss_title));

		server.feed("/blog", "A post", "http://feeds.example/b/1", "Post", DATE);
		// Tab 6 reads /blog with the same layout ids as tab 5.
		ListView blog = openFeed(6, R.id.rss_data_list, R.id.rss_progress_bar);
		assertEquals("A post", text(row(blog, 1), R.id.rss_title));
	}

	@Test
	public void newsShowsTheDescriptionsImageOrThePlaceholder() throws Exception {
		// The image body is the app's own placeholder png, so decoding it gives a real drawable.
		server.bodies.put("/img.png", Files.readAllBytes(Paths.get("src/main/res/drawable/no_image.png")));
		// The first description embeds an img tag that points back at this server; the second has
		// none.
		server.feed("/engadget", "Pictured", "http://feeds.example/n/1",
				"<p><img src=\"http://127.0.0.1:" + server.port() + "/img.png\"/> News</p>", DATE,
				"Plain", "http://feeds.example/n/2", "No picture", DATE);
		ListView list = openFeed(7, R.id.blog_rss_data_list, R.id.blog_rss_progress_bar);
		View pictured = row(list, 1);
		assertEquals("Pictured", text(pictured, R.id.blog_rss_title));
		// The news row shows the date cut before the time.
		assertEquals("Mon, 07 Dec 2026", text(pictured, R.id.blog_rss_pub_date));
		final ImageView thumbnail = (ImageView) pictured.findViewById(R.id.blog_rss_image);
		// The thumbnail arrives after the row is shown, so the test waits for it.
		waitFor(() -> thumbnail.getDrawable() != null);
		// Request 0 is the feed itself, and request 1 is the image taken from the description.
		assertEquals("/img.png", server.requests.get(1));
		ImageView image = (ImageView) row(list, 2).findViewById(R.id.blog_rss_image);
		// Without an img tag, the row falls back to the no_image resource.
		assertEquals(R.drawable.no_image, shadowOf(image.getDrawable()).getCreatedFromResId());

		list.performItemClick(null, 1, 1);
		assertEquals("http://feeds.example/n/1",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void leavingTheNewsTabBeforeItsLoadRunsFetchesNothing() {
		final List<Runnable> tasks = new ArrayList<Runnable>();
		// Collects AsyncTasks instead of running them, so the load runs only when the test
		// chooses.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		DetailsActivity details = openCategory("Cold", 7);
		// Switch to tab 0 before the queued load has a chance to run.
		details.getSupportActionBar().setSelectedNavigationItem(0);
		ShadowLooper.idleMainLooper();
		// Running the queued task after its tab is gone must not reach the server.
		tasks.get(0).run();
		ShadowLooper.idleMainLooper();
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void offlineFeedsShowTheNoInternetPanelAndFetchNothing() throws InterruptedException {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app treat the device as offline.
		shadowOf(manager).setActiveNetworkInfo(null);
		ListView list = openFeed(5, R.id.rss_data_list, R.id.rss_progress_bar);
		assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.rss_no_internet).getVisibility());
		list = openFeed(7, R.id.blog_rss_data_list, R.id.blog_rss_progress_bar);
		assertEquals(View.VISIBLE, ((View) list.getParent()).findViewById(R.id.blog_rss_no_internet).getVisibility());
		// Only the header row remains.
		assertEquals(1, list.getCount());
		assertTrue(server.requests.isEmpty());
	}

	@Test
	public void aFailedFetchLeavesAnEmptyListAndNoOfflinePanel() throws InterruptedException {
		// No feed is set for /questions, so the request still reaches the server, as request 0
		// shows, but yields no entries.
		ListView list = openFeed(5, R.id.rss_data_list, R.id.rss_progress_bar);
		assertEquals("/questions", server.requests.get(0));
		assertEquals(1, list.getCount());
		// A failed fetch is not treated as offline, so the panel stays hidden.
		assertEquals(View.GONE, ((View) list.getParent()).findViewById(R.id.rss_no_internet).getVisibility());
	}
}
