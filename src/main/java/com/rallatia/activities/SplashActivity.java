/*
 * Shows a title-less splash screen and, after 3000 ms on a main-thread Handler, finishes itself
 * and opens MainActivity.
 */
package com.rallatia.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.rallatia.R;

public class SplashActivity extends Activity implements Runnable {
	
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView( R.layout.activity_splash);
		handler = new Handler();
		handler.postDelayed(this, 3000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Removing the pending run means leaving early never opens MainActivity later.
		handler.removeCallbacks(this);
		finish();
	}

	@Override
	public void run() {
		finish();
		startActivity(new Intent(this, MainActivity.class));
	}

}
