/*
 * The start: puts the stand-ins of stubs/ in place (device, web), starts MainActivity under
 * Robolectric, lets its two download threads run to their end, then prints what the main screen
 * shows and what the threads saved. README's start command runs it.
 */
import android.view.View;

import com.ixvirex.lyricsos.MainActivity;
import com.ixvirex.lyricsos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import device.Device;
import web.WebServer;

@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		WebServer.start();
		Device.install();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		MainActivity.lyricsThread.join();
		MainActivity.albumArtThread.join();
		System.out.println("\n=== Main screen ===");
		for (int id : new int[] {R.id.my_songs_button, R.id.popular_songs_button}) {
			View button = main.findViewById(id);
			System.out.println("[" + button.getContentDescription() + "]" + (button.isShown() ? "" : " (hidden)"));
		}
		for (String folder : new String[] {"mySongsLyricsDirectory", "famousSongsPicsDirectory"}) {
			String[] saved = new File(main.getFilesDir(), folder).list();
			Arrays.sort(saved);
			System.out.println("=== Saved in " + folder + " ===");
			for (String name : saved) System.out.println(name);
		}
	}
}
