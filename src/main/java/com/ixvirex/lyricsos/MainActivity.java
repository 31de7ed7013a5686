/*
 * The app's home screen, which prepares local storage, starts two background download threads, and
 * opens BrowseOrQuizActivity in one of two modes. onCreate creates the lyrics and picture
 * directories and a "purchased" marker file, then records the screen height. It counts the saved
 * lyrics entries into index and caches the connectivity state before starting a lyrics thread and
 * an album-art thread, each given a site and the text markers that bracket the wanted content. The
 * two buttons store the chosen mode and getNew in static fields, which other screens share. Static
 * helpers split song codes into fields and compute a weighted edit distance.
 */
package com.ixvirex.lyricsos;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class MainActivity extends Activity
{
	/**
	 * Handed to the lyrics download thread in onCreate.
	 */
	public static SortedArrayList<String> songsList;
	/**
	 * Handed to the album-art download thread in onCreate.
	 */
	public static ArrayList<String> lyricsFiles;

	
	private ImageButton mySongs;
	private ImageButton famousSongs;
	/**
	 * Number of entries in the lyrics directory, counted in onCreate and passed to the lyrics
	 * thread.
	 */
	public static int index = 0;
	/**
	 * Overwritten by each button click before BrowseOrQuizActivity starts, so the new screen can
	 * read which list was chosen.
	 */
	public static int mode = MainActivity.MY_SONGS;
	public static final int MY_SONGS = 1;
	public static final int FAMOUS_SONGS = 2;
	public static boolean b = true;
	final static String  myDirectoryPath = "/data/data/com.ixvirex.lyricsos/files/";
	public static Random randomGeneratorCorrect = new Random();
	public static Random randomGeneratorIncorrect = new Random();
	/**
	 * Volatile so a value written on the UI thread is seen by other threads; cleared in onCreate
	 * and set on back press.
	 */
	public static volatile boolean stop = false;
	public static boolean getNew;
	
	public static final int famousSongsNumLinesInLyricSnippet = 3;
	public static final int numLettersLastWordInLyricsSnippet = 1;
	public static Thread lyricsThread;
	public static Thread albumArtThread;
	public static final int numToHide = 3;
	public static final int MY_SONGS_BROWSE = 3;
	public static final int FAMOUS_SONGS_BROWSE = 4;
	
	static String mySongsLyricsDirectoryPath = "/data/data/com.ixvirex.lyricsos/files/mySongsLyricsDirectory/";
	static String famousSongsPicsDirectoryPath = "/data/data/com.ixvirex.lyricsos/files/famousSongsPicsDirectory/";
	private File mySongsLyricsDirectory;
	private File famousSongsPicsDirectory;
	
	public static int  x = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		
		super.onCreate(savedInstanceState);
		final Application app = this.getApplication();

		
		mySongsLyricsDirectory = new File(mySongsLyricsDirectoryPath);
		// mkdirs also creates the missing parent files directory; its false result when the
		// directory already exists is ignored.
		mySongsLyricsDirectory.mkdirs();
		famousSongsPicsDirectory = new File(famousSongsPicsDirectoryPath);
		famousSongsPicsDirectory.mkdirs();
		
		File file = new File("/data/data/com.ixvirex.lyricsos/files/purchased");
		try
		{
			// Creates an empty marker only if none exists; the My Songs button opens its screen
			// only while this file is present.
			file.createNewFile();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		
		setContentView(R.layout.activity_main);
		mySongs = (ImageButton) findViewById(R.id.my_songs_button);
		final File purchased = new File("/data/data/com.ixvirex.lyricsos/files/purchased");

		stop = false;
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();
		RelativeLayout l = (RelativeLayout) findViewById(R.id.b1);

		// Posted so it runs after the layout pass, once the window's visible frame and its top
		// offset can be measured.
		l.post(new Runnable()
		{
			public void run()
			{

				Rect rect = new Rect();
				Window window = getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rect);

				int statusBarHeight = rect.top;
				float density = getResources().getDisplayMetrics().density;

				System.out.println(density);
				// The cast truncates before the doubling, e.g. height 1920, top 75, density 3
				// gives (74.5 / 3) = 24.83, then 24, then 48, so 1872.
				screenHeightNoTop = (screenHeight - (int) ((statusBarHeight - .5f) / density) * 2);

			}
		});

		
		index = new ArrayList<String>(Arrays.asList(mySongsLyricsDirectory.list())).size();
		
		// Checked once per onCreate. haveInternet() returns this cached value and does not query
		// again. Set before the download threads start, since they read it.
		haveInternet = checkInternet();
		
		String webSite = "genius.com/";
		// The lyrics thread looks for the text between this start marker and the following end
		// marker.
		String rightBefore =  "<div class=\"lyrics\">";
		String rightAfterEnd = "</div>";

		lyricsThread = new Thread(new LyricsGetterSaver(mySongsLyricsDirectoryPath,
				webSite, rightBefore, rightAfterEnd, songsList, getApplicationContext(), index, false));
		
		lyricsThread.start();
		
		String webSite2 = "en.wikipedia.org";
		String rightBefore2 =  "wgGatherPageImageThumbnail\":";
		String rightAfterEnd2 = "";

		albumArtThread = new Thread(new AlbumArtGetterSaver(famousSongsPicsDirectoryPath,
				webSite2, rightBefore2, rightAfterEnd2, lyricsFiles, getApplicationContext()));
		
		albumArtThread.start();
		
		mySongs = (ImageButton) findViewById(R.id.my_songs_button);
		mySongs.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Clicks do nothing while the marker file is missing.
				if(purchased.exists())
				{
					Intent myIntent = new Intent();
					mode = MY_SONGS;

					myIntent.setClass(app, BrowseOrQuizActivity.class);
					// Set on every launch from either button, just before the activity starts.
					getNew = true;
					
					
					startActivity(myIntent);
				}
			}
		});
		
		famousSongs = (ImageButton) findViewById(R.id.popular_songs_button);
		famousSongs.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{

				mode = FAMOUS_SONGS;
				Intent myIntent = new Intent();

				myIntent.setClass(app, BrowseOrQuizActivity.class);
				getNew = true;
				
				startActivity(myIntent);
			}
		});
		
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// Reset each time this screen returns to the foreground.
		done = false;
	}
	
	@Override
	public void onStop()
	{
		System.out.println("stopping main");
		super.onStop();
	}
	
	@Override
	public void onBackPressed()
	{
		// Raises the shared stop flag before finishing so other code reading it sees the app
		// closing.
		stop =  true;
		finish();
	}
	
	
	private static boolean haveInternet = false;
	public static boolean haveInternet()
	{
		
		return haveInternet;
	}
	
	private boolean checkInternet()
	{
		  ConnectivityManager cm =
		        (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		  
		  NetworkInfo ns = cm.getActiveNetworkInfo();
		  // getActiveNetworkInfo gives null when there is no default network, so both checks are
		  // needed.
		  if(ns != null && ns.isConnected()) return true;
		  
		  return false;
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.m, menu);
		return true;
	}

	
	
	public static boolean done = false;

	

	/**
	 * Song codes hold fields joined by "--!!--" in the order artist, song, bitmap, path, duration;
	 * a code with too few fields makes these getters throw ArrayIndexOutOfBoundsException.
	 */
	public static String getArtistFromSongCode(String songEntry)
	{
		String[] split = songEntry.split("--!!--");

		return split[0];
	}

	public static String getSongFromSongCode(String songEntry)
	{
		String[] split = songEntry.split("--!!--");
		return split[1];
	}

	public static String getBitmapFromSongCode(String songEntry)
	{
		String[] split = songEntry.split("--!!--");

		return split[2];

	}

	public static String getSongPathFromSongCode(String songEntry)
	{
		String[] split = songEntry.split("--!!--");

		// The path is stored with "~~~~!!~~~~" where each "/" was, so it cannot clash with the
		// field separator; this restores the slashes.
		return split[3].replaceAll("~~~~!!~~~~", "/");
	}

	public static String getSongDurationFromSongCode(String songEntry)
	{
		String[] split = songEntry.split("--!!--");

		return split[4];
	}

	
	// Edit distance between the two strings; a substitution costs 2, insertion and deletion 1.
	public static int minDis(String check, String right)
	{
			// Rows follow right and columns follow check; row 0 and column 0 hold the cost of
			// building from or to an empty string.
			int[][] distance = new int[right.length() + 1][check.length() + 1];
	
			for (int i = 1; i <= check.length(); i++)
				distance[0][i] = i;
	        
			for (int j = 1; j <= right.length(); j++)
				distance[j][0] = j;
	
			// Example: "cat" against "cut" gives 2, since one substitution costs 2, the same as a
			// deletion plus an insertion; "ab" against "" gives 2.
			for (int i = 1; i <= right.length(); i++)
				for (int j = 1; j <= check.length(); j++)
					distance[i][j] = Math.min(Math.min(distance[i][j - 1] + 1,
							distance[i - 1][j] + 1),
							distance[i - 1][j - 1]
									+ ((check.charAt(j - 1) == right.charAt(i - 1))? 0 : 2));
	
			return distance[right.length()][check.length()];
	}


	/**
	 * Full display height in pixels, read in onCreate.
	 */
	public static int screenHeight;
	/**
	 * Set later from the posted layout callback, so it stays 0 until that callback has run.
	 */
	public static int screenHeightNoTop;
}
