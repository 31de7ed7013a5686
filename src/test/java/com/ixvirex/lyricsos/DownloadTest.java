/*
 * Checks what the two start-up downloads leave behind: the index of device songs by file, artist
 * and album, a lyrics file for each song with a lyrics page (the Wikipedia link first, then the
 * lyrics), and for each bundled famous song a picture file that starts with its link.
 */
package com.ixvirex.lyricsos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

public class DownloadTest extends AppTest {

	@Test
	public void deviceSongsAreIndexedAndTheirLyricsSavedWithTheWikipediaLink() throws Exception {
		// Five device songs in total, one of which has no lyrics page.
		assertEquals(5, LyricsGetterSaver.files.size());
		assertArrayEquals(new Object[] {"Lamplight Union", "Mira Vance", "Tin Roof Choir"}, LyricsGetterSaver.artists.keySet().toArray());
		assertEquals(2, LyricsGetterSaver.albums.get("Open Fields").size());
		// the unknown artist is taken from "Artist - Title"
		assertTrue(songCode(4).startsWith("Tin Roof Choir--!!--Rain Ledger--!!--3--!!--/storage/emulated/0/Music/"));

		List<String> copper = Files.readAllLines(lyricsFile(songCode(2)).toPath());
		assertEquals("https://en.wikipedia.org/wiki/Copper_Morning", copper.get(0));
		assertEquals("the copper morning spills across the field", copper.get(1));
		// Four files for five songs, because the song without a page gets none.
		assertEquals(4, lyricsDir.list().length);
		for (File saved : lyricsDir.listFiles())
			assertTrue(Files.readAllLines(saved.toPath()).get(0).startsWith("https://en.wikipedia.org/wiki/"));
		// no lyrics page for Slow Engines: nothing is saved for it
		assertFalse(lyricsFile(songCode(3)).exists());
	}

	@Test
	public void famousSongsGetTheirPictureAfterTheirLinkLength() throws Exception {
		String[] famous = main.getAssets().list("meezFilesGood");
		assertEquals(4, famous.length);
		for (String name : famous) {
			File picture = new File(main.getFilesDir(), "famousSongsPicsDirectory/" + name.replace("--!!--", " ") + ".jpg");
			byte[] bytes = Files.readAllBytes(picture.toPath());
			// The expected link is the song title with spaces turned into underscores.
			String link = "https://en.wikipedia.org/wiki/" + name.split("--!!--")[1].replace(' ', '_');
			// Compared as a signed byte, which holds only while the links stay under 128 bytes.
			assertEquals(link.length(), bytes[0]);
			assertEquals(link, new String(bytes, 1, bytes[0]));
			assertEquals((byte) 0xFF, bytes[bytes[0] + 1]); // the JPEG follows
			assertEquals((byte) 0xD8, bytes[bytes[0] + 2]);
		}
	}
}
