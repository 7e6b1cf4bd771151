package com.rallatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.rallatia.data.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app from its launcher intent, lets the splash's 3 s pass and prints the screen that
 * it lands on. Not part of the test run: see README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity splash = open(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
		// Advances the paused main looper past the splash's delay, so the splash starts the next
		// screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// The next screen must already have been started; otherwise getNextStartedActivity gives
		// null and open throws.
		Activity screen = open(shadowOf(splash).getNextStartedActivity());
		ListView list = (ListView) screen.findViewById(R.id.main_list);
		System.out.println("Screen: " + screen.getClass().getName());
		for (int i = 0; i < list.getCount(); i++)
			System.out.println("  " + ((Category) list.getItemAtPosition(i)).getName());
	}

	private static Activity open(Intent intent) throws Exception {
		// setup runs create, start, resume and visible for whatever activity the intent names.
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class), intent).setup().get();
	}
}
