/*
 * Shows one song's lyrics screen, built entirely in onCreate from the intent extras: texts first,
 * then the picture, then the two web buttons, then the player wiring for device songs. The picture
 * source depends on the mode. Device songs decode a bitmap from an id passed as a string. Famous
 * songs read a file named by a static field of the screen that started this one, and that file can
 * also supply the Wikipedia link. The MediaPlayer is only created when play is tapped; a Handler
 * runnable then moves the seek bar until onDestroy removes it and releases the player.
 */
package com.ixvirex.lyricsos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Lyrics and result screen. Shows the artist, song, picture and full lyrics of the song it is
 * started with; after a quiz answer (modes 1 and 2) also the result and the snippet with its real
 * last line, and for a device song (modes 1 and 3) a player for it.
 */
public class SSActivity extends Activity {
	/**
	 * Static, so the repeat choice carries over from one song screen to the next and is applied to
	 * every new player.
	 */
	public static boolean looping = false;
	/**
	 * Static guard against a second player being created; only onDestroy clears it.
	 */
	public static boolean isPlayerShowing = false;
	private MediaPlayer mediaPlayer;
	private SeekBar seekBar;
	/**
	 * Comes from the extras, but a famous song's picture file or the generic default can replace
	 * it before the buttons read it.
	 */
	private String wikipediaLink;
	/**
	 * Created while the activity is built, so it posts followSong to that thread's looper, the UI
	 * thread.
	 */
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ss);
		Bundle extras = getIntent().getExtras();
		// getInt gives 0 when the extra is missing, which matches none of the modes tested below.
		int mode = extras.getInt("mode");
		final String artist = extras.getString("artist");
		final String song = extras.getString("song");
		final String songPath = extras.getString("songPath");
		final String songDuration = extras.getString("songDuration");
		wikipediaLink = extras.getString("wikipediaLink");

		((TextView) findViewById(R.id.artist)).setText(artist);
		((TextView) findViewById(R.id.song)).setText(song);
		((TextView) findViewById(R.id.full_lyrics)).setText(LyricsHandler.getDisplayLyrics(extras.getString("currentLyrics")));
		if (mode == MainActivity.MY_SONGS || mode == MainActivity.FAMOUS_SONGS) {
			// Going back to the quiz brings a new question.
			MainActivity.getNew = true;
			((TextView) findViewById(R.id.response_result)).setText(extras.getBoolean("didGetRight") ? "Right!" : "Wrong");
			// Each snippet line gets a trailing newline, the last included, so "a","b" shows as
			// "a\nb\n".
			StringBuilder sb = new StringBuilder();
			// The quiz modes require the "snippet" array; a null array would throw in this loop.
			for (String line : extras.getStringArray("snippet"))
				sb.append(line + "\n");
			((TextView) findViewById(R.id.snippet_lyrics)).setText(sb.toString());
		}

		ImageView albumArt = (ImageView) findViewById(R.id.album_art);
		// Must run before the default link below, because showFamousSongPicture only fills
		// wikipediaLink while it is still empty.
		if (mode == MainActivity.MY_SONGS || mode == MainActivity.MY_SONGS_BROWSE)
			albumArt.setImageBitmap(ListAllSongsActivity.getBitmap(this, Integer.parseInt(extras.getString("bitmapString"))));
		else
			showFamousSongPicture(albumArt, mode == MainActivity.FAMOUS_SONGS ? GGActivity.bitmapString : FamousSongsBrowseActivity.bitmapString);
		// Reached only when neither the extras nor a famous song's picture file gave a link.
		if (wikipediaLink == null || wikipediaLink.length() == 0)
			wikipediaLink = "http://www.wikipedia.org";

		findViewById(R.id.checkout_wikipedia_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Reads the field at click time, so it uses whichever link onCreate settled on.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(wikipediaLink)));
			}
		});
		findViewById(R.id.checkout_vids_button).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Uri.encode escapes the spaces and any other reserved characters in the query.
				startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(artist + " " + song))));
			}
		});

		if (mode == MainActivity.MY_SONGS || mode == MainActivity.MY_SONGS_BROWSE) {
			final View player = findViewById(R.id.player);
			final ImageButton playPause = (ImageButton) findViewById(R.id.playpause);
			final ImageButton repeat = (ImageButton) findViewById(R.id.repeat);
			seekBar = (SeekBar) findViewById(R.id.seekbar);
			View play = findViewById(R.id.play_button);
			// The play button is only made visible here, so only device-song screens offer
			// playback.
			play.setVisibility(View.VISIBLE);
			play.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Without this, each tap would build and start another MediaPlayer over the
					// first one.
					if (isPlayerShowing) return;
					try {
						mediaPlayer = new MediaPlayer();
						mediaPlayer.setDataSource(songPath);
						mediaPlayer.prepare();
					} catch (IOException e) {
						// If the file can't be opened or prepared, the player stays hidden and the
						// seek bar never starts.
						e.printStackTrace();
						return;
					}
					mediaPlayer.setLooping(looping);
					mediaPlayer.start();
					isPlayerShowing = true;
					player.setVisibility(View.VISIBLE);
					// The duration extra is in milliseconds, the same unit as getCurrentPosition
					// and seekTo, so a 4:02 song gives a maximum of 242000.
					seekBar.setMax(Integer.parseInt(songDuration));
					handler.post(followSong);
				}
			});
			playPause.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The button shows the action that is available next: play while paused, pause
					// while playing.
					if (mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						playPause.setBackgroundResource(R.drawable.btn_play);
					} else {
						mediaPlayer.start();
						playPause.setBackgroundResource(R.drawable.btn_pause);
					}
				}
			});
			seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				public void onProgressChanged(SeekBar s, int progress, boolean fromUser) {
					// followSong's setProgress calls also land here with fromUser false; without
					// the check, every tick would seek the player to its own position.
					if (fromUser) mediaPlayer.seekTo(progress);
				}
				public void onStartTrackingTouch(SeekBar s) {
				}
				public void onStopTrackingTouch(SeekBar s) {
				}
			});
			// Shows the shared repeat state that the next player will get.
			repeat.setSelected(looping);
			repeat.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					looping = !looping;
					repeat.setSelected(looping);
					mediaPlayer.setLooping(looping);
				}
			});
		}
	}

	// Moves the seek bar along with the song, once a second.
	private Runnable followSong = new Runnable() {
		// Reposts itself every 1000 ms; after 3 s the bar is at about 2000 to 3000.
		public void run() {
			seekBar.setProgress(mediaPlayer.getCurrentPosition());
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Reads the picture that AlbumArtGetterSaver saved: a length byte, the Wikipedia link, then
	 * the image. Its link stands in when none was passed.
	 */
	private void showFamousSongPicture(ImageView albumArt, String name) {
		try {
			// The name is the static bitmapString of the starting screen; the ".jpg" file holds
			// more than the image.
			RandomAccessFile raf = new RandomAccessFile(MainActivity.famousSongsPicsDirectoryPath + name + ".jpg", "r");
			// Reads the whole file, which is assumed small enough for an int-sized array.
			byte[] b = new byte[(int) raf.length()];
			raf.readFully(b);
			raf.close();
			// Masking reads the length byte as unsigned, 0 to 255; a 150-byte link is stored as
			// 0x96, which would be -106 as a signed byte.
			int length = b[0] & 0xFF;
			// A link that came in the extras wins over the one in the file.
			if (wikipediaLink == null || wikipediaLink.length() == 0)
				wikipediaLink = new String(b, 1, length);
			// The image starts just after the link: with length 150 it is bytes 151 to the end.
			albumArt.setImageBitmap(BitmapFactory.decodeByteArray(b, length + 1, b.length - length - 1));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The player stops with the screen.
		handler.removeCallbacks(followSong);
		// The tick is removed first so that none runs on a released player; the null check covers
		// a screen where play was never tapped.
		if (mediaPlayer != null) mediaPlayer.release();
		// Lets the next song screen create its own player.
		isPlayerShowing = false;
	}
}
