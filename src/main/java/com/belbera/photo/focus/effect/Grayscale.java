/*
 * Makes a grey copy of a bitmap by drawing it onto a new ARGB_8888 bitmap of the same size through
 * a colour filter, leaving the source unchanged.
 */
package com.belbera.photo.focus.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public final class Grayscale {

	/**
	 * Returns a grey copy (saturation 0) of the bitmap, of the same size.
	 */
	public static Bitmap toGrayscale(Bitmap source) {
		Bitmap gray = Bitmap.createBitmap(source.getWidth(),
				source.getHeight(), Bitmap.Config.ARGB_8888);
		ColorMatrix matrix = new ColorMatrix();
		// Saturation 0 gives red, green and blue the same weighted sum of the three.
		matrix.setSaturation(0);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(gray).drawBitmap(source, 0, 0, paint);
		return gray;
	}
}
