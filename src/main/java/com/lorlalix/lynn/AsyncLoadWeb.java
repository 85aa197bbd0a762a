/*
 * Loads a GIF into a dialog, first trying to save it locally through OffLine on a worker thread
 * and then building the view on the handler's thread. If the save succeeds, a WebView sized to the
 * cached file's pixel size shows the local copy. Otherwise a fixed 400x350 WebView shows the
 * remote GIF through inline HTML. The URL must contain a number between its last "/" and last "_".
 * That number is parsed into arg1 and names the cached file content/<n>.gif; a non-numeric value
 * throws in run().
 */
package com.lorlalix.lynn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.lorlalix.R;
import com.lorlalix.Util.OffLine;

@SuppressLint("HandlerLeak")
public class AsyncLoadWeb implements Runnable {

	/**
	 * LoadWeb and LoadProgress are assigned only in the fallback branch of the handler.
	 */
	Activity mOwner = null ;
	Dialog web = null ;
	String url = "" ;
	WebView LoadWeb = null ;
	LinearLayout LoadProgress = null ;
	
	public AsyncLoadWeb(Activity owner, Dialog webDialog, String gifUrl) {
		mOwner = owner ;
		web = webDialog ;
		url = gifUrl ;
	}

	@Override
	public void run() {
		// Without external storage the save is not tried and the remote fallback is used.
		if (OffLine.getInstance(mOwner).getSdCardIsExist()) {
			boolean flag = OffLine.getInstance(mOwner).SaveImageGif(url);
			if (flag) {
				Message message = new Message();
				message.what = 1;
				// For ".../gif/123_s.gif" this parses 123; the same id goes into every message.
				message.arg1 = Integer.parseInt(url.substring(url.lastIndexOf("/")+1 , url.lastIndexOf("_")));
				message.obj = web ;
				handler.sendMessage(message);
			}else {
				Message message = new Message();
				message.what = 0;
				message.arg1 = Integer.parseInt(url.substring(url.lastIndexOf("/")+1 , url.lastIndexOf("_")));
				message.obj = web ;
				handler.sendMessage(message);
			}
		}else {
			Message message = new Message();
			message.what = 0;
			message.arg1 = Integer.parseInt(url.substring(url.lastIndexOf("/")+1 , url.lastIndexOf("_")));
			message.obj = web ;
			handler.sendMessage(message);
		}
		
	}
	/**
	 * Created with the instance, so it posts to the looper of the thread that constructs this
	 * object.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			int width = 0 ;
			int height = 0 ;
			
			int reType = msg.what ;
			Dialog dialog = (Dialog) msg.obj ;
			
			//case 1 : 成功显示本地缓存
			if (reType == 1) {
				// Rebuilds the cached file's path from the id, e.g. id 123 gives "<offline
				// path>content/123.gif".
				String gifImage = OffLine.getInstance(mOwner).getOffLineImagePath() + "content/" + msg.arg1 + ".gif" ;
				
				BitmapFactory.Options options = new BitmapFactory.Options();			
				// Decodes only the bounds, so width and height are the GIF's pixel size with no
				// bitmap allocated.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(gifImage, options);
				int ww = options.outWidth;
				int hh = options.outHeight; 
				width = ww ;
				height = hh ;
				
				LayoutInflater mInflater = LayoutInflater.from(mOwner);
				View view = mInflater.inflate(R.layout.gifplay, null);
				WebView wb = (WebView) view.findViewById(R.id.web_content);
				
				LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) wb.getLayoutParams(); //取控件当前的布局参数
				linearParams.height = height;// 控件的宽高设成图片的尺寸
				linearParams.width = width;
				wb.setLayoutParams(linearParams); //使设置好的布局参数应用到控件
				
				DisplayMetrics metrics = new DisplayMetrics();
				mOwner.getWindowManager().getDefaultDisplay().getMetrics(metrics);
				 
				int x = metrics.densityDpi ;
				 
				// At 120, 160 and 240 dpi the WebView zoom is set to match; any other density
				// keeps the default zoom and doubles the size, e.g. 100x80 becomes 200x160.
				switch(x){
				   case 120:
					   wb.getSettings().setDefaultZoom( WebSettings.ZoomDensity.CLOSE);
					   dialog.addContentView(view, linearParams);
					   break;
				   case 160:
					   wb.getSettings().setDefaultZoom( WebSettings.ZoomDensity .MEDIUM);
					   dialog.addContentView(view, linearParams);
					   break;
				   case 240:
					   wb.getSettings().setDefaultZoom( WebSettings.ZoomDensity .FAR);
					   dialog.addContentView(view, linearParams);
					   break;
				   default:
					   height = height * 2 ;
					   width = width * 2 ;
					   linearParams.height = height;
					   linearParams.width = width;
					   dialog.addContentView(view, linearParams);
					   break;
				}
				
				// The progress bar is looked up in the dialog, not in the inflated view, so the
				// dialog must already contain it.
				LinearLayout LoadProgress = (LinearLayout) dialog.findViewById(R.id.ShareBoundProgressBar);
		    	LoadProgress.setVisibility(View.GONE);
		    	wb.loadUrl("file:///mnt" + gifImage);
		    	
			} else {
				if (reType == 0) {
					LayoutInflater mInflater = LayoutInflater.from(mOwner);
					View view = mInflater.inflate(R.layout.gifplay, null);

					// The container is 405x355, five pixels wider and taller than the 400x350
					// WebView inside it.
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(405, 355);
					
					LoadProgress = (LinearLayout) view.findViewById(R.id.ShareBoundProgressBar);
					LoadWeb = (WebView) view.findViewById(R.id.web_content);
					LinearLayout.LayoutParams linearParams =(LinearLayout.LayoutParams) LoadWeb.getLayoutParams(); //取控件当前的布局参数
					linearParams.height = 350;// 控件的宽高设成固定尺寸
					linearParams.width = 400;
					LoadWeb.setLayoutParams(linearParams); //使设置好的布局参数应用到控件

					String newUrl = url.substring(0, url.lastIndexOf("/") + 1) + url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("_")) + ".gif" ;
					String Content = "<HTML>"   
					    + " <BODY border='0'>"   
					    + "  <img src='" + newUrl + "' border='0'  width='400' height='350' /> "
					    + "</BODY>"  
					    +"</HTML>"; 
					DisplayMetrics metrics = new DisplayMetrics();
					mOwner.getWindowManager().getDefaultDisplay().getMetrics(metrics);
					 
					int x = metrics.densityDpi ;
					 
					switch(x){
					   case 120:
						   LoadWeb.getSettings().setDefaultZoom( WebSettings.ZoomDensity.CLOSE);
					   		   dialog.addContentView(view,params);
						   break;
					   case 160:
						   LoadWeb.getSettings().setDefaultZoom( WebSettings.ZoomDensity .MEDIUM);
						   dialog.addContentView(view, params);
						   break;
					   case 240:
						   LoadWeb.getSettings().setDefaultZoom( WebSettings .ZoomDensity.FAR);
						   dialog.addContentView(view,params);
						   break;
					   default:
					   		   dialog.addContentView(view,params);
						   break;
					}
					
				
					
		    		// The base URL is null, so the page relies on the absolute newUrl in the img
		    		// tag.
		    		LoadWeb.loadDataWithBaseURL(null, Content, "text/html", "utf-8", "");
		    		LoadProgress.setVisibility(View.GONE);
		    		LoadWeb.setVisibility(View.VISIBLE);
				}
			}

		}
		
	};
}
