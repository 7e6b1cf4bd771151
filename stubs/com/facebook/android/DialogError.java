package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's DialogError (Facebook is a sign-in service, not rebuilt here):
 * a login dialog that failed.
 */
public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
