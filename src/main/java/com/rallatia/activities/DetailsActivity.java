/*
 * Opens one category and switches its content by tab. start packs the category's id and name into
 * the intent. onCreate copies the id into the static category field that the tab fragments read,
 * then builds one tab per entry of TAB_TITLES. Selecting a tab swaps the fragment at the same
 * index of fragments into the content container. getListItem finds whichever fragment is shown and
 * reads the item from its adapter.
 */
package com.rallatia.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.rallatia.R;
import com.rallatia.data.Category;
import com.rallatia.data.Item;
import com.rallatia.fragments.BlogRSSDataFragment;
import com.rallatia.fragments.DataTab1Fragment;
import com.rallatia.fragments.DataTab2Fragment;
import com.rallatia.fragments.DataTab3Fragment;
import com.rallatia.fragments.DataTab4Fragment;
import com.rallatia.fragments.RSSDataFragment;
import com.rallatia.fragments.RSSDataFragmentBlog;
import com.rallatia.fragments.UserDataFragment;

/**
 * Shows one category in ActionBar tabs: its items in four tabs, the user's own entries and three
 * feeds.
 */
public class DetailsActivity extends SherlockFragmentActivity implements ActionBar.TabListener {
	
	/**
	 * Id of the shown category, read by every tab
	 */
	public static int category;
	
	/**
	 * Extra keys shared by start, onCreate and setActionBarTitle; the tests read "category" and
	 * "name" from the started intent by these literal values.
	 */
	private static final String EXTRA_CATEGORY = "category";
	private static final String EXTRA_NAME = "name";
	
	/**
	 * Must stay in the same order as fragments, since the tab at position i shows fragments[i];
	 * both hold eight entries.
	 */
	private static final int[] TAB_TITLES = {R.string.tab_1, R.string.tab_2, R.string.tab_3,
			R.string.tab_4, R.string.tab_user_data, R.string.tab_questions, R.string.tab_blog,
			R.string.tab_news};
	
	/**
	 * Built once per activity, so each selection of a tab puts back the same fragment instance.
	 */
	private Fragment[] fragments = {new DataTab1Fragment(), new DataTab2Fragment(),
			new DataTab3Fragment(), new DataTab4Fragment(), new UserDataFragment(),
			new RSSDataFragment(), new RSSDataFragmentBlog(), new BlogRSSDataFragment()};
	
	/**
	 * Opens the given category
	 */
	public static void start(Context context, Category category) {
		Intent intent = new Intent(context, DetailsActivity.class);
		intent.putExtra(EXTRA_CATEGORY, category.getId());
		intent.putExtra(EXTRA_NAME, category.getName());
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, which may already bring back a tab's fragment.
		category = getIntent().getIntExtra(EXTRA_CATEGORY, 0);
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		// Adding the first tab also selects it, so onTabSelected already places fragments[0]
		// during onCreate.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		for (int title : TAB_TITLES)
			actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this));
	}
	
	public void setActionBarTitle() {
		// Reads the name put by start; getStringExtra gives null if the intent lacks it.
		getSupportActionBar().setTitle(getIntent().getStringExtra(EXTRA_NAME));
	}
	
	/**
	 * @return the item at that position of the shown tab's list
	 */
	public Item getListItem(int position) {
		// This is the fragment that onTabSelected last placed in the content container.
		Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (fragment instanceof DataTab1Fragment)
			return ((DataTab1Fragment) fragment).adapter.getItem(position);
		if (fragment instanceof DataTab2Fragment)
			return ((DataTab2Fragment) fragment).adapter.getItem(position);
		if (fragment instanceof DataTab3Fragment)
			return ((DataTab3Fragment) fragment).adapter.getItem(position);
		if (fragment instanceof DataTab4Fragment)
			return ((DataTab4Fragment) fragment).adapter.getItem(position);
		// Only the first five tabs hold Item lists, and this last branch casts whatever is left to
		// the user tab, so callers need one of those five shown and a position within its list.
		return ((UserDataFragment) fragment).adapter.getItem(position);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// For example, position 4 shows the UserDataFragment. Because replace removes the previous
		// tab's fragment, onTabUnselected has nothing to undo.
		ft.replace(android.R.id.content, fragments[tab.getPosition()]);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

}
