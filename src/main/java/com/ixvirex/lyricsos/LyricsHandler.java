/*
 * Cleans raw lyrics text, picks a passage of consecutive lines whose last line has its final words
 * blanked out, and grades a typed guess for those words. applyLyricsRules (or the static
 * getDisplayLyrics) strips punctuation and markup. getLyricsSnippet splits the text it is given
 * into lines and tries random start points, then a linear scan, for 4 and then 3 shown lines,
 * keeping only passages that pass checkGoodSnippet and checkStupidSnippet. It stores the chosen
 * lines, the last line's words and every alternative last line found after an identical passage
 * elsewhere in the song. checkAnswer reads that stored state with MainActivity.numToHide, so
 * getLyricsSnippet must succeed before it is called.
 */
package com.ixvirex.lyricsos;

import java.util.ArrayList;
import java.util.Random;

public class LyricsHandler {
	/**
	 * Number of shown lines before the hidden line (4 or 3). getRandomSnippet and
	 * getBruteForceSnippet overwrite it, and the filter checks, snippet building and checkAnswer
	 * all read it.
	 */
	private int numLinesInLyricSnippet;
	/**
	 * Holds numLinesInLyricSnippet + 1 lines, ending with the full last line; checkAnswer
	 * overwrites that slot with the matched variant.
	 */
	public String[] snippet;
	/**
	 * Words of the chosen last line, split on single spaces, before any blanking.
	 */
	private String[] lastLineArray;
	/**
	 * Text after the shared punctuation cleanup but before solo, fade, bracket and laughter
	 * removal.
	 */
	public String currentLyrics;
	private Random randomGeneratorSnippet = new Random();
	/**
	 * Every accepted form of the last line as word arrays: the chosen line first, then variants
	 * from checkAndAddDuplicates. getLyricsSnippet appends to it without clearing it, and this
	 * class never creates it, so it must be set to a list beforehand.
	 */
	public ArrayList<String[]> lastLinesPlusDuplicates;

	/**
	 * Returns true when the guess matches the hidden tail of any stored last line. Any exception,
	 * such as a null answer or state not yet set, is caught and reported as false.
	 */
	public boolean checkAnswer(String answer) {
		boolean didGetRight;
		try{
			int myNumToHide = MainActivity.numToHide;
			// A space followed by one or more whitespace characters becomes one space, and the
			// guess is then split on single spaces into words.
			String[] answerArray = answer.replaceAll("( \\s+)", " ").split(" ");
			// Only min(numToHide, words in last line) words are hidden, so a guess must have
			// exactly that many words; a three-word line with numToHide 4 needs a three-word
			// guess.
			if(lastLineArray.length < MainActivity.numToHide){myNumToHide = lastLineArray.length;}

			didGetRight = false;
			int index = 0;
			if(answerArray.length == myNumToHide){
				for(index = 0; index < lastLinesPlusDuplicates.size(); index ++){
					didGetRight = checkLastLine(answerArray, lastLinesPlusDuplicates.get(index), myNumToHide);
					if(didGetRight){break;}
				}
			}
			System.out.println("GUESS IS  " + didGetRight);
			// didGetRight is only true after the break, so index still points at the matching
			// candidate here.
			if(didGetRight){

				StringBuilder sb = new StringBuilder();
				for(int i = 0; i< lastLinesPlusDuplicates.get(index).length; i++){
					sb.append(lastLinesPlusDuplicates.get(index)[i] + " ");
				}
				// Puts the matched variant's words, each followed by a space, into the last
				// snippet slot.
				snippet[numLinesInLyricSnippet] = sb.toString();
			}
		}catch (Exception e) {
			didGetRight = false;
		}
		return didGetRight;
	}

	/**
	 * Compares answer word i to the candidate's word at length - myNumToHide + i, so the answer is
	 * aligned with the candidate's last words; all comparisons are lowercase.
	 */
	private boolean checkLastLine(String[] answerArray, String[] lastLine, int myNumToHide) throws Exception{
		boolean didWordGetRight = true;
		for(int i = 0; i < answerArray.length; i++){
			if(!checkWord(answerArray[i].toLowerCase(), lastLine[lastLine.length- myNumToHide + i].toLowerCase())){
				didWordGetRight = false;
				break;
			}
		}
		return didWordGetRight;

	}
	/**
	 * Counts how many characters of check are found in right, in order, each search starting after
	 * the previous hit. It accepts only when those hits exceed 75% of right's length (after
	 * dropping quote and hyphen characters missing from check) and right's length exceeds 75% of
	 * check's. For check "lov" and right "love" there are 3 hits, 3/4 = 75%, which is not above
	 * 75, so it returns false.
	 */
	private boolean checkWord2(String check, String right)throws Exception{
		boolean result = false;
		int index = 0;
		int numRight = 0;
		if(check.length() == 0 ){return false;}
		System.out.println("CHECK LENGTH "+ check.length());
		for(int i = 0; i<check.length(); i++){
			char c = check.charAt(i);
			// After a miss index is -1, and indexOf treats a negative start as 0, so the next
			// search restarts at the beginning of right.
			index = right.indexOf(c, index);
			if(index!=-1){
				index++;
				numRight++;
			}
		}
		String removeChars = "-\"\'";
		for(int i = 0; i<removeChars.length(); i++){
			String removeChar = removeChars.charAt(i)+"";
			if(right.contains(removeChar) && !check.contains(removeChar)){
				right = right.replaceAll(removeChar, "");
			}
		}
		float p1 = ((float)numRight/(float)right.length())*100;
		float p2 = ((float)right.length()/(float)check.length())*100;
		if(p1 > 75 && p2 > 75){
			result = true;
		}

		return result;
	}


	/**
	 * Accepts a guessed word when MainActivity.minDis for the pair is under 25% of the expected
	 * word's length. For an eight-letter word, a distance of 1 gives 12.5% and passes, while 2
	 * gives 25% and fails.
	 */
	private boolean checkWord(String check, String right)throws Exception{
		String removeChars = "-\"\'";
		check = check.trim();
		right= right.trim();
		for(int i = 0; i<removeChars.length(); i++){
			String removeChar = removeChars.charAt(i)+"";
			// A hyphen, double quote or apostrophe is dropped from the expected word only if the
			// guess lacks it, so "dont" can match "don't" and "don't" still matches itself.
			if(right.contains(removeChar) && !check.contains(removeChar)){
				right = right.replaceAll(removeChar, "");
			}
		}
		System.out.println("OK ACME MIN DISTANCE  " + check + "  "+ right);
		int distance = MainActivity.minDis(check, right);
		// This is float division, so an expected word reduced to empty gives Infinity or NaN,
		// neither of which is below 25, and the word fails.
		float percent = (float) distance/(float) right.length() * 100;

		if(percent < 25){
			return true;
		}

		return false;
	}
	/**
	 * Runs the same cleanup as the first half of applyLyricsRules but is static and stores
	 * nothing, so it needs no instance.
	 */
	public static String getDisplayLyrics(String l){
		String lyricsFormatted = l;
		char replacementChar = (char) 65533;
		byte[] bytes = new byte[]{(byte)0xEF, (byte)0x81, (byte)0x9F};
		String weirdSquareString = new String(bytes);

		lyricsFormatted = lyricsFormatted.replaceAll("\\[ From: http://.*\\]", "");
		lyricsFormatted = lyricsFormatted.replaceAll(replacementChar + "", "\'");
		lyricsFormatted = lyricsFormatted.replaceAll(weirdSquareString, " ");

		lyricsFormatted = lyricsFormatted.replaceAll("\\\u00d4\u00f8\u03a9", "\'");
		lyricsFormatted = lyricsFormatted.replaceAll("\\'", "\'");
		// Removes every backslash left in the text.
		lyricsFormatted = lyricsFormatted.replaceAll("\\\\", "");
		// keep the dot of Mr. and Mrs. while removing all other dots
		lyricsFormatted = lyricsFormatted.replaceAll("Mr\\.", "Mr9999999");
		lyricsFormatted = lyricsFormatted.replaceAll("Mrs\\.", "Mrs9999999");
		lyricsFormatted = lyricsFormatted.replaceAll("\\.", "");
		lyricsFormatted = lyricsFormatted.replaceAll("Mr9999999", "Mr.");
		lyricsFormatted = lyricsFormatted.replaceAll("Mrs9999999", "Mrs.");

		// Adding a space after each comma and then deleting commas turns "me,you" into "me you"
		// and not "meyou".
		lyricsFormatted = lyricsFormatted.replaceAll(",", ", ");
		lyricsFormatted = lyricsFormatted.replaceAll(",", "");
		lyricsFormatted = lyricsFormatted.replaceAll(";", "");
		lyricsFormatted = lyricsFormatted.replaceAll(":", "");
		lyricsFormatted = lyricsFormatted.replaceAll("!", "");
		lyricsFormatted = lyricsFormatted.replaceAll("\\?", "");
		// Removes a hyphen followed by a space, so "go- on" becomes "goon".
		lyricsFormatted = lyricsFormatted.replaceAll("- ", "");
		// Runs of 2 to 5 spaces shrink to one, longest first, so five spaces become one space and
		// not three.
		lyricsFormatted = lyricsFormatted.replaceAll("     ", " ");
		lyricsFormatted = lyricsFormatted.replaceAll("    ", " ");
		lyricsFormatted = lyricsFormatted.replaceAll("   ", " ");
		lyricsFormatted = lyricsFormatted.replaceAll("  ", " ");
		lyricsFormatted = lyricsFormatted.replaceAll(" \n", "\n");

		// Runs of three to six newlines collapse to one; a double newline is left as it is.
		lyricsFormatted = lyricsFormatted.replaceAll("\n\n\n\n\n\n", "\n");
		lyricsFormatted = lyricsFormatted.replaceAll("\n\n\n\n\n", "\n");
		lyricsFormatted = lyricsFormatted.replaceAll("\n\n\n\n", "\n");
		lyricsFormatted = lyricsFormatted.replaceAll("\n\n\n", "\n");

		return lyricsFormatted;
	}
	/**
	 * Cleans raw lyrics, saves the punctuation-cleaned text in currentLyrics, then strips
	 * performance notes and laughter from the returned copy only.
	 */
	public String applyLyricsRules(String lyricsNotFormatted) throws Exception{
		String lyricsFormatted = lyricsNotFormatted;
		char replacementChar = (char) 65533;
		byte[] bytes = new byte[]{(byte)0xEF, (byte)0x81, (byte)0x9F};
		String weirdSquareString = new String(bytes);

		lyricsFormatted = lyricsFormatted.replaceAll("\\[ From: http://.*\\]", "");
		lyricsFormatted = lyricsFormatted.replaceAll(replacementChar + "", "\'");
		lyricsFormatted = lyricsFormatted.replaceAll(weirdSquareString, " ");
		lyricsFormatted = lyricsFormatted.replaceAll("\\\u00d4\u00f8\u03a9", "\'");
		lyricsFormatted = lyricsFormatted.replaceAll("\\'", "\'");
		lyricsFormatted = lyricsFormatted.replaceAll("\\\\", "");
		// keep the dot of Mr. and Mrs. while removing all other dots
		lyricsFormatted = lyricsFormatted.replaceAll("Mr\\.", "Mr9999999");
		lyricsFormatted = lyricsFormatted.replaceAll("Mrs\\.", "Mrs9999999");
		lyricsFormatted = lyricsFormatted.replaceAll("\\.", "");
		lyricsFormatted = lyricsFormatted.replaceAll("Mr9999999", "Mr.");
		lyricsFormatted = lyricsFormatted.replaceAll("Mrs9999999", "Mrs.");
		lyricsFormatted = lyricsFormatted.replaceAll(",", ", ");

		lyricsFormatted = lyricsFormatted.replaceAll(",", "");
		lyricsFormatted = lyricsFormatted.replaceAll(";", "");
		lyricsFormatted = lyricsFormatted.replaceAll(":", "");
		lyricsFormatted = lyricsFormatted.replaceAll("!", "");
		lyricsFormatted = lyricsFormatted.replaceAll("\\?", "");
		lyricsFormatted = lyricsFormatted.replaceAll("- ", "");
		lyricsFormatted = lyricsFormatted.replaceAll("     ", " ");
		lyricsFormatted = lyricsFormatted.replaceAll("    ", " ");
		lyricsFormatted = lyricsFormatted.replaceAll("   ", " ");
		lyricsFormatted = lyricsFormatted.replaceAll("  ", " ");
		lyricsFormatted = lyricsFormatted.replaceAll(" \n", "\n");

		lyricsFormatted = lyricsFormatted.replaceAll("\n\n\n\n\n\n", "\n");
		lyricsFormatted = lyricsFormatted.replaceAll("\n\n\n\n\n", "\n");
		lyricsFormatted = lyricsFormatted.replaceAll("\n\n\n\n", "\n");
		lyricsFormatted = lyricsFormatted.replaceAll("\n\n\n", "\n");


		// Saved before the removals below, so currentLyrics still contains parenthesised and
		// bracketed text and laughter.
		this.currentLyrics = lyricsFormatted;

		lyricsFormatted = lyricsFormatted.replaceAll("\\*Solo\\*", "");
		lyricsFormatted = lyricsFormatted.replaceAll("\\*solo\\*", "");
		lyricsFormatted = lyricsFormatted.replaceAll("\\*fade\\*", "");
		lyricsFormatted = lyricsFormatted.replaceAll("\\*Fade\\*", "");
		// Greedy within one line: it deletes from the first "(" to the last ")" on that line,
		// including the words between two separate parenthesised groups.
		lyricsFormatted = lyricsFormatted.replaceAll("\\(.*\\)", "");
		lyricsFormatted = lyricsFormatted.replaceAll("\\[.*\\]", "");
		lyricsFormatted = lyricsFormatted.replaceAll("\\[Incomprehensible\\]", "THE ACME THE ACME THE ACME");
		lyricsFormatted = lyricsFormatted.replaceAll("\\[.*\\]", "");
		lyricsFormatted = lyricsFormatted.replaceAll("THE ACME THE ACME THE ACME", "\\[Incomprehensible\\]");

		// Longest runs go first so a whole run is removed; "hahaha" is deleted by the six-letter
		// pattern, where removing "haha" first would leave a stray "ha".
		lyricsFormatted = lyricsFormatted.replaceAll("hahahahahahahahahaha", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hahahahahahahahaha", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hahahahahahahaha", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hahahahahahaha", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hahahahahaha", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hahahahaha", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hahahaha", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hahaha", "");
		lyricsFormatted = lyricsFormatted.replaceAll("haha", "");

		lyricsFormatted = lyricsFormatted.replaceAll("hehehehehehehehehehe", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hehehehehehehehehe", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hehehehehehehehe", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hehehehehehehe", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hehehehehehe", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hehehehehe", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hehehehe", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hehehe", "");
		lyricsFormatted = lyricsFormatted.replaceAll("hehe", "");

		return  lyricsFormatted;
	}

	/**
	 * Picks a random start line in [0, newLineCount - numLinesSnippet) and retries up to 16 times
	 * until both filters pass, returning -1 if none do or the text is too short. With 10 lines and
	 * 4 shown, starts 0 to 5 are possible, so the hidden line index is at most 9.
	 */
	private int getRandomSnippet(String lyricsFormatted, int numLinesSnippet, int newLineCount, String[] lyricsLines) throws Exception {
		int randomInt = -1;
		int numTries = 0;

		// Set before the checks because checkGoodSnippet and checkStupidSnippet read the field and
		// not the parameter.
		numLinesInLyricSnippet = numLinesSnippet;

		if(newLineCount - numLinesInLyricSnippet > 0){
			randomInt = 0;
			boolean foundGoodSnippet = false;
			while(!foundGoodSnippet && numTries != 16){
				randomInt = randomGeneratorSnippet.nextInt(newLineCount - numLinesInLyricSnippet);
				if(checkGoodSnippet(lyricsLines, randomInt)){
					foundGoodSnippet = checkStupidSnippet(lyricsLines, randomInt);
				}
				numTries++;
			}

			if(!foundGoodSnippet){
				randomInt = -1;
			}
		}

		return randomInt;
	}

	/**
	 * Scans every start from 0 upward and returns the first one that passes both filters, or -1.
	 */
	private int getBruteForceSnippet(String lyricsFormatted, int numLinesSnippet, int newLineCount, String[] lyricsLines) throws Exception {
		System.out.println("did not find good snippet will brute force check");
		System.out.println("did not find good snippet will brute force check");
		System.out.println("did not find good snippet will brute force check");
		System.out.println("did not find good snippet will brute force check");
		System.out.println("did not find good snippet will brute force check");
		int randomInt = -1;
		numLinesInLyricSnippet = numLinesSnippet;
		boolean foundGoodSnippet = false;
		for(randomInt = 0; randomInt < newLineCount - numLinesInLyricSnippet; randomInt++){
			foundGoodSnippet = checkGoodSnippet(lyricsLines, randomInt);
			if(foundGoodSnippet){
				foundGoodSnippet = checkStupidSnippet(lyricsLines, randomInt);
				if(foundGoodSnippet){
					break;
				}
			}
		}

		if(!foundGoodSnippet){
			randomInt = -1;
		}

		return randomInt;
	}

	/**
	 * Returns the shown lines, each ending in a newline, followed by the last line with its final
	 * words replaced by underscores, or null if no passage qualifies.
	 */
	public String getLyricsSnippet(String lyricsFormatted) throws Exception
	{
		numLinesInLyricSnippet = 4;

		StringBuilder sb = new StringBuilder();

		String[] lyricsLines = lyricsFormatted.split("\\n");
		int newLineCount = lyricsLines.length;

		int randomInt = -1;
		// Tries 4 random, 3 random, 4 scanned and 3 scanned in that order; numLinesInLyricSnippet
		// keeps the size from the last attempt, which the code below uses.
		randomInt = getRandomSnippet(lyricsFormatted, 4, newLineCount, lyricsLines);

		if(randomInt == -1){
			randomInt = getRandomSnippet(lyricsFormatted, 3, newLineCount, lyricsLines);
			if(randomInt == -1){
				randomInt = getBruteForceSnippet(lyricsFormatted, 4, newLineCount, lyricsLines);
				if(randomInt == -1){
					randomInt = getBruteForceSnippet(lyricsFormatted, 3, newLineCount, lyricsLines);
					if(randomInt == -1){
						System.out.println("did not find good snippet EXITING!!!!");
						return null;
					}
				}
			}
		}

		System.out.println("RANDOM INT ISSSSSSSS   " + randomInt);

		snippet = new String[(numLinesInLyricSnippet + 1)];
		for(int i = 0; i< numLinesInLyricSnippet + 1; i ++){
			System.out.println(lyricsLines[randomInt + i]);
			snippet[i] = lyricsLines[randomInt + i];
		}
		lastLineArray = lyricsLines[numLinesInLyricSnippet + randomInt].split(" ");
		// The copy is blanked, so lastLineArray and the list entry keep the real words.
		String[] lastLineArrayWithHidden = lastLineArray.clone();

		lastLinesPlusDuplicates.add(lastLineArray);

		// checkAndAddDuplicates only returns true, so the null branch is not reached.
		if(!checkAndAddDuplicates(lyricsLines, randomInt)){
			return null;
		}

		int myNumToHide;
		if(lastLineArrayWithHidden.length<MainActivity.numToHide){myNumToHide = lastLineArrayWithHidden.length;}
		else{myNumToHide = MainActivity.numToHide;}
		for(int hiddenIndex = 0; hiddenIndex < myNumToHide; hiddenIndex++){
			String word = lastLineArrayWithHidden[lastLineArrayWithHidden.length -1  - hiddenIndex];
			String wordBlankedOut = new String();
			for(int j = 0; j< word.length(); j++){
				wordBlankedOut += "_";
			}
			lastLineArrayWithHidden[lastLineArrayWithHidden.length - 1  - hiddenIndex] = wordBlankedOut;
		}
		for(int i = 0; i < numLinesInLyricSnippet; i ++){
			sb.append(lyricsLines[randomInt + i] + "\n");
		}
		for(int i = 0; i< lastLineArrayWithHidden.length; i++){
			System.out.print(lastLineArrayWithHidden[i] + " ");
			sb.append(lastLineArrayWithHidden[i] + " ");
		}

		return sb.toString();
	}

	/**
	 * Rejects the passage if any of its numLinesInLyricSnippet + 1 lines is empty, a single space,
	 * or the word chorus, refrain or the listed marker text, ignoring case. It also requires the
	 * last word of the hidden line to be longer than one character, so a line ending in "I" fails.
	 */
	private boolean checkGoodSnippet(String[] lyricsLines, int index) throws Exception{
		boolean result = false;
		for(int i = 0; i < numLinesInLyricSnippet + 1; i++){
			if(lyricsLines[index+i].equalsIgnoreCase("\n") || lyricsLines[index+i].equalsIgnoreCase("") || lyricsLines[index+i].equalsIgnoreCase(" ") || lyricsLines[index+i].equalsIgnoreCase("chorus") || lyricsLines[index+i].equalsIgnoreCase("refrain") || lyricsLines[index+i].equalsIgnoreCase("\\[Incomprehensible\\]")){
				return result;
			}
		}

		String[] lastLineArrayCheck = lyricsLines[numLinesInLyricSnippet + index].split(" ");
		if(lastLineArrayCheck[lastLineArrayCheck.length - 1].length() > 1){
			result = true;
		}
		return result;
	}

	/**
	 * Applies content filters in turn and returns false at the first one that fails; only a
	 * passage that clears all of them returns true.
	 */
	private boolean checkStupidSnippet(String[] lyricsLines, int index) throws Exception{
		boolean result = false;

		int duplicateLines = 0;
		for(int i = 0; i < numLinesInLyricSnippet - 1; i++){
			for(int j = i+1; j < numLinesInLyricSnippet; j++){
				if(lyricsLines[index+i].equalsIgnoreCase(lyricsLines[index+j])){
					duplicateLines ++;
					break;
				}
			}
		}

		//too many duplicates
		if(duplicateLines >= 2){
			return result;
		}

		//too many of the same line in the snippet
		for(int i = 0; i < numLinesInLyricSnippet + 1; i++){
			int count = 0;
			for(int j = i+1; j < numLinesInLyricSnippet + 1; j++){
				if(lyricsLines[index+i].equalsIgnoreCase(lyricsLines[index+j])){
					count ++;
				}
			}
			// Division binds first, so p is count*100/n plus 1; with 4 shown lines one repeat
			// gives 26 and two give 51. Even then the passage is rejected only when the hidden
			// line equals one of the first three lines.
			int p = count*100/numLinesInLyricSnippet + 1;
			if(p >= 40 && 
					(lyricsLines[numLinesInLyricSnippet + index].equalsIgnoreCase(lyricsLines[index])|| 
							lyricsLines[numLinesInLyricSnippet + index].equalsIgnoreCase(lyricsLines[index+1])|| 
							lyricsLines[numLinesInLyricSnippet + index].equalsIgnoreCase(lyricsLines[index+2]))){
				return result;
			}
		}

		//snippet needs more than 7 words
		StringBuilder sb = new StringBuilder();
		for(int i = 0; i < numLinesInLyricSnippet + 1; i++){
			sb.append(lyricsLines[index+i]);
			sb.append(" ");
		}
		// Tokens come from single-space splits, so a passage of eight or more tokens passes this
		// check.
		String[] snippetAsArrayOfWords = sb.toString().split(" ");
		if(snippetAsArrayOfWords.length <= 7){
			return result;
		}
		//too many of the same word in the snippet
		for(int i = 0; i < snippetAsArrayOfWords.length; i++){
			int count = 0;
			for(int j = i+1; j < snippetAsArrayOfWords.length; j++){
				if(snippetAsArrayOfWords[i].equalsIgnoreCase(snippetAsArrayOfWords[j])){
					count ++;
				}
			}
			// Rejects when any word has later copies making up 40% or more of all tokens; in 10
			// tokens, a word seen 5 times gives its first copy 4 later matches, which is 40%.
			int p = count*100/snippetAsArrayOfWords.length;
			if(p >= 40){
				return result;
			}
		}

		//too many of the same word in the last line
		String[] lastLineAsArrayOfWords = lyricsLines[numLinesInLyricSnippet + index].split(" ");
		// Applied only to hidden lines of four or more words; in "go go go home" the first "go"
		// has 2 later matches, 2*100/4 = 50, so it is rejected.
		if(lastLineAsArrayOfWords.length >= 4){
		for(int i = 0; i < lastLineAsArrayOfWords.length; i++){
			int count = 0;
			for(int j = i+1; j < lastLineAsArrayOfWords.length; j++){
				if(lastLineAsArrayOfWords[i].equalsIgnoreCase(lastLineAsArrayOfWords[j])){
					count ++;
				}
			}
			int p = count*100/lastLineAsArrayOfWords.length;
			if(p >= 40){
				return result;
			}
		}
		}
		//NO THREE OF THE SAME CHARS?
		for(int i= lastLineAsArrayOfWords.length - 1; i >= 0; i--){
			if(!checkRepeatedThreeChars(lastLineAsArrayOfWords[i])){
				return result;
			}
		}

		//BANNED WORDS
		for(int i= lastLineAsArrayOfWords.length - 1; i >= 0; i--){
			if(lastLineAsArrayOfWords[i].equalsIgnoreCase("oh") ||
			lastLineAsArrayOfWords[i].equalsIgnoreCase("ohh") ||

			lastLineAsArrayOfWords[i].equalsIgnoreCase("ooh") ||
			lastLineAsArrayOfWords[i].equalsIgnoreCase("doo") ||

			lastLineAsArrayOfWords[i].equalsIgnoreCase("ah") ||
			lastLineAsArrayOfWords[i].equalsIgnoreCase("aah") ||
			lastLineAsArrayOfWords[i].equalsIgnoreCase("ahh") ){
				return result;
			}
		}

		result = true;

		//last word repeats the one before it or is a conjunction
		if(((lastLineAsArrayOfWords.length >= 2 && lastLineAsArrayOfWords[lastLineAsArrayOfWords.length - 1].equalsIgnoreCase(lastLineAsArrayOfWords[lastLineAsArrayOfWords.length - 2])) || lastLineAsArrayOfWords[lastLineAsArrayOfWords.length - 1].equalsIgnoreCase("and")) || lastLineAsArrayOfWords[lastLineAsArrayOfWords.length - 1].equalsIgnoreCase("but") || lastLineAsArrayOfWords[lastLineAsArrayOfWords.length - 1].equalsIgnoreCase("nor") ){
			result = false;
			return result;
		}

		return result;
	}

	/**
	 * Case-sensitive, so "Ooo" passes while "ooo" fails; words shorter than three characters
	 * always pass.
	 */
	private boolean checkRepeatedThreeChars(String word) throws Exception{
		boolean result = true;
		if(word.length() >= 3){
			for(int i = 0; i < word.length() - 2; i++){
				if(word.charAt(i) == word.charAt(i+1) && word.charAt(i) == word.charAt(i+2)){
					return false;
				}
			}
		}

		return result;
	}

	/**
	 * Finds every start i whose numLinesInLyricSnippet lines match the chosen passage's shown
	 * lines, ignoring case. The chosen start matches itself, but its identical last line is
	 * skipped by the equality test below. Other last lines with the same word count are added as
	 * accepted answers.
	 */
	private boolean checkAndAddDuplicates(String[] lyricsLines, int index) throws Exception{
		String[] lastLineArray = lyricsLines[numLinesInLyricSnippet + index].split(" ");
		for(int i = 0; i < lyricsLines.length - numLinesInLyricSnippet; i++){
			boolean foundDuplicate = true;
			for(int j = 0; j < numLinesInLyricSnippet; j++){
				if(!lyricsLines[i+j].equalsIgnoreCase(lyricsLines[index+j])){
					foundDuplicate = false;
				}
			}
			if(foundDuplicate){
				System.out.println("ACMEEEEEEEEEEZZZZZ  FOOOOOOOUUUUNNNNDDDD DUUUPPLLLCAATTE   " + i);
				System.out.println("ACMEEEEEEEEEEZZZZZ  FOOOOOOOUUUUNNNNDDDD DUUUPPLLLCAATTE   " + i);

				String[] myLastLineArray = lyricsLines[numLinesInLyricSnippet + index].split(" ");

				String[] possibleDuplicateLastLineArray = lyricsLines[numLinesInLyricSnippet + i].split(" ");

				if(!lyricsLines[numLinesInLyricSnippet + i].equalsIgnoreCase(lyricsLines[numLinesInLyricSnippet + index]) && myLastLineArray.length == possibleDuplicateLastLineArray.length){
					System.out.println("ACMEEEEEEEEEEZZZZZ  SHOULD BE ADDING MORE ");
					System.out.println("ACMEEEEEEEEEEZZZZZ  SHOULD BE ADDING MORE ");
					// When the whole line fits within numToHide, every word is hidden, so any such
					// variant is accepted.
					if(lastLineArray.length <=MainActivity.numToHide ){
						lastLinesPlusDuplicates.add(possibleDuplicateLastLineArray);						
						System.out.println("ACMEEEEEEEEEEZZZZZ  ADDING MORE with less");
						System.out.println("ACMEEEEEEEEEEZZZZZ  ADDING MORE with less");
						for(int k = 0; k< possibleDuplicateLastLineArray.length; k++){
							System.out.println(possibleDuplicateLastLineArray[k] + " ");
						}
					}
					else{
						// only the hidden last three words may differ
						boolean lastLineStartsTheSame = true;
						// Compares only the words before the hidden tail; for a six-word line with
						// numToHide 3, words 0 to 2 must match, ignoring case.
						for(int w= 0; w<possibleDuplicateLastLineArray.length - MainActivity.numToHide; w++){
							if(!possibleDuplicateLastLineArray[w].equalsIgnoreCase(myLastLineArray[w])){
								lastLineStartsTheSame = false;
							}
						}
						if(lastLineStartsTheSame){
							lastLinesPlusDuplicates.add(possibleDuplicateLastLineArray);						
							System.out.println("ACMEEEEEEEEEEZZZZZ  ADDING MORE ");
							System.out.println("ACMEEEEEEEEEEZZZZZ  ADDING MORE ");
							for(int k = 0; k< possibleDuplicateLastLineArray.length; k++){
								System.out.println(possibleDuplicateLastLineArray[k] + " ");
							}
						}
					}					
				}
			}
		}
		return true;
	}
}
