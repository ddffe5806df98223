/*
 * Before each test, saves an edited 100x100 picture that is red on the left and blue on the right,
 * then opens ShareActivity with the intent that Share starts. The tests check the preview, the
 * send intents of the four share buttons, and the grid of other apps with its store links.
 */
package com.belbera.photo.focus.effect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private File saved;
	private ShareActivity share;

	@Before
	public void saveAndShare() throws Exception {
		MainActivity main = Flow.edit(Flow.photo(100, 100, Color.RED, Color.BLUE));
		main.findViewById(R.id.saveBtn).performClick();
		main.findViewById(R.id.shareBtn).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		saved = new File(intent.getStringExtra("mImageUri"));
		share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
	}

	@Test
	public void previewIsTheSavedPictureFittedToTheScreen() {
		Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.imgShare))
				.getDrawable()).getBitmap();
		Point screen = new Point();
		share.getWindowManager().getDefaultDisplay().getSize(screen);
		// The expected side is the smaller of the screen width minus 292 and the screen height
		// minus 550.
		int side = Math.min(screen.x - 292, screen.y - 550);
		assertEquals(side, shown.getWidth());
		assertEquals(side, shown.getHeight());
		Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
		// Columns 300 and 800 of the 1080-wide saved picture, one in each half, map to side * x /
		// 1080 in the preview. Their red must agree within 8.
		for (int x : new int[] { 300, 800 })
			assertEquals(Color.red(picture.getPixel(x, 540)),
					Color.red(shown.getPixel(side * x / 1080, side / 2)), 8);
	}

	@Test
	public void shareButtonsHandTheSavedFileToTheirApp() {
		int[] buttons = { R.id.share_facebook, R.id.share_whatup, R.id.share_instagram,
				R.id.share_other };
		// The fourth button sets no package, so its send intent may go to any app.
		String[] packages = { "com.facebook.katana", "com.whatsapp", "com.instagram.android",
				null };
		for (int i = 0; i < buttons.length; i++) {
			share.findViewById(buttons[i]).performClick();
			Intent chooser = shadowOf(share).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals("image/*", send.getType());
			assertEquals(packages[i], send.getPackage());
			// Each send intent carries a file: Uri of the saved picture as its stream.
			assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		}
	}

	@Test
	public void gridShowsTheOtherAppsAndOpensTheirStorePages() {
		GridView grid = share.findViewById(R.id.promoapps);
		ListAdapter adapter = grid.getAdapter();
		// There are 12 icons, each drawn from PromoApps.promoIcons at the same position.
		assertEquals(12, adapter.getCount());
		for (int i = 0; i < 12; i++)
			assertEquals(PromoApps.promoIcons[i], shadowOf(((ImageView) adapter.getView(i, null,
					grid)).getDrawable()).getCreatedFromResId());
		for (int i : new int[] { 2, 9 }) {
			// Positions 2 and 9 open the store page of promoPackages at that same position, so the
			// icon and package arrays must stay in the same order.
			grid.performItemClick(null, i, i);
			Intent view = shadowOf(share).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals("https://play.google.com/store/apps/details?id="
					+ PromoApps.promoPackages[i], view.getDataString());
		}
	}
}
