/*
 * Checks that the launcher opens WelcomeActivity, and that once set up it shows Camera and Gallery
 * buttons with those labels and a banner ad view.
 */
package com.belbera.photo.focus.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void launcherOpensWelcomeScreenWithButtonsAndBanner() {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		// The launcher entry must name the welcome screen, not the editor or the crop screen.
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		Button camera = welcome.findViewById(R.id.btn_camera);
		Button gallery = welcome.findViewById(R.id.btn_gallery);
		// isShown is true only when the view and all of its ancestors are visible and attached to
		// a window, so this checks more than that the views exist.
		assertTrue(camera.isShown() && gallery.isShown());
		assertEquals("Camera", camera.getText().toString());
		assertEquals("Gallery", gallery.getText().toString());
		assertTrue(welcome.findViewById(R.id.adView) instanceof AdView);
		assertTrue(welcome.findViewById(R.id.adView).isShown());
	}
}
