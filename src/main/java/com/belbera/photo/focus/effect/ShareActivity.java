/*
 * Shows a saved image and offers to share it or to open promoted apps in the Play Store. The file
 * path arrives in the mImageUri extra and is kept as a file: Uri. onCreate reads the screen size
 * before calling decodeScaledBitmap, which needs it to fit the preview. Each share button sends
 * the same image with ACTION_SEND through a chooser, and three of them limit the send to one app's
 * package. Each grid item opens the store page for the package at its position.
 */
package com.belbera.photo.focus.effect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;

public class ShareActivity extends Activity implements OnClickListener,
		OnItemClickListener {
	Bitmap previewBitmap = null;
	ImageView shareImage;
	private Uri imageUri;
	private Display display;
	private Point screenSize;

	GridView promoGrid;
	private int screenWidth, screenHeight;

	RelativeLayout shareLayout;

	Intent shareIntent, viewIntent;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.share_activity);

		// The extra is a plain file path; its file: Uri can be opened by the apps it is shared
		// with, and getPath() returns that path.
		imageUri = Uri.fromFile(new File(getIntent().getStringExtra("mImageUri")));
		shareLayout = (RelativeLayout) findViewById(R.id.imgShareLyt);
		shareImage = (ImageView) findViewById(R.id.imgShare);

		promoGrid = (GridView) findViewById(R.id.promoapps);
		promoGrid.setOnItemClickListener(this);
		promoGrid.setAdapter(new PromoAppAdapter(this));

		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		// Display.getSize needs HONEYCOMB_MR2 or later; older versions use the deprecated getWidth
		// and getHeight instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			screenSize = new Point();
			display.getSize(screenSize);
			screenWidth = screenSize.x;
			screenHeight = screenSize.y;

		} else {

			screenWidth = display.getWidth();
			screenHeight = display.getHeight();
		}

		findViewById(R.id.share_facebook).setOnClickListener(this);
		findViewById(R.id.share_whatup).setOnClickListener(this);
		findViewById(R.id.share_instagram).setOnClickListener(this);
		findViewById(R.id.share_other).setOnClickListener(this);
		// This must run after the screen size is read, since the preview box is derived from it.
		shareImage.setImageBitmap(decodeScaledBitmap(imageUri.getPath()));
	}

	/**
	 * Decodes in two passes: the first reads only the image bounds, the second reads the pixels at
	 * a power-of-two sample size, so a large photo is never decoded at full size.
	 */
	private Bitmap decodeScaledBitmap(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		final int REQUIRED_SIZE = 500;
		int width_tmp = o.outWidth, height_tmp = o.outHeight;
		int scale = 1;
		// Halves both sides until neither exceeds 500. For a 1600x1200 image this gives 800x600
		// (scale 2), then 400x300 (scale 4), then stops.
		while (true) {
			if (width_tmp > REQUIRED_SIZE || height_tmp > REQUIRED_SIZE) {
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			} else {
				break;
			}
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		Bitmap bmp = BitmapFactory.decodeFile(path, o2);
		// The decoded bitmap is passed to ImageScaler with a box 292 pixels narrower and 550
		// pixels shorter than the screen.
		bmp = ImageScaler.scaleBitmap(bmp, screenWidth - 292, screenHeight
				- 550, ImageScaler.ScaleType.FIT);

		return bmp;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_facebook:
			try {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				// setPackage limits the send to that one app; any exception while starting the
				// chooser shows the not-installed toast.
				shareIntent.setPackage("com.facebook.katana");
				startActivity(Intent.createChooser(shareIntent,
						"Your Awesome Text and Pic..."));
			} catch (Exception ex) {
				Toast.makeText(this, "facebook is not installed in your device !",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_whatup:
			try {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_TEXT, "Your text here");
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				shareIntent.setPackage("com.whatsapp");
				startActivity(Intent.createChooser(shareIntent,
						"Your Awesome Text and Pic..."));
			} catch (Exception ex) {
				Toast.makeText(this, "whatsapp is not installed in your device !",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.share_instagram:
			try {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
				shareIntent.setPackage("com.instagram.android");
				startActivity(Intent.createChooser(shareIntent,
						"Your Awesome Text and Pic..."));
			} catch (Exception ex) {
				Toast.makeText(this,
						"instagram is not installed in your device !",
						Toast.LENGTH_SHORT).show();
			}
			break;
		// There is no package and no try block here, so the chooser lists the apps that accept an
		// image send.
		case R.id.share_other:
			shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
			startActivity(Intent.createChooser(shareIntent,
					"Share image using"));
			break;
		default:
			break;
		}
	}

	public void onItemClick(android.widget.AdapterView<?> parent, View view,
			int position, long id) {
		// position indexes PromoApps.promoPackages directly, so the grid must show its entries in
		// that array's order.
		viewIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("https://play.google.com/store/apps/details?id="
						+ PromoApps.promoPackages[position]));
		startActivity(viewIntent);
	}

}
