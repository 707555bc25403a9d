/*
 * End-to-end tests of picking and converting a video, plus unit checks of the slice bar. pick
 * follows the app's own path from MainActivity's button, through the picker result, to
 * Convert_Video, then triggers playback preparation by hand. convertAndWait taps convert and runs
 * the main looper until a new toast appears. The first test needs an ffmpeg program on the PATH to
 * create its source clip.
 */
package talvolix.totalvideoconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

	static File folder() {
		return new File(Environment.getExternalStorageDirectory(), "VideoConvertor");
	}

	// picks the file through MainActivity's result and opens Convert_Video on it, prepared as a
	// video of the given length
	static Convert_Video pick(File source, int durationMs) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.btnSelectVideo.performClick();
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals("video/*", picker.getType());
		// A file Uri, so getPath returns its path unchanged, as the next two asserts check.
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
		assertEquals(source.getPath(), Glob.video_filepath);
		assertEquals(source.getName(), Glob.video_name);
		Intent next = shadowOf(main).getNextStartedActivity();
		// Reuses the intent MainActivity started, so Convert_Video receives exactly what the app
		// sent.
		Convert_Video convert = Robolectric.buildActivity(Convert_Video.class, next).setup().get();

		// Registers the path with the wanted duration through addMediaInfo so the shadow player
		// can prepare it. Passing that player to the view's prepared listener makes the screen
		// read the duration.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source.getPath()),
				new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		MediaPlayer mp = new MediaPlayer();
		mp.setDataSource(source.getPath());
		mp.prepare();
		shadowOf(convert.video_view).getOnPreparedListener().onPrepared(mp);
		return convert;
	}

	static void convertAndWait(Convert_Video convert) throws Exception {
		// Counts toasts before the click, so the wait ends at the first new one.
		int toasts = ShadowToast.shownToastCount();
		convert.findViewById(R.id.imgConvert).performClick();
		// At most 600 rounds of 100 ms, about a minute. Each round runs posted main-thread work so
		// a result from background work can arrive. A timeout raises nothing here; the caller's
		// asserts fail instead.
		for (int i = 0; i < 600 && ShadowToast.shownToastCount() == toasts; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void run(String... command) throws Exception {
		// Fails the test unless the command exits with 0. Its output goes to the test's console.
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}

	@Test
	public void convertsTheChosenSliceIntoTheAlbumFolder() throws Exception {
		// A name with a space and a comma must still convert.
		File clip = new File(Environment.getExternalStorageDirectory(), "my clip, 1.mp4");
		// Three seconds of 160x120 test pattern at 10 fps plus a sine tone, generated by ffmpeg's
		// lavfi inputs.
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=3:size=160x120:rate=10", "-f",
				"lavfi", "-i", "sine=duration=3", clip.getPath());
		Convert_Video convert = pick(clip, 3000);
		assertEquals("00:03", convert.textViewRight.getText().toString());

		// Moving the left thumb to 1000 ms through the setter must update the left label and set
		// the slice length to 3000 - 1000 = 2000 ms.
		convert.videoSliceSeekBar.setLeftProgress(1000);
		assertEquals("00:01", convert.textViewLeft.getText().toString());
		assertEquals(2000, Glob.difference);
		// Chooses MP4 output. The result must be one non-empty convert*.mp4 in VideoConvertor,
		// followed by a start of Album.
		convert.findViewById(R.id.imgMP4).performClick();
		convertAndWait(convert);

		assertEquals("Transcoding Status: Finished OK", ShadowToast.getTextOfLatestToast());
		File[] outputs = folder().listFiles((dir, name) -> name.startsWith("convert") && name.endsWith(".mp4"));
		assertEquals(1, outputs.length);
		assertTrue(outputs[0].length() > 0);
		assertEquals(Album.class.getName(), shadowOf(convert).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void missingOrBrokenSourceIsReported() throws Exception {
		// For a file that does not exist, the convert click must toast at once, with no waiting.
		Convert_Video convert = pick(new File(Environment.getExternalStorageDirectory(), "gone.mp4"), 3000);
		convert.findViewById(R.id.imgConvert).performClick();
		assertEquals("Please Remove your Space from Video File Name....!", ShadowToast.getTextOfLatestToast());

		// A text file with a video extension. The failure status must have been toasted at some
		// point.
		File text = new File(Environment.getExternalStorageDirectory(), "notes.avi");
		FileWriter writer = new FileWriter(text);
		writer.write("not a video");
		writer.close();
		convertAndWait(pick(text, 3000));
		assertTrue(ShadowToast.showedToast("Transcoding Status: Failed"));
	}

	@Test
	public void sliceBarKeepsTheMinDiffAndTheRange() {
		VideoSliceSeekBar bar = new VideoSliceSeekBar(RuntimeEnvironment.getApplication(), null);
		// Relies on a density of 1, so each of the 200 px is worth 50 ms.
		bar.layout(0, 0, 220, 40); // thumbs of radius 10 leave 200 px for 0..10000
		bar.setMaxValue(10000);
		bar.setLeftProgress(0);
		bar.setRightProgress(10000);
		bar.setProgressMinDiff(1000);

		// x = 200 maps to 9500, nearer 10000 than 0, so the right thumb is picked and moves to
		// 9500.
		touch(bar, MotionEvent.ACTION_DOWN, 200); // nearer the right thumb
		// x = 20 maps to 500, but the right thumb is held at left 0 plus min diff 1000.
		touch(bar, MotionEvent.ACTION_MOVE, 20);
		assertEquals(1000, bar.getRightProgress());
		// x = 400 maps past the end and clamps to 10000.
		touch(bar, MotionEvent.ACTION_MOVE, 400);
		assertEquals(10000, bar.getRightProgress());
		// x = -50 clamps to 0, nearer left 0 than right 10000, so the left thumb is picked and
		// stays at 0.
		touch(bar, MotionEvent.ACTION_DOWN, -50); // the left thumb, dragged past the left end
		assertEquals(0, bar.getLeftProgress());
		// x = 215 maps to 10250 and clamps to 10000, then the left thumb is held at right 10000
		// minus 1000 = 9000.
		touch(bar, MotionEvent.ACTION_MOVE, 215);
		assertEquals(9000, bar.getLeftProgress());

		bar.setSliceBlocked(true);
		// While blocked the touch is ignored, so the left thumb stays at 9000.
		touch(bar, MotionEvent.ACTION_DOWN, 10);
		assertEquals(9000, bar.getLeftProgress());
	}

	static void touch(VideoSliceSeekBar bar, int action, float x) {
		long now = SystemClock.uptimeMillis();
		// Calls onTouchEvent directly at height 20, the bar's middle. Only x affects the result.
		bar.onTouchEvent(MotionEvent.obtain(now, now, action, x, 20, 0));
	}
}
