/*
 * Shows the image named by the "path" intent extra full screen in a zoomable PhotoView, with
 * buttons to go back or save it. Tapping the photo or pressing back finishes the activity. Saving
 * hands the same url to CommonUtil.saveImage; a failure is reported through CommonUtil.notify and
 * a success through a dialog.
 */
package com.lorlalix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lorlalix.R;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.utils.CommonUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ScaleActivity extends BaseActivity implements View.OnClickListener{

	
	private String url = null;
	private String humorid = null;
	private RelativeLayout titleLayout = null;
	private LinearLayout bottomLayout = null;
	private PhotoView scaleView = null;
	private boolean showing = true;
	private Button backButton = null;
	private Button commentButton = null;
	private Button saveButton = null;
	private Bitmap bitmap = null;
	
	private int imgWidth = 0;
	
	
	/**
	 * Any tap on the photo closes the activity; the tap coordinates are ignored.
	 */
	private PhotoViewAttacher.OnPhotoTapListener onPhotoTapListener = new PhotoViewAttacher.OnPhotoTapListener() {
		
		@Override
		public void onPhotoTap(View paramView, float paramFloat1, float paramFloat2) {
			finish();
		}
	};
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which initView calls.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The screen width in pixels, read once at creation.
		imgWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		initView();
	}
	
	private void initView(){
		// Both extras are read before the layout is set; url is null if "path" was not supplied.
		url = this.getIntent().getStringExtra("path");
		humorid = this.getIntent().getStringExtra("humorid");
		setContentView(R.layout.ui_scale);
		titleLayout = (RelativeLayout) this.findViewById(R.id.titleLayout);
		bottomLayout = (LinearLayout) this.findViewById(R.id.bottomLayout);
		scaleView = (PhotoView) this.findViewById(R.id.scaleView);
		backButton = (Button) this.findViewById(R.id.btnBack);
		commentButton = (Button) this.findViewById(R.id.commentButton);
		saveButton = (Button) this.findViewById(R.id.btnDownload);
		backButton.setClickable(true);
		backButton.setOnClickListener(this);
		commentButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		// imageLoader and displayImageOptions are inherited from BaseActivity.
		imageLoader.displayImage(url, scaleView);
		imageLoader.displayImage(url, scaleView,displayImageOptions);
		
        // Lets a parent view take over the drag once the image reaches its edge.
        scaleView.setAllowParentInterceptOnEdge(true);
        scaleView.setOnPhotoTapListener(onPhotoTapListener);
        // Zoom is capped at six times the base scale.
        scaleView.setMaximumScale(6.0f);
	}


	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
			case R.id.btnDownload:
				savePic();
				break;
			case R.id.btnBack:
				finish();
				break;
			default:
				break;
		}
	}
	
	private void savePic() {
		// Saves from the url rather than from a bitmap in memory. On failure the user is notified
		// and no success dialog appears.
		if (!CommonUtil.saveImage(this, url)) {
			CommonUtil.notify(this, "保存图片失败");
			return;
		}
		new AlertDialog.Builder(ScaleActivity.this)
		.setTitle("友情提示")
		.setMessage("保存图片成功,请在SD卡pengfu目录下查看")
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checking for null and for an already recycled bitmap keeps recycle from running twice.
		if(bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
	}



}
