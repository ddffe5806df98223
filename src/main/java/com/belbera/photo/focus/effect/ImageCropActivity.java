package com.belbera.photo.focus.effect;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.FileOutputStream;

/**
 * Shows the photo with a square frame as large as its shorter side, which the finger drags
 * along the longer side; Crop cuts the framed square out and hands it to MainActivity.
 */
public class ImageCropActivity extends Activity implements OnClickListener {

	private Bitmap photo;
	private boolean wide; // The frame moves across when the photo is wider than high
	private int side; // The frame's side in photo pixels
	private float frameStart; // The frame's offset along the longer side in photo pixels
	private int lastStart; // The largest offset: the frame at the far end
	private View cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);
		photo = BitmapFactory.decodeFile(getIntent().getStringExtra("imageUri"));
		if (photo == null) {
			Toast.makeText(this, "Could not open this image", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		wide = photo.getWidth() > photo.getHeight();
		side = Math.min(photo.getWidth(), photo.getHeight());
		// For a 40×20 photo: side 20, lastStart 20, and the frame starts centred at 10.
		lastStart = Math.max(photo.getWidth(), photo.getHeight()) - side;
		// Integer division rounds an odd difference down: 41×20 starts at 10, not 10.5.
		frameStart = lastStart / 2;

		final Paint framePaint = new Paint();
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		cropView = new View(this) {
			private float touch; // Last finger position along the longer side

			@Override
			protected void onDraw(Canvas canvas) {
				// After scaling, the bitmap and the frame are drawn in photo pixels.
				canvas.scale(scale(), scale());
				canvas.drawBitmap(photo, 0, 0, null);
				// Divided by the scale so the frame is 4 screen pixels wide at any zoom.
				framePaint.setStrokeWidth(4 / scale());
				canvas.drawRect(left(), top(), left() + side, top() + side,
						framePaint);
			}

			@Override
			public boolean onTouchEvent(MotionEvent e) {
				// In photo pixels, so the frame follows the finger; only the coordinate along the
				// longer side counts.
				float position = (wide ? e.getX() : e.getY()) / scale();
				if (e.getAction() == MotionEvent.ACTION_MOVE) {
					// Clamped to 0..lastStart so the square cut in onClick stays inside the photo;
					// a drag of 10000 only reaches the far end.
					frameStart = Math.max(0, Math.min(frameStart + position - touch, lastStart));
					invalidate();
				}
				// Also set on DOWN, so the first move is measured from where the finger pressed.
				touch = position;
				return true;
			}
		};
		((FrameLayout) findViewById(R.id.cropFrame)).addView(cropView);
		findViewById(R.id.btn_crop).setOnClickListener(this);
	}

	/**
	 * Screen pixels per photo pixel, so that the whole photo fits the view.
	 */
	private float scale() {
		// The smaller ratio fits both sides: a 40×20 photo in a 600×600 view gives min(15, 30) =
		// 15.
		return Math.min((float) cropView.getWidth() / photo.getWidth(),
				(float) cropView.getHeight() / photo.getHeight());
	}

	private int left() {
		// frameStart stays a float so small drags add up; it is rounded only to draw and cut.
		return wide ? Math.round(frameStart) : 0;
	}

	private int top() {
		return wide ? 0 : Math.round(frameStart);
	}

	@Override
	public void onClick(View v) {
		Bitmap square = Bitmap.createBitmap(photo, left(), top(), side, side);
		try {
			FileOutputStream out = new FileOutputStream(WelcomeActivity.tempFile);
			square.compress(CompressFormat.JPEG, 90, out);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Intent i = new Intent(this, MainActivity.class);
		// The key is ImageUri with a capital I, the one MainActivity reads; this screen reads
		// imageUri.
		i.putExtra("ImageUri", WelcomeActivity.tempFile.getAbsolutePath());
		startActivity(i);
		finish();
	}
}
