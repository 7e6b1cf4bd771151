/*
 * Keeps a list of the user's own text entries for the current DetailsActivity category, stored
 * through DBHelper. populateListView loads the rows into the adapter when the view is created, and
 * onResume relies on that adapter already existing. Tapping a row opens a dialog. Its Edit button
 * fills the input box and marks that row for replacement, and its Remove button deletes the row
 * from the database and the adapter. The add button then inserts a new entry or updates the marked
 * one. A long press opens a context menu that sends an entry's text, with tags removed, to several
 * sharing helpers, and the list is swapped for a no-data label whenever it becomes empty.
 */
package com.rallatia.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.rallatia.R;
import com.rallatia.activities.DetailsActivity;
import com.rallatia.data.DBHelper;
import com.rallatia.data.Item;
import com.rallatia.data.Utils;
import com.rallatia.utils.UserDataListAdapter;

import java.util.List;

public class UserDataFragment extends SherlockFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * These two fields are set together by the Edit button and reset together after every
	 * add-button press or when that row is removed. While editing, the next save replaces that row
	 * instead of inserting a new one.
	 */
	private boolean isEditingItem = false;
	/**
	 * -1 means no row is marked; it is only meaningful while isEditingItem is true.
	 */
	private int indexOfEditingItem = -1;
	public UserDataListAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_user_data, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// The adapter must be built before onResume reads its count, and before any click handler
		// uses it.
		populateListView();
		ImageButton addData = (ImageButton) getView().findViewById(
				R.id.add_data);
		ListView listView = (ListView) getView()
				.findViewById(R.id.user_data_list);
		addData.setOnClickListener(UserDataFragment.this);
		listView.setOnItemClickListener(UserDataFragment.this);
		// Long-pressing a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(listView);
	}

	@Override
	public void onResume() {
		// The host must be a DetailsActivity for this cast and for the getListItem lookups below.
		super.onResume();

		((DetailsActivity) getActivity()).setActionBarTitle();

		// if no item is present in list
		if (adapter.getCount() == 0)
			showNoDataText(true);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// The titles double as keys: onContextItemSelected compares against these exact strings,
		// so a change must be made in both places.
		menu.add("Share via WhatsApp");
		menu.add("Submit Remedy");
		menu.add("Share via Facebook");
		menu.add("Share via Twitter");
		menu.add("Share via SMS");
		menu.add("Share via E-mail");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getTitle().equals("Share via WhatsApp")) {
			// The menu position indexes the host activity's list through getListItem, not this
			// adapter.
			int index = ((AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo()).position;
			String dataToShare = Utils
					.removeTagsFromText(((DetailsActivity) getActivity())
							.getListItem(index).getText());
			Utils.shareViaWhatsApp(getActivity(), dataToShare);
			return true;
		} else if (item.getTitle().equals("Submit Remedy")) {
			int index = ((AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo()).position;
			Item listItem = ((DetailsActivity) getActivity()).getListItem(index);
			// The subject is the text before the first colon. For example, "Cold: rest" gives the
			// subject "Cold"; an entry with no colon gets an empty subject.
			int ind = listItem.getText().indexOf(":");
			String subject = ind < 0 ? "" : listItem.getText().substring(0, ind);
			// The whole entry, tags stripped, becomes the body sent to a fixed recipient.
			String dataToShare = Utils.removeTagsFromText(listItem.getText());
			Utils.shareViaEmail(getActivity(), "feedback@app.example", subject, dataToShare);
		} else if (item.getTitle().equals("Share via Facebook")) {
			int index = ((AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo()).position;
			String dataToShare = Utils
					.removeTagsFromText(((DetailsActivity) getActivity())
							.getListItem(index).getText());
			Utils.shareViaFacebook(getActivity(), dataToShare);
			return true;
		} else if (item.getTitle().equals("Share via Twitter")) {
			// The app name is passed along with the entry text to the Twitter helper.
			String appName = getResources().getString(R.string.app_name);
			int index = ((AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo()).position;
			String dataToShare = Utils
					.removeTagsFromText(((DetailsActivity) getActivity())
							.getListItem(index).getText());
			Utils.shareViaTwitter(getActivity(), appName, dataToShare);
			return true;
		} else if (item.getTitle().equals("Share via SMS")) {
			int index = ((AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo()).position;
			String dataToShare = Utils
					.removeTagsFromText(((DetailsActivity) getActivity())
							.getListItem(index).getText());
			Utils.shareViaSMS(getActivity(), dataToShare);
			return true;
		} else if (item.getTitle().equals("Share via E-mail")) {
			int index = ((AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo()).position;
			Item listItem = ((DetailsActivity) getActivity()).getListItem(index);
			// The text is split at the first colon. The body starts two characters later to skip
			// ": ", so "Cold: rest" becomes subject "Cold" and body "rest". With no colon the whole
			// entry is the body, and one that ends at its colon has an empty body.
			int ind = listItem.getText().indexOf(":");
			String subject = ind < 0 ? "" : listItem.getText().substring(0, ind);
			String dataToShare = Utils.removeTagsFromText(ind < 0 ? listItem.getText()
					: listItem.getText().substring(Math.min(ind + 2, listItem.getText().length())));
			Utils.shareViaEmail(getActivity(), subject, dataToShare);
			return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			final int position, long id) {
		// The dialog shows the row's full text, with Edit and Remove as its two buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("Item Info")
				.setMessage(
						((Item) adapterView.getItemAtPosition(position))
								.getText())
				.setPositiveButton("Edit",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Copies the row's text into the input box with the cursor at the
								// end, then focuses the box and opens the keyboard so the user can
								// change the text at once.
								final EditText userData = (EditText) getView()
										.findViewById(R.id.user_data);
								userData.setText(((Item) adapterView
										.getItemAtPosition(position)).getText());
								userData.setSelection(userData.getText()
										.length());
								userData.setFocusableInTouchMode(true);
								userData.requestFocus();

								final InputMethodManager imm = (InputMethodManager) getActivity()
										.getSystemService(
												Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(userData,
										InputMethodManager.SHOW_IMPLICIT);

								isEditingItem = true;
								// Saving is by position; removing a row moves it along.
								indexOfEditingItem = position;
							}
						})
				.setNegativeButton("Remove",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The database row is deleted using the id read from the adapter
								// first, because after removeItem this position points at the
								// following row.
								new DBHelper(getActivity()
										.getApplicationContext())
										.removeUserData(adapter.getItem(
												position).getId());
								adapter.removeItem(position);
								// A pending edit keeps to its row when an earlier row goes, and ends with its own.
								if (position < indexOfEditingItem)
									indexOfEditingItem--;
								else if (position == indexOfEditingItem) {
									isEditingItem = false;
									indexOfEditingItem = -1;
								}

								// if no item is present in list
								if (adapter.getCount() == 0)
									showNoDataText(true);
							}
						});
		AlertDialog alert = builder.create();
		alert.show();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.add_data) {

			final EditText userData = (EditText) getView().findViewById(
					R.id.user_data);
			// Trimmed before the length check, so input of only spaces saves nothing.
			String dataToInsert = userData.getText().toString().trim();

			if (dataToInsert.length() > 0) {

				Item item;

				if (isEditingItem) {
					// The existing Item is changed in place, written to the database by its id,
					// and put back at the same index; no new row is created.
					item = adapter.getItem(indexOfEditingItem);
					item.setText(dataToInsert);
					new DBHelper(getActivity().getApplicationContext())
							.updateUserData(item.getId(), dataToInsert);
					adapter.replaceItem(indexOfEditingItem, item);
				} else {
					// A new entry takes the current category. Adding it means the list is no
					// longer empty, so the no-data label is hidden.
					item = new Item(dataToInsert, DetailsActivity.category, 0);
					new DBHelper(getActivity().getApplicationContext())
							.addUserData(item);
					adapter.addItem(item);
					showNoDataText(false);
				}

				// After a save the box is cleared and the keyboard closed; empty input leaves both
				// as they are.
				userData.setText("");

				final InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(userData.getApplicationWindowToken(),
						0);
			}

			// Edit state is cleared even when nothing was saved, so pressing add with an empty box
			// cancels a pending edit.
			isEditingItem = false;
			indexOfEditingItem = -1;
		}
	}

	public void populateListView() {
		// Reads the stored rows for the current category, passed as a string, and replaces any
		// previous adapter with a new one over them.
		List<Item> userData = new DBHelper(getActivity()
				.getApplicationContext())
				.getUserData(String.valueOf(DetailsActivity.category));
		adapter = new UserDataListAdapter(getActivity()
				.getApplicationContext(), userData);
		ListView listView = (ListView) getView()
				.findViewById(R.id.user_data_list);
		listView.setAdapter(adapter);
	}

	/**
	 * The list and the no-data label are toggled together, so exactly one of them is visible.
	 */
	public void showNoDataText(boolean show) {
		if (show) {
			((ListView) getView().findViewById(R.id.user_data_list))
					.setVisibility(View.GONE);
			((TextView) getView().findViewById(R.id.ud_no_data))
					.setVisibility(View.VISIBLE);
		} else {
			((ListView) getView().findViewById(R.id.user_data_list))
					.setVisibility(View.VISIBLE);
			((TextView) getView().findViewById(R.id.ud_no_data))
					.setVisibility(View.GONE);
		}
	}
}
