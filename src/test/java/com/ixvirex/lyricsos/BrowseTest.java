/*
 * Drives the browse paths on top of the data that the app's start-up indexed and downloaded: the
 * famous-songs list and its lyrics screen, the device-song lists for all songs, one artist and one
 * album, and the player on a device song. Helpers count list rows, read row texts, check for a
 * decoded picture and poll for the song screen that a row tap starts. Row positions and counts
 * such as 4 famous songs and 5 device songs follow from the bundled assets and the device songs
 * installed before each test.
 */
package com.ixvirex.lyricsos;

import static com.ixvirex.lyricsos.QuizTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

public class BrowseTest extends AppTest {

	/**
	 * Main screen, My Songs, then browse; this returns the chooser of songs, artists or albums.
	 */
	SelectSongArtistAlbumActivity mySongsBrowse() {
		return click(click(main, R.id.my_songs_button, BrowseOrQuizActivity.class), R.id.just_browse_button,
				SelectSongArtistAlbumActivity.class);
	}

	/**
	 * Counts adapter items rather than views on screen, so rows that aren't laid out are counted
	 * as well.
	 */
	static int rows(Activity list) {
		return ((ListView) list.findViewById(R.id.list)).getAdapter().getCount();
	}

	static String rowText(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * False both when the ImageView has no drawable and when its drawable has no bitmap.
	 */
	static boolean hasPicture(View view, int id) {
		BitmapDrawable picture = (BitmapDrawable) ((ImageView) view.findViewById(id)).getDrawable();
		return picture != null && picture.getBitmap() != null;
	}

	/**
	 * A row tap may first fetch lyrics on a worker, so the start of the next screen is polled for;
	 * the one-slot array lets the lambda keep the intent it saw.
	 */
	static Intent started() throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = nextStarted()) != null);
		assertEquals(SSActivity.class.getName(), started[0].getComponent().getClassName());
		return started[0];
	}

	@Test
	public void famousSongsBrowseListsTheBundledSongsAndOpensTheirLyrics() throws Exception {
		// the first song's picture saved after a link of more than 127 bytes
		File picture = new File(main.getFilesDir(), "famousSongsPicsDirectory/" + main.getAssets().list("meezFilesGood")[0].replace("--!!--", " ") + ".jpg");
		byte[] saved = Files.readAllBytes(picture.toPath());
		// 30 bytes of prefix plus 120 gives a 150-byte link, which is too long for a signed byte.
		String link = "https://en.wikipedia.org/wiki/" + "x".repeat(120);
		ByteArrayOutputStream longer = new ByteArrayOutputStream();
		// write(int) keeps only the low byte, 150 as 0x96, which the lyrics screen must read
		// unsigned to find the image.
		longer.write(link.length());
		longer.write(link.getBytes());
		// Copies the image from just after the old link; the original links are under 128 bytes,
		// so saved[0] is read correctly here.
		longer.write(saved, saved[0] + 1, saved.length - saved[0] - 1);
		Files.write(picture.toPath(), longer.toByteArray());

		FamousSongsBrowseActivity list = click(click(main, R.id.popular_songs_button, BrowseOrQuizActivity.class),
				R.id.just_browse_button, FamousSongsBrowseActivity.class);
		// One row for each of the four bundled lyrics files.
		assertEquals(4, rows(list));
		View row = tapRow(list, 0);
		assertTrue(hasPicture(row, R.id.list_image));
		String song = rowText(row, R.id.title);

		SSActivity lyrics = open(SSActivity.class);
		assertEquals(song, text(lyrics, R.id.song));
		assertEquals(rowText(row, R.id.artist), text(lyrics, R.id.artist));
		// The lyrics shown on screen are the raw asset text, unchanged by the display rules.
		assertEquals(new String(main.getAssets().open("meezFilesGood/" + rowText(row, R.id.artist) + "--!!--" + song).readAllBytes()),
				text(lyrics, R.id.full_lyrics));
		// Only true if the image was found after the 150-byte link.
		assertTrue(hasPicture(lyrics.getWindow().getDecorView(), R.id.album_art));
		lyrics.findViewById(R.id.checkout_vids_button).performClick();
		assertTrue(nextStarted().getDataString().startsWith("https://www.youtube.com/results?search_query="));
	}

	@Test
	public void allSongsListShowsTheDeviceSongsAndPlaysOne() throws Exception {
		ListAllSongsActivity list = click(mySongsBrowse(), R.id.songs_button, ListAllSongsActivity.class);
		// Five device songs. Durations show as minutes and seconds, and the last song, over an
		// hour long, gains an hours field.
		assertEquals(5, rows(list));
		View first = ((ListView) list.findViewById(R.id.list)).getAdapter().getView(0, null, null);
		assertEquals("Lamplight Union", rowText(first, R.id.artist));
		assertEquals("Paper Lanterns", rowText(first, R.id.title));
		assertEquals("3:35", rowText(first, R.id.duration));
		assertTrue(hasPicture(first, R.id.list_image));
		View last = ((ListView) list.findViewById(R.id.list)).getAdapter().getView(4, null, null);
		assertEquals("1:02:05", rowText(last, R.id.duration));
		// album 3 has no art
		assertFalse(hasPicture(last, R.id.list_image));

		// This song has saved lyrics, so the screen starts without a fetch.
		tapRow(list, 2);
		Intent copper = started();
		// 3 is the device-song browse mode, the one that gives the screen its player.
		assertEquals(3, copper.getIntExtra("mode", 0));
		assertEquals("https://en.wikipedia.org/wiki/Copper_Morning", copper.getStringExtra("wikipediaLink"));
		assertTrue(copper.getStringExtra("currentLyrics").startsWith("the copper morning spills across the field\n"));

		MediaPlayer[] player = new MediaPlayer[1];
		// The player is private to the screen, so it is captured as the shadow creates it.
		ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
		// setup runs create, start and resume, as a real launch would.
		ActivityController<SSActivity> screen = Robolectric.buildActivity(SSActivity.class, copper).setup();
		SSActivity song = screen.get();
		assertTrue(hasPicture(song.getWindow().getDecorView(), R.id.album_art));
		song.findViewById(R.id.play_button).performClick();
		assertEquals(View.VISIBLE, song.findViewById(R.id.player).getVisibility());
		assertTrue(player[0].isPlaying());
		SeekBar seekBar = (SeekBar) song.findViewById(R.id.seekbar);
		// 4:02 in milliseconds.
		assertEquals(242000, seekBar.getMax());
		// Runs three seconds of queued ticks. The check allows for the first tick falling at zero.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(seekBar.getProgress() >= 2000);

		song.findViewById(R.id.playpause).performClick();
		assertFalse(player[0].isPlaying());
		song.findViewById(R.id.playpause).performClick();
		assertTrue(player[0].isPlaying());
		// Looping is static, so this also changes what later song screens start with.
		song.findViewById(R.id.repeat).performClick();
		assertTrue(player[0].isLooping());
		assertTrue(song.findViewById(R.id.repeat).isSelected());
		// The link from the extras is used, not the default.
		song.findViewById(R.id.checkout_wikipedia_button).performClick();
		assertEquals("https://en.wikipedia.org/wiki/Copper_Morning", nextStarted().getDataString());

		// Destroying the screen must release the player, which moves its shadow to END.
		screen.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player[0]).getState());
	}

	@Test
	public void aSongWithoutSavedLyricsFetchesThemUnderTheRowSpinner() throws Exception {
		// Removing the saved lyrics forces the tap to fetch them over the web.
		assertTrue(lyricsFile(songCode(0)).delete());
		ListAllSongsActivity list = click(mySongsBrowse(), R.id.songs_button, ListAllSongsActivity.class);
		View row = tapRow(list, 0);
		// While fetching, the row swaps its duration for a spinner.
		assertEquals(View.VISIBLE, row.findViewById(R.id.spinner).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.duration).getVisibility());
		assertTrue(started().getStringExtra("currentLyrics").startsWith("we folded paper lanterns on the stairs\n"));
		// A fetch also saves the lyrics for later taps and quizzes.
		assertTrue(lyricsFile(songCode(0)).exists());
		// The spinner is hidden by a message posted back from the worker, hence the wait.
		waitFor(() -> row.findViewById(R.id.spinner).getVisibility() == View.GONE);
	}

	@Test
	public void artistChoiceListsThatArtistsSongs() throws Exception {
		BrowseOrQuizActivity choice = click(main, R.id.my_songs_button, BrowseOrQuizActivity.class);
		click(choice, R.id.just_browse_button, SelectSongArtistAlbumActivity.class);
		// back from the browser, browse again
		SelectSongArtistAlbumActivity select = click(choice, R.id.just_browse_button, SelectSongArtistAlbumActivity.class);
		// The dialog lists the artist names in the order the index keeps them; item 1 has two
		// songs.
		select.findViewById(R.id.artists_button).performClick();
		ShadowAlertDialog artists = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] {"Lamplight Union", "Mira Vance", "Tin Roof Choir"}, artists.getItems());
		artists.clickOnItem(1);
		ListAllSongsOfArtistActivity list = open(ListAllSongsOfArtistActivity.class);
		assertEquals(2, rows(list));
		View row = tapRow(list, 0);
		assertEquals("Copper Morning", rowText(row, R.id.title));
		assertEquals("4:02", rowText(row, R.id.duration));
		assertTrue(started().getStringExtra("currentLyrics").startsWith("the copper morning"));
	}

	@Test
	public void albumChoiceListsThatAlbumsSongsAndSaysWhenNoLyricsExist() throws Exception {
		SelectSongArtistAlbumActivity select = mySongsBrowse();
		// Item 2 of the album dialog is the one holding the song without a lyrics page.
		select.findViewById(R.id.albums_button).performClick();
		ShadowAlertDialog albums = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertArrayEquals(new CharSequence[] {"Loose Tracks", "Night Ferry", "Open Fields"}, albums.getItems());
		albums.clickOnItem(2);
		ListAllSongsOfAlbumActivity list = open(ListAllSongsOfAlbumActivity.class);
		assertEquals(2, rows(list));
		View row = tapRow(list, 1);
		assertEquals("Slow Engines", rowText(row, R.id.title));
		assertEquals("3:18", rowText(row, R.id.duration));
		// the fetch finds no lyrics page; a second tap does not fetch again
		assertEquals("sorry no lyrics", started().getStringExtra("currentLyrics"));
		// Only one screen was started by the first tap.
		assertNull(nextStarted());
		tapRow(list, 1);
		assertEquals("sorry no lyrics", nextStarted().getStringExtra("currentLyrics"));
	}
}
