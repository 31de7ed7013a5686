/*
 * Shows the songs of one album as a list and opens the player screen for a tapped song, fetching
 * its lyrics first when no lyrics file exists yet. The album name from the launching intent
 * selects a prebuilt list of song codes; each code packs artist, title, album id, path and
 * duration, and MainActivity's helpers split it back out. A tap either reads the stored lyrics
 * file or runs ProgressTask, which runs one LyricsGetterSaver on its own thread and waits for it.
 * Both paths then start SSActivity with the same set of extras. The list stays disabled during a
 * download until onResume enables it again.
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
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * The song codes live in songsList, and count is the row count that LazyAdapter reports, so the
 * two must change together.
 */
public class ListAllSongsOfAlbumActivity extends Activity {
    int count;
    Cursor musiccursor;
    int music_column_index;
    ArrayList<String> songsList;
    String album;
    /**
     * Static, so the last tapped artist and title are shared by every instance of this activity.
     */
    private static String artist, song;
    /**
     * Holds the song code's third field, which the adapter parses as an album id, and it is passed
     * to SSActivity under the key bitmapString.
     */
    public static String bitmapString;

    TextView durationView;
    ProgressBar bar;
    private String songPath, songDuration;
    String lyricsFileName;
    Bundle extras;
    Handler handler = new Handler();
    ListView musiclist;

    int currentPosition;
    /**
     * Sized from LyricsGetterSaver.files when the activity object is built and indexed by list
     * position; a value of 1 marks a song whose download found no lyrics, so later taps show the
     * fallback text instead of downloading again.
     */
    int[] resultCache = new int[LyricsGetterSaver.files.size()];

    /**
     * wikipediaLink is set as a side effect of getLyricsFromFile, so it must be read before the
     * extras are built; lyricsRaw is written by both the click handler and the background task.
     */
    private String wikipediaLink, lyricsRaw;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("meeeeeeezo", "LIST ALL SONGS OF ALBUM ON CREATE");
        setContentView(R.layout.activity_list_all_songs);

        songsList = new ArrayList<String>();

        // The launching intent must carry an "album" string; it is the key into
        // LyricsGetterSaver.albums.
        extras = getIntent().getExtras();
        album = extras.getString("album");
        init_phone_music_grid();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears SSActivity's static flags each time this screen comes back into view, which means
        // the player has been left.
        SSActivity.looping = false;
        SSActivity.isPlayerShowing = false;
        // Enables the list again after a tap disabled it for a download.
        if (musiclist != null) musiclist.setEnabled(true);
        // Resets the link so that a song without one does not pass on the previous song's link.
        wikipediaLink = "";
        SSActivity.looping = false;
        SSActivity.isPlayerShowing = false;
    }

    LazyAdapter adapter;

    private void init_phone_music_grid() {
        // This replaces the empty list made in onCreate with the album's list held in
        // LyricsGetterSaver.albums, so rows come from there and not from a MediaStore query.
        songsList = LyricsGetterSaver.albums.get(album);
        // The adapter reports count rows, so this must match the list size or getView would index
        // past its end.
        count = songsList.size();
        musiclist = (ListView) findViewById(R.id.list);
        musiclist.setOnItemClickListener(musicgridlistener);
        adapter = new LazyAdapter(this);
        musiclist.setAdapter(adapter);
    }

    /**
     * Builds songsList from MediaStore instead of the prebuilt map: one query for the album's
     * music, one song code per row, and a closing dialog when nothing matches.
     */
    private void init_phone_music_grid2() {
        try {
            System.gc();
            String[] proj = { MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.ARTIST,
                    MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA,
                    MediaStore.Audio.Media.DISPLAY_NAME,
                    MediaStore.Audio.Media.DURATION,
                    MediaStore.Audio.Media.ALBUM_ID,
                    MediaStore.Audio.Media.ALBUM };
            // Matches rows whose album equals the bound album name and whose IS_MUSIC flag is
            // nonzero.
            String selection = MediaStore.Audio.Media.ALBUM + "=?"
                    + " AND " + MediaStore.Audio.Media.IS_MUSIC + " !=" + 0;
            musiccursor = this.managedQuery(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj,
                    selection, new String[] { album }, null);
            count = 0;
            if (musiccursor != null) {
                count = musiccursor.getCount();

                while (musiccursor.moveToNext()) {
                    // A row that fails to read is skipped, so count, taken from the cursor, can
                    // exceed the number of codes added.
                    try {
                        // artist--!!--title--!!--albumId--!!--path--!!--duration
                        songsList.add(musiccursor.getString(1) + "--!!--"
                                + musiccursor.getString(2) + "--!!--"
                                + musiccursor.getString(6) + "--!!--"
                                + musiccursor.getString(3) + "--!!--"
                                + musiccursor.getLong(5));
                        System.out.println("internal storage meez");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // With no songs, a dialog that cannot be cancelled shows for about two seconds, and
            // then a separate thread dismisses it and finishes the activity.
            if (count == 0) {
                handler.postAtFrontOfQueue(new Runnable() {
                    public void run() {
                        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                ListAllSongsOfAlbumActivity.this);

                        // set dialog message
                        alertDialogBuilder
                                .setMessage("you don't have music on your phone")
                                .setCancelable(false);
                        final AlertDialog alertDialog = alertDialogBuilder
                                .show();
                        alertDialog.setCanceledOnTouchOutside(false);
                        Thread timer = new Thread() {

                            public void run() {
                                try {
                                    sleep(2000);
                                } catch (Exception e) {

                                } finally {

                                    alertDialog.dismiss();
                                    finish();
                                }
                            }
                        };
                        timer.start();

                    }
                });

            } else {

                // The listener and adapter are wired only when at least one row was found.
                musiclist = (ListView) findViewById(R.id.list);
                musiclist.setOnItemClickListener(musicgridlistener);
                adapter = new LazyAdapter(this);
                musiclist.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits the tapped song code into its parts, then looks for a lyrics file named after the
     * whole code.
     */
    private AdapterView.OnItemClickListener musicgridlistener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView parent, View v, int position,
                                long id) {
            currentPosition = position;
            String songCode = songsList.get(position);
            System.out.println(songCode);

            artist = MainActivity.getArtistFromSongCode(songCode);
            song = MainActivity.getSongFromSongCode(songCode);
            bitmapString = MainActivity.getBitmapFromSongCode(songCode);
            songPath = MainActivity.getSongPathFromSongCode(songCode);
            songDuration = MainActivity.getSongDurationFromSongCode(songCode);
            // Slashes in the code, such as those in the song path, are swapped for a marker so the
            // code works as one file name; for example "a/b" becomes "a~~~~!~~~~b" inside
            // mySongsLyricsDirectory.
            lyricsFileName = songCode.replaceAll("/", "~~~~!~~~~");

            String path = getFilesDir()
                    + "/mySongsLyricsDirectory/" + lyricsFileName;
            File f = new File(path);
            // A download starts only when no file exists and the position has not already failed;
            // the list is disabled so a second tap cannot start another task meanwhile, and the
            // tapped row's views are kept for the spinner.
            if (!f.exists() && resultCache[currentPosition] != 1) {
                musiclist.setEnabled(false);
                durationView = ((TextView) v.findViewById(R.id.duration));
                bar = (ProgressBar) v.findViewById(R.id.spinner);
                new ProgressTask().execute();
            } else {
                // A failed position gets the fallback text even if a file has since appeared,
                // since the cache check comes first.
                if (resultCache[currentPosition] == 1) {
                    lyricsRaw = "sorry no lyrics";
                } else {
                    lyricsRaw = getLyricsFromFile(lyricsFileName);
                }

                // These extras are the same set the background task sends, so SSActivity receives
                // identical keys from either path.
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

    /**
     * Downloads one song's lyrics off the UI thread and then launches the player itself; the
     * callbacks before and after swap the tapped row's duration text for a spinner and back.
     */
    private class ProgressTask extends AsyncTask<Void, Void, Void> {

        protected void onPreExecute() {

            durationView.setVisibility(View.GONE);
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(final Void... args) {

            String path = getFilesDir()
                    + "/mySongsLyricsDirectory/" + lyricsFileName;
            File f = new File(path);

            String webSite = "genius.com/";
            String markerStart = "<div class=\"lyrics\">";
            String markerEnd = "</div>";
            // A one-element list holding just this song's file name, so the getter works on this
            // song alone.
            SortedArrayList<String> songEntries = new SortedArrayList<String>();
            songEntries.add(lyricsFileName);
            // The getter is given the lyrics directory, the site, and the HTML start and end
            // markers that bound the lyrics on the page.
            Thread worker = new Thread(new LyricsGetterSaver(
                    MainActivity.mySongsLyricsDirectoryPath, webSite,
                    markerStart, markerEnd, songEntries, getApplicationContext(), 0,
                    true));
            worker.start();
            // wait for the download thread to finish
            while (worker.getState() != Thread.State.TERMINATED) {
                // Polls every 250 ms until the worker thread ends; an interrupt is ignored and
                // polling goes on.
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                }
            }

            // Whether a file now exists is the only sign of success the task checks after the
            // worker ends.
            if (f.exists()) {
                lyricsRaw = getLyricsFromFile(lyricsFileName);
            } else {
                // Records the failure for this position so the next tap skips the download.
                resultCache[currentPosition] = 1;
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
            // The player starts from the background thread, before onPostExecute restores the row.
            startActivity(myIntent);

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            // Runs on the UI thread after doInBackground returns, restoring the row's duration
            // text.
            bar.setVisibility(View.GONE);

            durationView.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Loads an album's cover from MediaStore's album art URI and returns it as a 75 by 75 RGB_565
     * bitmap, or null when opening or reading fails.
     */
    private Bitmap getBitmap(int albumid) {
        Bitmap b = null;
        int w = 75;
        int h = 75;
        Uri sArtworkUri = Uri
                .parse("content://media/external/audio/albumart");
        Uri uri = ContentUris.withAppendedId(sArtworkUri, albumid);
        ContentResolver res = this.getApplicationContext()
                .getContentResolver();
        BitmapFactory.Options sBitmapOptionsCache = new BitmapFactory.Options();
        sBitmapOptionsCache.inPreferredConfig = Bitmap.Config.RGB_565;
        sBitmapOptionsCache.inDither = false;
        try {
            // The first decode reads only the image size, and the second, with a sample size,
            // reads the pixels.
            ParcelFileDescriptor fd = res.openFileDescriptor(uri, "r");
            int sampleSize = 1;
            sBitmapOptionsCache.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null,
                    sBitmapOptionsCache);
            // Example: a 600x600 cover gives 300, then the loop moves to sample 2 with 150 and
            // sample 4 with 75, and stops since 75 is not above 75; sampleSize 4 decodes about
            // 150x150.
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
            fd.close();

            // After the real decode, outWidth and outHeight hold the decoded size, so any size
            // other than 75x75 is scaled and the larger bitmap recycled.
            if (b != null) {
                if (sBitmapOptionsCache.outWidth != w
                        || sBitmapOptionsCache.outHeight != h) {
                    Bitmap tmp = Bitmap.createScaledBitmap(b, w, h, true);
                    b.recycle();
                    b = tmp;
                }
            }
        } catch (IOException e) {
        }
        // Any IOException, including one from a cover that cannot be opened, leaves b null, so the
        // row's image is simply cleared.
        return b;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_list_all_songs, menu);
        return true;
    }


    /**
     * Returns the stored lyrics text for a file in mySongsLyricsDirectory, or a fallback message
     * when the file is missing or cannot be read; it also sets wikipediaLink as a side effect.
     */
    private String getLyricsFromFile(String fileName) {
        String returnString;
        try {
            String path = getFilesDir()
                    + "/mySongsLyricsDirectory/" + fileName;

            StringBuilder sb = new StringBuilder();
            File f = new File(path);


            synchronized (f) {
                if (!f.exists()) return "sorry no lyrics";
                FileReader inFile = new FileReader(f);
                BufferedReader br = new BufferedReader(inFile);
                String strLine;
                //Read File Line By Line

                boolean first = true;
                wikipediaLink = "";
                // Every line except the link gets a trailing newline; an empty file yields an
                // empty string and no link.
                while ((strLine = br.readLine()) != null) {
                    // the first Wikipedia line is the link, not part of the lyrics
                    if (first && strLine.contains("en.wikipedia.org")) {
                        // Only the first line that contains the Wikipedia host is taken as the
                        // link; later such lines stay in the lyrics.
                        first = false;
                        wikipediaLink = strLine;
                        continue;
                    }
                    sb.append(strLine + "\n");
                }
                br.close();
            }

            returnString = sb.toString();
        } catch (Exception e) {
            // The link is cleared on failure so a partly read file does not leave a link behind.
            wikipediaLink="";
            returnString = "Sorry no lyrics";
        }
        return returnString;
    }



    /********* Adapter Class extends with BaseAdapter ************/
    public class LazyAdapter extends BaseAdapter {

        private Activity activity;
        private  LayoutInflater inflater = null;

        public LazyAdapter(Activity a) {
            activity = a;
            inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Reports the count field and not songsList.size(), so count must stay in step with the
         * list.
         */
        public int getCount() {
            return count;
        }

        /**
         * Returns the position itself; the click handler reads songsList directly and does not use
         * this.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Fills one row from the song code at its position; the duration and album id fields must
         * be numeric text or parsing throws here.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            View vi=convertView;
            // Inflates a row only when no recycled view is supplied; a recycled row gets every
            // field written again below.
            if(convertView==null)

                vi = inflater.inflate(R.layout.list_row2, null);
            TextView title = (TextView)vi.findViewById(R.id.title); // title
            TextView artist = (TextView)vi.findViewById(R.id.artist); // artist name
            TextView duration = (TextView)vi.findViewById(R.id.duration); // duration
            ImageView thumb_image=(ImageView)vi.findViewById(R.id.list_image); // thumb image
            Log.d("MEEEZO", "LIST ALL SONGS OF ALBUM");


            String songCode = songsList.get(position);
            artist.setText(MainActivity.getArtistFromSongCode(songCode));
            title.setText(MainActivity.getSongFromSongCode(songCode));

            String durationString = MainActivity.getSongDurationFromSongCode(songCode);
            // The duration is in milliseconds. Example: 245000 formats as "04:05" in UTC and is
            // shown as "4:05"; an hour or more also shows the hours.
            long l = Long.parseLong(durationString);
            Date date = new Date(l);
            // 3600000 ms is one hour, so 3599999 still uses minutes and seconds and shows "59:59";
            // with ten minutes or more the minutes have no leading zero, so nothing is stripped.
            SimpleDateFormat formatter = new SimpleDateFormat(l < 3600000 ? "mm:ss" : "H:mm:ss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            String dateFormatted = formatter.format(date);
            // drop the leading zero of the minutes
            if(dateFormatted.startsWith("0")) dateFormatted = dateFormatted.substring(1);
            duration.setText(dateFormatted);
            // The cover is decoded on the UI thread each time a row is bound, so scrolling reloads
            // it for every row shown.
            int albumId = Integer.parseInt(MainActivity.getBitmapFromSongCode(songCode));
            Bitmap bitmap = getBitmap(albumId);
            thumb_image.setImageBitmap(bitmap);
            return vi;
        }
    }

}
