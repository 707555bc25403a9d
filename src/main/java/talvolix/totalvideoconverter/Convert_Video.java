/*
 * Lets the user pick a time range of a video with a two-thumb seek bar, preview that range, choose
 * an output container, and transcode the range with ffmpeg through LoadJNI. onCreate creates the
 * output folder, copies the source video and license into place, and waits for the VideoView's
 * prepare callback before configuring the seek bar and play button. Preview playback runs through
 * performVideoViewClick and the StateObserver handler, which polls the position every 50 ms and
 * stops at the right thumb. State shared with other screens lives in static Glob fields: source
 * path and name, chosen extension, range length and video size. A convert click starts
 * TranscodingBackground, which runs a fixed ffmpeg command under a wake lock, then reports the
 * return code read from the log and opens Album.
 */
package talvolix.totalvideoconverter;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.netcompss.ffmpeg4android.CommandValidationException;
import com.netcompss.ffmpeg4android.GeneralUtils;
import com.netcompss.loader.LoadJNI;

import java.io.File;

public class Convert_Video extends Activity {

	/**
	 * Mirrors the play/pause icon: 0 shows play and 1 shows pause. StateObserver resets it to 0
	 * when playback reaches the right thumb.
	 */
	int pauseToggle = 0;

	public static final int SELECT_PICTURE = 0;
	public String[] complexCommand;

	/**
	 * workFolder is the app's private files dir, where LoadJNI runs and writes its log.
	 * outputFolder is on external storage and receives both the copied source and the converted
	 * files.
	 */
	String workFolder = null;
	String outputFolder = null;
	String inputVideoPath = null;
	ProgressDialog progressDialog;
	ImageButton imgWMV, imgAVI, imgMov, imgMP4, imgMKV, imgFLV, imgConvert, btnBack,
			btnHome, btnpauseplay, btnOK;
	Button btn_addwatermark;
	public static ImageView img_watermark;
	Bitmap bitmap, watermarkBitmap;
	Uri FileUri, ImageUri;
	String imagepath;
	public static RelativeLayout rlVideo;
	Dialog dia;
	ViewGroup inclusionViewGroup;
	LinearLayout lv_height_width;
	Spinner sp_fastvideo_speed, sp_slowvideo_speed, sp_video_format, sp_video_parts,
			sp_video_resize, sp_video_rotate, sp_video_size, sp_video_to_image;
	String str;


	VideoSliceSeekBar videoSliceSeekBar;

	TextView textViewLeft;
	TextView textViewRight;

	VideoView video_view;



	/**
	 * Log written by the ffmpeg run; onPostExecute parses the return code from it, so it must be
	 * the log of the current run.
	 */
	String vkLogPath = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convert_video);

		imgWMV = (ImageButton) findViewById(R.id.imgWMV);
		imgAVI = (ImageButton) findViewById(R.id.imgAVI);
		imgMov = (ImageButton) findViewById(R.id.imgMOV);
		imgMP4 = (ImageButton) findViewById(R.id.imgMP4);
		imgMKV = (ImageButton) findViewById(R.id.imgMKV);
		imgFLV = (ImageButton) findViewById(R.id.imgFLV);

		imgConvert = (ImageButton) findViewById(R.id.imgConvert);

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnHome = (ImageButton) findViewById(R.id.btnHome);

        // The banner is added only when a network is active; otherwise its container is set to
        // GONE so it takes no layout space.
        if (isOnline()) {
            AdView adview = new AdView(this);
            adview.setAdSize(AdSize.SMART_BANNER);
            adview.setAdUnitId(Glob.Banner);

            RelativeLayout adcontainer = (RelativeLayout) findViewById(R.id.adView);
            adcontainer.addView(adview);
            AdRequest adreq = new AdRequest.Builder().build();
            adview.loadAd(adreq);
        } else {
            RelativeLayout adcontainer = (RelativeLayout) findViewById(R.id.adView);
            adcontainer.setVisibility(View.GONE);
        }

		File folder = new File(Environment.getExternalStorageDirectory()
				+ "/VideoConvertor");
		if (!folder.exists()) {
			folder.mkdir();
		}

		// Ends with a slash so file names can be appended directly, as inputVideoPath does with
		// Glob.video_name.
		outputFolder = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/VideoConvertor/";
		inputVideoPath = outputFolder + Glob.video_name;

		workFolder = getApplicationContext().getFilesDir().getAbsolutePath()
				+ "/";
		vkLogPath = workFolder + "vk.log";



		// The source is copied into the output folder so inputVideoPath points at a file ffmpeg
		// reads from there. The license is copied to the private work folder, where LoadJNI runs.
		GeneralUtils.copyFileToFolder(Glob.video_filepath, outputFolder);
		GeneralUtils.copyLicenseFromAssetsToSDIfNeeded(this, workFolder);



		videoSliceSeekBar = (VideoSliceSeekBar) findViewById(R.id.seek_bar);
		video_view = (VideoView) findViewById(R.id.finalvideo);

		textViewLeft = (TextView) findViewById(R.id.tvminduration);
		textViewRight = (TextView) findViewById(R.id.tvmaxduration);


		btnpauseplay = (ImageButton) findViewById(R.id.btnpuaseplay);


		// Duration and frame size are only known once the player is prepared, so all seek bar and
		// button setup waits for this callback.
		video_view
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {

						Glob.videoheight = mp.getVideoHeight();
						Glob.videowidth = mp.getVideoWidth();

						videoSliceSeekBar
								.setSeekBarChangeListener(new VideoSliceSeekBar.SeekBarChangeListener() {

									@Override
									public void SeekBarValueChanged(
											int leftThumb, int rightThumb) {

										// Range length in milliseconds, later passed as ffmpeg's
										// -t. For example, thumbs at 5000 and 65000 give 60000,
										// formatted as "01:00".
										Glob.difference = rightThumb - leftThumb;

										// Each thumb change posts another onEverySecond after one
										// second, restarting the label refresh.
										videoSliceSeekBar
												.postDelayed(onEverySecond,
														1000);

										textViewLeft
												.setText(getTimeForTrackFormat(
														leftThumb, true));
										textViewRight
												.setText(getTimeForTrackFormat(
														rightThumb, true));



									}
								});

						// All values are milliseconds. The minimum thumb gap is a tenth of the
						// length, so a 120000 ms video gets 12000.
						videoSliceSeekBar.setMaxValue(mp.getDuration());
						videoSliceSeekBar.setLeftProgress(0);
						videoSliceSeekBar.setRightProgress(mp.getDuration());
						videoSliceSeekBar.setProgressMinDiff(mp.getDuration() / 10);

						btnpauseplay
								.setOnClickListener(new View.OnClickListener() {



									@Override
									public void onClick(View v) {
										// The toggle only picks the icon; performVideoViewClick
										// decides between pause and start from isPlaying, not from
										// this flag.
										if (pauseToggle == 0) {
											btnpauseplay
													.setBackgroundResource(R.drawable.con_pause);
											pauseToggle = 1;
											performVideoViewClick();
										} else {
											pauseToggle = 0;
											btnpauseplay
													.setBackgroundResource(R.drawable.con_play);
											performVideoViewClick();
										}
									}
								});

					}
				});
		video_view.setVideoPath(Glob.video_filepath);
	}


	public int counter = 0;

	/**
	 * Refreshes the left label from the playback position once a second. It keeps rescheduling
	 * itself while playing, and also while stopped unless Glob.user_paused is 1, which is the
	 * only condition that ends the loop.
	 */
	private Runnable onEverySecond = new Runnable() {
		@Override
		public void run() {

			if (videoSliceSeekBar != null) {

				textViewLeft.setText(getTimeForTrackFormat(
						video_view.getCurrentPosition(), true));
			}
			if (video_view.isPlaying()) {
				videoSliceSeekBar.postDelayed(onEverySecond, 1000);
			} else {
				if (Glob.user_paused == 1) {

				} else {
					videoSliceSeekBar.postDelayed(onEverySecond, 1000);
				}
			}

		}
	};

	/**
	 * Pausing unlocks slice editing and removes the status thumb. Starting always seeks to the
	 * left thumb first, so each preview plays the selected range from its beginning, then locks
	 * the slice and starts the observer.
	 */
	private void performVideoViewClick() {
		if (video_view.isPlaying()) {
			video_view.pause();
			videoSliceSeekBar.setSliceBlocked(false);
			videoSliceSeekBar.removeVideoStatusThumb();
		} else {
			video_view.seekTo(videoSliceSeekBar.getLeftProgress());
			video_view.start();

			videoSliceSeekBar.setSliceBlocked(true);
			videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar
					.getLeftProgress());
			videoStateObserver.startVideoProgressObserving();
		}
	}

	private StateObserver videoStateObserver = new StateObserver();

	/**
	 * A Handler created with the activity, so its messages and posted runnables run on the main
	 * thread where the views live. alreadyStarted keeps at most one observation tick queued.
	 */
	private class StateObserver extends Handler {

		private boolean alreadyStarted = false;

		private Runnable observerWork = new Runnable() {
			@Override
			public void run() {
				startVideoProgressObserving();
			}
		};

		/**
		 * Calls made while a message is queued are ignored, because the flag is cleared only when
		 * handleMessage runs.
		 */
		private void startVideoProgressObserving() {
			if (!alreadyStarted) {
				alreadyStarted = true;
				sendEmptyMessage(0);
			}
		}

		@Override
		public void handleMessage(Message msg) {

			// Cleared before anything else so observerWork can queue the next tick through
			// startVideoProgressObserving.
			alreadyStarted = false;
			videoSliceSeekBar.videoPlayingProgress(video_view
					.getCurrentPosition());
			// Keeps polling every 50 ms while playing and before the right thumb. Otherwise it
			// pauses if needed, restores the play icon and toggle, and unlocks the slice.
			if (video_view.isPlaying()
					&& video_view.getCurrentPosition() < videoSliceSeekBar
					.getRightProgress()) {
				postDelayed(observerWork, 50);
			} else {
				if (video_view.isPlaying()) {
					video_view.pause();
				}
				pauseToggle = 0;
				btnpauseplay.setBackgroundResource(R.drawable.con_play);
				videoSliceSeekBar.setSliceBlocked(false);
				videoSliceSeekBar.removeVideoStatusThumb();
			}
		}
	}

	/**
	 * Integer division drops milliseconds, and minutes never roll into hours. For 75500 ms: min 1,
	 * sec 15, giving "01:15" with the two-digit flag and "1:15" without. For 3725000 ms the result
	 * is "62:05".
	 */
	public static String getTimeForTrackFormat(int timeInMills,
			boolean display2DigitsInMinsSection) {
		int min = timeInMills / 1000 / 60;
		int sec = timeInMills / 1000 % 60;

		String time = ((display2DigitsInMinsSection && min < 10) ? "0" : "")
				+ min + ":";
		if (sec < 10) {
			time += "0" + sec;
		} else {
			time += sec;
		}
		return time;
	}

	/**
	 * Dispatches on the clicked view's id. Back and Home finish this activity before starting
	 * their target with CLEAR_TOP.
	 */
	public void onclick(View v) {

		switch (v.getId()) {

		case R.id.btnBack:
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(intent);

			break;
		case R.id.btnHome:
			Intent i = new Intent(this, Splash.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			finish();
			startActivity(i);
			break;

		case R.id.imgConvert:

			// Converts only if the copy made in onCreate exists and is non-empty; otherwise the
			// toast asks the user to remove spaces from the file name.
			if (GeneralUtils.checkIfFileExistAndNotEmpty(inputVideoPath)) {

                final InterstitialAd interstitialAd = new InterstitialAd(this);
                interstitialAd.setAdUnitId(Glob.Interstitial);
                AdRequest areq = new AdRequest.
                        Builder().
                        addTestDevice(AdRequest.DEVICE_ID_EMULATOR).
                        addTestDevice("INSERT_YOUR_HASHED_DEVICE_ID_HERE").
                        build();

                // An ad loaded this quickly is shown at once, and the listener shows one that
                // finishes loading later. Conversion starts in either case and does not wait for
                // the ad.
                interstitialAd.loadAd(areq);
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
                interstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded(){
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode){
                    }
                });

				new TranscodingBackground(this).execute();

			} else {
				Toast.makeText(getApplicationContext(),

				"Please Remove your Space from Video File Name....!",
						Toast.LENGTH_LONG).show();
			}

			break;

		// Each format button swaps its own icon to the selected drawable and resets the other
		// five. Glob.video_format becomes the output extension, from which ffmpeg chooses the
		// container.
		case R.id.imgWMV:
			imgWMV.setImageResource(R.drawable.wmv1);
			imgAVI.setImageResource(R.drawable.avi);
			imgMov.setImageResource(R.drawable.mov);
			imgMP4.setImageResource(R.drawable.mp4);
			imgMKV.setImageResource(R.drawable.mkv);
			imgFLV.setImageResource(R.drawable.flv);

			Glob.video_format = ".wmv";

			break;

		case R.id.imgAVI:
			imgWMV.setImageResource(R.drawable.wmv);
			imgAVI.setImageResource(R.drawable.avi1);
			imgMov.setImageResource(R.drawable.mov);
			imgMP4.setImageResource(R.drawable.mp4);
			imgMKV.setImageResource(R.drawable.mkv);
			imgFLV.setImageResource(R.drawable.flv);

			Glob.video_format = ".avi";
			break;

		case R.id.imgMOV:
			imgWMV.setImageResource(R.drawable.wmv);
			imgAVI.setImageResource(R.drawable.avi);
			imgMov.setImageResource(R.drawable.mov1);
			imgMP4.setImageResource(R.drawable.mp4);
			imgMKV.setImageResource(R.drawable.mkv);
			imgFLV.setImageResource(R.drawable.flv);

			Glob.video_format = ".mov";
			break;

		case R.id.imgMP4:
			imgWMV.setImageResource(R.drawable.wmv);
			imgAVI.setImageResource(R.drawable.avi);
			imgMov.setImageResource(R.drawable.mov);
			imgMP4.setImageResource(R.drawable.mp41);
			imgMKV.setImageResource(R.drawable.mkv);
			imgFLV.setImageResource(R.drawable.flv);

			Glob.video_format = ".mp4";
			break;

		case R.id.imgMKV:
			imgWMV.setImageResource(R.drawable.wmv);
			imgAVI.setImageResource(R.drawable.avi);
			imgMov.setImageResource(R.drawable.mov);
			imgMP4.setImageResource(R.drawable.mp4);
			imgMKV.setImageResource(R.drawable.mkv1);
			imgFLV.setImageResource(R.drawable.flv);

			Glob.video_format = ".mkv";
			break;

		case R.id.imgFLV:
			imgWMV.setImageResource(R.drawable.wmv);
			imgAVI.setImageResource(R.drawable.avi);
			imgMov.setImageResource(R.drawable.mov);
			imgMP4.setImageResource(R.drawable.mp4);
			imgMKV.setImageResource(R.drawable.mkv);
			imgFLV.setImageResource(R.drawable.flv1);

			Glob.video_format = ".flv";
			break;

		}
	}

	/**
	 * True when an active network exists and is connected or connecting; false when there is no
	 * active network.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}
	/**
	 * Inner task that uses the activity's progressDialog, workFolder, seek bar and
	 * commandValidationFailedFlag. It always returns 0; the real outcome is read from the log.
	 */
	public class TranscodingBackground extends AsyncTask<String, Integer, Integer> {

		Activity _act;

		public TranscodingBackground(Activity act) {
		

			this._act = act;
		}

		@Override
		protected void onPreExecute() {
			
			// Indeterminate because onProgressUpdate does nothing and no progress is ever
			// published.
			progressDialog = new ProgressDialog(_act);
			progressDialog.setMessage("Processing Video Wait For A Minute...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}

		@Override
		protected Integer doInBackground(String... paths) {
			Log.i("ffmpeg4android", "doInBackground started...");

			// Removes the previous run's log so the return code parsed afterwards belongs to this
			// run.
			GeneralUtils.deleteFileUtil(workFolder + "/vk.log");

			PowerManager pm = (PowerManager) _act.getSystemService(Context.POWER_SERVICE);
			// A partial wake lock keeps the CPU running if the screen turns off; the finally block
			// releases it however the run ends.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VK_LOCK");
			Log.d("ffmpeg4android", "Acquire wake lock");
			wl.acquire(); 

			
			
			// The start comes from the left thumb and the length from the range kept in
			// Glob.difference.
			String startTime = getTimeForTrackFormat(videoSliceSeekBar.getLeftProgress(), true);
			String newTime = getTimeForTrackFormat(Glob.difference, true);

			// The current millisecond count keeps names from colliding across runs. The extension
			// is the one chosen by the format buttons.
			String output_fileName = "convert"
					+ System.currentTimeMillis()
					+ Glob.video_format;

			// The trim start comes from the left thumb and the length from Glob.difference,
			// both in "MM:SS" form, so sub-second precision of the seek bar is dropped. Frame
			// rate, size, bitrates and audio settings are fixed whatever format was picked.
			String[] complexCommand = { "ffmpeg", "-y", "-i", inputVideoPath,"-r", "20",
					 "-s","352x288","-b", "400k", "-acodec", "aac","-strict",
					 "experimental", "-ac", "1", "-ar", "8000",
					 "-ab",  "24k", "-ss", startTime, "-t", newTime,
					Environment.getExternalStorageDirectory().getPath()
							+ "/VideoConvertor/" + output_fileName};

			LoadJNI vk = new LoadJNI();
			try {

              vk.run(complexCommand, workFolder, getApplicationContext());

              // Reached only when run returns without throwing, so the log copy in outputFolder
              // exists only for runs that completed.
              GeneralUtils.copyFileToFolder(vkLogPath, outputFolder);

			} catch (CommandValidationException e) {
				Log.e("ffmpeg4android", "vk run exeption.", e);
				commandValidationFailedFlag = true;

			} catch (Throwable e) {
				Log.e("ffmpeg4android", "vk run exeption.", e);
			} finally {
				if (wl.isHeld()) {
					wl.release();
				} else {
					Log.i("ffmpeg4android", "Wake lock is already released, doing nothing");
				}
			}
			Log.i("ffmpeg4android", "doInBackground finished");

			return 0;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
            
		}

		@Override
		protected void onCancelled() {
			
			Log.i("ffmpeg4android", "onCancelled");
			
			progressDialog.show();
			super.onCancelled();
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(Integer result) {
			Log.i("ffmpeg4android", "onPostExecute");
			
			progressDialog.show();
			super.onPostExecute(result);
			String status = "";
			
			// Shows the flag's message if command validation failed; otherwise shows the return
			// code that GeneralUtils parses from vkLogPath.
			if (commandValidationFailedFlag) {
				status = "Command Vaidation Failed";
			} else {
				status = GeneralUtils.getReturnCodeFromLog(vkLogPath);
			}
			final String rc = status;

			runOnUiThread(new Runnable() {
				@Override
				@SuppressLint("NewApi")
				@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
				public void run() {
					Toast.makeText(Convert_Video.this, rc, Toast.LENGTH_LONG).show();
					
					progressDialog.dismiss();
					
					
					// Opens Album and finishes this screen whatever the outcome; the toasts still
					// appear over the next screen.
					Intent intent = new Intent(Convert_Video.this, Album.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					finish();
					startActivity(intent);
					
					
					// For the failed status string, a second toast points the user to the log
					// path.
					if (rc.equals("Transcoding Status: Failed")) {
						Toast.makeText(Convert_Video.this, "Check: " + vkLogPath + " for more information.", Toast.LENGTH_LONG).show();
					
 
					}

				}
			});


			

		}

	}

	/**
	 * Set on the background thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground finishes. It is never reset; the activity finishes after each conversion.
	 */
	private boolean commandValidationFailedFlag = false;


	/**
	 * Back goes to MainActivity with CLEAR_TOP and finishes this screen, the same as the Back
	 * button.
	 */
	@Override
	@SuppressLint("NewApi")
	public void onBackPressed() {
		Intent i = new Intent(getApplicationContext(), MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		finish();
		startActivity(i);
	}



}
