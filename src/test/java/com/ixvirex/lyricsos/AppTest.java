package com.ixvirex.lyricsos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import device.Device;
import web.WebServer;

/**
 * Starts the app as a user does: the stand-ins in place, MainActivity opened and its two download
 * threads run to their end.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	MainActivity main;
	File lyricsDir;

	@Before
	public void startApp() throws Exception {
		WebServer.start();
		Device.install();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // a device in a half-hour zone
		main = Robolectric.setupActivity(MainActivity.class);
		MainActivity.lyricsThread.join();
		MainActivity.albumArtThread.join();
		lyricsDir = new File(main.getFilesDir(), "mySongsLyricsDirectory");
	}

	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Clicks the view and opens the screen that the click started, which must be next. */
	static <T extends Activity> T click(Activity from, int id, Class<T> next) {
		from.findViewById(id).performClick();
		return open(next);
	}

	static <T extends Activity> T open(Class<T> next) {
		Intent intent = nextStarted();
		assertEquals(next.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(next, intent).setup().get();
	}

	/** Taps a list row as the user does; returns the row. */
	static View tapRow(Activity list, int position) {
		ListView listView = (ListView) list.findViewById(R.id.list);
		View row = listView.getAdapter().getView(position, null, listView);
		listView.performItemClick(row, position, position);
		return row;
	}

	/** Lets the main thread run what the workers posted until the condition holds. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		boolean met = condition.call();
		for (int i = 0; i < 400 && !met; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
			met = condition.call();
		}
		assertTrue(met);
	}

	static String songCode(int song) {
		return LyricsGetterSaver.files.get(song);
	}

	File lyricsFile(String songCode) {
		return new File(lyricsDir, songCode.replaceAll("/", "~~~~!~~~~"));
	}
}
