package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's FacebookError (Facebook is a sign-in service, not rebuilt here):
 * an error that the service answered with.
 */
public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
