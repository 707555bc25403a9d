/*
 * VideoView whose measured size can be pinned. setFixedVideoSize stores a width and height in
 * pixels and requests a new layout pass, and onMeasure then reports those values instead of
 * VideoView's own sizing.
 */
package talvolix.totalvideoconverter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

// VideoView that measures to a size fixed by setFixedVideoSize

public class CustomVideoView extends VideoView {

	private int fixedWidth, fixedHeight;

	public CustomVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFixedVideoSize(int width, int height) {
		fixedWidth = width;
		fixedHeight = height;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both values must be positive. Zero (the default) or a negative value hands measuring
		// back to VideoView.
		if (fixedWidth > 0 && fixedHeight > 0) {
			setMeasuredDimension(fixedWidth, fixedHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
