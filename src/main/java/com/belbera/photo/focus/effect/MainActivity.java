package com.belbera.photo.focus.effect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Lint's API-level check is silenced for the whole class; the only newer-API call,
 * Display.getSize, is guarded by the HONEYCOMB_MR2 branch in onCreate.
 */
@SuppressLint("NewApi")
public class MainActivity extends Activity implements OnClickListener,
		OnSeekBarChangeListener {

	private Bitmap sourceBitmap; // Copy of the thumbnail passed to BrushView
	private RelativeLayout canvasLayout; // Canvas on which Bitmap and
											// BrushView drawn
	BrushView brushView; // Object that handles all drawing
	private SeekBar brushSizeBar; // Seekbar to change brush size
	private TextView progressText; // To show brush size

	private BrushContainer brushContainer;

	private Bitmap thumbnail; // Bitmap for preview
	private File  savedFile; // Saved output file
	private Display display;
	private Point screenSize;
	private int canvasSize; // Screen width means canvas size
	private int brushColor = 0xff424242; // Color of preview brush

	boolean zoomMode = false;
	public boolean hideBrush = false;
	private boolean adShown = false;
	private boolean saved; // Check if current Bitmap saved

	private float touchX; // To track
	private float touchY; // coordinates
	/**
	 * Static, so it keeps its last value across activity instances; it is set only when Save is
	 * pressed.
	 */
	public static String outputPrefix; // Filename prefix for saved images
	private AdHelper adHelper = null; // Ad helper

	/**
	 * Holds the most recent MainActivity; BrushView.onDraw reads hideBrush through it, so it must
	 * be set before the BrushView is first drawn.
	 */
	public static MainActivity instance;

	/**
	 * Initialize all objects, add listeners, adjust sizes.
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		adHelper = new AdHelper(this);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		canvasLayout = (RelativeLayout) findViewById(R.id.mlayout);
		brushSizeBar = (SeekBar) findViewById(R.id.brushSizeSeekBar); // Initialize
																		// seekbar
																		// and
																		// add
																		// listener
		progressText = (TextView) findViewById(R.id.seekBarProgress);

		// Set before the BrushView is created and attached, because its onDraw dereferences
		// getInstance() on every frame.
		instance=this;
		display = ((WindowManager) getBaseContext().getSystemService(
				Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		// Display.getSize exists from API 13; older devices fall back to the deprecated getWidth.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			screenSize = new Point();
			display.getSize(screenSize);
			canvasSize = screenSize.x;
		} else {
		
			canvasSize = display.getWidth();
		}

		// The canvas is a square as wide as the screen, so the picked image is center-cropped to
		// canvasSize by canvasSize; e.g. a 1080-pixel-wide screen gives a 1080x1080 thumbnail.
		thumbnail = ThumbnailUtils.extractThumbnail(
				BitmapFactory.decodeFile(getIntent().getStringExtra(
						"ImageUri"))
				, canvasSize,
				canvasSize);
		if (thumbnail == null) {
			Toast.makeText(this, "Could not open this image", Toast.LENGTH_SHORT)
					.show();
			finish();
			return;
		}

		brushSizeBar.setOnSeekBarChangeListener(this);

		findViewById(R.id.originalBtn).setOnClickListener(this);
		findViewById(R.id.black_whiteBtn).setOnClickListener(this);
		findViewById(R.id.setupBrushSize).setOnClickListener(this);
		findViewById(R.id.zoomINOUT).setOnClickListener(this);
		findViewById(R.id.saveBtn).setOnClickListener(this);
		findViewById(R.id.shareBtn).setOnClickListener(this);

		// BrushView gets its own copy, so its drawing never touches the thumbnail bitmap.
		sourceBitmap = Bitmap //  Initialize bitmaps
				.createBitmap(thumbnail);
	
		brushView = new BrushView(this, sourceBitmap); // Create BrushView object
		brushView.setBrushSize(55);
		// Overridden by setGrayscale(false) further down, so the effective starting mode is color
		// painted onto the gray base.
		brushView.setGrayscale(true); // Set initial mode
		brushView.setOnTouchListener(touchListener); // set draw listener 
		// Set layout params for canvas
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
				canvasSize, canvasSize);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		canvasLayout.setLayoutParams(params);

		 brushContainer = new BrushContainer(this);
		 brushContainer.addView(brushView);

		canvasLayout.addView(brushContainer); // Add BrushView to screen
	
		// The label, the seekbar and the BrushView brush size all start at 55 and are set
		// separately; change all three together.
		progressText.setText(Integer.toString(55)); // And set
															// seekbar
															// progress
		brushSizeBar.setProgress(55); // to default
		hideBrush = false;
		zoomMode = false;
		brushView.setGrayscale(false);
		brushView.setOnTouchListener(touchListener); // set draw listener
		Toast.makeText(this, "Move Your Finger To Focus image",
				Toast.LENGTH_LONG).show();
	}

	public static MainActivity getInstance(){
		return instance;
	}

	/**
	 * Button click event listener
	 * 
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.saveBtn:
			saved = true; // Current image saved
			adHelper.registerAction();
			
			// Saved images are named with this prefix plus the running save count, e.g. the third
			// save becomes img_colorsplash_3.jpg.
			outputPrefix = "img_colorsplash_";
			// Forces a layout at the measured size so the drawing cache captures the whole square
			// canvas as one bitmap.
			canvasLayout.setDrawingCacheEnabled(true);
			int width = canvasLayout.getMeasuredWidth();
			int height = canvasLayout.getMeasuredHeight();
			canvasLayout.layout(0, 0, width, height);
			Bitmap bmp = canvasLayout.getDrawingCache(true);
			
			FileOutputStream fOut = null;
			try {
				// The capture is first written as JPEG at quality 90 to the shared temp file, then,
				// if that worked, copied to its final name below.
				fOut = new FileOutputStream(WelcomeActivity.tempFile);
				bmp.compress(CompressFormat.JPEG, 90, fOut);
				fOut.close();
			} catch (IOException e) {
				saved = false;
				e.printStackTrace();
			}

			SharedPreferences mPrefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The "count" preference increases on every save, so each save gets a new file name
			// instead of overwriting the last one.
			int count = mPrefs.getInt("count", 0);
			SharedPreferences.Editor editor = mPrefs.edit();
			count++;
			editor.putInt("count", count);
			editor.commit();
	
			String extr = Environment.getExternalStorageDirectory().toString();
			File mFolder = new File(extr + "/" + getString(R.string.app_name)
					+ "/DCIM");
			if (!mFolder.exists()) {
				mFolder.mkdirs();
			}
			File f = null;
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				f = new File(Environment.getExternalStorageDirectory()
						.toString()
						+ "/"
						+ getString(R.string.app_name)
						+ "/DCIM/"
						+ outputPrefix + count + ".jpg");
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(f);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				// Without mounted external storage the file goes to internal storage, named as
				// above by the prefix, the count and the extension.
				f = new File(this.getFilesDir(), outputPrefix + count + ".jpg");
			}
			
			savedFile = f;
			try {
				if (saved)
					copyFile(WelcomeActivity.tempFile, f);
			} catch (IOException e) {
				saved = false;
				e.printStackTrace();
			}

			// Restores the canvas layout params to the captured bitmap's size, recentred, after
			// the forced layout above.
			android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
					bmp.getWidth(), bmp.getHeight());
			params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			canvasLayout.setLayoutParams(params);
			canvasLayout.setDrawingCacheEnabled(false);

			Toast.makeText(this, saved ? "Save to : " + extr
					: "Could not save the image", Toast.LENGTH_SHORT).show();

			try {
				// Registers the new file with the media scanner so it appears in the gallery.
				MediaScannerConnection.scanFile(
						getApplicationContext(),
						new String[] { savedFile.getAbsolutePath() },
						null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {

							}
						});
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_MOUNTED, Uri
								.parse("file://"
										+ Environment
												.getExternalStorageDirectory())));

			} catch (Exception ex) {
			}
			break;
		case R.id.shareBtn:
			// Sharing needs savedFile, which is set only by Save; the saved flag is what keeps it
			// from being null here.
			if (saved) {
				Intent shareIntent = new Intent(MainActivity.this,
						ShareActivity.class);
				shareIntent.putExtra("mImageUri", savedFile.getPath());
				startActivity(shareIntent);
			} else {
				Toast.makeText(this,
						"Please Save Your Work First!", Toast.LENGTH_SHORT)
						.show();
			}
			break;
	
		
		case R.id.originalBtn:
			hideBrush = false;
			zoomMode = false;
			brushView.setGrayscale(false);
			brushView.setOnTouchListener(touchListener);
			findViewById(R.id.seekBarLayout).setVisibility(View.GONE); // Hide
																		// seekbar
																		// if
																		// we
																		// unselect
																		// brush
																		// tool
			resetToolButtons();
			findViewById(R.id.originalBtn).setBackgroundResource(
					R.drawable.btn_originalimage_hover);
			break;

		case R.id.black_whiteBtn:
			hideBrush = false;
			zoomMode = false;

			findViewById(R.id.seekBarLayout).setVisibility(View.GONE);
			brushView.setOnTouchListener(touchListener);
			brushView.setGrayscale(true);// Show gray instead of normal
												// (grayscale)
			resetToolButtons();
			findViewById(R.id.black_whiteBtn).setBackgroundResource(
					R.drawable.btn_grayimage_hover);
			break;

		case R.id.setupBrushSize:
			findViewById(R.id.seekBarLayout).setVisibility(View.VISIBLE);
			resetToolButtons();
			findViewById(R.id.setupBrushSize).setBackgroundResource(
					R.drawable.btn_brushsize_hover);
			break;
		case R.id.zoomINOUT:
			zoomMode = true;
			hideBrush = false;
			// Zoom mode removes the draw listener, so touches no longer change the brush path.
			brushView.setOnTouchListener(null);
			findViewById(R.id.seekBarLayout).setVisibility(View.GONE);
			resetToolButtons();
			findViewById(R.id.zoomINOUT).setBackgroundResource(
					R.drawable.btn_move_hover);
			break;
	
		}
	}

	/**
	 * Reset all tool buttons to default states
	 * 
	 * 
	 */
	private void resetToolButtons() {
		findViewById(R.id.originalBtn).setBackgroundResource(
				R.drawable.btn_originalimage);
		findViewById(R.id.black_whiteBtn).setBackgroundResource(
				R.drawable.btn_grayimage);
		findViewById(R.id.setupBrushSize).setBackgroundResource(
				R.drawable.btn_brushsize);
	
		findViewById(R.id.zoomINOUT).setBackgroundResource(
				R.drawable.btn_move);
	}

	// SeekBar callbacks

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only the label changes while dragging; the brush size is applied when the finger lifts,
		// in onStopTrackingTouch.
		progressText.setText(Integer.toString(seekBar.getProgress()));
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		brushView.setBrushSize(seekBar.getProgress());
	}

	/**
	 * Copy file f1 to f2
	 * 
	 * @param f1
	 * @param f2
	 * @throws IOException
	 */
	private static void copyFile(File f1, File f2) throws IOException {
		// Overwrites f2. Both streams are closed even when a read or write fails.
		InputStream in = new FileInputStream(f1);
		try {
			// For Overwrite the file.
			OutputStream out = new FileOutputStream(f2);
			try {
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	protected OnTouchListener touchListener = new OnTouchListener() {
		public boolean onTouch(View v, MotionEvent e) {
			float x = e.getX();
			float y = e.getY();
			switch (e.getAction()) { // What do we do (touch, release, move),
										// when
				case MotionEvent.ACTION_DOWN: // start touching screen?
					// Each new touch starts a fresh path, so only the current stroke is masked;
					// earlier strokes remain because BrushView keeps its accumulated buffer.
					brushView.path.reset();
					brushView.path.moveTo(x, y);
					touchX = x;
					touchY = y;
					brushView.invalidate();
					break;
				case MotionEvent.ACTION_UP: // end touching screen?
					brushView.path.lineTo(touchX, touchY);
					brushView.path.reset();
					brushView.invalidate();
					break;
				case MotionEvent.ACTION_MOVE: // somewhere in between?
					// Moves smaller than 2 pixels on both axes are skipped to cut jitter; the
					// curve ends at the midpoint of the previous and current points, giving a
					// smoothed line.
					float dx = Math.abs(x - touchX);
					float dy = Math.abs(y - touchY);
					if (dx >= 2 || dy >= 2) {
						brushView.path.quadTo(touchX, touchY, (x + touchX) / 2,
								(y + touchY) / 2);
						touchX = x;
						touchY = y;
					}
					brushView.invalidate();
					break;
			}
			// Returning true keeps the view receiving MOVE and UP events for this gesture.
			return true;
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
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
		super.onDestroy();
	}
	
}
