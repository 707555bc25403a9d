/*
 * First step of a conversion. The button opens the system picker for any video type. The result
 * handler turns the returned Uri into a file path, stores the path and file name in Glob for the
 * screens that follow, and starts Convert_Video. A cancelled pick, another request code or a null
 * result starts nothing.
 */
package talvolix.totalvideoconverter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import java.io.File;

// Lets the user choose the video to convert

public class MainActivity extends Activity {

	/**
	 * Request code that ties the picker's result back to onActivityResult.
	 */
	public static final int SELECT_VIDEO = 1;

	Button btnSelectVideo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		btnSelectVideo = (Button) findViewById(R.id.btnSelectVideo);

		btnSelectVideo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("video/*");
				startActivityForResult(intent, SELECT_VIDEO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == SELECT_VIDEO && resultCode == RESULT_OK && data != null) {
			Glob.video_filepath = getPath(data.getData());
			// getName keeps only the part after the last separator, so /sdcard/DCIM/a b.mp4 gives
			// a b.mp4.
			Glob.video_name = new File(Glob.video_filepath).getName();
			startActivity(new Intent(this, Convert_Video.class));
		}
	}

	// file path of a picked video: the MediaStore DATA column of a content Uri, the path itself of
	// a file Uri
	private String getPath(Uri uri) {
		// For a content Uri the path is read from the DATA column of the first row. If there is no
		// cursor or no row, or the scheme is another one such as file, the Uri's own path is
		// returned, so a file Uri for /x/clip.mp4 gives /x/clip.mp4.
		if ("content".equals(uri.getScheme())) {
			String[] projection = { MediaStore.Video.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
					}
				} finally {
					cursor.close();
				}
			}
		}
		return uri.getPath();
	}
}
