/*
 * Static helpers, each given a Context. One reports whether a network is up, one strips tags from
 * text and one shows a short toast. The sharing helpers build an intent and start it at once. Only
 * shareViaWhatsApp catches a missing target app, and it answers with a toast. shareViaFacebook
 * opens an activity of this app, while the others hand the text to the system.
 */
package com.rallatia.data;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.rallatia.activities.ShareOnFbActivity;

/**
 * Connectivity, text and sharing helpers used by the screens.
 */
public class Utils {
	
	/**
	 * @return true if the active network is connected
	 */
	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo gives null when there is no default network, which counts as
		// offline.
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
	
	/**
	 * Drops every HTML tag, keeping the text between them.
	 */
	public static String removeTagsFromText(String text) {
		// For example, "<b>Rest</b> well" becomes "Rest well". A "<" with no closing ">" is left
		// in place, and entities such as &amp; are not decoded.
		return text.replaceAll("<[^>]*>", "");
	}
	
	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	
	public static void shareViaWhatsApp(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// Restricting the intent to one package means startActivity throws
		// ActivityNotFoundException when that app is absent, which the catch below turns into a
		// toast.
		intent.setPackage("com.whatsapp");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToast(context, "WhatsApp is not installed");
		}
	}
	
	/**
	 * Opens ShareOnFbActivity, which posts the text to the user's wall.
	 */
	public static void shareViaFacebook(Context context, String text) {
		Intent intent = new Intent(context, ShareOnFbActivity.class);
		// The key must match the one ShareOnFbActivity reads; its test sets the same key.
		intent.putExtra("facebookMessage", text);
		context.startActivity(intent);
	}
	
	public static void shareViaTwitter(Context context, String subject, String text) {
		// Despite the name, no package is set, so any app that accepts plain-text sends can
		// receive it.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(intent);
	}
	
	public static void shareViaSMS(Context context, String text) {
		// An sms: URI with no number leaves the recipient to the user; the text goes in the
		// sms_body extra.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("sms:"));
		intent.putExtra("sms_body", text);
		context.startActivity(intent);
	}
	
	public static void shareViaEmail(Context context, String subject, String text) {
		shareViaEmail(context, null, subject, text);
	}
	
	/**
	 * @param to the recipient, or null to leave it to the user
	 */
	public static void shareViaEmail(Context context, String to, String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the handlers to mail apps.
		intent.setType("message/rfc822");
		if (to != null)
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] {to});
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(intent);
	}

}
