/*
 * Finds and extracts page data in two hops. getData runs a web search for the term, takes the
 * first link containing webSite from the result page, lets the subclass accept or reject it
 * through checkGoogleResultUrl, then downloads that page and cuts out the text between markerStart
 * and markerEnd. Both pages from the lookup are written to log files along the way. Subclasses
 * supply the site, the markers and the URL check, and the inherited getWebPage does the downloads.
 */
package com.ixvirex.lyricsos;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.net.URLEncoder;

public abstract class GoogleFileGetterSaver extends WebFileGetterSaver{
	protected String webSite;
	protected String markerStart;
	protected String markerEnd;
	public GoogleFileGetterSaver(String fp, String w,String s,String e){
		super(fp);
		webSite=w;
		markerStart=s;
		markerEnd=e;
	}
	private String getString(String temp){
		return temp;
	}
	protected String[] getData(String searchTerm,String protocol) throws Exception{
		String googleSearchWebPage = googleThis(searchTerm);
		// Overwrites the log on each call; any write error is swallowed, so logging never stops
		// the lookup.
		File log=new File("/storage/sdcard0/", "LogMM0.txt");
		try
		{
			BufferedWriter out	= 
					new BufferedWriter(new FileWriter(log.getAbsolutePath(), false));
			out.write(googleSearchWebPage);
			out.close();
		}
		catch(Exception ex){}
		String destinationWebPageUrl = parseUrlFromGoogleSearchResults(googleSearchWebPage);
		File log1=new File("/storage/sdcard0/", "LogMM1.txt");
		try
		{
			BufferedWriter out	= 
					new BufferedWriter(new FileWriter(log1.getAbsolutePath(), false));
			out.write(destinationWebPageUrl+"\n\n\n"+googleSearchWebPage);
			out.close();
		}
		catch(Exception ex){}
		System.out.println("NEXT WEBPAGE "+destinationWebPageUrl);
		// A rejected URL ends the lookup with null, and no second page is downloaded.
		if(!checkGoogleResultUrl(destinationWebPageUrl))return null;
		String ultimateWebPage = getWebPage(protocol+"://"+destinationWebPageUrl);
		String requiredData = getRequiredData(ultimateWebPage);
		// The chosen URL is returned with the extracted text; the text is null when markerStart
		// isn't on the page.
		return new String[]{destinationWebPageUrl,requiredData};
	}
	protected abstract boolean checkGoogleResultUrl(String googleResultUrl) throws Exception;
	protected String getRequiredData(String wp){
		System.out.println("getRequiredData");
		int indexBeforeLyrics = wp.indexOf(markerStart);
		if(indexBeforeLyrics == -1) return null;
		String lyricsPlusRestOfPage = wp.substring(indexBeforeLyrics + markerStart.length());//starting at lyrics
		
		// A <script> right after the start marker is removed up to the last </script> on the same
		// line, because . doesn't match newlines.
		if(lyricsPlusRestOfPage.startsWith("<script>"))
			lyricsPlusRestOfPage=lyricsPlusRestOfPage.replaceAll("(<script>.+</script>)", "");
		// Example: if the text after markerStart is "Hi<br><a href=x>you</a>" followed by
		// markerEnd, the result is "Hi\nyou".
		int indexEndLyrics=lyricsPlusRestOfPage.indexOf(markerEnd);
		String lyricsNotFormatted = lyricsPlusRestOfPage.substring(0, indexEndLyrics);
		System.out.println("LYRICS NOT FORMATTED");
		System.out.println("LYRICS NOT FORMATTED");
		System.out.println("LYRICS NOT FORMATTED");
		System.out.println("LYRICS NOT FORMATTED");
		System.out.println("LYRICS NOT FORMATTED");
		// strip links and tags, keeping line breaks
		lyricsNotFormatted = lyricsNotFormatted.replace("\n", "").
				replaceAll("<a .*?>", "").replaceAll("<br>", "\n").replaceAll("<.*?>", "").trim();
		System.out.println(lyricsNotFormatted);
		return lyricsNotFormatted;
	}
	/**
	 * The term is URL-encoded, spaces as '+'. "foo bar" gives "...?q=foo+bar".
	 */
	private String googleThis(String searchTerm) throws Exception {
		String searchString = "https://www.ecosia.org/search?q="
				+ URLEncoder.encode(searchTerm.trim(), "UTF-8");
		System.out.println("MEEZO  MEEZO "+searchString);
		return getWebPage(searchString);
	}
	private String parseUrlFromGoogleSearchResults(String googleSearchWebPage){
		System.out.println(webSite + "WEBSITE PRINITNG");
		int index = googleSearchWebPage.indexOf(webSite);
		if(index == -1)
		{
			System.out.println("l;kjsl;js;lsj;lskjl;skjls;kjs;lksj");
			return null;
		}
		String webSiteURLPlusRestOfPage = googleSearchWebPage.substring(index);
		int index2 = webSiteURLPlusRestOfPage.indexOf("\"");
		System.out.println("OK K" + googleSearchWebPage.substring(index, index + index2));
		System.out.println("OK K" + webSiteURLPlusRestOfPage.substring(0, Math.min(100, webSiteURLPlusRestOfPage.length())));
		return googleSearchWebPage.substring(index, index + index2);
	}
	
}
