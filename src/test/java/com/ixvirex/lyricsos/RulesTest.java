/*
 * Tests the rules the quiz and downloads depend on, calling the classes directly with no screen:
 * how a snippet is cut and blanked, how an answer is matched, which passages can't give a snippet,
 * what the lyrics rules strip, the edit distance, and how lyrics are cut out of a page. The
 * expected strings are the exact outputs, spaces included.
 */
package com.ixvirex.lyricsos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;

import web.WebServer;

/** The rules the quiz and the downloads rest on, outside any screen. */
public class RulesTest {
	/**
	 * Four lines of context that the snippet tests put before the line to be finished.
	 */
	static final String VERSE = "we folded paper lanterns on the stairs\nand wrote our wishes small along the seams\n"
			+ "the wind came up before we found a match\nand carried half our wishes down the street\n";

	/**
	 * The handler needs this list set before use, so each test starts with a fresh one.
	 */
	static LyricsHandler handler() {
		LyricsHandler handler = new LyricsHandler();
		handler.lastLinesPlusDuplicates = new ArrayList<>();
		return handler;
	}

	@Test
	public void snippetHidesTheLastThreeWordsAndTheAnswerMustMatchThem() throws Exception {
		LyricsHandler handler = handler();
		// Without a snippet, no answer is right.
		assertFalse(handler.checkAnswer("and the bank")); // no snippet yet
		String shown = handler.getLyricsSnippet(handler.applyLyricsRules(VERSE + "we chased them past the bakery and the bank\n"));
		// Each hidden word becomes one underscore per letter, followed by a space: "and" gives
		// "___" and "bank" gives "____".
		assertEquals(VERSE + "we chased them past the bakery ___ ___ ____ ", shown);

		assertFalse(handler.checkAnswer("the bank"));
		assertFalse(handler.checkAnswer("and the bunk"));
		// All three words must match, and case is ignored.
		assertTrue(handler.checkAnswer("AND The Bank"));
		// After the check, the snippet holds the full last line, with a trailing space.
		assertEquals("we chased them past the bakery and the bank ", handler.snippet[4]);
		// a quarter of a longer word may be off
		handler = handler();
		handler.getLyricsSnippet(handler.applyLyricsRules(VERSE + "we chased them down to the harbor lanterns\n"));
		// "lantern" is one letter short of "lanterns" and passes; "lanter", two short, fails.
		assertTrue(handler.checkAnswer("the harbor lantern"));
		assertFalse(handler.checkAnswer("the harbor lanter"));
	}

	@Test
	public void aRepeatedPassageAcceptsEitherOfItsEndings() throws Exception {
		String chorus = "hold the lantern to the water\nlet the evening find its way\nevery rope we ever tied here\n"
				+ "keeps the tide from pulling and\n";
		LyricsHandler handler = handler();
		String shown = handler.getLyricsSnippet(handler.applyLyricsRules(
				chorus + "we light the harbor with our hands\n\n" + chorus + "we light the harbor for the ships\n"));
		// Either copy of the chorus can give the snippet, so the blanks can come from either
		// ending.
		assertTrue(shown.endsWith("we light the harbor ____ ___ _____ ") || shown.endsWith("we light the harbor ___ ___ _____ "));
		assertTrue(handler.checkAnswer("with our hands"));
		assertTrue(handler.checkAnswer("for the ships"));
		// An answer must match one ending whole, not mix words from both.
		assertFalse(handler.checkAnswer("for our hands"));
	}

	@Test
	public void noSnippetWhereTheRulesRejectTheOnlyPlace() throws Exception {
		// three lines of context and the line to finish: the only place a snippet can stand
		String context = "we folded paper lanterns on the stairs\nand wrote our wishes small along the seams\n"
				+ "the wind came up before we found a match\n";
		String[] rejected = {"and carried half our wishes and", "and carried the song away ooh", "and carried it again again",
				"and carried a"};
		// Without the rules applied, the line is blanked as usual.
		assertTrue(handler().getLyricsSnippet(context + "and carried half our wishes away\n").endsWith("half ___ ______ ____ "));
		// Each of these endings is rejected by the rules, so no snippet comes back.
		for (String ending : rejected)
			assertNull(ending, handler().getLyricsSnippet(handler().applyLyricsRules(context + ending + "\n")));
		// seven words or fewer
		assertNull(handler().getLyricsSnippet("one\ntwo\nthree\nwe sang\n"));
	}

	@Test
	public void lyricsRulesDropAnnotationsAndPunctuationButTheFullTextKeepsAnnotations() throws Exception {
		LyricsHandler handler = handler();
		String formatted = handler.applyLyricsRules("Hello (yeah yeah) world, Mr. Brown!\n[Verse 2]\nhahaha we sing... on\n");
		// Brackets and their contents, the whole bracketed line and the laughter are dropped,
		// leaving two spaces where the parentheses stood. Commas, "!" and "..." go, but the dot
		// after "Mr" stays.
		assertEquals("Hello  world Mr. Brown\n\n we sing on\n", formatted);
		// The kept full text drops only the punctuation.
		assertEquals("Hello (yeah yeah) world Mr. Brown\n[Verse 2]\nhahaha we sing on\n", handler.currentLyrics);
		// the titles keep their own dot, and only that
		assertEquals("Mrs. Brown and Mr Green\n", handler.applyLyricsRules("Mrs. Brown and Mr Green\n"));
		assertEquals("Mrs. Brown and Mr Green\n", LyricsHandler.getDisplayLyrics("Mrs. Brown and Mr Green\n"));
	}

	@Test
	public void editDistanceCostsTwoForASubstitution() {
		// Inserts and deletes cost 1 and a substitution costs 2: "cat" to "cut" is 2, "" to "abc"
		// is 3 and "cats" to "cat" is 1.
		assertEquals(2, MainActivity.minDis("cat", "cut"));
		assertEquals(3, MainActivity.minDis("", "abc"));
		assertEquals(1, MainActivity.minDis("cats", "cat"));
	}

	@Test
	public void lyricsAreCutFromThePageBetweenTheMarkers() throws Exception {
		LyricsGetterSaver saver = new LyricsGetterSaver("/tmp/", "genius.com/", "<div class=\"lyrics\">", "</div>", null, null, 0, true);
		// Tags are stripped and the line break tag removed; the newlines just inside the markers
		// are trimmed.
		assertEquals("first line\nsecond line",
				saver.getRequiredData("<h1>x</h1><div class=\"lyrics\">\n<a href=\"/a\">first</a> line<br>\n<i>second</i> line\n</div><p>after</p>"));
		// Without the start marker there are no lyrics.
		assertNull(saver.getRequiredData("<html>no lyrics here</html>"));
		// a page that cannot be had is no page
		WebServer.start();
		assertNull(saver.getWebPage("https://genius.com/No-such-page-lyrics"));
	}
}
