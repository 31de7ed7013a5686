package com.ixvirex.lyricsos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import java.util.Set;

/**
 * My Songs browse chooser (mode 3): all the device's songs, or the songs of one artist or one
 * album, picked from the keys of LyricsGetterSaver.artists or LyricsGetterSaver.albums.
 */
public class SelectSongArtistAlbumActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_song_artist_album);

		findViewById(R.id.songs_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent();
				myIntent.setClass(getApplication(), ListAllSongsActivity.class);
				startActivity(myIntent);
			}
		});
		findViewById(R.id.artists_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pick(LyricsGetterSaver.artists.keySet(), "artist", ListAllSongsOfArtistActivity.class);
			}
		});
		findViewById(R.id.albums_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				pick(LyricsGetterSaver.albums.keySet(), "album", ListAllSongsOfAlbumActivity.class);
			}
		});
	}

	/**
	 * Lists the names in a dialog; the one tapped goes to the next screen under the extra key.
	 */
	private void pick(Set<String> names, final String key, final Class<?> next) {
		final String[] items = names.toArray(new String[0]);
		new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent myIntent = new Intent();
				myIntent.putExtra(key, items[which]);
				myIntent.setClass(getApplication(), next);
				startActivity(myIntent);
			}
		}).show();
	}
}
