/*
 * Lists the entries that DBHelper returns for the current category with "2" as the second query
 * value, and shares a long-pressed entry through one of four targets. The list is filled in
 * onViewCreated and registered there for a context menu whose plain titles are matched again in
 * onContextItemSelected. Each share branch takes the row position, fetches the entry from the host
 * DetailsActivity, strips tags and passes the text to a Utils share method; onResume and those
 * branches all require the host to be a DetailsActivity.
 */
package com.rallatia.fragments;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.rallatia.R;
import com.rallatia.activities.DetailsActivity;
import com.rallatia.data.DBHelper;
import com.rallatia.data.Item;
import com.rallatia.data.Utils;
import com.rallatia.utils.DataTab2ListAdapter;

import java.util.List;

public class DataTab2Fragment extends SherlockFragment {
	
	/**
	 * Public, and set afresh each time populateListView runs.
	 */
	public DataTab2ListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_data_tab2, container, false);
	}
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
    	// Must follow view creation, because populateListView finds the list through getView().
    	populateListView();
    	ListView listView = (ListView) getView().findViewById(R.id.tab2_list);
    	// Registering the list makes a long-press on a row call onCreateContextMenu below.
    	registerForContextMenu(listView);
    }
	
	@Override
	public void onResume() {
		super.onResume();
		DetailsActivity activity = (DetailsActivity) getActivity();
		activity.setActionBarTitle();
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		// Titles act as the menu's keys; each one here must equal a string compared in
		// onContextItemSelected.
		menu.add("Share via Facebook");
		menu.add("Share via Twitter");
		menu.add("Share via SMS");
	    menu.add("Share via E-mail");
	}

	@Override
    public boolean onContextItemSelected(MenuItem item) {
		if (item.getTitle().equals("Share via Facebook")) {
			 // The entry is looked up through the host activity by the pressed row's position
			 // rather than through this fragment's adapter.
			 int menuItemIndex = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
			 DetailsActivity activity = (DetailsActivity)getActivity();
			 Item listItem = activity.getListItem(menuItemIndex);
			 String text = Utils.removeTagsFromText(listItem.getText());
			 Utils.shareViaFacebook(getActivity(), text);
			 return true;
		 } else if (item.getTitle().equals("Share via Twitter")) {
			 // The app name is sent as the subject for this target; the Facebook and SMS branches
			 // send text only.
			 String subject = getResources().getString(R.string.app_name);
			 int menuItemIndex = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
			 DetailsActivity activity = (DetailsActivity)getActivity();
			 Item listItem = activity.getListItem(menuItemIndex);
			 String text = Utils.removeTagsFromText(listItem.getText());
			 Utils.shareViaTwitter(getActivity(), subject, text);
			 return true;
		 } else if (item.getTitle().equals("Share via SMS")) {
			 int menuItemIndex = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
			 DetailsActivity activity = (DetailsActivity)getActivity();
			 Item listItem = activity.getListItem(menuItemIndex);
			 String text = Utils.removeTagsFromText(listItem.getText());
			 Utils.shareViaSMS(getActivity(), text);
			 return true;
		 } else if (item.getTitle().equals("Share via E-mail")) {
			 int menuItemIndex = ((AdapterView.AdapterContextMenuInfo)item.getMenuInfo()).position;
			 DetailsActivity activity = (DetailsActivity)getActivity();
			 Item listItem = activity.getListItem(menuItemIndex);
			 // The text is split at a colon followed by one separator character: "Title: Body" gives
			 // subject "Title" and text "Body". With no colon the whole text is the body, and one
			 // that ends at its colon has an empty body.
			 int index = listItem.getText().indexOf(":");
			 String subject = index < 0 ? "" : listItem.getText().substring(0, index);
			 String text = index < 0 ? listItem.getText()
					 : listItem.getText().substring(Math.min(index + 2, listItem.getText().length()));
			 // Only the body goes through tag removal; the subject keeps whatever the text held
			 // before the colon.
			 text = Utils.removeTagsFromText(text);
			 Utils.shareViaEmail(getActivity(), subject, text);
			 return true;
	     } else {
	    	 return super.onContextItemSelected(item);
	     }
    }
	
    /**
     * Re-queries getItems and installs a new adapter on every call.
     */
    public void populateListView() {
        DBHelper db = new DBHelper(getActivity().getApplicationContext());
        // The category comes from the static DetailsActivity.category, read at the time of the
        // call.
        List<Item> items = db.getItems(String.valueOf(DetailsActivity.category), "2");
        adapter = new DataTab2ListAdapter(getActivity().getApplicationContext(), items);
        ListView listView = (ListView) getView().findViewById(R.id.tab2_list);
        listView.setAdapter(adapter);
    }

}
