/*
 * Runs one round of a lyrics guessing game. A background thread picks a random lyrics file, from
 * the app's private mySongsLyricsDirectory or from the bundled meezFilesGood assets depending on
 * MainActivity.mode, and asks LyricsHandler for a snippet, retrying when one can't be made. Screen
 * changes from that thread are posted through a Handler to the main thread. Static snippet, artist
 * and song strings let onResume repaint the last snippet, and the ok button sends the answer,
 * lyrics and song details to SSActivity. The dialog cancel listeners and the timeout thread check
 * and clear visible under lock, so only the first of them finishes the activity.
 */
package com.ixvirex.lyricsos;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class GGActivity extends Activity implements Runnable {
	/**
	 * Text currently shown for the snippet, kept static so onResume can paint it again; null means
	 * nothing to restore, and both the ok button and a back press clear all three.
	 */
	static String theSnippetBro;
	static String theSongBro;
	static String theArtistBro;
	/**
	 * In MY_SONGS this comes from the song code; in other modes it is the file name with every
	 * --!!-- turned into a space.
	 */
	public static String bitmapString;
	File dir;
	private static String artist;
	private static String song;
	private static boolean didGetRight;
	private Thread t;
	private static LyricsHandler lyricsHandler;
	private TextView tvSnippetHidden;
	private EditText etAnswer;
	private TextView tvSong;
	private TextView tvArtist;
	private ImageButton ok;
	private String songPath;
	private String songDuration;
	private ArrayList<String> songsLyricsFiles=null;
	/**
	 * Guards visible, so that finishing from a dialog, a back press or the timeout thread is
	 * decided one caller at a time.
	 */
	private Object lock=new Object();
	private boolean visible=false;
	Spinner spinner;
	/**
	 * Next index for the sequential fallback search; kept across rounds so each pass resumes where
	 * the last one stopped.
	 */
	private int bruteForceSearchCount=0;
	private static Random randomGeneratorSong=new Random();
	private Handler handler=new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_gg);
		Application app = this.getApplication();
		// One handler is shared by all instances through the static field, so its state, such as
		// lastLinesPlusDuplicates, carries over between activities.
		if(lyricsHandler==null)lyricsHandler=new LyricsHandler();

		tvArtist=(TextView)findViewById(R.id.artist);

		tvSong=(TextView)findViewById(R.id.song);
		if(MainActivity.mode==MainActivity.MY_SONGS)
		{
			tvArtist.setVisibility(View.INVISIBLE);
			tvSong.setVisibility(View.GONE);
		}
		tvSnippetHidden=(TextView)findViewById(R.id.tv);
		etAnswer=(EditText)findViewById(R.id.e);
		ok=(ImageButton)findViewById(R.id.ok_button);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the statics first stops onResume from repainting this answered snippet
				// when the user comes back.
				theSnippetBro=null;
				theSongBro=null;
				theArtistBro=null;
				String answer=etAnswer.getText().toString();
				// The answer is judged before the fields are wiped, and the result travels to
				// SSActivity.
				didGetRight=lyricsHandler.checkAnswer(answer);
				tvSnippetHidden.setText("");
				if(MainActivity.mode==MainActivity.FAMOUS_SONGS||MainActivity.mode==MainActivity.FAMOUS_SONGS_BROWSE)
				{
					tvArtist.setText(""); 
					tvSong.setText("");
				}
				etAnswer.setText("");
				Intent myIntent = new Intent();
				// Only MY_SONGS has a song file, duration and cover, so other modes send empty
				// strings and always report FAMOUS_SONGS, even from FAMOUS_SONGS_BROWSE.
				if(MainActivity.mode==MainActivity.MY_SONGS){
					myIntent.putExtra("mode", MainActivity.MY_SONGS);
					myIntent.putExtra("songPath",songPath);
					myIntent.putExtra("songDuration",songDuration);
					myIntent.putExtra("bitmapString", bitmapString); 
				}
				else {
					myIntent.putExtra("mode", MainActivity.FAMOUS_SONGS);
					myIntent.putExtra("songPath","");
					myIntent.putExtra("songDuration","");
					myIntent.putExtra("bitmapString","");
				}
				myIntent.putExtra("artist",artist);
				myIntent.putExtra("song",song);
				myIntent.putExtra("currentLyrics", lyricsHandler.currentLyrics);
				myIntent.putExtra("snippet", lyricsHandler.snippet);
				myIntent.putExtra("didGetRight", didGetRight);
				// Only getLyricsFromFile sets this, and only in MY_SONGS mode; otherwise it is
				// null for this instance.
				myIntent.putExtra("wikipediaLink", wikipediaLink);
				myIntent.setClass(app, SSActivity.class);
				startActivity(myIntent);
			}
		});
	}
	/**
	 * Body of the worker thread started from onResume: it builds the list of candidate files and
	 * then searches for a snippet.
	 */
	public void run() {
		if(MainActivity.mode==MainActivity.MY_SONGS){
			String path=this.getFilesDir()+"/mySongsLyricsDirectory";
			dir = new File(path);
			// Re-read every round because files appear as lyrics are saved and vanish when
			// removeFile deletes rejected ones.
			songsLyricsFiles=new ArrayList<String>(Arrays.asList(dir.list()));
		}
		else {
			// Asset names don't change, so they are read once per instance; after an IOException
			// the list stays null and the search attempts fail.
			if(songsLyricsFiles==null){

				System.out.println("okkk");
				try
				{
					String[] lyricsFiles = this.getAssets().list("meezFilesGood");
					songsLyricsFiles=new ArrayList<String>(Arrays.asList(lyricsFiles));
				}
				catch(IOException ioe)
				{
					ioe.printStackTrace();
				}
			}
		}
		lyricsHandler.lastLinesPlusDuplicates=new ArrayList<>();
		fetchSongLyrics();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(theSnippetBro!=null){
			tvSnippetHidden.setText(theSnippetBro);
		}
		if(theArtistBro!=null){
			tvArtist.setText(theArtistBro);
		}
		if(theSongBro!=null){
			tvSong.setText(theSongBro);
		}
		visible=true;
		// A new round starts only when MainActivity asked for one; clearing the flag first means
		// coming back from another screen just repaints the saved snippet instead of starting a
		// second search thread.
		if(MainActivity.getNew){
			MainActivity.getNew=false;
			t=new Thread(this);
			t.start();
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	public void onBackPressed() {
		theSnippetBro=null;
		theSongBro=null;
		theArtistBro=null;
		// Same lock as the dialog listeners, so a back press and a timeout can't interleave their
		// checks of visible.
		synchronized (lock) {
			visible=false;
			this.finish();		   	
		}
	}
	@Override
	protected void onPause(){
		super.onPause();
		// Clearing this stops the failure dialog from being shown or finishing the activity while
		// it is off screen.
		visible=false;
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.g, menu);
		return true;
	}
	/**
	 * Runs on the worker thread in three stages: a random search that ends after MAX_ATTEMPTS
	 * failed tries, then one sequential pass over the list, then, in MY_SONGS only, a no-lyrics
	 * dialog that closes the activity. In MY_SONGS, rejected files are deleted along the way.
	 */
	private void fetchSongLyrics() { 
		int count=0; 
		final int MAX_ATTEMPTS=64;
		boolean f=false;
		int songsListIndex;
		//open a window saying still searching
		if(MainActivity.mode==MainActivity.MY_SONGS&&songsLyricsFiles.size()==0){
			// An empty directory means downloads may still be running, so a spinner is shown and
			// the directory is polled up to 10 times, 3.5 s apart, about 35 s at most.
			spinner=new Spinner();
			handler.postAtFrontOfQueue(spinner);
			// wait for lyrics files to show up in the directory
			for(int i=0;i<10; i++){
				songsLyricsFiles=new ArrayList<String>(Arrays.asList(dir.list()));
				if(songsLyricsFiles.size()==0){
					try{
						Thread.sleep(3500);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
				}
				else {
					spinner.cancel();
					break;
				}
			}
		}
		// count rises only on a failed snippet or an exception; entries skipped at the file check
		// below don't count.
		while (!f&&count !=MAX_ATTEMPTS){//this loops finds a song that has a good formatted snippet until it finds one or fails
			try {
				System.out.println("SIZE SIZE SIZE "+songsLyricsFiles.size());
				System.out.println("SIZE SIZE SIZE "+songsLyricsFiles.size());
				System.out.println("SIZE SIZE SIZE "+songsLyricsFiles.size());
				System.out.println("SIZE SIZE SIZE "+songsLyricsFiles.size());
				System.out.println("SIZE SIZE SIZE "+songsLyricsFiles.size());
				System.out.println("SIZE SIZE SIZE "+songsLyricsFiles.size());
				// nextInt throws on an empty list, and the catch counts that as a failed attempt.
				songsListIndex=randomGeneratorSong.nextInt(songsLyricsFiles.size());
				String songCodeFileName=songsLyricsFiles.get(songsListIndex);
				// A MY_SONGS file whose song code, with ~~~~!~~~~ mapped back to /, is absent from
				// LyricsGetterSaver.files is deleted, and removeFile re-reads the list.
				if(MainActivity.mode==MainActivity.MY_SONGS&&!(LyricsGetterSaver.files.contains(songCodeFileName.replaceAll("~~~~!~~~~", "/")))){
					removeFile(songCodeFileName);
					continue;
				}
				System.out.println("ok2");
				// Set before the work that may throw, so both the catch and the snippet check can
				// reset it.
				f=true;
				updateCurrentSongInfo(songCodeFileName);
				System.out.println("ARTIST::::::::::  "+artist);
				System.out.println("SONG::::::::::::  "+song);
				lyricsHandler.applyLyricsRules(lyricsRaw);
				System.out.println("MEEEEEEEEEEEEEEZ");
				if(this.getSnippet()==false){
					f=false;
					System.out.println("did not find good snippet EXITED!!!!!");
					System.out.println("EXITED!!!!!");
					System.out.println("EXITED!!!!!");
					count++;
					if(MainActivity.mode==MainActivity.MY_SONGS)removeFile(songCodeFileName);
				}
			}catch(Exception e){
				f=false;
				e.printStackTrace();
				count++;
			}
		}
		if(!f){
			System.out.println("BRUTE FORCE SONG BRUTE FORCE SONG");
			// Visits up to size entries, starting at bruteForceSearchCount; with 5 files and a
			// count of 3 it tries indices 3, 4, 0, 1 and 2.
			for(int i =0; i < songsLyricsFiles.size(); i++){
				try{
					System.out.println("BRUTE FORCE SONG BRUTE FORCE SONG");
					// The list may have shrunk since the count last moved, so it wraps here too.
					String songCodeFileName= songsLyricsFiles.get(this.bruteForceSearchCount % songsLyricsFiles.size());
					if(MainActivity.mode==MainActivity.MY_SONGS&&!(LyricsGetterSaver.files.contains(songCodeFileName.replaceAll("~~~~!~~~~", "/")))){
						removeFile(songCodeFileName);
						continue;
					}
					updateCurrentSongInfo(songCodeFileName);
					// Advanced before the snippet check, so a failing file isn't tried first next
					// time; with size 5, a count of 4 wraps to 0.
					this.bruteForceSearchCount = (this.bruteForceSearchCount + 1) % songsLyricsFiles.size();
					if(this.getSnippet()){
						f=true;
						break;
					}
					else{
						if(MainActivity.mode==MainActivity.MY_SONGS)removeFile(songCodeFileName);
					}
				}
				catch (Exception e){
					e.printStackTrace();
				}
			}
		}
		// Only MY_SONGS reports failure; in other modes the screen stays without a snippet.
		if(MainActivity.mode==MainActivity.MY_SONGS&&f==false){
			handler.postAtFrontOfQueue(new Runnable() {
				@Override
				public void run() {
					if(spinner!=null)spinner.cancel();
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(GGActivity.this);
					alertDialogBuilder.setMessage("Sorry no Lyrics Found").setCancelable(true);
					final AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.setCanceledOnTouchOutside(false);
					alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface arg0) {
							synchronized(lock){
								if(visible){
									visible=false;
									GGActivity.this.finish();			   	
								}
							}
						}
					});
					// The dialog is shown only if the activity is still on screen.
					synchronized(lock){
						if(visible)alertDialog.show();	
					}
					// Closes the dialog after 5 s and finishes the activity, unless a cancel or a
					// back press already cleared visible.
					new Thread(){
						public void run() 
						{
							try 
							{
								sleep(5000);
							} 
							catch (Exception e) {}
							alertDialog.dismiss();
							synchronized(lock){
								if(visible){
									visible=false;
									GGActivity.this.finish();
								}
							}
						}
					}.start();
				}
			});
		}
		return;
	}
	private String wikipediaLink;
	private String lyricsRaw;
	/**
	 * Formats lyricsRaw, asks for a snippet and, on success, posts the screen update; it returns
	 * false when getLyricsSnippet gives null.
	 */
	private Boolean getSnippet() throws Exception{
		Boolean breturn=false;
		String lyricsFormatted=lyricsHandler.applyLyricsRules(lyricsRaw);
		theSnippetBro=lyricsHandler.getLyricsSnippet(lyricsFormatted);
		if(theSnippetBro!=null){
			handler.postAtFrontOfQueue(new Runnable() {
				public void run() {
					// Only FAMOUS_SONGS shows the names, with every dot removed ("Mr. X" becomes
					// "Mr X"), and stores them in the statics for onResume.
					if(MainActivity.mode==MainActivity.FAMOUS_SONGS){
						theArtistBro=artist.replaceAll("\\.", "");
						tvArtist.setText(theArtistBro);
						theSongBro=song.replaceAll("\\.","");
						tvSong.setText(theSongBro);
					}
					tvSnippetHidden.setText(theSnippetBro);
					ok.setVisibility(View.VISIBLE);
					etAnswer.setVisibility(View.VISIBLE);
				}});
			breturn=true;
		}
		return breturn;
	}
	/**
	 * File names store / as ~~~~!~~~~, so the name is mapped back to the song code before
	 * MainActivity parses its fields.
	 */
	private void updateCurrentSongInfo(String songCodeFileName) throws Exception{
		String songCode = songCodeFileName.replaceAll("~~~~!~~~~", "/");
		artist=MainActivity.getArtistFromSongCode(songCode);
		song=MainActivity.getSongFromSongCode(songCode);
		if(MainActivity.mode==MainActivity.MY_SONGS){
			bitmapString=MainActivity.getBitmapFromSongCode(songCode);
			songPath=MainActivity.getSongPathFromSongCode(songCode);
			songDuration=MainActivity.getSongDurationFromSongCode(songCode);
		}
		else{
			bitmapString=songCodeFileName.replaceAll("--!!--", " ");
		}
		this.lyricsRaw=getLyricsFromFile(songCodeFileName);
		// Checked after the lyrics are read, so an <unknown> artist goes to the answer screen as
		// an empty string.
		if(artist.equalsIgnoreCase("<unknown>"))artist="";
	}
	private String getLyricsFromFile(String fileName) throws Exception{
		String path=this.getFilesDir()+"/mySongsLyricsDirectory/"+fileName;

		StringBuilder sb=new StringBuilder();
		File f=new File(path);
		if(MainActivity.mode==MainActivity.MY_SONGS){
			synchronized(f){
				FileReader inFile =new FileReader(f);
				BufferedReader br=new BufferedReader(inFile);
				String strLine;
				boolean first=true;//reset wikipedia link
				this.wikipediaLink="";
				while((strLine=br.readLine())!=null){
					// Only the first line mentioning en.wikipedia.org becomes the link and is left
					// out of the lyrics; any later ones stay in the text.
					if(first&&strLine.contains("en.wikipedia.org")){
						first=false;
						this.wikipediaLink=strLine;
					}else{
						sb.append(strLine+"\n");
					}
				}
				br.close();
			}
		}else{
			InputStream is=this.getAssets().open("meezFilesGood/"+fileName);
			BufferedReader br=new BufferedReader(new InputStreamReader(is));
			String strLine;
			while((strLine=br.readLine())!=null){
				sb.append(strLine+"\n");
			}
			br.close();
		}
		return sb.toString();
	}
	/**
	 * Re-lists the directory after deleting, so callers see the list without the removed name and
	 * its size may drop.
	 */
	private void removeFile(String songCode)throws Exception{
		File f1 = new File(this.getFilesDir()+ "/mySongsLyricsDirectory/"+songCode);
		
		synchronized(f1){
			f1.delete();
		}
		songsLyricsFiles=new ArrayList<String>(Arrays.asList(dir.list()));
	}
	/**
	 * Progress dialog posted to the main thread while the code waits for lyrics files; cancelling
	 * it leaves the activity.
	 */
	class Spinner implements Runnable {
		int length;
		Dialog progDialog;
		Toast msg;
		/**
		 * Dismisses the dialog built in run, so run must already have executed on the main thread.
		 */
		public void cancel(){
			progDialog.dismiss();
		}
		@Override
		public void run(){
			progDialog=new ProgressDialog(GGActivity.this);
			progDialog.setCancelable(true);
			progDialog.setCanceledOnTouchOutside(false);
			((ProgressDialog)progDialog).setMessage("Looking for Lyrics");
			// A cancel finishes the activity only if it is still visible, under the same lock as
			// the other exits.
			progDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					synchronized(lock){
						if(visible){
							visible=false;
							GGActivity.this.finish();			   	
						}
					}
				}
			});
			progDialog.show();
		}
	}
	
}
