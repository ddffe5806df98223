package com.belbera.photo.focus.effect;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the BrushView. In move mode one finger moves the picture and two zoom it; the picture
 * is moved and scaled as a view, so later touches reach the BrushView in its own coordinates
 * and paint lands under the finger. In the other modes the BrushView's draw listener takes the
 * touches.
 */
public class BrushContainer extends FrameLayout {

	private float lastX, lastY; // Centre of the fingers at the last event
	private float lastSpan; // Distance of two fingers at the last event, 0 for one

	public BrushContainer(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false leaves the event unconsumed, so outside move mode nothing here moves or
		// zooms.
		if (!MainActivity.getInstance().zoomMode)
			return false;
		View picture = getChildAt(0);
		// A finger that lifts is left out, so the others go on without a jump.
		int lifted = e.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? e
				.getActionIndex() : -1;
		float x = 0, y = 0;
		int fingers = 0;
		for (int i = 0; i < e.getPointerCount(); i++) {
			if (i != lifted) {
				x += e.getX(i);
				y += e.getY(i);
				fingers++;
			}
		}
		// ACTION_POINTER_UP only comes with two or more pointers, so fingers is at least 1 and the
		// division never divides by zero.
		x /= fingers;
		y /= fingers;
		// Span is kept only for exactly two fingers with none lifting, so a third finger, or a
		// finger leaving, stops the zoom.
		float span = fingers == 2 && lifted < 0 ? (float) Math.hypot(
				e.getX(0) - e.getX(1), e.getY(0) - e.getY(1)) : 0;
		if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
			picture.setTranslationX(picture.getTranslationX() + x - lastX);
			picture.setTranslationY(picture.getTranslationY() + y - lastY);
			// A zero on either side would scale the picture to 0 or divide by 0.
			if (span > 0 && lastSpan > 0) {
				// A span of 200 after 100 doubles the scale, for example 1 to 2.
				float scale = picture.getScaleX() * span / lastSpan;
				picture.setScaleX(scale);
				picture.setScaleY(scale);
			}
		}
		// Recorded on every event, DOWN and UP included, so the next move is measured from where
		// the fingers last were.
		lastX = x;
		lastY = y;
		lastSpan = span;
		return true;
	}
}
