/*
 * Tests how a photo reaches the crop screen: from the camera with external storage mounted or not,
 * and from a gallery pick resolved through Flow.Media. Each path that succeeds ends in an
 * ImageCropActivity intent whose imageUri extra is a file holding the same 40x20 picture. A pick
 * that resolves to no path, a non-image, or a cancel must not open a usable crop screen.
 */
package com.belbera.photo.focus.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoInTest {

	/**
	 * 40 wide and 20 high: the left 20 columns are red, the right 20 blue.
	 */
	private final Bitmap photo = Flow.photo(40, 20, Color.RED, Color.BLUE);

	private static void assertOpensCrop(Intent crop, String path) {
		assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
		assertEquals(path, crop.getStringExtra("imageUri"));
		// sameAs compares size, config and pixels, which works only because the camera step wrote
		// lossless PNG.
		assertTrue(BitmapFactory.decodeFile(path).sameAs(Flow.photo(40, 20, Color.RED, Color.BLUE)));
	}

	@Test
	public void cameraWritesToExternalFileWhenMounted() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent crop = Flow.camera(Flow.welcome(), photo);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, Flow.capture.getAction());
		// The platform hands a file: Uri to the camera as the MediaStore's Uri for that file.
		assertEquals(Uri.fromFile(WelcomeActivity.tempFile).getPath(), Flow.Media.path);
		// The camera is told to write to the Uri that Flow.Media gave for the external temp file.
		assertEquals(Flow.Media.URI, Flow.capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertTrue(WelcomeActivity.tempFile.getPath().startsWith(
				Environment.getExternalStorageDirectory().getPath()));
		assertOpensCrop(crop, WelcomeActivity.tempFile.getAbsolutePath());
	}

	@Test
	public void cameraWritesThroughProviderWhenNotMounted() throws Exception {
		WelcomeActivity welcome = Flow.welcome();
		Intent crop = Flow.camera(welcome, photo);
		// When storage is not mounted, the camera gets the internal provider's Uri, and the photo
		// lands in img_temp.jpg in the files folder.
		assertEquals(InternalStorageContentProvider.CONTENT_URI,
				Flow.capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		assertOpensCrop(crop, new File(welcome.getFilesDir(), "img_temp.jpg").getAbsolutePath());
	}

	@Test
	public void galleryPickIsResolvedToItsFilePath() throws Exception {
		File picked = new File(Environment.getExternalStorageDirectory(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		WelcomeActivity welcome = Flow.welcome();
		// Flow.Media answers the DATA column of the picked Uri with this path.
		Flow.Media.path = picked.getAbsolutePath();
		welcome.findViewById(R.id.btn_gallery).performClick();
		ShadowActivity shadow = shadowOf(welcome);
		Intent pick = shadow.getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());
		shadow.receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Flow.Media.URI));
		assertOpensCrop(shadow.getNextStartedActivity(), picked.getAbsolutePath());
	}

	@Test
	public void pickThatIsNoPictureGoesNoFurther() throws Exception {
		WelcomeActivity welcome = Flow.welcome();
		ShadowActivity shadow = shadowOf(welcome);
		// A null path gives the lookup nothing, so no crop screen starts and a toast says so.
		Flow.Media.path = null;
		welcome.findViewById(R.id.btn_gallery).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Flow.Media.URI));
		assertNull(shadow.getNextStartedActivity());
		assertEquals("Could not open this image", ShadowToast.getTextOfLatestToast());

		// A text file does resolve to a path, so the crop screen starts, but decoding fails and it
		// finishes at once.
		File text = new File(Environment.getExternalStorageDirectory(), "note.txt");
		Files.write(text.toPath(), "no picture".getBytes());
		Flow.Media.path = text.getAbsolutePath();
		welcome.findViewById(R.id.btn_gallery).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Flow.Media.URI));
		assertTrue(Robolectric.buildActivity(ImageCropActivity.class,
				shadow.getNextStartedActivity()).setup().get().isFinishing());
	}

	@Test
	public void cancelledPickOpensNothing() {
		WelcomeActivity welcome = Flow.welcome();
		welcome.findViewById(R.id.btn_gallery).performClick();
		ShadowActivity shadow = shadowOf(welcome);
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertNull(shadow.getNextStartedActivity());
	}

	@Test
	public void cropCutsTheSquareWhereTheFrameWasDragged() throws Exception {
		Intent crop = Flow.camera(Flow.welcome(), photo);
		// A drag far past the end pins the frame at the last offset. The side is 20 and lastStart
		// is 40 - 20 = 20, so the square covers columns 20 to 39, all blue.
		Intent main = Flow.crop(crop, 10000, 0);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		Bitmap square = BitmapFactory.decodeFile(main.getStringExtra("ImageUri"));
		assertEquals(20, square.getWidth());
		assertEquals(20, square.getHeight());
		// The square went through JPEG at quality 90, so the colour thresholds are loose.
		for (int x = 0; x < 20; x++)
			for (int y = 0; y < 20; y++)
				assertTrue(Color.blue(square.getPixel(x, y)) > 200
						&& Color.red(square.getPixel(x, y)) < 60);
	}
}
