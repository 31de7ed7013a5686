/*
 * Plays the quiz for both song sources, from the main screen through the quiz screen to the result
 * screen. It covers a right answer on a famous song, a wrong one on a device song, waiting until
 * some lyrics are saved, the apology when no saved lyrics yield a snippet, and the search through
 * files in order when random picks fail. Snippets appear after background work, so each test waits
 * for them before answering.
 */
package com.ixvirex.lyricsos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class QuizTest extends AppTest {

	GGActivity quiz(int songsButton) throws Exception {
		return click(click(main, songsButton, BrowseOrQuizActivity.class), R.id.quiz_button, GGActivity.class);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The last shown line ends with blanks for the hidden words, and the OK button appears only
	 * once a question is ready.
	 */
	static void waitForSnippet(GGActivity quiz) throws Exception {
		waitFor(() -> text(quiz, R.id.tv).length() > 0);
		assertTrue(text(quiz, R.id.tv).trim().endsWith("_"));
		assertEquals(View.VISIBLE, quiz.findViewById(R.id.ok_button).getVisibility());
	}

	@Test
	public void famousSongsQuizAcceptsTheRightEnding() throws Exception {
		GGActivity quiz = quiz(R.id.popular_songs_button);
		waitForSnippet(quiz);
		String artist = text(quiz, R.id.artist), song = text(quiz, R.id.song);
		String[] shown = text(quiz, R.id.tv).split("\n");
		// The famous song's asset is the source of truth for the answer.
		List<String> lines = Arrays.asList(new String(main.getAssets().open("meezFilesGood/" + artist + "--!!--" + song).readAllBytes()).split("\n"));
		// Every shown line but the last is matched in the asset; if five lines are shown, the
		// hidden line is at at + 4.
		int at = Collections.indexOfSubList(lines, Arrays.asList(shown).subList(0, shown.length - 1));
		// The answer is the last three words of that line.
		String[] last = lines.get(at + shown.length - 1).split(" ");
		((EditText) quiz.findViewById(R.id.e)).setText(last[last.length - 3] + " " + last[last.length - 2] + " " + last[last.length - 1]);

		SSActivity result = click(quiz, R.id.ok_button, SSActivity.class);
		assertEquals("Right!", text(result, R.id.response_result));
		assertTrue(text(result, R.id.snippet_lyrics).startsWith(shown[0] + "\n"));
		assertTrue(text(result, R.id.full_lyrics).startsWith(lines.get(0)));
		assertNotNull(((BitmapDrawable) ((ImageView) result.findViewById(R.id.album_art)).getDrawable()).getBitmap());
		result.findViewById(R.id.checkout_wikipedia_button).performClick();
		// A famous song's link is read from its picture file and built from the title.
		assertEquals("https://en.wikipedia.org/wiki/" + song.replace(' ', '_'), nextStarted().getDataString());
		// Famous songs have no player.
		assertEquals(View.GONE, result.findViewById(R.id.play_button).getVisibility());
		// back on the quiz a new question comes
		assertTrue(MainActivity.getNew);
	}

	@Test
	public void mySongsQuizHidesArtistAndSongAndAsksFromSavedLyrics() throws Exception {
		GGActivity quiz = quiz(R.id.my_songs_button);
		// In the device-song quiz the artist and song would give the answer away, so both are
		// hidden.
		assertEquals(View.INVISIBLE, quiz.findViewById(R.id.artist).getVisibility());
		assertEquals(View.GONE, quiz.findViewById(R.id.song).getVisibility());
		waitForSnippet(quiz);
		String firstLine = text(quiz, R.id.tv).split("\n")[0];
		// The first snippet line must occur in one of the saved lyrics files.
		boolean saved = false;
		for (File file : lyricsDir.listFiles())
			saved |= Files.readAllLines(file.toPath()).contains(firstLine);
		assertTrue(saved);

		((EditText) quiz.findViewById(R.id.e)).setText("not the words");
		SSActivity result = click(quiz, R.id.ok_button, SSActivity.class);
		assertEquals("Wrong", text(result, R.id.response_result));
		assertEquals(View.VISIBLE, result.findViewById(R.id.play_button).getVisibility());
	}

	@Test
	public void mySongsQuizLooksForLyricsUntilSomeAreSaved() throws Exception {
		// Moving every lyrics file aside leaves the quiz with nothing to ask from.
		File aside = Files.createTempDirectory("aside").toFile();
		for (File file : lyricsDir.listFiles())
			assertTrue(file.renameTo(new File(aside, file.getName())));
		GGActivity quiz = quiz(R.id.my_songs_button);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ProgressDialog spinner = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Looking for Lyrics", shadowOf(spinner).getMessage());

		// Once the files are back, the quiz must find them, dismiss the spinner and show a
		// snippet.
		for (File file : aside.listFiles())
			assertTrue(file.renameTo(new File(lyricsDir, file.getName())));
		waitForSnippet(quiz);
		assertFalse(spinner.isShowing());
	}

	@Test
	public void mySongsQuizSaysSorryWhenNoLyricsCanBeUsed() throws Exception {
		// Each file keeps its link line but only two words of lyrics, too few for any snippet.
		for (File file : lyricsDir.listFiles())
			Files.write(file.toPath(), "https://en.wikipedia.org/wiki/X\ntoo short\n".getBytes());
		quiz(R.id.my_songs_button);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Sorry no Lyrics Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void mySongsQuizFindsASongInOrderWhenRandomPicksFail() throws Exception {
		// The generator is a private static field, so it is swapped through reflection.
		Field random = GGActivity.class.getDeclaredField("randomGeneratorSong");
		random.setAccessible(true);
		random.set(null, new Random() {
			public int nextInt(int bound) {
				return -1; // no file there: every random pick throws
			}
		});
		try {
			GGActivity quiz = quiz(R.id.my_songs_button);
			waitForSnippet(quiz);
			// the next question, after all but one of the lyrics files were deleted
			click(quiz, R.id.ok_button, SSActivity.class);
			File[] saved = lyricsDir.listFiles();
			for (int i = 1; i < saved.length; i++)
				assertTrue(saved[i].delete());
			// Called directly to ask the next question, now with a single file left.
			quiz.onResume();
			waitForSnippet(quiz);
		} finally {
			// Restored because the static field would otherwise carry into later tests.
			random.set(null, new Random());
		}
	}
}
