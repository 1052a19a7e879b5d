package com.evnevo.soccerexpressappsniap;

import android.app.Activity;

import org.junit.Test;

/**
 * The README's start (not a test: its name keeps it out of `mvn test`): the replacement server comes up, the
 * app starts from its launcher as a new user, English is picked in the first-run language choice, and what
 * the main screen shows once its pages have loaded is printed.
 */
public class StartApp extends AppTestBase {
	@Test
	public void start() {
		Activity main = startApp(null, 2);
		final String[] last = { "" };
		final long[] lngStable = { System.currentTimeMillis() };
		idleUntil(() -> {
			String strNow = texts(main);
			if (!strNow.equals(last[0])) {
				last[0] = strNow;
				lngStable[0] = System.currentTimeMillis();
			}
			return System.currentTimeMillis() - lngStable[0] > 3000;
		}, 60000);
		System.out.println("==== " + main.getClass().getSimpleName() + " shows:\n" + last[0] + "====");
	}
}
