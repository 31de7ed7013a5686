/*
 * STAND-IN for what the device gives the app and Robolectric does not: a small music library
 * (MediaStore audio rows and album art), audio playback of its songs, and one files folder.
 * install() puts them in place before MainActivity starts.
 */
package device;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class Device {
	/** Artist, title, album id, album, duration in ms. Albums 1 and 2 have art (albumart-N.png here). */
	public static final Object[][] SONGS = {
		{"Lamplight Union", "Paper Lanterns", 1, "Night Ferry", 215000},
		{"Lamplight Union", "Salt And Cedar", 1, "Night Ferry", 187000},
		{"Mira Vance", "Copper Morning", 2, "Open Fields", 242000},
		{"Mira Vance", "Slow Engines", 2, "Open Fields", 198000},
		{"<unknown>", "Tin Roof Choir - Rain Ledger", 3, "Loose Tracks", 3725000},
	};

	public static void install() throws IOException {
		Application app = RuntimeEnvironment.getApplication();
		// The code writes under this fixed folder and reads under getFilesDir(); on a device they
		// are one folder.
		Path fixed = Paths.get("/data/data/com.ixvirex.lyricsos/files");
		Files.createDirectories(fixed.getParent());
		Files.deleteIfExists(fixed);
		Files.createSymbolicLink(fixed, app.getFilesDir().toPath());
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		for (Object[] song : SONGS)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path(song)),
					new ShadowMediaPlayer.MediaInfo((Integer) song[4], 0));
	}

	public static String path(Object[] song) {
		return "/storage/emulated/0/Music/" + song[1] + ".mp3";
	}

	/**
	 * content://media/external/audio/media: the library in SQLite, queried as asked.
	 * content://media/external/audio/albumart/<album id>: that album's picture.
	 */
	public static class MediaProvider extends ContentProvider {
		private SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, artist TEXT, title TEXT, _data TEXT,"
					+ " _display_name TEXT, duration INTEGER, album_id INTEGER, album TEXT, is_music INTEGER)");
			for (Object[] song : SONGS) {
				ContentValues row = new ContentValues();
				row.put("artist", (String) song[0]);
				row.put("title", (String) song[1]);
				row.put("album_id", (Integer) song[2]);
				row.put("album", (String) song[3]);
				row.put("duration", (Integer) song[4]);
				row.put("_data", path(song));
				row.put("_display_name", new File(path(song)).getName());
				row.put("is_music", 1);
				db.insert("audio", null, row);
			}
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			File art = new File("stubs/device/albumart-" + uri.getLastPathSegment() + ".png");
			if (!art.exists()) throw new FileNotFoundException(uri.toString());
			return ParcelFileDescriptor.open(art, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}
}
