/*
 * Scales a bitmap by one factor on both axes so that it fits inside a given box.
 */
package com.belbera.photo.focus.effect;

import android.graphics.Bitmap;

public final class ImageScaler {

	public enum ScaleType {
		FIT // Inside the given size, aspect ratio kept
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height,
			ScaleType scaleType) {
		// The smaller ratio wins: 200x100 into 100x100 gives 0.5, so 100x50.
		float scale = Math.min((float) width / bitmap.getWidth(),
				(float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap,
				Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale), true);
	}
}
