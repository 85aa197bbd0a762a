package com.lorlalix.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lorlalix.R;
import com.lorlalix.Util.ImageUtil;
import com.lorlalix.act.dialog.AlertDialogBox;
import com.lorlalix.control.FatieController;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 发帖：标题、内容，登录后可附一张图片。经FatieController发出（100301），结果在100303返回。
 */
public class FaTieActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request code for the picture picker, so onActivityResult can tell this result apart from
	 * others.
	 */
	private static final int PICK_IMAGE = 1;
	EditText fatie_title, fatie_neirong;
	ImageView fatie_image;
	FatieController fatieController;
	AlertDialogBox dialogBox = new AlertDialogBox();
	/** The chosen picture's file path; null posts text only. */
	String imagePath = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fatie);
		// The controller sends every request on this screen, and its replies arrive in execute by
		// request id. The upload button sends 100311, and the 100312 reply opens a picture picker
		// only for a signed-in user. onActivityResult stores the chosen file path in imagePath and
		// shows a preview. The publish button checks the form, URL-encodes title and content,
		// shows a progress dialog and sends 100301 with imagePath. The 100303 reply closes that
		// dialog and reports the outcome.
		fatieController = new FatieController();
		initContreller(fatieController);
		initControllerListener(this);
		fatie_title = (EditText) findViewById(R.id.fatie_title);
		fatie_neirong = (EditText) findViewById(R.id.fatie_neirong);
		fatie_image = (ImageView) findViewById(R.id.fatie_image);
		findViewById(R.id.fatie_upload).setOnClickListener(this);
		findViewById(R.id.fatie_fabu_btn).setOnClickListener(this);
		findViewById(R.id.fatie_quxiao_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fatie_quxiao_btn:
			finish();
			break;
		case R.id.fatie_upload:
			// Pictures need a login: the answer comes back as 100312.
			fatieController.sendRequest(100311, null, this);
			break;
		case R.id.fatie_fabu_btn:
			String title = fatie_title.getText().toString().trim();
			String neirong = fatie_neirong.getText().toString().trim();
			// An empty title alone is allowed: title "" with content "hi" passes, while title "x"
			// with content "" gets the content-empty message.
			if ("".equals(title) && "".equals(neirong)) {
				dialogBox.showDia_Result(this, "请输入完整的帖子信息");
			} else if ("".equals(neirong)) {
				dialogBox.showDia_Result(this, "内容不能为空");
			} else {
				try {
					Bundle bundle = new Bundle();
					// Both fields are URL-encoded as UTF-8, so a space becomes "+" and each
					// Chinese character becomes three %XX escapes; "image" stays null for a
					// text-only post.
					bundle.putString("title", URLEncoder.encode(title, "utf-8"));
					bundle.putString("neirong", URLEncoder.encode(neirong, "utf-8"));
					bundle.putString("image", imagePath);
					// The progress dialog opens before the request and is closed only when the
					// 100303 reply arrives.
					dialogBox.showProgressDialog(this);
					fatieController.sendRequest(100301, bundle, this);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void execute(int reqId, Bundle data) {
		switch (reqId) {
		case 100303:
			dialogBox.closeProgressDialog(this);
			// "ok", "201" or "202" followed by the server's result text; anything else failed.
			String back = data.getString("fatie_close");
			if (back.startsWith("ok")) {
				new AlertDialog.Builder(this).setTitle(R.string.friendTitle)
						.setMessage("发帖成功")
						.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								finish();
							}
						}).create().show();
			} else if (back.startsWith("201") || back.startsWith("202")) {
				// substring(3) removes the three-character code and shows the server's text:
				// "201abc" shows "abc".
				dialogBox.showDia_Result(this, back.substring(3));
			} else {
				dialogBox.showDia_Result(this, getString(R.string.fatie_result1));
			}
			break;
		case 100312:
			if (data.getBoolean("uplaodlogin")) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			} else {
				dialogBox.showDia_Result(this, "登录后才能上传图片");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Returns at once on another request code, a cancelled picker, or a result without a Uri,
		// so the earlier picture and preview stay.
		if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null
				|| data.getData() == null) {
			return;
		}
		Uri uri = data.getData();
		String path = null;
		// A file Uri already holds the path. A content Uri is queried for its DATA column, and
		// path stays null if the cursor is null or has no row, which leaves the earlier imagePath
		// untouched.
		if ("file".equals(uri.getScheme())) {
			path = uri.getPath();
		} else {
			Cursor cursor = getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		if (path != null) {
			imagePath = path;
			fatie_image.setImageBitmap(ImageUtil.fetchRightImage(path, 4));
		}
	}
}
