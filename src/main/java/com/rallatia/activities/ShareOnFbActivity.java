/*
 * Lets the user confirm or decline posting a message to their Facebook wall through the Facebook
 * Android SDK. onCreate restores a saved access token and expiry from private shared preferences
 * and reads the message from the launching intent. share then posts right away when the session is
 * valid, or first runs the login dialog, whose listener saves the new token and posts. Posting
 * runs off the UI thread in FacebookPoster, and each login failure or cancellation and each post
 * result shows a toast and finishes the activity.
 */
package com.rallatia.activities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.rallatia.R;

public class ShareOnFbActivity extends Activity {
	// Your Facebook Application ID
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	// Instance of facebook
	private Facebook facebook;
	// Message to post
	private String messageToPost;
	// Access token key
	private static final String TOKEN = "access_token";
	// Expiration date key
	private static final String EXPIRES = "expires_in";
	// key for shared preferences
	private static final String KEY = "facebook-credentials";

	// Permissions
	private static final String[] PERMISSIONS = new String[] {"publish_stream"};

	/**
	 * Save access token
	 * 
	 * @param facebook
	 * @return
	 */
	public boolean saveCredentials(Facebook facebook) {
		// Token and expiry are stored under the same keys restoreCredentials reads back; commit
		// writes synchronously and its success flag is returned.
		Editor editor = getApplicationContext().getSharedPreferences(KEY,
				Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, facebook.getAccessToken());
		editor.putLong(EXPIRES, facebook.getAccessExpires());
		return editor.commit();
	}

	/**
	 * Restore token
	 * 
	 * @param facebook
	 * @return
	 */
	public boolean restoreCredentials(Facebook facebook) {
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// With nothing saved yet the token is null and the expiry 0, so isSessionValid reports
		// false and share falls back to the login dialog.
		facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
		facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
		return facebook.isSessionValid();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_facebook);
		facebook = new Facebook(APP_ID);
		restoreCredentials(facebook);
		messageToPost = getIntent().getStringExtra("facebookMessage");
		// Without a facebookMessage extra a fixed text is used, so messageToPost is never null
		// once onCreate has run.
		if(messageToPost == null)
			messageToPost = "Test wall post";

	}

	public void doNotShare(View v) {
		finish();
	}

	public void share(View v) {
		// Validity is checked at tap time because the result of restoreCredentials in onCreate is
		// not kept.
		if (!facebook.isSessionValid()) {
			loginAndPostToWall();
		} else {
			postToWall(messageToPost);
		}
	}

	/**
	 * Make authorization
	 */
	public void loginAndPostToWall() {
		facebook.authorize(this, PERMISSIONS, Facebook.FORCE_DIALOG_AUTH,
				new LoginDialogListener());
	}

	/**
	 * Authorization listener
	 * 
	 */
	class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			// The new token is saved before posting so a later launch can skip the login dialog
			// while the token stays valid.
			saveCredentials(facebook);
			if (messageToPost != null) {
				postToWall(messageToPost);
			}
		}

		public void onFacebookError(FacebookError e) {
			showToast("Authentication with Facebook failed!");
			finish();
		}

		public void onError(DialogError e) {
			showToast("Authentication with Facebook failed!");
			finish();

		}

		public void onCancel() {
			showToast("Authentication with Facebook cancelled!");
			finish();

		}
	}

	/**
	 * Post on wall
	 * 
	 * @param message
	 */
	@SuppressWarnings("deprecation")
	public void postToWall(String message) {

		// Only the first argument reaches doInBackground, as msg[0]; the two nulls are ignored.
		new FacebookPoster().execute(message, null, null);
	}

	/**
	 * Async task to post on facebook
	 * 
	 * 
	 */
	private class FacebookPoster extends AsyncTask<String, String, String> {
		public FacebookPoster() {
			super();
		}

		@Override
		protected String doInBackground(String... msg) {
			Bundle params = new Bundle();
			params.putString("message", msg[0]);
			params.putString("description", "topic share");
			try {
				// The profile response is discarded; an exception from this call or from the feed
				// post ends in the catch below.
				facebook.request("me");

				String result = facebook.request("me/feed", params, "POST");

				Log.d("Tests", "got response: " + result);
				// A null, empty or "false" body is reported as a blank response rather than a
				// successful post.
				if (result == null || result.equals("")
						|| result.equals("false")) {
					return ("Blank response.");
				}

			} catch (Exception e) {
				Log.d("ShareOnFacebook", String.valueOf(e.getMessage()));
				return ("Failed to post to wall!");
			}
			return ("Message posted to your facebook wall!");
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread, where the toast and finish take place; the text
			// shown is whichever message doInBackground returned.
			showToast(result);
			finish();
		}
	}

	private void showToast(String msg) {
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

}
