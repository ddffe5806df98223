/*
 * Starts the flow by letting the user take a photo or pick one from the gallery, then hands its
 * file path to ImageCropActivity in the imageUri extra. onCreate decides where the shared temp
 * image lives: under the app-named folder on external storage when that storage is mounted,
 * otherwise in the internal files directory. The camera writes into that temp location, while a
 * gallery pick is turned into a path through MediaStore. The temp file is removed when this
 * activity is destroyed.
 */
package com.belbera.photo.focus.effect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class WelcomeActivity extends Activity implements OnClickListener {

	private Intent intent;
	/**
	 * Static so that MainActivity's save reads the same path; it is only assigned in onCreate.
	 */
	static File tempFile; // Temp file to save intermediate image

	private AdHelper adHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		adHelper = new AdHelper(this);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		findViewById(R.id.btn_camera).setOnClickListener(this);
		findViewById(R.id.btn_gallery).setOnClickListener(this);

		String extr = Environment.getExternalStorageDirectory().toString();
		File mFolder = new File(extr + "/" + getString(R.string.app_name)
				+ "/temp");
		if (!mFolder.exists()) {
			mFolder.mkdirs();
		}

		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			tempFile = new File(Environment.getExternalStorageDirectory()
					.toString()
					+ "/"
					+ getString(R.string.app_name)
					+ "/temp/", "img_temp.jpg");
		} else {

			tempFile = new File(this.getFilesDir(), "img_temp.jpg");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_camera:
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String state = Environment.getExternalStorageState();
			final Uri uriSavedImage;
			try {
				// A file: Uri is used only when storage is mounted; otherwise the camera is given
				// InternalStorageContentProvider's URI.
				if (Environment.MEDIA_MOUNTED.equals(state))
					uriSavedImage = Uri.fromFile(tempFile);

				else
					uriSavedImage = InternalStorageContentProvider.CONTENT_URI;
				intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
				intent.putExtra("return-data", true);
				// Request code 2 marks the camera and 1 marks the gallery; onActivityResult
				// switches on these.
				startActivityForResult(intent, 2);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(this, "No camera app found", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.btn_gallery:
			intent = new Intent(Intent.ACTION_PICK);
			intent.setType("image/*");
			startActivityForResult(intent, 1); // REQUEST_PHOTO_ALBUM
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return; // If we failed to get image - do nothing
		switch (requestCode) { // What did we get?
		case 1:

			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };
			// Turns the picked content URI into a file path through the DATA column. A null
			// cursor, no row or no such column leaves url null, which shows a toast instead of
			// opening the crop screen.
			Cursor cursor = getContentResolver().query(selectedImage,
					filePathColumn, null, null, null);
			String url = null;
			if (cursor != null) {
				try {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex >= 0)
						url = cursor.getString(columnIndex);
				} finally {
					cursor.close();
				}
			}
			if (url == null) {
				Toast.makeText(this, "Could not open this image",
						Toast.LENGTH_SHORT).show();
				break;
			}
			Intent cropIntent = new Intent(WelcomeActivity.this,
					ImageCropActivity.class);
			cropIntent.putExtra("imageUri", url);
			startActivity(cropIntent);
			adHelper.registerAction();

			break;
		case 2:

			Intent i = new Intent(WelcomeActivity.this,
					ImageCropActivity.class);
			// The camera image is read from tempFile's path, not from the returned intent.
			i.putExtra("imageUri", tempFile.getAbsolutePath());
			startActivity(i);

			break;

		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}
	@Override
	protected void onResume() {
		super.onResume();
		if (adHelper != null) {
			adHelper.resume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// MainActivity's save also writes its JPEG to this file before copying it out, so the file
		// is cleared here.
		if (tempFile.exists())
			tempFile.delete();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
}
