/*
 * Robolectric tests of the album and preview screens, using files created on the emulated external
 * storage. One test fills the VideoConvertor folder and checks the grid, the preview launch and
 * the navigation buttons. One checks the message and the hidden ad when the folder is absent and
 * the network is off. One drives Video_preview through seeking, volume, brightness, tap-to-hide,
 * delete and navigation.
 */
package talvolix.totalvideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	/**
	 * Class name of the next activity the given one started. Each call takes that entry off the
	 * queue, so successive calls see launches in order.
	 */
	static String started(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void albumListsConvertedVideosAndOpensTheTappedOne() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "VideoConvertor");
		folder.mkdir();
		// Four files in all, one of them in a subfolder, while the grid must show three. So at
		// least one is left out, and the search below requires convert3.mp4 from the subfolder to
		// be shown.
		for (String name : new String[] { "convert1.mp4", "split2.avi", "vk.log" }) {
			new File(folder, name).createNewFile();
		}
		new File(folder, "old").mkdir(); // a subfolder, scanned before or after the other files
		new File(folder, "old/convert3.mp4").createNewFile();
		Album album = Robolectric.buildActivity(Album.class).setup().get();
		// Once the activity is set up, the ad container must hold an AdView as its first child.
		assertTrue(((RelativeLayout) album.findViewById(R.id.adView)).getChildAt(0) instanceof AdView);
		GridView grid = album.gv_output;
		assertEquals(3, grid.getChildCount());
		// Grid order follows the directory listing, so the index of convert3.mp4 is searched for
		// rather than assumed.
		int old = 0;
		while (!((TextView) grid.getChildAt(old).findViewById(R.id.tv_videoname)).getText().equals("convert3.mp4")) {
			old++;
		}
		// Tapping it must store its full path for the preview and start Video_preview.
		grid.performItemClick(grid.getChildAt(old), old, old);
		assertEquals(new File(folder, "old/convert3.mp4").getPath(), Glob.output_filepreview_name);
		assertEquals(Video_preview.class.getName(), started(album));

		// OK must lead to MainActivity, and back to Splash.
		album.btnOK.performClick();
		assertEquals(MainActivity.class.getName(), started(album));
		album.onBackPressed();
		assertEquals(Splash.class.getName(), started(album));
	}

	@Test
	public void albumWithoutFolderSaysNoVideoFound() {
		Context context = RuntimeEnvironment.getApplication();
		// No active network, under which the ad container must end up gone.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// This test creates no VideoConvertor folder, so the album must toast its empty message.
		Album album = Robolectric.buildActivity(Album.class).setup().get();
		assertEquals("No Video Found", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, album.findViewById(R.id.adView).getVisibility());
	}

	@Test
	public void previewControlsPlaybackVolumeBrightnessAndDelete() throws Exception {
		File video = new File(Environment.getExternalStorageDirectory(), "convert5.mp4");
		video.createNewFile();
		Glob.output_filepreview_name = video.getPath();
		Video_preview preview = Robolectric.buildActivity(Video_preview.class).setup().get();
		assertEquals(video.getPath(), shadowOf(preview.videoview).getVideoPath());
		// The shadow player reports 125000 ms. Firing the prepared callback by hand makes the
		// screen read it, setting the seek bar's max and the end label: 125 s shows as 02:05.
		shadowOf(preview.videoview).setDuration(125000);
		shadowOf(preview.videoview).getOnPreparedListener().onPrepared(null);
		assertEquals(125000, preview.seekbarvideo.getMax());
		assertEquals("02:05", preview.textViewRight.getText().toString());

		// After two forwards and one backward, the player and the seek bar must agree at 5000 ms.
		preview.btnforward.performClick();
		preview.btnforward.performClick();
		preview.btnbackward.performClick();
		assertEquals(5000, preview.videoview.getCurrentPosition());
		assertEquals(5000, preview.seekbarvideo.getProgress());

		// The volume button opens a dialog whose seek bar sets the music stream volume when it
		// changes.
		preview.btnvolume.performClick();
		((SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekBar12)).setProgress(3);
		AudioManager audio = (AudioManager) preview.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// Brightness starts at 120. Its dialog's bar spans 0..255, and the setting is written on
		// release: released unmoved it stays 120, moved to 100 and released it becomes 100.
		Settings.System.putInt(preview.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 120);
		preview.btnbrigthness.performClick();
		SeekBar brightness = (SeekBar) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.seekBar12);
		assertEquals(255, brightness.getMax());
		shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness); // released unmoved
		assertEquals(120, Settings.System.getInt(preview.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
		brightness.setProgress(100);
		shadowOf(brightness).getOnSeekBarChangeListener().onStopTrackingTouch(brightness);
		assertEquals(100, Settings.System.getInt(preview.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

		long now = SystemClock.uptimeMillis();
		// A single touch on the video must hide both the top and the bottom bars.
		preview.videoview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.GONE, preview.top.getVisibility());
		assertEquals(View.GONE, preview.bottum.getVisibility());

		// Delete must remove the file from disk and confirm it with a toast.
		preview.btndelete.performClick();
		assertFalse(video.exists());
		assertEquals("Successfullydeleted", ShadowToast.getTextOfLatestToast());

		// Home must lead to MainActivity, and back to Album.
		preview.btnhome.performClick();
		assertEquals(MainActivity.class.getName(), started(preview));
		preview.onBackPressed();
		assertEquals(Album.class.getName(), started(preview));
	}
}
