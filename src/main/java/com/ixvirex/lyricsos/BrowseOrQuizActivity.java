/*
 * Offers a quiz or a browse choice for the song set chosen earlier. It converts the shared
 * MainActivity.mode between quiz and browse values before opening the next screen.
 */
package com.ixvirex.lyricsos;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class BrowseOrQuizActivity extends Activity {
	private ImageButton justBrowse, quiz;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intents are built against the application object captured here. It is final so the click
        // listeners can use it.
        final Application app = getApplication();
        
        setContentView(R.layout.activity_browse_or_quiz);

        quiz = (ImageButton) findViewById(R.id.quiz_button);
        quiz.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// switch browse modes back to their quiz modes
						if(MainActivity.mode == MainActivity.MY_SONGS_BROWSE) MainActivity.mode = MainActivity.MY_SONGS;
						if(MainActivity.mode == MainActivity.FAMOUS_SONGS_BROWSE) MainActivity.mode = MainActivity.FAMOUS_SONGS;
						// getNew is raised on every quiz press, whatever the mode was.
						MainActivity.getNew = true;

						Intent myIntent = new Intent( );		
						myIntent.setClass(app, GGActivity.class);
						startActivity(myIntent);
					}
                }
		);

        justBrowse = (ImageButton) findViewById(R.id.just_browse_button);
        justBrowse.setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// My songs (mode 1, or 3 when back from its browser) go to the song, artist
						// and album browser; famous songs become 4 and open the famous songs list.
						if(MainActivity.mode == MainActivity.MY_SONGS || MainActivity.mode == MainActivity.MY_SONGS_BROWSE) {

							// Set before starting the browser, so the mode is already the browse
							// value when it opens.
							MainActivity.mode = MainActivity.MY_SONGS_BROWSE;
							Intent myIntent = new Intent( );		
							myIntent.setClass(app, SelectSongArtistAlbumActivity.class);
							startActivity(myIntent);

						} else {
						// Any mode other than the two my-songs values lands here, including the
						// quiz and browse famous-songs values.
						MainActivity.mode = MainActivity.FAMOUS_SONGS_BROWSE;
							Intent myIntent = new Intent( );		
							myIntent.setClass(app, FamousSongsBrowseActivity.class);
							startActivity(myIntent);						}
					}
                }
		);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

	@Override
	public void onBackPressed() {
		finish();
	}
}
