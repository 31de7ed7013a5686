/*
 * Scans the device's music through MediaStore, fills the shared song list and the artist and album
 * maps with song codes, and then fetches lyrics and a Wikipedia link for each song. It saves these
 * to a file named after the escaped song code. run is the entry point: a full scan replaces files,
 * artists and albums, while one-file mode skips the scan and only processes the list it was given.
 * writeFiles walks the list in a circle starting after index, refreshes files that are missing or
 * more than a week old, and stops early once MainActivity.stop is set. checkGoogleResultUrl tests
 * whether a result URL fits the artist and song being processed.
 */
package com.ixvirex.lyricsos;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;

public class LyricsGetterSaver extends GoogleFileGetterSaver
{
	/**
	 * Song codes sorted after a full scan; they are replaced as a whole by the constructor when
	 * not in one-file mode, and again by run.
	 */
	public static ArrayList<String> files;
	/**
	 * Keyed by artist after the unknown-artist title split; each list is kept ordered by
	 * insertSorted.
	 */
	public static TreeMap<String, SortedArrayList<String>> artists;
	public static TreeMap<String, SortedArrayList<String>> albums;
	
	private String song;
	private String artist;
	private boolean oneFileMode = false;
	private ArrayList<String> ofmFiles;
	/**
	 * Static, so each new instance replaces the context for all of them.
	 */
	private static Context context;
	/**
	 * writeFiles starts at index+1, not at index.
	 */
	private int index = 0;
	
	public LyricsGetterSaver ( String directoryPath , String webSite , String markerStart , String markerEnd , SortedArrayList<String> fileList , Context appContext , int startIndex , boolean oneFileModeFlag){
		super(directoryPath,webSite,markerStart, markerEnd);
		oneFileMode = oneFileModeFlag;
		// The list is kept per instance only in one-file mode; otherwise it becomes the shared
		// files.
		if(oneFileMode)
			ofmFiles = fileList;
		else files = fileList;
		context = appContext;
		index = startIndex;
	}
	public void run()
	{
		if(!oneFileMode)
		try
    	{
    		//get all the audio files by running a query on the sd card
    		
    		//get all the audio files
    		//loop throught them 
    		//get artist and song title for each file
    		//get lyrics from genius
    		//save as title/artist in db folder
    		files = new SortedArrayList<String>();
    		artists = new TreeMap<String, SortedArrayList<String>>();
    		albums = new TreeMap<String,  SortedArrayList<String>>();
    		
    		String[] proj = { MediaStore.Audio.Media._ID,
    				MediaStore.Audio.Media.ARTIST,MediaStore.Audio.Media.TITLE,
    				MediaStore.Audio.Media.DATA,
    				MediaStore.Audio.Media.DISPLAY_NAME,
    				MediaStore.Audio.Media.DURATION,
    				MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ALBUM};
    		
    		String selection =  MediaStore.Audio.Media.IS_MUSIC + " !=0";
    
    		Cursor musiccursor = context.getContentResolver().query(
    		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
    		proj, selection, null, null);
    		
    		
    		// Iterate through the rows
			while (musiccursor.moveToNext()){
				try {
					
					String artist = musiccursor.getString(1);
					String title = musiccursor.getString(2);
					String album = musiccursor.getString(7);
					
					// Example: artist "<unknown>" with title "Band - Song" becomes artist "Band"
					// and title "Song"; "Band-Song" splits on "-" the same way. Only the first two
					// parts are kept, and the check is case-sensitive.
					if(artist.contains("unknown")){
						if(title.contains(" - ")){
							String [] split = title.split(" - ");
							artist = split[0];
							title = split[1];
						} else if(title.contains("-")){
							String [] split = title.split("-");
							artist = split[0];
							title = split[1];
						}
					}
					// Six fields: artist, title, album id, path, duration in ms, album.
					String string = artist+"--!!--"+title+"--!!--"+musiccursor.getString(6)+"--!!--"+musiccursor.getString(3)+"--!!--"+musiccursor.getLong(5)+"--!!--"+album;
					files.add(string);
					boolean newArtist = false;
					
					SortedArrayList<String> artistList = artists.get(artist);
					if(artistList == null){
						artistList = new SortedArrayList<String>();
						newArtist = true;
					}
					// A new list is put in the map only once; after that the list is changed in
					// place.
					artistList.insertSorted(string);
					if(newArtist)
					artists.put(artist, artistList);
					
					// Reused as the new-album flag.
					newArtist = false;
					SortedArrayList<String> albumList = albums.get(album);
					if(albumList == null){
						albumList = new SortedArrayList<String>();
						newArtist = true;
					}
					albumList.insertSorted(string);
					if(newArtist)
					albums.put(album, albumList);
					
					System.out.println("internal storage jdoe");
					
					
				} catch (Exception e) {
				e.printStackTrace(); 
				}
			}
			musiccursor.close();
			
			Collections.sort(files);
			int songsListSize = files.size();
			// An index past the end is clamped to the last song; with no songs it becomes -1, but
			// writeFiles is not called then.
			index = index >= songsListSize ? songsListSize -1 : index;
			if( songsListSize > 0) {
				writeFiles(files);
				System.out.println("JDOE WE FOUND THE FILES \n JDOE WE FOUND THE FILES");
			}else 
				System.out.println("JDOE NOOOOOOOOOOOOOO \n JDOE NOOOOOOOO");
    		
    	}catch(Exception e){
    		e.printStackTrace();
    		System.out.println("JDOE EXCEPTION NOOOOOOOOOOOOOO \n JDOE NOOOOOOOO");
    		
    	} 
		else try{this.writeFiles(ofmFiles);} catch(Exception e){e.printStackTrace();};
	}
	
	private void writeFiles(ArrayList<String> files) {
		for(int ii = 0 ; ii < files.size(); ii++){
			// The index moves on before it is used, so each entry is visited once. Example: size 4
			// and index 2 visits 3, 0, 1, 2.
			index = (index+1)%files.size();
			try{
			System.out.println("counting " + ii);
			System.out.println("counting " + ii);
			System.out.println("counting " + ii);
			System.out.println("counting " + ii);
			System.out.println("counting " + ii);
			System.out.println("counting " + ii);
			System.out.println("counting " + ii);
			System.out.println("counting " + ii);
			artist = MainActivity.getArtistFromSongCode(files.get(index));
			if(artist.equalsIgnoreCase("<unknown>"))
				artist = "";
			song = MainActivity.getSongFromSongCode(files.get(index));
			String songEntry = files.get(index).replaceAll("/", "~~~~!~~~~");
			String fullPath = filePath+""+songEntry;
			File f = new File(fullPath);
			 //if file does not already exist
	    		 //if file is out of date if last modified if older than a week
			if(!f.exists() || (System.currentTimeMillis()-f.lastModified()) >= 1000*60*60*24*7) {
			String lyricsRaw = getData("genius.com lyrics "+artist.toLowerCase()+" "+song.toLowerCase(),"https")[1];
			String searchTermWikipedia = 
					artist.toLowerCase()+" "+song.toLowerCase()+" "+"wikipedia";
			
			
			// Searches for "artist song wikipedia" and takes the first en.wikipedia.org/wiki/ URL
			// up to the next double quote, removing any bracketed text. If no such URL is found,
			// the general Wikipedia address is used. This local index shadows the field, so the
			// loop position is unaffected.
			String googleSearchWebPage = getWebPage("https://www.ecosia.org/search?q="+URLEncoder.encode(searchTermWikipedia, "UTF-8").replace("++", "+"));
			int index = googleSearchWebPage.indexOf("https://en.wikipedia.org/wiki/");
			String wikipediaLink = "http://www.wikipedia.org";
			if(index != -1){
				String wikipediaURLPlusRestOfPage = googleSearchWebPage.substring(index);
				// If no quote follows, substring throws and the catch below skips this song.
				int index2 = wikipediaURLPlusRestOfPage.indexOf("\"");
				wikipediaLink = wikipediaURLPlusRestOfPage.substring(0, index2);
				wikipediaLink = wikipediaLink.replaceAll("\\[.*?\\]", "").trim();
			}
			
			// File layout read by getLyricsFromFile: link line first, lyrics after. A page without
			// lyrics saves nothing.
			if(lyricsRaw != null) lyricsRaw = wikipediaLink+"\n"+lyricsRaw;
			if(lyricsRaw == null){
				System.out.println("jdoe");
				System.out.println("jdoe");
				System.out.println("jdoe");
				System.out.println("jdoe");
				System.out.println("jdoe");
				System.out.println("jdoe");
				System.out.println("jdoe");
			}
				 System.out.println("LYRICS RAW");
				 System.out.println("LYRICS RAW");
				 System.out.println("LYRICS RAW");
				 System.out.println("LYRICS RAW");
				 System.out.println("LYRICS RAW");
				 System.out.println("LYRICS RAW");
				 System.out.println("LYRICS RAW");
				 System.out.println("LYRICS RAW");
				 System.out.println(lyricsRaw);
				 
				 if(lyricsRaw != null) writeFile ( songEntry , lyricsRaw );
	    		 }
			
			}catch (Exception e){
				e.printStackTrace();
			}
			
			// Checked after each song, failed ones included; returning leaves the rest
			// unprocessed.
			if (MainActivity.stop) {
				System.out.println("got interrupted");
				return;
			}
		}
	}
	protected  String getRequiredData(String wp)
	{
		return super.getRequiredData(wp);
	}
	protected boolean checkGoogleResultUrl(String wp)throws Exception
	{
		System.out.println("CHECKING RESULT NOW "+wp);
		//Split result into artist and song and compare to what we are looking for 
		String[] artistSong = wp.split("/");
		
		// Example: ".../band-song-lyrics" becomes "bandsonglyrics", and artist "band" with song
		// "song" gives "bandsong"; checkWord finds all 8 characters of "bandsong" in order, 100% >
		// 75, so the result is true.
		String artistSongCon = artistSong[artistSong.length-1].replaceAll("-", "").toLowerCase();
		String artist2 = artist.trim().replaceAll(" ", "").toLowerCase();
		String song2 = song.trim().replaceAll(" ", "").toLowerCase();
		
		String artistSongCon2 = artist2+song2;
		System.out.println("THE TWO "+artistSongCon+" "+artistSongCon2);
		return checkWord( artistSongCon, artistSongCon2) || checkWord( artistSongCon2, artistSongCon);
	}
	/**
	 * Counts the characters of check found in order in right, each search starting after the last
	 * match, and divides by right's length; more than 75% is a match. An empty check gives false.
	 */
	private boolean checkWord(String check , String right) throws Exception {
		boolean result = false;
		
		int index = 0;
		int numRight = 0;
		if( check.length() != 0){
			String passChars = "-\"'";
			// Drops - " and ' from right when check doesn't contain them, so punctuation doesn't
			// lower the ratio.
			for(int i = 0 ; i <passChars.length() ; i++){
				String passChar = passChars.charAt(i)+"";
				if ( right.contains(passChar) && !check.contains(passChar))
					right = right.replaceAll(passChar, "");
			}
			System.out.println("CHECK LENGTH "+check.length());
			// count the characters of check found in order within right
			for ( int i = 0 ; i < check.length() ; i++){
				char c = check.charAt(i);
				
				int found = right.indexOf(c,index);
				if(found != -1){
					index = found + 1;
					numRight++;
				}
				
			}
			
			if(((float)numRight/right.length())*100 >75)  {
				result = true;
			}
		}
		return result;
	}
}
