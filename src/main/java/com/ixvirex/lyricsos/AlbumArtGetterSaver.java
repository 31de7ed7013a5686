/*
 * Walks the lyrics asset names in meezFilesGood, each shaped artist--!!--song, and for each song
 * without a picture in filePath newer than a week, while online, finds a Wikipedia link through an
 * Ecosia search and a picture through an AOL image search. The link and the downloaded image bytes
 * go into one array passed to writeBytesToFile. Between songs the loop pauses and returns once
 * MainActivity.stop is set. The two overrides supply the parent's hooks for judging a result page
 * and pulling a wikimedia image URL out of it.
 */
package com.ixvirex.lyricsos;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fetches album art for each bundled lyrics file and saves it, prefixed with the song's Wikipedia link.
 */
public class AlbumArtGetterSaver extends GoogleFileGetterSaver {

	public static ArrayList<String> files;
	private String artist, song;
	private static Context context;

	/**
	 * Stores fl and cntxt in static fields, so the last constructed instance's values are the ones
	 * every instance reads.
	 */
	public AlbumArtGetterSaver(String fp, String w, String s, String e, ArrayList<String> fl, Context cntxt) {
		super(fp, w, s, e);
		files = fl;
		context = cntxt;
	}

	@Override
    public void run() {

		String[] lyricsFilesA = null;
		try {
			lyricsFilesA = context.getAssets().list("meezFilesGood");
		} catch (IOException e) {
			e.printStackTrace();
		}
		ArrayList<String> lyricsFiles = new ArrayList<String>(Arrays.asList(lyricsFilesA));
		ArrayList<String> picsFiles = new ArrayList<String>(Arrays.asList(new File(filePath).list()));

		// Names skipped below by continue go straight to the next name, without the pause or the
		// stop check at the end of the loop.
		for (int i=0; i<lyricsFiles.size(); i++) {
			long sleepTime;
			if (MainActivity.haveInternet()) {
				sleepTime = 300;
				try {
					String actualFileName = lyricsFiles.get(i).replaceAll("--!!--", " ") + ".jpg";
					File f = new File(filePath + actualFileName);
					// skip pictures saved less than a week ago
					if (f.exists() && (System.currentTimeMillis() - f.lastModified() < 7*24*60*60*1000) ) {
							continue;
						}
					String artist = lyricsFiles.get(i).split("--!!--")[0];
					String song = lyricsFiles.get(i).split("--!!--")[1];
					// The ~~~~!~~~~ sequence is turned back into a slash for the searches, while
					// artist and song keep the asset-name form for the saved file name.
					String artist2 = artist.replaceAll("~~~~!~~~~", "/");
					String song2 = song.replaceAll("~~~~!~~~~", "/");

					String searchTerm = (artist2.toLowerCase()) + " " + song2.toLowerCase() + " " + "wikipedia";
					String googleSearchWebPage = getWebPage("https://www.ecosia.org/search?q="+URLEncoder.encode(searchTerm, "UTF-8"));
					// Takes the first English Wikipedia URL in the results, up to the next double
					// quote; without one the generic wikipedia.org address is kept.
					int index = googleSearchWebPage.indexOf("https://en.wikipedia.org/wiki/");
					String wikipediaLink = "http://www.wikipedia.org";
		            if (index != -1) {
		                String wikipediaURLPlusRestOfPage = googleSearchWebPage.substring(index);
		                int index2 = wikipediaURLPlusRestOfPage.indexOf("\"");
		                wikipediaLink = wikipediaURLPlusRestOfPage.substring(0, index2);
		            } 

					String aolPicsPage = getWebPage("https://search.aol.com/aol/image?q="+URLEncoder.encode(searchTerm.replaceAll(" wikipedia", ""), "UTF-8"));
					boolean gotOne = false;
					int maxSizePic = 200; // KB
					String picUrl = null;
					// Each result item begins with this marker, and its data runs to the first
					// closing brace. Setting aolPicsPage to listItemStart, which starts one
					// character past the marker, makes the next search find the following item.
					while ((index = aolPicsPage.indexOf("li class=\"ld \" data='{")) != -1) {
						String listItemStart = aolPicsPage.substring(index+1);
						int indexListItemEnd = listItemStart.indexOf("}");
						String listItem = listItemStart.substring(0, indexListItemEnd);

						System.out.println("listItem " + listItem);

						// A size not given in KB keeps s at 200, so it fails the s < maxSizePic
						// test: '150KB' passes, '1.5MB' is rejected.
						double s = maxSizePic;
						String size = listItem.substring(listItem.indexOf(",\"s\":\"")+6);
						size = size.substring(0, size.indexOf("\""));
						System.out.println("size " + size);

						if (size.contains("KB")) {
							s = Double.parseDouble(size.replaceAll("KB", ""));
						}
							
						picUrl = listItem.substring(listItem.indexOf(",\"ourl\":\"")+9);
						picUrl = picUrl.substring(0, picUrl.indexOf("\""));
						picUrl = picUrl.replace("\\", "");
						Log.d("sizos", picUrl + "\n\n\n");

						System.out.println("picUrl " + picUrl);

						System.out.println("picUrl " + picUrl);

						if (s < maxSizePic ) {
							// Only JPEG URLs are accepted, and two file names are excluded. The
							// first match ends the search, and no match moves on to the next song.
							if((picUrl.toLowerCase().contains(".jpg") || picUrl.toLowerCase().contains(".jpeg")) && !picUrl.toLowerCase().contains("mama.jpg") && !picUrl.toLowerCase().contains("maxresdefault.jpg")) {
								gotOne = true;
								Log.d("sizos", picUrl + " got it" + "\n\n\n");
								System.out.println(" got picUrl " + picUrl);
								System.out.println(" got picUrl " + picUrl);
								System.out.println(" got picUrl " + picUrl);
								break;
							}

						}
						aolPicsPage = listItemStart;
					}

					if (!gotOne) {
						continue;
					}

					Log.d("sizos", picUrl + "\n\n\n");
					if (picUrl.contains("upload.wikimedia") && !picUrl.contains("https")) {
						picUrl = picUrl.replaceAll("http", "https");
					}

					Log.d("wikios", "ORIGNAL wikipedia link is "+wikipediaLink);
					Log.d("wikios", "ORIGNAL wikipedia link is "+wikipediaLink);
					Log.d("wikios", "ORIGNAL wikipedia link is "+wikipediaLink);
					// write wikipedia link right at the beginning
					byte[] a = wikipediaLink.getBytes();
					String wikipedia2 = new String(a);
					Log.d("wikios", "wikipedia2 link is "+wikipedia2);
					// Layout: length byte, link bytes, image. The reader takes the byte as unsigned,
					// so links up to 255 bytes round-trip.
					byte[] length = new byte[1];
					length[0] = (byte) a.length;
				    Log.d("wikios", "wikipedia link length "+length[0]);

					byte[] b = getImageArrayFromURL(picUrl, song2.toLowerCase().contains("emotion"));

					// Index 0 holds the length byte, indexes 1 to a.length hold the link, and the
					// image starts at 1 + a.length. A 30-byte link with a 5000-byte image gives
					// 5031 bytes.
					byte[] imageArray = new byte[a.length + b.length+1];
	               		System.arraycopy(length, 0, imageArray, 0, length.length);
		                System.arraycopy(a, 0, imageArray, 1, a.length);
		                System.arraycopy(b, 0, imageArray, length.length+a.length, b.length);
					writeBytesToFile(artist+" "+song, imageArray);

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				sleepTime = 1000;
			}
			// Pauses 300 ms after a song handled online or 1000 ms while offline, then returns if
			// MainActivity.stop is set; an interrupt just ends the pause.
			try {
				Thread.sleep(sleepTime);
				if (MainActivity.stop) {
					return;
				}
			} catch (InterruptedException e) {
			}
		}
	}

	@Override
	protected boolean checkGoogleResultUrl(String wp) throws Exception {
		return wp.equals(webSite) ? false : true;
	}

	@Override
	protected String getRequiredData(String wp) {

		// Captures lazily from markerStart to the first image extension, with the extension
		// matched case-insensitively and the match allowed across line breaks.
		Pattern pattern = Pattern.compile(markerStart + "(.*?\\.(?i)(jpg|png|gif|bmp|jpeg))", Pattern.DOTALL);
		Matcher matcher = pattern.matcher(wp);

		String s = null;

		if(matcher.find())
		    s = matcher.group(1);
		
		if (s == null) {
			return null;
		}
		int index = s.indexOf("//upload");
		s = s.substring(index);
		s = ("https:" + s).replace("thumb/", "");
		return s;

	}
}
