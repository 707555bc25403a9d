/*
 * Custom view for choosing a slice of a video. Values are milliseconds from 0 to maxValue, mapped
 * linearly onto the width minus one thumb radius at each end. A touch picks the nearer thumb and
 * drags it, clamped to the range and kept at least progressMinDiff from the other thumb. The
 * setters and each down or move call notifyChange, which redraws and reports both values to the
 * listener. A separate playing position is set and cleared through its own two methods and drawn
 * as a vertical mark.
 */
package talvolix.totalvideoconverter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

// Slice bar over 0..max ms: two thumbs bound the part to keep, a mark shows the playing position

public class VideoSliceSeekBar extends View {

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	private static final int NO_THUMB = 0, LEFT_THUMB = 1, RIGHT_THUMB = 2;

	private SeekBarChangeListener listener;
	private int maxValue = 100;
	private int progressMinDiff;
	private int leftProgress, rightProgress;
	// -1 while no playing position is shown
	private int playingProgress = -1;
	private boolean sliceBlocked;
	private int selectedThumb = NO_THUMB;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 10 dp converted to pixels. It sizes the thumbs, pads both ends of the track and sets the
	 * line width.
	 */
	private final float thumbRadius;

	public VideoSliceSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbRadius = 10 * getResources().getDisplayMetrics().density;
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		invalidate();
	}

	public void setProgressMinDiff(int progressMinDiff) {
		this.progressMinDiff = progressMinDiff;
	}

	public void setLeftProgress(int progress) {
		// Set as given, without the clamping a touch applies, and the listener hears it at once.
		leftProgress = progress;
		notifyChange();
	}

	public void setRightProgress(int progress) {
		rightProgress = progress;
		notifyChange();
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	public int getRightProgress() {
		return rightProgress;
	}

	// while blocked a touch moves no thumb
	public void setSliceBlocked(boolean sliceBlocked) {
		this.sliceBlocked = sliceBlocked;
	}

	public void videoPlayingProgress(int progress) {
		playingProgress = progress;
		invalidate();
	}

	public void removeVideoStatusThumb() {
		playingProgress = -1;
		invalidate();
	}

	private void notifyChange() {
		invalidate();
		if (listener != null) {
			listener.SeekBarValueChanged(leftProgress, rightProgress);
		}
	}

	private float toX(int value) {
		// Maps a value to an x pixel. With width 220 and radius 10, value 5000 of 10000 gives 10 +
		// 200 * 5000 / 10000 = 110.
		return thumbRadius + (getWidth() - 2 * thumbRadius) * value / maxValue;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (sliceBlocked || maxValue <= 0) {
			return false;
		}
		// Inverse of toX, rounded and clamped. On a 220 px bar, x = 20 gives (20 - 10) / 200 *
		// 10000 = 500, and x = -50 gives a negative value that clamps to 0.
		float x = (event.getX() - thumbRadius) / (getWidth() - 2 * thumbRadius);
		int value = Math.max(0, Math.min(maxValue, Math.round(x * maxValue)));
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Ties go to the left thumb, so when both thumbs sit at the same value the touch grabs
			// the left one.
			selectedThumb = Math.abs(value - leftProgress) <= Math.abs(value - rightProgress) ? LEFT_THUMB
					: RIGHT_THUMB;
			// the touch that picks a thumb also moves it
		case MotionEvent.ACTION_MOVE:
			if (selectedThumb == LEFT_THUMB) {
				// The left thumb stays at or above 0 and at least progressMinDiff below the right
				// one. For example, with right 10000, min diff 1000 and value 9500, it is held at
				// 9000.
				leftProgress = Math.max(0, Math.min(value, rightProgress - progressMinDiff));
			} else if (selectedThumb == RIGHT_THUMB) {
				// Mirror of the left rule: at most maxValue and at least progressMinDiff above the
				// left thumb.
				rightProgress = Math.min(maxValue, Math.max(value, leftProgress + progressMinDiff));
			}
			// Runs on every down and move, even when no thumb is selected or nothing changed.
			notifyChange();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			selectedThumb = NO_THUMB;
			break;
		}
		// Returning true keeps this view receiving the rest of the gesture. The early false while
		// blocked lets the gesture go elsewhere.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Draw order sets the layering: gray full track, orange selected span over it, blue thumbs
		// on top, then the red full-height mark when a playing position is set.
		float y = getHeight() / 2f;
		paint.setStrokeWidth(thumbRadius / 2);
		paint.setColor(Color.GRAY);
		canvas.drawLine(toX(0), y, toX(maxValue), y, paint);
		paint.setColor(Color.rgb(0xFF, 0x8F, 0x00));
		canvas.drawLine(toX(leftProgress), y, toX(rightProgress), y, paint);
		paint.setColor(Color.rgb(0x15, 0x65, 0xC0));
		canvas.drawCircle(toX(leftProgress), y, thumbRadius, paint);
		canvas.drawCircle(toX(rightProgress), y, thumbRadius, paint);
		if (playingProgress >= 0) {
			paint.setColor(Color.RED);
			canvas.drawLine(toX(playingProgress), 0, toX(playingProgress), getHeight(), paint);
		}
	}
}
