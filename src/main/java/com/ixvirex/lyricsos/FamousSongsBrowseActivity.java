/*
 * Lists every lyrics asset in meezFilesGood as an artist and song row, splitting each name on
 * --!!--. Each row's thumbnail comes from a file in famousSongsPicsDirectory laid out as a length
 * byte, a Wikipedia link and the picture, the same layout AlbumArtGetterSaver builds. Tapping a
 * row reads that asset's lyrics and opens SSActivity in FAMOUS_SONGS_BROWSE mode. songsLyricsFiles
 * and count, filled in init_phone_music_grid, are what LazyAdapter and the click listener index
 * into.
 */
package com.ixvirex.lyricsos;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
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
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class is used to list all the famous songs that app knows lyrics to in the Browse section.
 *
 */
public class FamousSongsBrowseActivity extends Activity {

	ListView musiclist;

	Cursor musiccursor;
	LazyAdapter adapter;
	ProgressBar bar;
	int music_column_index;
	TextView d;
	int count;
	String lyricsFileName;
	/**
	 * wikipediaLink is overwritten by each row that getView decodes, and is reset to empty on
	 * resume.
	 */
	private String songPath, songDuration, lyricsRaw, wikipediaLink;
	private ArrayList<String> songsLyricsFiles = null;
	/**
	 * Static, so the last tapped row's 'artist song' can be read without this instance.
	 */
	public static String bitmapString;
	Handler handler = new Handler();

	int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Log.d("meeeeeeezo", "LIST ALL FAMOUS SONGS ON CREATE");
		Log.d("wikios", "LIST ALL FAMOUS SONGS ON CREATE");
        setContentView(R.layout.activity_list_all_songs);

        init_phone_music_grid();
    }

	@Override
	public void onResume() {
		super.onResume();
		// Re-enables the list whenever the screen returns.
		if(musiclist != null) musiclist.setEnabled(true); 
		wikipediaLink = "";
	}

    private void init_phone_music_grid() {
    	// Asset names are read only once per instance, and count is then refreshed from them on
    	// every call.
    	if (songsLyricsFiles == null) {
    		System.out.println("okkk");
			try {
				String[] lyricsFiles = getAssets().list("meezFilesGood");
				songsLyricsFiles = new ArrayList<String>(Arrays.asList(lyricsFiles));
			} catch (IOException e) {
				e.printStackTrace();
			}

    	}
    	count = songsLyricsFiles.size();

		musiclist =  (ListView) findViewById(R.id.list);
	    musiclist.setOnItemClickListener(musicgridlistener);
	    adapter = new LazyAdapter(this);
	    musiclist.setAdapter(adapter);
		}   
		    
	/**
	 * Loads a media-store album art image scaled to exactly 75 by 75, or null when the content has
	 * no file.
	 */
	private Bitmap getBitmap(int albumid) {
        Bitmap b = null;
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

            // The first pass reads only dimensions. The sample size then doubles while the next
            // halving stays above 75 in both dimensions: a 600x600 image gives next 300, then 150,
            // then 75, so sampleSize ends at 4, the image decodes to 150x150 and is then scaled to
            // 75x75.
            sBitmapOptionsCache.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null,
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
            b = BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(),
                    null, sBitmapOptionsCache);
            if (b != null) {
                if (sBitmapOptionsCache.outWidth != w
                        || sBitmapOptionsCache.outHeight != h) {
                    Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
                    b.recycle();
                    b = tmp;
                }
            }
        } catch (FileNotFoundException e) {
        }
        return b;
    }
    
    private AdapterView.OnItemClickListener musicgridlistener = new AdapterView.OnItemClickListener() {
		// The row position indexes songsLyricsFiles directly, matching the order in which
		// LazyAdapter draws rows.
		public void onItemClick(AdapterView parent, View v, int position, long id) {
		
			String fileName = songsLyricsFiles.get(position);
			String currentLyrics = getLyricsFromFile(fileName);
			String[] artistSong = fileName.split("--!!--");
			String artist = artistSong[0];
			String song = artistSong[1];
			bitmapString = artist + " " + song;
			
			final Application app = getApplication(); 
			Intent myIntent = new Intent( );		
			// The extras pass an empty song path, duration and bitmapString and the generic
			// Wikipedia address, not the link read from the row's picture file.
			myIntent.putExtra("mode", MainActivity.FAMOUS_SONGS_BROWSE);
			myIntent.putExtra("songPath", "");
			myIntent.putExtra("songDuration", "");
			myIntent.putExtra("bitmapString", "");
			myIntent.putExtra("artist", artist);
			myIntent.putExtra("song", song);
			myIntent.putExtra("currentLyrics", currentLyrics);
			myIntent.putExtra("wikipediaLink", "http://www.wikipedia.org");

            myIntent.setClass(app, SSActivity.class);
			startActivity(myIntent);
								}
		};
		
@Override
public boolean onCreateOptionsMenu(Menu menu) {
	// Inflate the menu; this adds items to the action bar if it is present.
	getMenuInflater().inflate(R.menu.activity_list_all_songs, menu);
	return true;
}

 /**
  * Rows come straight from the outer activity's songsLyricsFiles and count; items and ids are just
  * the positions.
  */
 public class LazyAdapter extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater=null;

    public LazyAdapter(Activity a) {
        activity = a;
        inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return count;
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        // Reuses a recycled row view when one is passed, so every field of the row is reset below.
        if(convertView == null)
            vi = inflater.inflate(R.layout.list_row2, null);

        TextView title = (TextView)vi.findViewById(R.id.title);
        TextView artist = (TextView)vi.findViewById(R.id.artist);
        TextView duration = (TextView)vi.findViewById(R.id.duration);
        duration.setVisibility(View.GONE);
        ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image);

		String[] artistSong = songsLyricsFiles.get(position).split("--!!--");
		artist.setText(artistSong[0]);
		title.setText(artistSong[1]);

		/// GET THE PICTURE BYTES
		String picturePath = "/data/data/com.ixvirex.lyricsos/files/famousSongsPicsDirectory/"+artistSong[0]+" "+artistSong[1]+".jpg";
		Log.d("wikios", "before randomaccess");

		File f = new File(picturePath);
		RandomAccessFile raf;
		Bitmap bitmap = null;
		try {
			raf = new RandomAccessFile(f, "r");
			byte[] b = new byte[(int) raf.length()];
			raf.readFully(b);
			raf.close();

			// first byte is the link length (unsigned), then the link, then the picture
			int wikipediaLinkLength = b[0] & 0xFF;

			byte[] wikipediaLinkBytes = new byte[wikipediaLinkLength];
			System.arraycopy(b, 1, wikipediaLinkBytes, 0, wikipediaLinkLength);

			// Everything after the length byte and the link is picture: a 5031-byte file with a
			// link length of 30 leaves 5000 picture bytes.
			int picLength =  b.length - wikipediaLinkLength -1;
			byte[] picBytes = new byte[picLength];

			System.arraycopy(b, wikipediaLinkLength+1, picBytes, 0, picLength);

			wikipediaLink = new String(wikipediaLinkBytes);
			bitmap = BitmapFactory.decodeByteArray(picBytes, 0, picLength);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Setting null clears any picture left over from a recycled row.
		thumb_image.setImageBitmap(bitmap);



        return vi;
    }
}

	/**
	 * Returns the asset's text with a newline after each line. On an IOException it returns what
	 * was read so far, which is empty if the open fails.
	 */
	private String getLyricsFromFile(String fileName) {
		StringBuilder sb = new StringBuilder();
		try{
	    	InputStream is = getAssets().open("meezFilesGood/"+fileName);
	    	
			BufferedReader br = new BufferedReader(new InputStreamReader(is)); 
			String strLine;
			while ((strLine = br.readLine()) != null) {
			    sb.append(strLine +"\n");
			}
			br.close();
		}catch (IOException e) {
			e.printStackTrace();
		} 
		return sb.toString();
	}
}
