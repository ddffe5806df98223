package com.belbera.photo.focus.effect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * The user's steps through the app, for the tests: the other apps are Robolectric's part.
 */
final class Flow {

	/**
	 * Static and set by camera(), for the tests to inspect afterwards.
	 */
	static Intent capture; // What the last camera step started

	/** A photo whose left half is one colour and right half another. */
	static Bitmap photo(int width, int height, int left, int right) {
		Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// Right colour first, then the left half clipped over it: a width of 41 gives 20 left
		// columns and 21 right.
		photo.eraseColor(right);
		Canvas canvas = new Canvas(photo);
		canvas.clipRect(0, 0, width / 2, height);
		canvas.drawColor(left);
		return photo;
	}

	/**
	 * Stands for the device's MediaStore: gives a scanned file a content Uri, opens that file
	 * through it and answers its DATA column.
	 */
	public static class Media extends ContentProvider {
		/**
		 * One fixed Uri; path is static, so only one file is served at a time.
		 */
		static final Uri URI = Uri.parse("content://media/external/images/media/1");
		static String path; // The file behind URI

		public boolean onCreate() {
			return true;
		}

		/**
		 * Any method name is accepted: arg is taken as the file's path and answered with URI.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			path = arg;
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, URI);
			return out;
		}

		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			// Opened in the mode the caller asked for.
			return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args,
				String order) {
			// One row of one value, so only a one-column projection fits; a null path answers
			// null.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	static WelcomeActivity welcome() {
		// Registered before the activity starts, so the app's MediaStore calls reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
	}

	/** Camera: the camera app writes the photo where it is told; returns the crop screen's intent. */
	static Intent camera(WelcomeActivity welcome, Bitmap photo) throws Exception {
		welcome.findViewById(R.id.btn_camera).performClick();
		ShadowActivity shadow = shadowOf(welcome);
		capture = shadow.getNextStartedActivity();
		// PNG bytes go into the file even where its name ends in .jpg; BitmapFactory decodes by
		// content.
		try (OutputStream out = welcome.getContentResolver().openOutputStream(
				(Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// On RESULT_OK, WelcomeActivity starts the crop screen, whose intent is returned next.
		shadow.receiveResult(capture, Activity.RESULT_OK, new Intent());
		return shadow.getNextStartedActivity();
	}

	/** Drags the crop frame by (dx, dy) and presses Crop; returns the editing screen's intent. */
	static Intent crop(Intent cropIntent, float dx, float dy) {
		ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent)
				.setup().get();
		View frame = ((ViewGroup) crop.findViewById(R.id.cropFrame)).getChildAt(0);
		// Only the part of (dx, dy) along the photo's longer side moves the frame.
		touch(frame, MotionEvent.ACTION_DOWN, 300, 300);
		touch(frame, MotionEvent.ACTION_MOVE, 300 + dx, 300 + dy);
		touch(frame, MotionEvent.ACTION_UP, 300 + dx, 300 + dy);
		crop.findViewById(R.id.btn_crop).performClick();
		return shadowOf(crop).getNextStartedActivity();
	}

	/** The editing screen on a photo taken with the camera and cropped where the frame starts. */
	static MainActivity edit(Bitmap photo) throws Exception {
		return Robolectric.buildActivity(MainActivity.class,
				crop(camera(welcome(), photo), 0, 0)).setup().get();
	}

	static void touch(View view, int action, float x, float y) {
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		// The event is recycled after dispatch, so no view may keep it.
		event.recycle();
	}

	/** A finger stroke over the canvas, drawn as the display would before the finger lifts. */
	static void stroke(MainActivity main, float x0, float y0, float x1, float y1) {
		View canvas = (View) main.brushView.getParent();
		touch(canvas, MotionEvent.ACTION_DOWN, x0, y0);
		// 20 evenly spaced moves, the last one at (x1, y1).
		for (int i = 1; i <= 20; i++)
			touch(canvas, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 20, y0 + (y1 - y0) * i / 20);
		draw(main);
		touch(canvas, MotionEvent.ACTION_UP, x1, y1);
	}

	static void draw(Activity activity) {
		View window = activity.getWindow().getDecorView();
		// Drawn into a throwaway bitmap only to run the views' onDraw.
		window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888)));
	}

	static boolean red(int pixel) {
		// Loose thresholds allow for JPEG error.
		return Color.red(pixel) > 180 && Color.green(pixel) < 80 && Color.blue(pixel) < 80;
	}

	static boolean grey(int pixel) {
		// All channels within 11 of each other; black and white count as grey, and alpha is not
		// checked.
		return Math.abs(Color.red(pixel) - Color.green(pixel)) < 12
				&& Math.abs(Color.green(pixel) - Color.blue(pixel)) < 12;
	}
}
