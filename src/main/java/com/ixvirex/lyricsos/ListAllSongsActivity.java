package com.ixvirex.lyricsos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.FileReader;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/*
 * This activity lists all the music on the phone using LyricsGetterSaver 
 */
public class ListAllSongsActivity extends Activity {
	Handler handler = new Handler();
	LazyAdapter adapter;
	Cursor musiccursor;
	ListView musiclist;
	private String songDuration;
	public static String bitmapString;	// This string stores a reference(integer) to the album art bitmap
	private static String song; 	 	// For each song, store song name
	private static String artist; 		// For each song, store artist name
	private String songPath; 			// For each song, store song path
	private String lyricsRaw; 			// For each song, store corresponding lyrics from file
	String lyricsFileName; 				// For each song, store lyrics file name
	private String wikipediaLink; 		// For each song, store WikipediaLink
	/**
	 * Indexed by list position, like LyricsGetterSaver.files, and sized once when the activity is
	 * built. 0 means not yet known and 1 means a fetch already found no lyrics, so a later click
	 * opens the fallback text without fetching again.
	 */
	int[] resultCache = new int[LyricsGetterSaver.files.size()]; // Tells if we have
																 // lyrics for each
																 // song on the phone, or not
	int music_column_index;				 // column index in the music cursor
	int count;							 // number of songs on the phone
	int currentPosition; 				// position of current song in list
		
	TextView durationView;
	ProgressBar bar;
	
	// When the user clicks a row on the song list
	private AdapterView.OnItemClickListener musicgridlistener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			// This field and the song fields below are shared with ProgressTask, which reads them
			// on its worker thread. The list is disabled while a task runs, so a second click
			// cannot overwrite them mid-fetch.
			currentPosition = position;
			String songCode = LyricsGetterSaver.files.get(position); // retrieves song code
			System.out.println(songCode);
			artist = MainActivity.getArtistFromSongCode(songCode); 			// get artist from songCode
			song = MainActivity.getSongFromSongCode(songCode); 				// get song from songCode
			bitmapString = MainActivity.getBitmapFromSongCode(songCode); 	// get songBitmap from songCode
			songPath = MainActivity.getSongPathFromSongCode(songCode); 		// get songPath from songCode
			songDuration = MainActivity.getSongDurationFromSongCode(songCode);// get songDuration from songCode
			// Song codes contain slashes; swapping each one for "~~~~!~~~~" makes the code a
			// single file name inside mySongsLyricsDirectory instead of a nested path.
			// ProgressTask and getLyricsFromFile build the same name.
			lyricsFileName = songCode.replaceAll("/", "~~~~!~~~~"); 
			
			// path to lyrics file
			String path = getFilesDir() + "/mySongsLyricsDirectory/" + lyricsFileName;
			File f = new File(path);
			
			// if we don't have the lyrics for the song on the phone
			if (!f.exists() && 
					resultCache[currentPosition] != 1) { // 1 says there is no lyrics for the song
			
				// disable the musiclist to prevent click
				musiclist.setEnabled(false); 
				
				// get the spinner and duration views from the adapter in order to do things with them
				durationView = (TextView) v.findViewById(R.id.duration);
				bar = (ProgressBar) v.findViewById(R.id.spinner);
				
				// LyricsGetterSaver takes time, so if this ran
				// on the UI Thread the UI would block; run it in a background task
				new ProgressTask().execute();
				
				
			}
			// we have the lyrics already
			else {
				// A cached 1 takes priority even if a lyrics file has since appeared. On this path
				// wikipediaLink keeps the empty value set in onResume.
				if (resultCache[currentPosition] == 1)
					lyricsRaw = "sorry no lyrics";
				else lyricsRaw = getLyricsFromFile(lyricsFileName); // retrieves lyrics from file
				
				// we can proceed now to the SSActivity
				Application app = getApplication();
				Intent myIntent = new Intent(); 
				myIntent.putExtra("mode", MainActivity.MY_SONGS_BROWSE);
				myIntent.putExtra("songPath", songPath);
				myIntent.putExtra("songDuration", songDuration);
				myIntent.putExtra("artist", artist);
				myIntent.putExtra("song", song);
				myIntent.putExtra("currentLyrics", lyricsRaw);
				myIntent.putExtra("wikipediaLink", wikipediaLink);
				myIntent.putExtra("bitmapString", bitmapString);
				myIntent.setClass(app, SSActivity.class);
				startActivity(myIntent);
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("songlist", "LIST ALL SONGS ON CREATE");
		setContentView(R.layout.activity_list_all_songs);
		// get the list of all the music on the phone and make the grid lazy
		init_phone_music_grid();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// if your musiclist was disabled to prevent clicks
		// then, enable it again once the activity resumes
		if(musiclist != null)
			musiclist.setEnabled(true);
		// Cleared so that a song opened through the cached no-lyrics path does not carry the
		// previous song's link.
		wikipediaLink = "";
	}

	/* This method gets a list of all the songs on the phone and makes
	 * the views lazy so while we scroll, it does not block the UI
	 */
	private void init_phone_music_grid() {
		try {
			System.gc();
			// This query returns music from the phone
			String[] proj = { MediaStore.Audio.Media._ID,
					MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.TITLE,
					MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.DISPLAY_NAME,
					MediaStore.Audio.Media.DURATION,
					MediaStore.Audio.Media.ALBUM_ID };
			
			// only take actual music
			String selection = MediaStore.Audio.Media.IS_MUSIC + " !=0";

			musiccursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, selection, null,  null);

			// number of songs on the phone
			count = 0;
			
			// managedQuery may return null; count then stays 0 and the no-music dialog path runs.
			if (musiccursor != null)
				count = musiccursor.getCount();
			
			// no songs?
			if (count == 0)
				
				// alert the user, then close this activity
				handler.postAtFrontOfQueue(new Runnable() {
				// The handler was created on the main thread, so this runs there after onCreate
				// returns.
				public void run() {

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
							ListAllSongsActivity.this);

					alertDialogBuilder
							.setMessage(
									"you don't have music on your phone")
							.setCancelable(false);

					final AlertDialog alertDialog = alertDialogBuilder.show();
					
					// make it so that the user cannot dismiss the box
					alertDialog.setCanceledOnTouchOutside(false);
					
					new Thread() {
						public void run() {
							try {
								// show the alert dialog for a couple of seconds
								sleep(2000);
							} catch (Exception e) {
							}
							// dismiss
							alertDialog.dismiss();
							// and we go back to what activity called this one
							finish();
						}
					}.start();

				}
			});
			
			// if there is music
			else {
				// set the view and set up lazy adapter
				musiclist = (ListView) findViewById(R.id.list);
				musiclist.setOnItemClickListener(musicgridlistener);
				adapter = new LazyAdapter(this);
				musiclist.setAdapter(adapter);
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public class LazyAdapter extends BaseAdapter {

	    private Activity activity;
	    private LayoutInflater inflater = null;

	    public LazyAdapter(Activity a) {
	        activity = a;
	        
	        // Layout inflater converts layout XMLs to actual views in Java code
	        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    public int getCount() {
	        // The row count comes from the cursor, but rows are read from LyricsGetterSaver.files
	        // by the same position. Both must therefore hold at least count entries.
	        return count;
	    }

	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    // MOST IMPORTANT PART: THIS IS HOW THE LIST DISPLAYS ROWS
	    public View getView(int position, View convertView, ViewGroup parent) {
	        View vi = convertView;
	        if(convertView==null)
	            vi = inflater.inflate(R.layout.list_row2, null);
	        
	        // --------------- SET UP VIEW ---------------

	        // Grab the title, artist, duration textviews, and the album art from the layout
	        TextView title = (TextView)vi.findViewById(R.id.title);
	        TextView artist = (TextView)vi.findViewById(R.id.artist);
	        TextView duration = (TextView)vi.findViewById(R.id.duration);
	        ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image);
	        String songCode = LyricsGetterSaver.files.get(position);
	        
	        //--------------- SET ARTIST VIEW ---------------
	        
	        music_column_index = musiccursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST);
	        musiccursor.moveToPosition(position);
	        musiccursor.getString(music_column_index);

	         //Set Artist Name
	        artist.setText(MainActivity.getArtistFromSongCode(songCode));
	        
	        //--------------- SET SONG VIEW ---------------
	        
	        music_column_index = musiccursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
	        musiccursor.moveToPosition(position);
	        musiccursor.getString(music_column_index);
	        
	        //Set Song Name
	        title.setText(MainActivity.getSongFromSongCode(songCode));
	        
	        // --------------- SET DURATION VIEW ---------------
	        music_column_index = musiccursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
	        musiccursor.moveToPosition(position);
	        // Duration is milliseconds as text. For example, 215000 becomes a Date 3 min 35 s past
	        // the epoch, is formatted "03:35" in UTC and is shown as "3:35". An hour or more also
	        // shows the hours: 3725000 is "1:02:05".
	        String durationString = MainActivity.getSongDurationFromSongCode(songCode); // get duration

	        // convert duration to long, but actual unit is in MS
	        long l = Long.parseLong(durationString);

	        // Convert it to a date
	        Date date = new Date(l);

	        // formatter to make it mm:ss format
	        SimpleDateFormat formatter = new SimpleDateFormat(l < 3600000 ? "mm:ss" : "H:mm:ss");
	        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

	        // save formatted string
	        String dateFormatted = formatter.format(date);

	        // if there is a leading zero, truncate it
	        if (dateFormatted.startsWith("0"))
	            dateFormatted = dateFormatted.substring(1);

	        // set duration
	        duration.setText(dateFormatted);
	        
	        // SET ALBUM ART BITMAP
	        music_column_index = musiccursor
					.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID);
			musiccursor.moveToPosition(position);
			// The bitmap string from the song code is parsed as a decimal album id; non-numeric
			// text throws here.
			int albumId = Integer.parseInt(MainActivity.getBitmapFromSongCode(songCode));
			
			// retrieve the album art bitmap
			Bitmap bitmap = getBitmap(activity, albumId);

	        thumb_image.setImageBitmap(bitmap); //set album art bitmap

	        return vi;
	    }
	}
	
	// Retrieves bitmap using album_id
	static Bitmap getBitmap(Context context, int albumid) {
		Bitmap b = null;
        final Uri sArtworkUri = Uri
                .parse("content://media/external/audio/albumart");
        // establish uri of album art using album art id
		Uri uri = ContentUris.withAppendedId(sArtworkUri, albumid);
		// get content resolver
		ContentResolver res = context.getContentResolver();
		
		// some default options for bitmaps
		final BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
		sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.RGB_565;
		sBitmapOptionsCache.inDither = false;
		
		try {
			// our preset values
			int w = 75;
			int h = 75;
			
			// just to read the size of the image, not the bitmap itself
			ParcelFileDescriptor fd = res.openFileDescriptor(uri, "r");
			int sampleSize = 1;
	        sBitmapOptionsCache.inJustDecodeBounds = true;
	        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
	        // are decoded.
	        BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null,
	                sBitmapOptionsCache);
	        // Halve until the next halving would reach 75 or less in either dimension. For
	        // 600x600: next is 300, then 150 with sampleSize 2, then 75 with sampleSize 4, and the
	        // loop stops. The art decodes at 150x150.
	        int nextWidth = sBitmapOptionsCache.outWidth >> 1;
	        int nextHeight = sBitmapOptionsCache.outHeight >> 1;
	        
	        // while the image is larger to our predefined width and height
	        while (nextWidth > w && nextHeight > h) {
	        	
	            nextWidth >>= 1;
	            nextHeight >>= 1;
	            sampleSize <<= 1;
	        }
	        // sampleSize is always a power of two, starting at 1 for art of 150 pixels or less.
	        sBitmapOptionsCache.inSampleSize = sampleSize;
	        sBitmapOptionsCache.inJustDecodeBounds = false;
	        // now read the real bitmap
	        b = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, sBitmapOptionsCache);
	        fd.close();
	           
	        // scale it to our preset size
	        if (b != null)
	        	if (sBitmapOptionsCache.outWidth != w
	                    || sBitmapOptionsCache.outHeight != h) {
	        		
	            // After the real decode, outWidth and outHeight are the decoded size, so almost
	            // every image is scaled. The result is exactly 75x75, and non-square art is
	            // stretched. The unscaled bitmap is recycled because only the scaled one is
	            // returned.
	            Bitmap tmp = Bitmap.createScaledBitmap(b, w, h,
	                    true);
	            b.recycle();
	            b = tmp;
	        }
		}
		// if it does not exist
		catch (IOException e){
		}

        // Null when the album has no art file or decoding fails; the row then shows no thumbnail.
        return b;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_list_all_songs, menu);
		return true;
	}
	
	// this method takes in a filename and returns lyrics as a string
	private String getLyricsFromFile(String fileName){
		try{
			String path = getFilesDir() + "/mySongsLyricsDirectory/"+fileName;
			StringBuilder sb = new StringBuilder();
			File f = new File(path);
			
			synchronized(f){
				FileReader inFile = new FileReader(f);
				BufferedReader br = new BufferedReader(inFile);
		       String strLine;
		       boolean firstLine = true;
		       
		       // only the first line holding a wikipedia link
		       // is taken as the link
		       wikipediaLink = "";
		       // firstLine turns false only on a match, so the first line anywhere that contains
		       // the Wikipedia host becomes the link and is left out of the lyrics. Later matches
		       // stay in the lyrics. An empty file returns "".
		       while ((strLine = br.readLine()) != null) {
		    	   
		    	   // if we find the wikipedia link, put it in the 
		    	   // wikipedia link string
		    	   if (firstLine && strLine.contains("en.wikipedia.org")){
		    		   firstLine = false;
		    		   wikipediaLink = strLine;
		    	   }
		    	   
		    	   else
		    	   		sb.append(strLine+"\n");
		       }
		       br.close();
			}
	       return sb.toString();
		}
		
		// it failed somehow, just say there are no lyrics
		catch (Exception e){
			wikipediaLink = "";
			return "Sorry no lyrics";
		}

	}
	
private class ProgressTask extends AsyncTask<Void, Void, Void> {
		
		/**
		 * durationView and bar belong to the clicked row and were captured in the click listener.
		 */
		@Override
		protected void onPreExecute() {
			
			// hide the duration view 
			durationView.setVisibility(View.GONE);
			// show the bar
			bar.setVisibility(View.VISIBLE);
	    }

	    @Override
	    protected Void doInBackground(Void... params) {
	    			
			String path = getFilesDir() + "/mySongsLyricsDirectory/"+lyricsFileName;
			File f = new File(path);
			String webSite = "genius.com/";
	    	String markerStart = "<div class=\"lyrics\">";
	    	String markerEnd = "</div>";

	    	// LyricsGetterSaver takes a sorted list of file names
	    	SortedArrayList<String> songEntries = new SortedArrayList<String>();
	    	songEntries.add(lyricsFileName);
	    	
	    	// fetch and store the lyrics for just this one song
	    	Thread worker = new Thread(new LyricsGetterSaver(MainActivity.mySongsLyricsDirectoryPath, 
	    			webSite, markerStart, markerEnd, songEntries, getApplicationContext(), 0, true));
	    	// This worker thread blocks, checking every 250 ms until the LyricsGetterSaver thread
	    	// ends. An interrupt is ignored and the wait continues.
	    	worker.start();
	    	
	    	// Wait for lyricsGetterSaver to terminate
	    	while(worker.getState()!=Thread.State.TERMINATED){
	    		try{
	    			Thread.sleep(250);
	    		} 
	    		catch (InterruptedException e){
	    			
	    		}
	    	}
			
			// if we found lyrics
	    	if (f.exists()){
	    		// call getLyricsFromFile using filename
				lyricsRaw = getLyricsFromFile(lyricsFileName);
			}
			
			else {
				// Recorded so that later clicks on this row skip the fetch.
				resultCache[currentPosition] = 1; // 1 for no lyrics
				lyricsRaw = "sorry no lyrics";
			}
			
			Application app = getApplication();
			Intent myIntent = new Intent();
			myIntent.putExtra("mode", MainActivity.MY_SONGS_BROWSE);
			myIntent.putExtra("songPath", songPath);
			myIntent.putExtra("songDuration", songDuration);
			myIntent.putExtra("artist", artist);
			myIntent.putExtra("song", song);
			myIntent.putExtra("currentLyrics", lyricsRaw);
			myIntent.putExtra("wikipediaLink", wikipediaLink); 
			myIntent.putExtra("bitmapString", bitmapString);
			myIntent.setClass(app, SSActivity.class);
			// SSActivity is started from the worker thread, before onPostExecute restores the row.
			startActivity(myIntent);
			
		
	        return (null);
	    }

	    @Override
	    protected void onPostExecute(Void result) {
	        // Runs on the UI thread after the fetch. The list itself stays disabled until onResume
	        // re-enables it.
	        bar.setVisibility(View.GONE);
			durationView.setVisibility(View.VISIBLE);
	    }

	}
}
