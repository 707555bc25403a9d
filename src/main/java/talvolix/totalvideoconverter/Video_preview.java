/*
 * Plays the video at Glob.output_filepreview_name full-screen, with controls for play and pause,
 * 5-second skips, seeking, volume, screen brightness, deletion and a return home. Once the player
 * is prepared, the onEverySecond task is posted; it keeps the seek bar and elapsed-time label in
 * step and re-posts itself each second while playing. Shared flags in Glob connect the parts:
 * user_paused tells that task whether a stop was a user pause or the end of the video, and
 * slideshow records which way the control bars last slid on a touch. getTimeForTrackFormat turns
 * millisecond positions into m:ss labels for both time labels.
 */
package talvolix.totalvideoconverter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.provider.Settings.SettingNotFoundException;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import java.io.File;

// Activity to play video, and having other options

public class Video_preview extends Activity {

	/**
	 * Skip sizes are in milliseconds, the unit VideoView positions use.
	 */
	private int seekForwardTime = 5000; // 5000 ms seconds

	private int seekBackwardTime = 5000; // 5000 ms seconds

	/**
	 * Bound in onCreate to the CustomVideoView from the layout; all playback calls go through this
	 * field.
	 */
	VideoView videoview;

	// updates the seekbar every second and restarts the video when it ends
	private Runnable onEverySecond = new Runnable() {
		@Override
		public void run() {
			if (seekbarvideo != null) {
				// Progress is in milliseconds, matching the maximum that onPrepared sets to the
				// duration.
				seekbarvideo.setProgress(videoview.getCurrentPosition());
				textViewLeft.setText(getTimeForTrackFormat(
						videoview.getCurrentPosition(), true));
			}

			// While playing, the task re-posts itself every 1000 ms. When playback has stopped,
			// Glob.user_paused == 1 marks a user pause and ends the loop. Any other stop is
			// treated as the end of the video and playback restarts from 0, so the video loops.
			if (videoview.isPlaying()) {
				seekbarvideo.postDelayed(onEverySecond, 1000);

			} else {

				if (Glob.user_paused == 1) {

				} else {

					videoview.seekTo(0);

					videoview.start();

					seekbarvideo.postDelayed(onEverySecond, 1000);
				}

			}
		}
	};

	ImageButton btnforward, btnbackward, btnvolume, btnbrigthness, btnzoom,
			btnpauseplay, btndelete, btnhome;

	TextView tvmin, tvmax;

	CustomVideoView videoView;

	SeekBar seekbarvideo;

	@SuppressWarnings("deprecation")
	AlertDialog alertDialogvolume, alertDialogbrithness;

	LayoutInflater inflater;

	View dialogView;

	LinearLayout top, bottum;

	@SuppressWarnings("unused")
	Button btn;

	TextView textViewLeft, textViewRight, txtName;

	// audio manger to control volume

	private AudioManager audio;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_preview);

		btnpauseplay = (ImageButton) findViewById(R.id.btnpuaseplay);
		btnforward = (ImageButton) findViewById(R.id.btnforword);
		btnbackward = (ImageButton) findViewById(R.id.btnbackword);
		btnvolume = (ImageButton) findViewById(R.id.btnvolume);
		btnbrigthness = (ImageButton) findViewById(R.id.btnbri);
		btnhome = (ImageButton) findViewById(R.id.btnhome);

		top = (LinearLayout) findViewById(R.id.top);
		bottum = (LinearLayout) findViewById(R.id.bottum);

		videoview = (CustomVideoView) findViewById(R.id.finalvideo);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// The display's full pixel size is handed to setFixedVideoSize on the CustomVideoView.
		int height = dm.heightPixels;
		int width = dm.widthPixels;
		((CustomVideoView) videoview).setFixedVideoSize(width, height);

		textViewLeft = (TextView) findViewById(R.id.start);
		textViewRight = (TextView) findViewById(R.id.end);
		seekbarvideo = (SeekBar) findViewById(R.id.seekBarvideo);

		txtName = (TextView) findViewById(R.id.txtName);

		btndelete = (ImageButton) findViewById(R.id.btndelete);

		if (Glob.video_name != "") {

			txtName.setText(Glob.video_name);

		} else {

			txtName.setText("");
		}

		// Fires once setVideoPath below has loaded the file, so playback starts without a tap. The
		// seek bar's maximum becomes the duration in ms, so progress and position share a unit.
		// Example: a 95,000 ms video gives a maximum of 95000 and a right label of 01:35.
		videoview.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {

				if (videoview.isPlaying()) {

					videoview.pause();

				} else {

					videoview.start();

				}
				seekbarvideo.setMax(videoview.getDuration());
				textViewRight.setText(getTimeForTrackFormat(
						videoview.getDuration(), true));
				// Updating progress bar
				seekbarvideo.postDelayed(onEverySecond, 1000);

			}
		});

		// Setting the path starts preparation, so the prepared listener above must already be
		// registered.
		videoview.setVideoPath(Glob.output_filepreview_name);

		videoview.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Each touch toggles both bars and flips Glob.slideshow, which picks the animation
				// pair: at 0, slide_up plays on the bottom bar and top_slide_down on the top bar;
				// at 1, the opposite pair plays. Returning false leaves the touch unconsumed.
				if (Glob.slideshow == 0) {

					Animation slide_up = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.slide_up);
					bottum.startAnimation(slide_up);
					// Visibility is toggled from each bar's current state, independent of the
					// flag.
					int visibilityone = bottum.getVisibility();
					if (visibilityone == View.VISIBLE) {
						bottum.setVisibility(View.GONE);
					} else {
						bottum.setVisibility(View.VISIBLE);
					}

					Animation slide_down = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.top_slide_down);
					top.startAnimation(slide_down);
					int visibilitytwo = top.getVisibility();
					if (visibilitytwo == View.VISIBLE) {
						top.setVisibility(View.GONE);
					} else {
						top.setVisibility(View.VISIBLE);
					}
					Glob.slideshow = 1;

				} else {

					Animation slide_down = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.slide_down);
					bottum.startAnimation(slide_down);
					int visibilityone = bottum.getVisibility();
					if (visibilityone == View.VISIBLE) {
						bottum.setVisibility(View.GONE);
					} else {
						bottum.setVisibility(View.VISIBLE);
					}

					Animation slide_up = AnimationUtils.loadAnimation(
							getApplicationContext(), R.anim.top_slide_up);
					top.startAnimation(slide_up);
					int visibilitytwo = top.getVisibility();
					if (visibilitytwo == View.VISIBLE) {
						top.setVisibility(View.GONE);
					} else {
						top.setVisibility(View.VISIBLE);
					}
					Glob.slideshow = 0;
				}
				return false;
			}
		});

		seekbarvideo
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					// When Progress value changed.
					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Only user drags seek. The setProgress calls from the timer and skip
						// buttons report fromUser as false, so they do not feed back into seekTo.
						if (fromUser) {
							videoview.seekTo(progress);
						}
					}
				});

		btnpauseplay.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (videoview.isPlaying()) {
					if (videoview != null) {
						// user_paused is set before pausing, so the timer task posted again here
						// sees a user pause and stops re-posting instead of restarting from 0.
						Glob.user_paused = 1;
						videoview.pause();

						seekbarvideo.postDelayed(onEverySecond, 1000);
						@SuppressWarnings({ "deprecation" })
						Drawable bg = getResources()
								.getDrawable(R.drawable.play);
						btnpauseplay.setBackgroundDrawable(bg);

					}
				} else {

					if (videoview != null) {
						// Clearing the flag lets the timer treat a later stop as the end of the
						// video and loop it.
						Glob.user_paused = 0;
						videoview.start();

						@SuppressWarnings({ "deprecation" })
						Drawable bg = getResources()
								.getDrawable(R.drawable.pause);
						btnpauseplay.setBackgroundDrawable(bg);

						seekbarvideo.postDelayed(onEverySecond, 1000);
					}

				}
			}
		});

		btnforward.setOnClickListener(new OnClickListener() {
			// Jumps 5000 ms ahead, capped at the duration: at 93,000 ms in a 95,000 ms video the
			// sum of 98,000 is too large, so playback goes to 95,000. The seek bar is set directly
			// so it moves before the next timer tick.
			@Override
			public void onClick(View arg0) {
				// get current video position
				int currentPosition = videoview.getCurrentPosition();
				// check if seekForward time is lesser than video duration
				if (currentPosition + seekForwardTime <= videoview
						.getDuration()) {
					// forward video
					videoview.seekTo(currentPosition + seekForwardTime);
					seekbarvideo.setProgress(currentPosition + seekForwardTime);
				} else {
					// forward to end position
					videoview.seekTo(videoview.getDuration());
					seekbarvideo.setProgress(videoview.getDuration());
				}
			}

		});

		btnbackward.setOnClickListener(new OnClickListener() {

			// Mirrors the forward skip: at 3,000 ms, 3,000 − 5,000 is negative, so the position
			// clamps to 0.
			@Override
			public void onClick(View arg0) {
				// get current video position
				int currentPosition = videoview.getCurrentPosition();
				// check if seekBackward time is greater than 0 sec
				if (currentPosition - seekBackwardTime >= 0) {
					// backward video
					videoview.seekTo(currentPosition - seekBackwardTime);
					seekbarvideo
							.setProgress(currentPosition - seekBackwardTime);
				} else {
					// backward to starting position
					videoview.seekTo(0);
					seekbarvideo.setProgress(0);
				}
			}

		});

		btnvolume.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				dialogView = inflater.inflate(R.layout.volume_xml, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						Video_preview.this);
				builder.setView(dialogView);
				SeekBar sb = (SeekBar) dialogView.findViewById(R.id.seekBar12);

				// The dialog's bar spans 0 to the music stream's maximum and starts at its current
				// level, so each progress step is one volume step.
				audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

				sb.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
				sb.setProgress(audio
						.getStreamVolume(AudioManager.STREAM_MUSIC));

				sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onProgressChanged(SeekBar seekBar, int progresValue,
							boolean fromUser) {

						// Volume changes on every progress change; flags of 0 mean no system
						// volume UI is shown.
						audio.setStreamVolume(AudioManager.STREAM_MUSIC,
								progresValue, 0);

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

						// Releasing the thumb closes the dialog; alertDialogvolume is assigned
						// below before the dialog is shown, so it is set by the time this runs.
						alertDialogvolume.dismiss();
					}
				});
				alertDialogvolume = builder.create();
				alertDialogvolume.show();

			}
		});

		btnhome.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent i = new Intent(
						Video_preview.this,
						MainActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(i);
			}
		});

		btnbrigthness.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				dialogView = inflater.inflate(R.layout.brithness_xml, null);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						Video_preview.this);

				builder.setView(dialogView);

				SeekBar sb = (SeekBar) dialogView.findViewById(R.id.seekBar12);

				// If the brightness setting cannot be read, the bar starts at 0.
				float curBrightnessValue = 0;
				try {
					curBrightnessValue = android.provider.Settings.System.getInt(
							getContentResolver(),
							android.provider.Settings.System.SCREEN_BRIGHTNESS);
				} catch (SettingNotFoundException e) {

					e.printStackTrace();
				}
				int screen_brightness = (int) curBrightnessValue;

				sb.setProgress(screen_brightness);

				sb.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
					// Starts at the current brightness, so a release without a move keeps it.
					int progress = screen_brightness;

					@Override
					public void onProgressChanged(SeekBar seekBar, int progresValue,
							boolean fromUser) {
						progress = progresValue;

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Brightness is written once, on release, to the system-wide setting
						// rather than live while dragging; writing system settings requires the
						// app to hold permission to modify them.
						android.provider.Settings.System.putInt(
								getContentResolver(),
								android.provider.Settings.System.SCREEN_BRIGHTNESS,
								progress);
						alertDialogbrithness.dismiss();

					}
				});
				alertDialogbrithness = builder.create();
				alertDialogbrithness.show();

			}
		});

		btndelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Deletes the file now playing; the toast is shown regardless of delete's return
				// value.
				File file = new File(Glob.output_filepreview_name);
				file.delete();
				Toast toast = Toast
						.makeText(getApplicationContext(),
								"Successfullydeleted", Toast.LENGTH_LONG);

				toast.show();
			}
		});

	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// If Album is already in the task, CLEAR_TOP closes the activities above it, this one
		// included; otherwise Album is started on top.
		Intent i = new Intent(getApplicationContext(), Album.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Builds m:ss, or mm:ss when the flag is set and min < 10, using integer division, so leftover
	 * milliseconds are dropped. Example: 95,500 ms gives min 1 and sec (95,500 − 60,000) / 1000 =
	 * 35, so "01:35" with the flag. Minutes are not capped at 60, so 3,720,000 ms gives "62:00".
	 */
	public static String getTimeForTrackFormat(int timeInMills,
			boolean display2DigitsInMinsSection) {
		int min = timeInMills / 60000;
		int sec = (timeInMills - min * 60 * 1000) / 1000;
		String time = "";
		if (display2DigitsInMinsSection) {
			if (min < 10) {
				time = "0";
			}
		}
		time += min + ":";
		if (sec < 10) {
			time += "0" + sec;
		} else {
			time += sec;
		}
		return time;

	}
}
