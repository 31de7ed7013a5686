/*
 * Shows the songs of one artist, taken from the shared artist map that LyricsGetterSaver fills,
 * with title, artist, duration and an album-art thumbnail in each row. Tapping a row looks for a
 * saved lyrics file named after the song code. If that file exists, or the row was already marked
 * as having no lyrics, SSActivity starts at once. Otherwise ProgressTask runs a one-song
 * LyricsGetterSaver on a worker thread, waits for it, reads the result and then starts SSActivity.
 * The click handler sets fields such as currentPosition, lyricsFileName and songPath, and
 * ProgressTask and getLyricsFromFile read them later, so each tap overwrites the state of the one
 * before.
 */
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class ListAllSongsOfArtistActivity extends Activity {
	int count;
	Handler handler = new Handler();
	
	/**
	 * Set from the intent extra in onCreate, then overwritten by the click handler with the artist
	 * of the tapped song.
	 */
	private static String artist;
	private static String song;
	/**
	 * Album id string of the last tapped song, sent to SSActivity as "bitmapString".
	 */
	public static String bitmapString;
	Bundle extras;
	Cursor musiccursor;
	int music_column_index;
	// 1 marks a song for which no lyrics could be found
	int resultCache [] = new int[LyricsGetterSaver.files.size()];
	ListView musiclist;
	LazyAdapter adapter;
	ArrayList<String> songsList;
	private String lyricsRaw;
	String lyricsFileName;
	private String wikipediaLink;
	
	ProgressBar bar;
	TextView durationView;
	private String songPath;
	private String songDuration;
	

	/**
	 * Row of the last tap; ProgressTask uses it to mark a failed fetch in resultCache.
	 */
	int currentPosition;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("jdoe", "LIST ALL SONGS ON CREATE");
		setContentView(R.layout.activity_list_all_songs);
		songsList = new ArrayList<String>();
		extras = getIntent().getExtras();
		// The intent must carry "artist"; it is the key used to look up LyricsGetterSaver.artists.
		artist = extras.getString("artist");
		init_phone_music_grid();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The click handler disables the list while a fetch runs; returning from SSActivity
		// enables it again.
		if(musiclist!=null)
			musiclist.setEnabled(true);
		// Cleared so that a link from an earlier song is not sent on; getLyricsFromFile sets it
		// again.
		wikipediaLink = "";
		SSActivity.looping = false;
		SSActivity.isPlayerShowing = false;
	}
	
	private void init_phone_music_grid() {
		// Uses the list held in the shared map and caches its size in count for getCount; an
		// artist missing from the map gives null here and size() throws.
		songsList = LyricsGetterSaver.artists.get(artist);
		count = songsList.size();
		musiclist = (ListView) findViewById(R.id.list);
		musiclist.setOnItemClickListener(musicgridlistener);
		adapter=new LazyAdapter(this);
        musiclist.setAdapter(adapter);
	}

	/**
	 * Builds the list from a MediaStore query instead of the shared map, taking rows whose artist
	 * equals artist and that are flagged as music; with no rows it shows a message for two seconds
	 * and then finishes.
	 */
	private void init_phone_music_grid2() {
		try{
			System.gc();
			
			String[] proj = { MediaStore.Audio.Media._ID,
			MediaStore.Audio.Media.ARTIST,MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.DISPLAY_NAME,
			MediaStore.Audio.Media.DURATION,
			MediaStore.Audio.Media.ALBUM_ID};
			
			String selection = "artist=?" +
			" AND " + MediaStore.Audio.Media.IS_MUSIC + " !=0";
			String[] selectionArgs = { String.valueOf(artist) };
	
			// Initialize the Cursor
			musiccursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, selection, selectionArgs, null);
			
			// Length of the Cursor
			count = 0;
			if (null != musiccursor){
				count = musiccursor.getCount();
				// Iterate through the rows
				while (musiccursor.moveToNext()){
					try {
						// Column indexes follow proj: 1 artist, 2 title, 6 album id, 3 file path,
						// 5 duration, giving a five-field code joined with "--!!--".
						songsList.add(musiccursor.getString(1)+"--!!--"+musiccursor.getString(2)+"--!!--"+musiccursor.getString(6)+"--!!--"+musiccursor.getString(3)+"--!!--"+musiccursor.getLong(5));
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
				}
			if(count==0){
				//Alert for no music files
				//close this activity
				handler.postAtFrontOfQueue(new Runnable() {
					public void run() {
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ListAllSongsOfArtistActivity.this);
		
						// set dialog message
						alertDialogBuilder.setMessage("you don't have music on your phone")
						.setCancelable(false);
						final AlertDialog alertDialog = alertDialogBuilder.show();
						alertDialog.setCanceledOnTouchOutside(false);
						new Thread() {
							public void run() {
								try{sleep(2000);}catch(Exception e){}
								alertDialog.dismiss();
								finish();
							}
						}.start();
					}
					});
			} else {
				musiclist = (ListView) findViewById(R.id.list);
				musiclist.setOnItemClickListener(musicgridlistener);
				adapter=new LazyAdapter(this);
		        musiclist.setAdapter(adapter);
			}
		}catch(Exception e){e.printStackTrace();}
	}
	
	private AdapterView.OnItemClickListener musicgridlistener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			// Saved for ProgressTask, which runs after this handler returns.
			currentPosition = position;
			//get artist and song name and start then start new Activity 
			String songCode = songsList.get(position);
			System.out.println(songCode);
			artist = MainActivity.getArtistFromSongCode(songCode);
			song = MainActivity.getSongFromSongCode(songCode);
			bitmapString = MainActivity.getBitmapFromSongCode(songCode);
			songPath = MainActivity.getSongPathFromSongCode(songCode);
			songDuration = MainActivity.getSongDurationFromSongCode(songCode);

			// Slashes from the file-path field would act as directory separators, so each one is
			// replaced to keep the whole code as a single file name; writeFiles builds file names
			// the same way.
			lyricsFileName = songCode.replaceAll("/", "~~~~!~~~~");
			String path = getFilesDir()+"/mySongsLyricsDirectory/"+lyricsFileName;
			File f = new File(path);
			// Fetches only when no file is saved and the row isn't marked 1; a marked row skips
			// the network and shows "sorry no lyrics".
			if(!f.exists() && resultCache [currentPosition] != 1){

				//then need to get lyrics, so need to do this in a background thread 
				//since we are on the main UI thread
				musiclist.setEnabled(false);
				 
				 // Both views come from the tapped row; ProgressTask swaps them while it works.
				 durationView = (TextView)v.findViewById(R.id.duration);
				 bar = (ProgressBar)v.findViewById(R.id.spinner);

		        new ProgressTask().execute();
			} else { 
				
				
				if(resultCache [currentPosition] == 1){
					lyricsRaw = "sorry no lyrics";
				}
				else 
					lyricsRaw = getLyricsFromFile ( lyricsFileName);
				Application app = getApplication();
				Intent myIntent = new Intent();
				// ProgressTask sends the same extras.
				myIntent.putExtra("mode", MainActivity.MY_SONGS_BROWSE);
				myIntent.putExtra("songPath",songPath );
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
	
	public class LazyAdapter extends BaseAdapter {
		private Activity activity;
		private LayoutInflater inflater=null;
	    public LazyAdapter(Activity a) {
			 activity=a;
			 inflater = (LayoutInflater)activity.
			 getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			 }
		public int getCount() {
			// Taken from songsList's size in init_phone_music_grid; if songsList changes, count
			// must be updated with it.
			return count;
			}
		
		public Object getItem(int position) {
			// Returns the position, not the song code.
			return position;
			}
		
		public long getItemId(int position) {
			return position;
			}
		
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi=convertView;
			// A recycled row is reused and is only inflated when none is given.
			if(convertView==null)
			vi = inflater.inflate(R.layout.list_row2, null);
			// Setting all values in listview
			TextView title = (TextView)vi.findViewById(R.id.title);
			// This local shadows the static artist field.
			TextView artist = (TextView)vi.findViewById(R.id.artist);
			TextView duration = (TextView)vi.findViewById(R.id.duration);
			ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image);
	        String songCode = songsList.get(position);
	        
			artist.setText(MainActivity.getArtistFromSongCode(songCode));
			title.setText(MainActivity.getSongFromSongCode(songCode));
			
			String durationString = MainActivity.getSongDurationFromSongCode(songCode);
			
			// The duration field holds milliseconds; text that isn't a number throws here.
			long l =  Long.parseLong(durationString);
			
			//Create a date object with milliseconds
			java.sql.Date date = new java.sql.Date(l);
			
			//Now format the date
			SimpleDateFormat formatter =  new SimpleDateFormat(l < 3600000 ? "mm:ss" : "H:mm:ss");
			// In UTC the milliseconds read as elapsed time, with no shift from the device's time
			// zone.
			formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
			
			//Format the date as string
			String dateFormatted = formatter.format(date);
			// Drops a leading zero, e.g. 185000 ms formats as "03:05" in UTC and shows "3:05".
			if(dateFormatted.startsWith("0"))
				dateFormatted = dateFormatted.substring(1);
			duration.setText(dateFormatted);
			
			//Set the image
			int albumId = Integer.parseInt(MainActivity.getBitmapFromSongCode(songCode));
			Bitmap bitmap = getBitmap(albumId);
			thumb_image.setImageBitmap(bitmap);
			return vi;
		}
	}
	
	/**
	 * Loads the album art for albumid from the media store and gives a 75x75 bitmap, or null when
	 * it can't be opened. Example: 600x600 art makes the loop go 300→150→75, so sampleSize is 4;
	 * the art decodes at 150x150 and is then scaled to 75x75.
	 */
	private Bitmap getBitmap( int albumid ) {
		
		Bitmap bitmap = null;
		Uri sArtworkUri = Uri
		.parse("content://media/external/audio/albumart");
		
		Uri uri = ContentUris.withAppendedId(sArtworkUri, albumid);
		ContentResolver res = getApplicationContext().getContentResolver();
		BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
		sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.RGB_565;
		sBitmapOptionsCache.inDither = false;
		try {
		int w = 75;
		int h = 75;
		ParcelFileDescriptor fd = res.openFileDescriptor(uri, "r");
		
		int sampleSize = 1;
		
		// Compute the closest power-of-two scale factor
		// and pass that to sBitmapOptionsCache.inSampleSize, which will
		// result in faster decoding and better quality
		sBitmapOptionsCache.inJustDecodeBounds = true;
		// This bounds-only pass fills outWidth and outHeight without decoding any pixels.
		BitmapFactory
		.decodeFileDescriptor(fd.getFileDescriptor(), null,
		sBitmapOptionsCache);
		int nextWidth = sBitmapOptionsCache.outWidth >> 1;
		int nextHeight = sBitmapOptionsCache.outHeight >> 1;
		while (nextWidth > w && nextHeight > h) {
		sampleSize <<= 1;
		nextWidth >>= 1;
		nextHeight >>= 1;
		}
		
		sBitmapOptionsCache.inSampleSize = sampleSize;
		sBitmapOptionsCache.inJustDecodeBounds = false;
		// Second pass decodes the pixels using the chosen sample size.
		bitmap = BitmapFactory.decodeFileDescriptor(
		fd.getFileDescriptor(), null, sBitmapOptionsCache);
		fd.close();
		if (bitmap != null) {
		// After the second decode the out fields hold the sampled size, so any result that isn't
		// exactly 75x75 is rescaled and the larger bitmap is recycled.
		if (sBitmapOptionsCache.outWidth != w
		|| sBitmapOptionsCache.outHeight != h) {
		Bitmap tmp = Bitmap.createScaledBitmap(bitmap, w, h,
		true);
		bitmap.recycle();
		bitmap = tmp;
		}
		}
		
		} catch (IOException e) {
		
		}
		return bitmap;
		}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_list_all_songs, menu);
		return true;
	}
	
	/**
	 * onPreExecute shows the spinner on the UI thread; doInBackground fetches the lyrics, reads
	 * them and starts SSActivity; onPostExecute puts the duration back in the row.
	 */
	private class ProgressTask extends AsyncTask<Void, Void, Void> {

		@Override
	    protected void onPreExecute() {
			
			durationView.setVisibility(View.GONE);
			bar.setVisibility(View.VISIBLE);
	    }
		protected Void doInBackground(Void... arg0) {
			
				String path = getFilesDir()+"/mySongsLyricsDirectory/"+lyricsFileName;
				File f = new File(path);
				
				String  webSite = "genius.com/";
				String markerStart = "<div class=\"lyrics\">";
		        String markerEnd = "</div>";
		        
		        SortedArrayList<String> songEntries = new SortedArrayList<String>();
		        // The entry is the already escaped name; writeFiles escapes it again, which leaves
		        // it unchanged because no slash remains, so the file it writes is found at path.
		        songEntries.add(lyricsFileName);

		        // In one-file mode the list stays in this instance and the shared song list is not
		        // touched; with one entry, writeFiles computes (0+1)%1 = 0 and handles only this
		        // song.
		        Thread worker = new Thread(new LyricsGetterSaver(MainActivity.mySongsLyricsDirectoryPath, webSite, markerStart, markerEnd, songEntries, getApplicationContext(), 0, true));
		        worker.start();
		        
		        //need to wait here until other thread gets all the lyrics 
		        while(worker.getState() != Thread.State.TERMINATED){
		        	try{
		        	Thread.sleep(250);
		        	}catch(InterruptedException e){}
		        }
		        
		        // The worker writes a file only when lyrics were found, so a missing file means
		        // none; the 1 lets later taps skip the fetch.
		        if(f.exists())
		        	lyricsRaw = getLyricsFromFile ( lyricsFileName);
		        else {
		        	resultCache [currentPosition] = 1;
		        	lyricsRaw = "sorry no lyrics";
		        }
				Application app = getApplication();
				Intent myIntent = new Intent();
				myIntent.putExtra("mode", MainActivity.MY_SONGS_BROWSE);
				myIntent.putExtra("songPath",songPath );
				myIntent.putExtra("songDuration", songDuration);
				myIntent.putExtra("artist", artist);
				myIntent.putExtra("song", song);
				myIntent.putExtra("currentLyrics", lyricsRaw);
				myIntent.putExtra("wikipediaLink", wikipediaLink);
				myIntent.putExtra("bitmapString", bitmapString);
				myIntent.setClass(app, SSActivity.class);
				 
				startActivity(myIntent);
			
			return null;
		}
		@Override
	    protected void onPostExecute(final Void result) {
			bar.setVisibility(View.GONE);
			durationView.setVisibility(View.VISIBLE);
		
		}
		
	}

	private String getLyricsFromFile(String fileName) {

try{

		String path = getFilesDir()+"/mySongsLyricsDirectory/"+fileName;
		StringBuilder fraw = new StringBuilder ();
		File f = new File(path); 
		  synchronized  (f){
			  if(!f.exists()){
			  return "sorry no lyrics"; 
			  }
		FileReader inFile = new FileReader(f);

		BufferedReader br = new BufferedReader(inFile);
		String strLine = "";
		boolean getWikipediaURL = true;
		// Reset so a file with no link leaves the link empty rather than the previous song's.
		wikipediaLink = "";
		//Read File Line By Line; the first Wikipedia line is the link, not lyrics
		while ((strLine = br.readLine()) != null)   {
			if(!getWikipediaURL || !strLine.contains("en.wikipedia.org")){
				fraw.append( strLine +"\n");
			}else{
				// Only the first match is taken; any later line with that domain stays in the
				// lyrics.
				getWikipediaURL = false;
				wikipediaLink = strLine;
			}
		}
		br.close();
		}
			return fraw.toString();
		
		} catch (Exception e){
			wikipediaLink = "";
			return "Sorry no lyrics";
		}
	}
}
