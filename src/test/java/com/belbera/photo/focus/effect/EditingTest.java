/*
 * Drives the editing screen through Flow. Each test takes a 100x100 photo through camera and crop
 * into MainActivity, then clicks buttons and sends touches to the brush canvas. Results are read
 * from the saved JPEG, from brushView.bufferBitmap, or from the next started activity and the
 * latest toast. Saved pictures are 1080 pixels wide.
 */
package com.belbera.photo.focus.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditingTest {

	/**
	 * Returns the first and last rows in column x whose pixel counts as red, or -1 for both when
	 * none does. Rows in between are not checked.
	 */
	private static int[] redRun(Bitmap picture, int x) {
		int first = -1, last = -1;
		for (int y = 0; y < picture.getHeight(); y++)
			if (Flow.red(picture.getPixel(x, y))) {
				if (first < 0)
					first = y;
				last = y;
			}
		return new int[] { first, last };
	}

	/**
	 * Saves, then presses Share. The path comes from the share intent's mImageUri extra, and each
	 * call makes one new save.
	 */
	private static File save(MainActivity main) {
		main.findViewById(R.id.saveBtn).performClick();
		main.findViewById(R.id.shareBtn).performClick();
		return new File(shadowOf(main).getNextStartedActivity().getStringExtra("mImageUri"));
	}

	@Test
	public void colourThenGreyBrushPaintsUnderTheStroke() throws Exception {
		// The photo is all red, so any area that shows red had its colour brought back by the
		// brush, and any area still grey did not.
		MainActivity main = Flow.edit(Flow.photo(100, 100, Color.RED, Color.RED));
		Flow.stroke(main, 100, 540, 900, 540);
		Bitmap saved = BitmapFactory.decodeFile(save(main).getPath());
		assertEquals(1080, saved.getWidth());
		assertTrue(Flow.red(saved.getPixel(500, 540)));
		assertTrue(Flow.grey(saved.getPixel(500, 300)));
		assertFalse(Flow.red(saved.getPixel(500, 300)));

		// The black and white brush then greys a vertical stroke at x 300 that crosses the red
		// band, while the red at x 700 stays.
		main.findViewById(R.id.black_whiteBtn).performClick();
		Flow.stroke(main, 300, 400, 300, 700);
		assertTrue(Flow.grey(main.brushView.bufferBitmap.getPixel(300, 540)));
		assertTrue(Flow.red(main.brushView.bufferBitmap.getPixel(700, 540)));
	}

	@Test
	public void brushSizeIsTakenFromTheSeekBarOnRelease() throws Exception {
		MainActivity main = Flow.edit(Flow.photo(100, 100, Color.RED, Color.RED));
		View seekBarLayout = main.findViewById(R.id.seekBarLayout);
		assertEquals(View.GONE, seekBarLayout.getVisibility());
		main.findViewById(R.id.setupBrushSize).performClick();
		// Running the main looper until idle lets anything the click posted take effect before
		// visibility is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, seekBarLayout.getVisibility());
		SeekBar seekBar = main.findViewById(R.id.brushSizeSeekBar);
		// x is 20% of the way along the track between the paddings, and the test expects a
		// progress of 20 there.
		float x = seekBar.getPaddingLeft()
				+ 0.2f * (seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight());
		Flow.touch(seekBar, MotionEvent.ACTION_DOWN, x + 300, 10);
		Flow.touch(seekBar, MotionEvent.ACTION_MOVE, x, 10);
		int size = seekBar.getProgress();
		assertEquals(20, size, 1);
		assertEquals(Integer.toString(size),
				((TextView) main.findViewById(R.id.seekBarProgress)).getText().toString());
		// After the finger lifts, a horizontal stroke should leave a red run about size rows tall
		// in column 500, give or take 3.
		Flow.touch(seekBar, MotionEvent.ACTION_UP, x, 10);

		Flow.stroke(main, 100, 540, 900, 540);
		int[] run = redRun(main.brushView.bufferBitmap, 500);
		assertEquals(size, run[1] - run[0] + 1, 3);
	}

	@Test
	public void moveModeMovesAndZoomsThePictureWithoutPainting() throws Exception {
		MainActivity main = Flow.edit(Flow.photo(100, 100, Color.RED, Color.RED));
		View picture = main.brushView;
		View canvas = (View) picture.getParent();
		// zoomINOUT turns on move mode, so touches on the canvas move and scale the picture
		// instead of painting.
		main.findViewById(R.id.zoomINOUT).performClick();
		Flow.draw(main);
		Bitmap before = main.brushView.bufferBitmap.copy(Bitmap.Config.ARGB_8888, false);

		// Fingers 100 apart spread to 200 around x 540. The scale doubles to 2, and because their
		// centre stays put the translation is unchanged.
		pinch(canvas, 100, 200);
		assertEquals(2f, picture.getScaleX(), 0.01f);
		// A one-finger drag from 540, 540 to 640, 590 moves the picture by the change in the
		// centre: 100, 50.
		Flow.stroke(main, 540, 540, 640, 590);
		assertEquals(100f, picture.getTranslationX(), 0.01f);
		assertEquals(50f, picture.getTranslationY(), 0.01f);
		assertTrue(before.sameAs(main.brushView.bufferBitmap));

		// Back in colour mode paint lands under the finger: the picture's point under
		// (x, 890) is ((x - 100 - 540) / 2 + 540, (890 - 50 - 540) / 2 + 540).
		main.findViewById(R.id.originalBtn).performClick();
		Flow.stroke(main, 340, 890, 1040, 890);
		// Row 890 maps to (890 - 50 - 540) / 2 + 540 = 690, and x 340 to 1040 maps to 390 to 740.
		// So column 560 is red at row 690 but still grey at row 890.
		assertTrue(Flow.red(main.brushView.bufferBitmap.getPixel(560, 690)));
		assertTrue(Flow.grey(main.brushView.bufferBitmap.getPixel(560, 890)));
	}

	@Test
	public void savesNumberedFilesOnExternalStorageWhenMounted() throws Exception {
		// With external storage mounted, saves go to the DCIM folder under the app name, numbered
		// upward from 1.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = Flow.edit(Flow.photo(100, 100, Color.RED, Color.RED));
		File folder = new File(Environment.getExternalStorageDirectory(),
				main.getString(R.string.app_name) + "/DCIM");
		assertEquals(new File(folder, "img_colorsplash_1.jpg"), save(main));
		assertEquals(new File(folder, "img_colorsplash_2.jpg"), save(main));
		assertEquals(1080, BitmapFactory.decodeFile(folder + "/img_colorsplash_2.jpg").getWidth());
	}

	@Test
	public void savesNewFileEachTimeWhenNotMounted() throws Exception {
		// The storage state is left unset here, so saving uses the app's files folder, and two
		// saves must be two different files.
		MainActivity main = Flow.edit(Flow.photo(100, 100, Color.RED, Color.RED));
		File first = save(main), second = save(main);
		assertNotEquals(first, second);
		assertEquals(main.getFilesDir(), second.getParentFile());
		assertTrue(second.getName().endsWith(".jpg"));
		assertEquals(1080, BitmapFactory.decodeFile(first.getPath()).getWidth());
		assertEquals(1080, BitmapFactory.decodeFile(second.getPath()).getWidth());
	}

	@Test
	public void shareOpensShareScreenOnlyAfterSave() throws Exception {
		MainActivity main = Flow.edit(Flow.photo(100, 100, Color.RED, Color.RED));
		main.findViewById(R.id.shareBtn).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Please Save Your Work First!", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.saveBtn).performClick();
		main.findViewById(R.id.shareBtn).performClick();
		Intent share = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The first save lands as img_colorsplash_1.jpg in the files folder, and that path is what
		// ShareActivity receives.
		assertEquals(new File(main.getFilesDir(), "img_colorsplash_1.jpg").getPath(),
				share.getStringExtra("mImageUri"));
	}

	@Test
	public void failedSaveIsReportedAndNotShared() throws Exception {
		MainActivity main = Flow.edit(Flow.photo(100, 100, Color.RED, Color.RED));
		// A directory under the first file name makes writing that file fail, so the save reports
		// an error and leaves nothing to share.
		new File(main.getFilesDir(), "img_colorsplash_1.jpg").mkdirs(); // The name is taken
		main.findViewById(R.id.saveBtn).performClick();
		assertEquals("Could not save the image", ShadowToast.getTextOfLatestToast());
		main.findViewById(R.id.shareBtn).performClick();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void pictureThatCannotBeReadClosesTheEditor() {
		// A path with no file behind it makes MainActivity finish during setup.
		assertTrue(Robolectric.buildActivity(MainActivity.class,
				new Intent().putExtra("ImageUri", "/no/such/picture.jpg")).setup().get()
				.isFinishing());
	}

	/** Two fingers either side of the canvas's centre move from one distance apart to another. */
	private static void pinch(View canvas, float from, float to) {
		// The bits above ACTION_POINTER_INDEX_SHIFT carry the pointer index, here 1, the second
		// finger.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		fingers(canvas, MotionEvent.ACTION_DOWN, 1, from);
		fingers(canvas, MotionEvent.ACTION_POINTER_DOWN | second, 2, from);
		fingers(canvas, MotionEvent.ACTION_MOVE, 2, to);
		fingers(canvas, MotionEvent.ACTION_POINTER_UP | second, 2, to);
		fingers(canvas, MotionEvent.ACTION_UP, 1, to);
	}

	private static void fingers(View canvas, int action, int count, float span) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
		for (int i = 0; i < count; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Fingers sit at 540 minus and plus span / 2 on row 540, so a span of 100 puts them at
			// 490 and 590.
			coords[i].x = 540 + (i == 0 ? -span : span) / 2;
			coords[i].y = 540;
		}
		canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, count, properties, coords, 0,
				0, 1, 1, 0, 0, 0, 0));
	}
}
