/*
 * Paints a focus effect: each finger stroke reveals either the full-colour or the grayscale copy
 * of a thumbnail, and the revealed strokes build up in an off-screen buffer. The activity's touch
 * listener edits the shared path field and calls invalidate. onDraw then strokes that path into a
 * transparent mask, fills the stroke with the image chosen by setGrayscale, and lays the mask over
 * the buffer before drawing the buffer to the screen. The brush step is skipped while the
 * activity's hideBrush flag is true.
 */
package com.belbera.photo.focus.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

public final class BrushView extends View {
	Canvas bufferCanvas;
	Path path; // For drawing
	private Paint fillPaint, strokePaint; // Paint variables
	private Bitmap grayBitmap, sourceCopy, displayedBitmap; // Bitmaps
																			// variables
	Bitmap bufferBitmap;
	private int brushSize; // Brush size in pixels

	float brushRadius = 100.0f;

	private int offsetYShift; // Vertical draw offset

	Bitmap currentBitmap;

	private int origin;

	private int offsetX;

	private int offsetY;

	private int highlightColor = 0xffff0000;
	private boolean firstDraw = true;
	Context context;

	/**
	 * All bitmaps are ARGB_8888 at the thumbnail's size, so the mask, the buffer and both source
	 * images line up pixel for pixel when drawn at the origin.
	 */
	public BrushView(Context context, Bitmap thumbnail) {
		super(context);
		this.context = context;
		fillPaint = new Paint();
		fillPaint.setColor(Color.TRANSPARENT);
		path = new Path();
		origin = 0;
		sourceCopy = Bitmap.createBitmap(thumbnail.getWidth(),
				thumbnail.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas copyCanvas = new Canvas(sourceCopy);
		copyCanvas.drawBitmap(thumbnail, origin, origin, null);
		currentBitmap = sourceCopy;
		grayBitmap = Bitmap.createBitmap(sourceCopy.getWidth(),
				sourceCopy.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas grayCanvas = new Canvas(grayBitmap);
		grayCanvas.drawBitmap(Grayscale.toGrayscale(currentBitmap), origin, origin,
				null);
		displayedBitmap = grayBitmap;
		offsetX = 0;
		offsetY = 0;
		brushSize = 55;
		offsetYShift = 0;
		bufferBitmap = Bitmap.createBitmap(currentBitmap.getWidth(),
				currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		bufferCanvas = new Canvas(bufferBitmap);

	}

	/**
	 * Only the next onDraw reads this choice; strokes already in the buffer keep the image they
	 * were painted with.
	 */
	public final void setGrayscale(boolean grayscale) {
		if (grayscale)
			displayedBitmap = grayBitmap;
		else
			displayedBitmap = sourceCopy;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Bitmap maskBitmap = null;
		if (!MainActivity.getInstance().hideBrush) {

			// Build the brushed mask
			maskBitmap = Bitmap.createBitmap(currentBitmap.getWidth(),
					currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas maskCanvas = new Canvas(maskBitmap);

			strokePaint = new Paint();
			strokePaint.setAntiAlias(true);
			strokePaint.setColor(0xff424242);

			maskCanvas.drawARGB(origin, origin, origin, origin);
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeJoin(Paint.Join.ROUND);
			strokePaint.setStrokeCap(Paint.Cap.ROUND);
			strokePaint.setStrokeWidth(brushSize);
			Rect bounds = new Rect(origin, origin, displayedBitmap.getWidth(),
					displayedBitmap.getHeight());
			maskCanvas.drawPath(path, strokePaint);
			// SRC_IN keeps the displayed bitmap only where the stroke left opaque pixels, so the
			// stroke becomes a window onto that image.
			strokePaint
					.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			maskCanvas.drawBitmap(displayedBitmap, bounds, bounds, strokePaint);
			invalidate();
			
		}

		// The first draw seeds the buffer with the grayscale image. Later draws redraw
		// currentBitmap, which is the buffer itself from then on, so earlier strokes stay.
		if(firstDraw) {
			bufferCanvas.drawBitmap(Grayscale.toGrayscale(currentBitmap), origin,
					origin, null);
			firstDraw = false;
		} else {
			bufferCanvas.drawBitmap(currentBitmap, origin, origin, null);

		}
		if (!MainActivity.getInstance().hideBrush)
			bufferCanvas.drawBitmap(maskBitmap, origin, origin, null);

		canvas.drawBitmap(bufferBitmap, origin, origin + offsetYShift, null);

		currentBitmap = bufferBitmap;
		invalidate();

	}

	public final void setBrushSize(int size) {
		brushSize = size;
	}

	public final void setOffset(int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;

	}

}
