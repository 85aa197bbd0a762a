/*
 * Manages up to three image attachment slots in an input bar. The camera button opens a chooser
 * between taking a photo and picking a cropped image. The owner activity must forward its
 * onActivityResult to getBitmapFile, which decodes the image and places it in a slot. Each slot
 * pairs an ImageView (mPhoto, mPhoto1, mPhoto2) with a bitmap field; tapping a thumbnail opens
 * PhotoViewDialog to preview, rotate or remove it. fileUri is shared state: the chooser points it
 * at a new file before launching, and getBitmapFile reads it back when the result arrives.
 */
package com.lorlalix.assistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlalix.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class InputToolBar {
	private Activity mOwner = null;
	private ImageView mCamera = null;
	private ImageView mPhoto = null;
	private ImageView mPhoto1 = null;
	private ImageView mPhoto2 = null;
	private View mTool = null;
	/**
	 * Target file of the pending capture or pick. It is set by SelectCIDialog, read by
	 * getBitmapFile and cleared when a preview is removed.
	 */
	private Uri fileUri = null;
	private Bitmap mPreviewBitmap = null;
	private Bitmap mPreviewBitmap1 = null;
	private Bitmap mPreviewBitmap2 = null;
	private ImageView showimage = null;
	/**
	 * Image limit from the constructor. The camera handler acts only when it is 1 or at least 3.
	 */
	private int mNum = 3;
	
	/**
	 * The owner must pass these request codes through to getBitmapFile unchanged, or the switch
	 * there matches nothing.
	 */
	private final static int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private final static int CAPTURE_IMAGE_FILES_REQUEST_CODE = 101;
	
	/**
	 * Set only by the gallery path, to the picked URI's string; camera captures leave it
	 * unchanged.
	 */
	private String mBitmapFilename;
	
	public InputToolBar(Activity owner,View baseBar,int imageNum){
		mOwner = owner;
		mTool = baseBar;
		mNum = imageNum;
		
		mCamera = (ImageView)mTool.findViewById(R.id.input_camera);
		mPhoto = (ImageView)mTool.findViewById(R.id.input_photo);
		mPhoto1 = (ImageView)mTool.findViewById(R.id.input_photo1);
		mPhoto2 = (ImageView)mTool.findViewById(R.id.input_photo2);
		
		mPhoto.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Dialog dialog = new PhotoViewDialog(mOwner,0);
				dialog.show();
			}
		});
		mPhoto1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Dialog dialog = new PhotoViewDialog(mOwner,1);
				dialog.show();
			}
		});
		mPhoto2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				Dialog dialog = new PhotoViewDialog(mOwner,2);
				dialog.show();
			}
		});
		
		mCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With a limit of 1, a filled first slot shows the alert instead of the chooser.
				if(mNum == 1){
					if(mPreviewBitmap != null){
						AlertDialog.Builder builder = new AlertDialog.Builder(mOwner);
				    	builder.setTitle("确定");
				    	builder.setIcon(android.R.drawable.ic_dialog_alert);
				    	builder.setMessage("最多只能上传三张图片");
				    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					        public void onClick(DialogInterface dialog,int i) {
					        	dialog.dismiss();
					        }
				    	});
				    	AlertDialog dialog = builder.create();
				    	dialog.show();
					}else{
						SelectCIDialog dialog = new SelectCIDialog(mOwner, R.style.myDialogTheme);
						dialog.show();
					}
				}
				if(mNum >= 3){
					// All three slots must be set before the limit is shown.
					if(mPreviewBitmap != null && mPreviewBitmap1 != null && mPreviewBitmap2 != null){
						AlertDialog.Builder builder = new AlertDialog.Builder(mOwner);
				    	builder.setTitle("确定");
				    	builder.setIcon(android.R.drawable.ic_dialog_alert);
				    	builder.setMessage("最多只能上传三张图片");
				    	builder.setNegativeButton("取消", new DialogInterface.OnClickListener(){
					        public void onClick(DialogInterface dialog,int i) {
					        	dialog.dismiss();
					        }
				    	});
				    	AlertDialog dialog = builder.create();
				    	dialog.show();
					}else{
						SelectCIDialog dialog = new SelectCIDialog(mOwner, R.style.myDialogTheme);
						dialog.show();
					}
				}
				
			}
		}); 
	}

	/**
	 * Only RESULT_OK with one of the two request codes produces a bitmap. setPreview still runs in
	 * every other case with null, hiding the slot it selects.
	 */
	public void getBitmapFile(int requestCode, int resultCode, Intent data){
		Bitmap mBitmap = null;
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
			case CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE: //take photos by camera
				// Copied to a local so the null check and the path read use the same value.
				Uri fileUri = this.fileUri;
				if(fileUri == null) break;
				String filepath = fileUri.getPath();
				
				BitmapFactory.Options options = new BitmapFactory.Options();	  
				// For a 1920x1080 photo, computeSize returns 2, so the decoder reads about 960x540
				// instead of the full image.
				options.inSampleSize = computeSize(filepath);  
				mBitmap = BitmapFactory.decodeFile(filepath, options);
				// Continuing the example, 960x540 is scaled to width 640 at factor 0.667, giving
				// 640x360.
				if(mBitmap != null)
					mBitmap = decodeGetBigImg(mBitmap, 640);
				break;
			
			case CAPTURE_IMAGE_FILES_REQUEST_CODE: //from the file or http
				ContentResolver cr = mOwner.getContentResolver();
				// The image is read from the EXTRA_OUTPUT file, or from data.getData() when the
				// picker left that file empty.
				Uri uri = this.fileUri;
				if((uri == null || new File(uri.getPath()).length() == 0) && data != null && data.getData() != null){
					uri = data.getData();
				}
				if(uri != null){
					try{
	         	       // The URI actually read is kept, so getBitmapFilename reports the source
	         	       // the bitmap came from.
	         	       this.fileUri = uri;
	         	       mBitmapFilename = uri.toString();
	         	       // The stream is decoded at full size with no sampling; if the URI cannot be
	         	       // opened, the exception is printed and mBitmap stays null.
	         	       mBitmap = BitmapFactory.decodeStream(cr.openInputStream(uri));
					}catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
		setPreview(mBitmap);
	}


	/**
	 * inJustDecodeBounds reads only the dimensions. The larger side selects the sample size: up to
	 * 640 gives 1, up to 1280 gives 2, and anything larger gives 3 (e.g. 3264 gives 3).
	 */
	private int computeSize(String path){
		BitmapFactory.Options options = new BitmapFactory.Options();	  
		options.inSampleSize = 1;  
		options.inJustDecodeBounds = true; 
		BitmapFactory.decodeFile(path, options);
		int max = Math.max(options.outWidth, options.outHeight);
		int size = 3;
		if(max <= 640) size = 1;  
		else if(max <= 1280) size = 2;
		return size;
	}
	
	/**
	 * Builds a file URI in the external Pictures folder, named by the current second, and creates
	 * the folder if needed. It returns null if the folder cannot be made, and the camera case in
	 * getBitmapFile then yields no image.
	 */
	private Uri getOutputMediaFile(){
    	File mediaStorageDir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "Pictures/");
        Uri file = null;

        if (! mediaStorageDir.exists()){
            if (! mediaStorageDir.mkdirs()){
            	return file;
            }
        }

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg"); 
        file = Uri.fromFile(mediaFile);
        return file;
    }
	
	/**
	 * Fills slot 0 if empty, then slot 1 if empty; otherwise writes slot 2, replacing whatever it
	 * held. A null bitmap hides the chosen view and stores null in its field.
	 */
	private void setPreview(Bitmap bitmap){
		if(mPreviewBitmap == null){
			if(bitmap == null){
				mPhoto.setVisibility(View.INVISIBLE);
			}else{
				mPhoto.setVisibility(View.VISIBLE);
			}
			mPhoto.setImageBitmap(bitmap);
			mPreviewBitmap = bitmap;
		}else if(mPreviewBitmap1 == null && mPreviewBitmap != null){
			
			if(bitmap == null){
				mPhoto1.setVisibility(View.INVISIBLE);
			}else{
				mPhoto1.setVisibility(View.VISIBLE);
			}
			mPhoto1.setImageBitmap(bitmap);
			mPreviewBitmap1 = bitmap;

			
		}else{
			if(bitmap == null){
				mPhoto2.setVisibility(View.INVISIBLE);
			}else{
				mPhoto2.setVisibility(View.VISIBLE);
			}
			mPhoto2.setImageBitmap(bitmap);
			mPreviewBitmap2 = bitmap;
		}

	}
	
	/**
	 * Only slot 0 is hidden; slots 1 and 2 keep a visible but blank view. A cleared slot 0 or 1 is
	 * the one the next setPreview call fills.
	 */
	private void setPreviewClear(int num){
		if(num == 0){
			mPhoto.setVisibility(View.INVISIBLE);
			mPhoto.setImageBitmap(null);
			mPreviewBitmap = null;
		}else if(num == 1){
			mPhoto1.setVisibility(View.VISIBLE);
			mPhoto1.setImageBitmap(null);
			mPreviewBitmap1 = null;
		}else{
			mPhoto2.setVisibility(View.VISIBLE);
			mPhoto2.setImageBitmap(null);
			mPreviewBitmap2 = null;
		}
	}

	/**
	 * Hides the bar with GONE, so it takes no layout space, and changes visibility only when it
	 * differs from the requested state.
	 */
	public void isActive(boolean isVisible){
		if(isVisible && mTool.getVisibility() != View.VISIBLE)
			mTool.setVisibility(View.VISIBLE);
		
		if(!isVisible && mTool.getVisibility() != View.GONE)
			mTool.setVisibility(View.GONE);
		
	}
	public String getBitmapFilename(){
		return mBitmapFilename;
	}

	/**
	 * Returns slot 0, the same bitmap as getPhontoBitmap.
	 */
	public Bitmap getBitmap(){
		return mPreviewBitmap;
	}
	
	public Bitmap getPhontoBitmap(){
		return mPreviewBitmap;
	}
	public Bitmap getPhoto1Bitmap(){
		return mPreviewBitmap1;
	}
	public Bitmap getPhoto2Bitmap(){
		return mPreviewBitmap2;
	}
	
    /**
     * Both buttons dismiss the chooser, point fileUri at a fresh file and launch through the
     * owner. The result therefore reaches the owner's onActivityResult with the matching request
     * code.
     */
    public class SelectCIDialog extends Dialog {

        public SelectCIDialog(Context context, int theme) {
            super(context, theme);
            this.setContentView(R.layout.dialog_input_tool);

		mCameraBtn = (TextView) findViewById(R.id.inputCameraImageview);
		mImageBtn = (TextView) findViewById(R.id.inputImageImageview);

		mCameraBtn.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				SelectCIDialog.this.dismiss();
				// EXTRA_OUTPUT makes the camera write its image to fileUri, which is why
				// getBitmapFile decodes from that path instead of from the returned Intent.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				fileUri = getOutputMediaFile();
			    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
			    intent.putExtra("noFaceDetection", true); 
				mOwner.startActivityForResult(intent, InputToolBar.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);  
			}
		});
		
		mImageBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelectCIDialog.this.dismiss();
			    Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			    intent.setType("image/*");
			    // Asks the cropper for a 3:2, 670x450 JPEG written to fileUri. With return-data
			    // false, a cropper delivers the image through that file.
			    intent.putExtra("crop", "true");
			    intent.putExtra("aspectX", 3);
			    intent.putExtra("aspectY", 2);
			    intent.putExtra("outputX", 670);
			    intent.putExtra("outputY", 450);
			    intent.putExtra("scale", true);
			    intent.putExtra("return-data", false);
			    fileUri = getOutputMediaFile();
			    intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
			    intent.putExtra("noFaceDetection", true);
			    mOwner.startActivityForResult(intent, InputToolBar.CAPTURE_IMAGE_FILES_REQUEST_CODE);
			}
		});	
     }

		private TextView mCameraBtn = null;
		private TextView mImageBtn = null;
    }
    
    /**
     * showNum picks slot 0, 1, or 2 for any other value. onCreate stores its ImageView in the
     * outer showimage field, so setPreviewTrun can update the open preview.
     */
    public class PhotoViewDialog extends Dialog {

		public PhotoViewDialog(Context context,int num){
			super(context);
			showNum = num;
		}
		
		private int showNum = 0;
		
		@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        this.setContentView(R.layout.ui_photo_view);
	        this.setTitle("图片预览");
	        showimage = (ImageView)findViewById(R.id.photoEditView);
	        if(showNum == 0){
	        	showimage.setImageBitmap(mPreviewBitmap);
	        }else if(showNum == 1){
	        	showimage.setImageBitmap(mPreviewBitmap1);
	        }else{
	        	showimage.setImageBitmap(mPreviewBitmap2);
	        }
	        Button buttonYes = (Button)findViewById(R.id.photoLeftButton);
	        buttonYes.setHeight(5);
	        buttonYes.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					PhotoViewDialog.this.dismiss();
				}
	        });
	        
	        // Removes the previewed image: closes the dialog, drops the pending fileUri and clears
	        // the slot through setPreviewClear.
	        Button buttonNo = (Button)findViewById(R.id.photoRightButton);
	        buttonNo.setSingleLine(true);
	        buttonNo.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View view) {
					PhotoViewDialog.this.dismiss();
					fileUri = null;
					setPreviewClear(showNum);
				}
	        });
	        
	        // Type 1 rotates the slot 90 degrees left and type 2 rotates it right; the dialog
	        // stays open showing the result.
	        Button buttontoleft = (Button)findViewById(R.id.photoToleftButton);
	        buttontoleft.setSingleLine(true);
	        buttontoleft.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					setPreviewTrun(1,showNum);
				}
	        	
	        });
	        Button buttontoright = (Button)findViewById(R.id.photoToRightButton);
	        buttontoright.setSingleLine(true);
	        buttontoright.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					setPreviewTrun(2,showNum);
				}
	        });
	        
	    }
    }
    
    /**
     * type 1 rotates by -90 degrees and any other type by +90, so a 640x360 bitmap becomes
     * 360x640. setRotate replaces the earlier postScale(1,1). If createBitmap throws, image stays
     * null, and the preview, thumbnail and slot field all receive null.
     */
    private void setPreviewTrun(int type,int num){
    	
    	if(num == 0){
    		if(mPreviewBitmap != null){
    			Bitmap image=null;       //产生的缩略图 
    			Matrix matrixA = new Matrix();   //矩阵模式
    			matrixA.postScale(1, 1);  //默认参数
    			if(type == 1){
    				matrixA.setRotate(-90); // 旋转角度
    			}else{
    				matrixA.setRotate(90); // 旋转角度
    			}
    			try{
    				image=Bitmap.createBitmap(mPreviewBitmap, 0, 0, mPreviewBitmap.getWidth(), 
    						mPreviewBitmap.getHeight(), matrixA, true);//生成缩略图
    				}catch(Exception ex){}
    				showimage.setImageBitmap(image);
    				mPhoto.setImageBitmap(image);
    				mPreviewBitmap = image;
    		}
    	}else if(num == 1){
    		if(mPreviewBitmap1 != null){
    			Bitmap image=null;       //产生的缩略图 
    			Matrix matrixA = new Matrix();   //矩阵模式
    			matrixA.postScale(1, 1);  //默认参数
    			if(type == 1){
    				matrixA.setRotate(-90); // 旋转角度
    			}else{
    				matrixA.setRotate(90); // 旋转角度
    			}
    			try{
    				image=Bitmap.createBitmap(mPreviewBitmap1, 0, 0, mPreviewBitmap1.getWidth(), 
    						mPreviewBitmap1.getHeight(), matrixA, true);//生成缩略图
    				}catch(Exception ex){}
    				showimage.setImageBitmap(image);
    				mPhoto1.setImageBitmap(image);
    				mPreviewBitmap1 = image;
    		}
    	}else{
    		if(mPreviewBitmap2 != null){
    			Bitmap image=null;       //产生的缩略图 
    			Matrix matrixA = new Matrix();   //矩阵模式
    			matrixA.postScale(1, 1);  //默认参数
    			if(type == 1){
    				matrixA.setRotate(-90); // 旋转角度
    			}else{
    				matrixA.setRotate(90); // 旋转角度
    			}
    			try{
    				image=Bitmap.createBitmap(mPreviewBitmap2, 0, 0, mPreviewBitmap2.getWidth(), 
    						mPreviewBitmap2.getHeight(), matrixA, true);//生成缩略图
    				}catch(Exception ex){}
    				showimage.setImageBitmap(image);
    				mPhoto2.setImageBitmap(image);
    				mPreviewBitmap2 = image;
    		}
    	}

    }
    
	/**
	 * Scales only when the bitmap is wider than width. In either branch the height factor equals
	 * the width factor, so the aspect ratio is kept: 1632x1224 at width 640 becomes 640x480.
	 * Narrower bitmaps go through at scale 1.
	 */
	private Bitmap decodeGetBigImg(Bitmap mBitmap,int width){ //缩放图片大小
		int twidth = mBitmap.getWidth();
		int theight = mBitmap.getHeight();
		float scaleWidth = 1;
		float scaleHeight = 1;
		if(twidth > width){
			scaleWidth = (float)width/ (float)twidth;
			if( (theight * scaleWidth) > 640){ //限制高度
				scaleHeight = (theight * scaleWidth) / theight;
			}else{
				scaleHeight = scaleWidth;
			}
		}
		
		Bitmap image=null;       //产生的缩略图 
		Matrix matrixA = new Matrix();   //矩阵模式
		matrixA.postScale(scaleWidth, scaleHeight);
		try{
			image=Bitmap.createBitmap(mBitmap, 0, 0, twidth, 
					theight, matrixA, true);//生成缩略图
			}catch(Exception ex){}
		return image;
	}
}
