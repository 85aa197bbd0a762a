/*
 * Shows a cached image full screen with pinch and drag handled by MultiTouchListener, and lets the
 * user open comments, share, or save a copy. onCreate reads the intent extras, binds the views and
 * decodes the cached file for the "path" extra. Taps that come back through onClicked toggle the
 * title and bottom bars. Saving asks for confirmation, then a worker thread copies the cached file
 * and posts 1 or 2 to handler, which closes the progress dialog on the UI thread.
 */
package com.lorlalix.lynn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lorlalix.R;
import com.lorlalix.Util.StringUtils;
import com.lorlalix.act.CommentActivity;
import com.lorlalix.act.ShareBtnActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ScaleActivity extends Activity implements View.OnClickListener,
		MultiTouchListener.TapListener {

	private String url = null;
	private int jokeId = 0;
	private String jokeTitle = null;
	private RelativeLayout titleLayout = null;
	private LinearLayout bottomLayout = null;
	private ImageView scaleView = null;
	private MultiTouchListener touchListener = null;
	/**
	 * Whether the title and bottom bars are visible; it starts true, so the first tap hides them.
	 */
	private boolean showing = true;
	private ImageView backButton = null;
	private Button commentButton = null;
	private Button shareButton = null;
	private Button saveButton = null;
	private Bitmap bitmap = null;
	ProgressDialog mProgressDialog = null;

	/**
	 * Created along with the activity on the main thread, so handleMessage runs there and may
	 * close the dialog and show toasts. A what of 1 means the copy succeeded, 2 means it failed,
	 * and other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1 && mProgressDialog != null) {
				mProgressDialog.cancel();
				Toast.makeText(getApplicationContext(), "图片保存成功",
						Toast.LENGTH_LONG).show();
			} else if (msg.what == 2 && mProgressDialog != null) {
				mProgressDialog.cancel();
				Toast.makeText(getApplicationContext(), "图片保存失败",
						Toast.LENGTH_LONG).show();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A missing joke_id becomes 0, and missing string extras stay null.
		url = this.getIntent().getStringExtra("path");
		jokeId = this.getIntent().getIntExtra("joke_id", 0);
		jokeTitle = this.getIntent().getStringExtra("joke_title");

		setContentView(R.layout.scale_layout);

		titleLayout = (RelativeLayout) findViewById(R.id.titleLayout);
		bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
		scaleView = (ImageView) findViewById(R.id.scaleView);

		// Must come after the scaleView lookup, because the listener and the bitmap are attached
		// to that view.
		initTouchListener();

		backButton = (ImageView) findViewById(R.id.scaleBack);
		commentButton = (Button) findViewById(R.id.commentButton);
		shareButton = (Button) findViewById(R.id.shareButton);
		saveButton = (Button) findViewById(R.id.downloadButton);

		backButton.setClickable(true);
		backButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	private void initTouchListener() {
		String path = StringUtils.getCachePath(this, url);
		Display display = getWindowManager().getDefaultDisplay();

		touchListener = new MultiTouchListener(this, scaleView);
		touchListener.setTapListener(this);
		// The minimum size is a quarter of the screen in each direction, e.g. 270 by 480 on a 1080
		// by 1920 display.
		touchListener.setMinValues(display.getWidth() / 4,
				display.getHeight() / 4);
		touchListener.setVirtualScale(4);
		touchListener.setUnlimitedScale(false);
		touchListener.setUnlimitedTrans(false);
		try {
			bitmap = BitmapFactory
					.decodeFile(path, StringUtils.getOptions(path));
		} catch (OutOfMemoryError e) {
			Log.e(getClass().getSimpleName(), "initTouchListener()_OutOfMemoryError"
					+ e.toString());
			bitmap = BitmapFactory
					.decodeFile(path, StringUtils.getOptions(path));
		}
		// Touch and click handling are attached only when decoding succeeded; otherwise the view
		// stays empty and the bars can't be toggled.
		if (bitmap != null) {
			touchListener.setBitmap(bitmap);
			scaleView.setImageBitmap(bitmap);
			scaleView.setOnClickListener(this);
			scaleView.setOnTouchListener(touchListener);
		} else {
			Log.e(getClass().getSimpleName(), "initTouchListener():the bitmap is null");
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The image view is also registered here, but it has no case, so
		// its clicks do nothing in this method.
		switch (v.getId()) {
		case R.id.scaleBack: {
			finish();
			break;
		}
		case R.id.commentButton: {
			Intent intent = new Intent();
			intent.putExtra("id", jokeId);
			intent.setClass(ScaleActivity.this, CommentActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.shareButton: {
			Intent intent = new Intent();
			intent.putExtra("title", jokeTitle);
			intent.setClass(this, ShareBtnActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.downloadButton: {
			saveDialog();
			break;
		}
		default: {
			break;
		}
		}
	}

	@Override
	public void onClicked(View view) {
		showing = !showing;
		if (showing) {
			titleLayout.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.VISIBLE);
		} else {
			titleLayout.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only the positive button starts copyImage, and it dismisses the dialog first.
	 */
	private void saveDialog() {
		new AlertDialog.Builder(this)
				.setTitle("友情提示")
				.setMessage("是否保存该图片到本地相册？")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
								copyImage();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.dismiss();
							}
						}).create().show();
	}

	private void copyImage() {
		mProgressDialog = ProgressDialog.show(this, "", "正在保存图片......",
				true);
		new Thread() {
			@Override
			public void run() {
				String src = StringUtils.getCachePath(getApplicationContext(),
						url);
				// The result goes through handler so that this worker thread never touches the
				// dialog or shows toasts itself.
				handler.sendEmptyMessage(save(src) ? 1 : 2);
			}
		}.start();
	}

	private boolean save(String src) {
		File srcFile = new File(src);
		boolean copy = true;
		if (!srcFile.exists()) {
			copy = true;
		} else {
			String name = srcFile.getName();
			String downPath = "/sdcard/lorlalix_download/";
			File destDir = new File(downPath);
			destDir.mkdirs();
			// The destination is the download folder plus the cache file's name and ".jpg", e.g. a
			// cache file a1b2 becomes a1b2.jpg there.
			String dest = downPath + name + ".jpg";
			copy = copyFile(src, dest);
		}
		return copy;
	}

	public boolean copyFile(String src, String dest) {
		boolean result = false;
		File fin = new File(src);
		File fout = new File(dest);

		try {
			fout.createNewFile();

			FileInputStream fis = new FileInputStream(fin);
			// Opening the output truncates any existing file, so saving the same image again
			// replaces the earlier copy.
			FileOutputStream fos = new FileOutputStream(fout);

			int count;
			byte[] buffer = new byte[4096];
			while ((count = fis.read(buffer)) != -1) {
				// Writes only count bytes, because the last read usually fills just part of the
				// 4096-byte buffer.
				fos.write(buffer, 0, count);
			}

			fos.flush();

			fos.close();
			fis.close();
			// Reached only when every step ran without an IOException; any failure leaves result
			// false.
			result = true;
		} catch (IOException e) {
			System.out.println(e);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Recycling frees the pixel memory at once; the checks keep it from running twice or on a
		// failed decode.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}

}
