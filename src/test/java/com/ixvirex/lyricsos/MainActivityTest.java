/*
 * Checks the main screen's start-up and navigation: its folders, the two download threads it runs
 * (joined before each test), the back button setting the static stop flag, the mode buttons, and
 * the options menus of three screens.
 */
package com.ixvirex.lyricsos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import android.app.Activity;
import android.view.Menu;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;

import java.io.File;

public class MainActivityTest extends AppTest {

	@Test
	public void startMakesFoldersRunsDownloadsAndStopsThemOnBack() {
		assertTrue(new File(main.getFilesDir(), "mySongsLyricsDirectory").isDirectory());
		assertTrue(new File(main.getFilesDir(), "famousSongsPicsDirectory").isDirectory());
		// Both threads were joined in setup, so TERMINATED shows that they finished.
		assertEquals(Thread.State.TERMINATED, MainActivity.lyricsThread.getState());
		assertEquals(Thread.State.TERMINATED, MainActivity.albumArtThread.getState());
		assertEquals(View.VISIBLE, main.findViewById(R.id.my_songs_button).getVisibility());
		assertEquals("Famous Songs", main.findViewById(R.id.popular_songs_button).getContentDescription());

		main.onBackPressed();
		assertTrue(MainActivity.stop);
		assertTrue(main.isFinishing());
	}

	@Test
	public void modeButtonsOpenTheChoiceOfQuizOrBrowse() {
		click(main, R.id.my_songs_button, BrowseOrQuizActivity.class);
		// The mode is static and set by the button before the choice screen opens.
		assertEquals(MainActivity.MY_SONGS, MainActivity.mode);
		click(main, R.id.popular_songs_button, BrowseOrQuizActivity.class);
		assertEquals(MainActivity.FAMOUS_SONGS, MainActivity.mode);
	}

	@Test
	public void screensInflateTheirOptionsMenus() {
		assertNotNull(optionsMenu(main).findItem(R.id.menu_settings));
		// Sets a mode first, so GGActivity is built as it would be on the famous-songs path.
		MainActivity.mode = MainActivity.FAMOUS_SONGS;
		assertNotNull(optionsMenu(Robolectric.setupActivity(GGActivity.class)).findItem(R.id.action_settings));
		assertNotNull(optionsMenu(Robolectric.setupActivity(ListAllSongsActivity.class)).findItem(R.id.menu_settings));
	}

	/**
	 * RoboMenu collects the inflated items; the screen must also return true for its menu to be
	 * shown.
	 */
	static Menu optionsMenu(Activity activity) {
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		return menu;
	}
}
