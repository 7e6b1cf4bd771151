/*
 * Robolectric tests of the share screen, opened with a message to post. The share helper taps
 * Share and runs the main looper until the screen finishes. It checks the success toast and
 * returns the access token saved in the credentials preferences. The tests cover a first share
 * saving a token that later shares reuse, and an expired saved token being replaced. They also
 * cover the cancel button and each login-listener callback closing the screen with its toast.
 */
package com.rallatia.activities;

import static com.rallatia.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.facebook.android.DialogError;
import com.facebook.android.FacebookError;
import com.rallatia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareOnFbActivityTest {

	private static SharedPreferences credentials() {
		// The preferences file where the activity keeps access_token and expires_in, read and
		// written directly by the tests.
		return RuntimeEnvironment.getApplication().getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE);
	}

	private static ShareOnFbActivity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareOnFbActivity.class)
				.putExtra("facebookMessage", "Rest: Sleep well");
		return Robolectric.buildActivity(ShareOnFbActivity.class, intent).setup().get();
	}

	/**
	 * Taps Share and waits for the post to end; returns the token saved then.
	 */
	private static String share() throws InterruptedException {
		final ShareOnFbActivity activity = open();
		activity.findViewById(R.id.fb_share).performClick();
		// waitFor keeps running the main looper while the post completes on another thread, and
		// fails after 10 s.
		waitFor(activity::isFinishing);
		assertEquals("Message posted to your facebook wall!", ShadowToast.getTextOfLatestToast());
		return credentials().getString("access_token", null);
	}

	@Test
	public void sharingLogsInOnceThenReusesTheSavedToken() throws InterruptedException {
		String token = share();
		assertNotNull(token);
		// The same token coming back from a second share shows that no new login took place.
		assertEquals(token, share());
	}

	@Test
	public void anExpiredSavedTokenLogsInAgain() throws InterruptedException {
		credentials().edit().putString("access_token", "old")
				.putLong("expires_in", System.currentTimeMillis() - 1000).commit();
		assertNotEquals("old", share());
	}

	@Test
	public void cancelAndFailedLoginsCloseWithTheirToasts() {
		ShareOnFbActivity activity = open();
		activity.findViewById(R.id.fb_cancel).performClick();
		assertTrue(activity.isFinishing());

		activity = open();
		// The listener's callbacks are called directly, as a login dialog would call them; each
		// case opens a new activity because the previous one is already finishing.
		activity.new LoginDialogListener().onCancel();
		assertEquals("Authentication with Facebook cancelled!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		activity = open();
		activity.new LoginDialogListener().onError(new DialogError("closed"));
		assertEquals("Authentication with Facebook failed!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		// Here only the toast is checked, not whether the screen finishes.
		open().new LoginDialogListener().onFacebookError(new FacebookError("denied"));
		assertEquals("Authentication with Facebook failed!", ShadowToast.getTextOfLatestToast());
	}
}
