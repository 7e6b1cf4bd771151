package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the old Facebook SDK's Facebook class (Facebook is a sign-in service, not rebuilt
 * here). authorize() grants a session of one hour at once, with no dialog; request() answers
 * from its arguments without a server: a POST to a feed gets a new post id, any other request
 * the id of its path.
 */
public class Facebook {

	public static final int FORCE_DIALOG_AUTH = -1;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	/**
	 * @return true with a token whose expiry is 0 (none) or still ahead
	 */
	public boolean isSessionValid() {
		return accessToken != null
				&& (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * This stub ignores permissions and activityCode, which the SDK uses for its login flow.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode,
			DialogListener listener) {
		accessToken = appId + "|" + UUID.randomUUID();
		accessExpires = System.currentTimeMillis() + 3600 * 1000L;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putLong("expires_in", 3600);
		listener.onComplete(values);
	}

	public String request(String graphPath) throws IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle params, String httpMethod) throws IOException {
		if (!isSessionValid())
			throw new IOException("No valid session");
		if ("POST".equals(httpMethod) && graphPath.endsWith("/feed"))
			return "{\"id\":\"" + UUID.randomUUID() + "\"}";
		return "{\"id\":\"" + graphPath + "\"}";
	}
}
