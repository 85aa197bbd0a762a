/*
 * Runs the app's main screen as an activity group: five bottom tab images swap child activities
 * into a body layout through the local activity manager, and a popup grid stands in for the
 * options menu. onCreate starts or stops one push service to match a stored flag, starts a second
 * service if it is not running, may show a one-time rating dialog, builds the popup, registers
 * itself on the controller and opens the first screen. The version check runs on a worker thread
 * and returns through the controller to execute. The APK download runs on another thread and posts
 * back through the shared handler, which checks the signature before launching the installer.
 */
package com.lorlalix;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.baidu.mobstat.StatService;
import com.lorlalix.Util.SharedPreferencesUtil;
import com.lorlalix.act.ContreActivity;
import com.lorlalix.act.DownLoadCanelActivity;
import com.lorlalix.act.FaTieActivity;
import com.lorlalix.act.JokeActivity;
import com.lorlalix.act.LabelMain;
import com.lorlalix.act.LoginActivity;
import com.lorlalix.act.OffLineService;
import com.lorlalix.act.PhotoActivity;
import com.lorlalix.act.PushNoticeService;
import com.lorlalix.act.PushService;
import com.lorlalix.act.SettingActivity;
import com.lorlalix.act.WordJokeActivity;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.control.BaseController;
import com.lorlalix.control.CommListener;
import com.lorlalix.control.UserController;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.net.HttpCli;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Serves as the click listener for all five tabs and as the command listener set on
 * mainController, so results passed to sendRequest with this object come back through execute.
 */
@SuppressLint("SdCardPath")
public class FrameworkActivity extends ActivityGroup implements OnClickListener,
		Serializable,CommListener{

	private static final long serialVersionUID = 1L;
	static final String TAG = "FrameworkActivity";
	
	/**
	 * Screen codes shared by showUI, updateTabByFlags and removeTabCurrentFocous. onClick opens
	 * the posting screen as a separate activity instead of using SHOW_FATIE, and SHOW_LOGIN lights
	 * the same fifth tab image as SHOW_CONTRE.
	 */
	private static final int SHOW_JOKE = 0;
	private static final int SHOW_PHOTO = 1;//图片
	private static final int SHOW_FATIE = 2;//发贴 
	private static final int SHOW_LABEL = 3;
	private static final int SHOW_CONTRE = 4;
	private static final int SHOW_LOGIN = 5;//用户中心
	
	/**
	 * update hands the downloaded file to the installer with this MIME type. update reads the file
	 * from APK_PATH, while downFile writes it under getExternalStorageDirectory with APK_NAME, so
	 * both paths must name the same file.
	 */
	public static final String MIME_TYPE = "application/vnd.android.package-archive";
	public static final String APK_NAME = "lorlalix.apk";
	public static final String APK_PATH = "/sdcard/" + APK_NAME;
	/**
	 * Created by UpdateService while the version check runs, and dismissed in execute when the
	 * result arrives.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Created by the update dialog's confirm button and shown by downFile. cancelBar sets it back
	 * to null, so every download needs a fresh instance.
	 */
	public ProgressDialog pBar = null;
	/**
	 * Created with the activity on the main thread, so runnables posted from the download thread
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	
	private LocalActivityManager activityManager;
	/**
	 * Static, so it is shared by every instance. The grid key listener sets it to 1 on any key
	 * event that does not close the popup, and resets it to 0 when the popup is dismissed.
	 */
	private static int keyStatus = 0;
	private LinearLayout main_frame_body;
	private ImageView main_frame_bottom_joke,main_frame_bottom_photo,main_frame_bottom_fatie,main_frame_bottom_label,main_frame_bottom_contre;
	private PopupWindow popup;
	UserController mainController;
	/**
	 * Holds the classes shown in the body with isAddToQueue true. onClick clears it on every tab
	 * press, and cleanActList trims it back to its first entry.
	 */
	public LinkedList<Class> mStartedActivityClassList;
	FrameworkActivity context;
	Bundle bundle_user;
	int bookMarkPos;
	Intent inJump;
	

	/**
	 * These three views and popup are built again on every initPopupMenu call, so each menu press
	 * works with fresh objects.
	 */
	private GridView mGridView;
	/** PopupWindow 填充视图 */
	private LinearLayout mLayout;
	private ViewFlipper mViewFlipper;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Pan mode moves the window so the focused field stays visible when the keyboard opens,
		// and the layout is not resized.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.main);

		// Asks the analytics library to report uncaught errors from this process.
		MobclickAgent.onError(this); 
		
		//服务是否启动
		boolean push = ISharedPref.getPref(getApplicationContext()).getBooleanValue("pushnotice");
		// A single snapshot, capped at 1000 entries, feeds every service check below. The lookups
		// compare fully qualified class names, so moving or renaming the service classes means
		// these strings must change too.
		List<ActivityManager.RunningServiceInfo> mServiceList = ((ActivityManager)getSystemService(ACTIVITY_SERVICE)).getRunningServices(1000);
		// Each launch brings PushService into line with the stored flag: it is started when the
		// flag is on and the service is absent, and stopped when the flag is off and the service
		// is running.
		if(push) {
			boolean isStart = false;
			try{
				isStart =ServiceIsStart(mServiceList,"com.lorlalix.act.PushService");
				if(!isStart){
					Intent newIntent = new Intent(FrameworkActivity.this,PushService.class);
					startService(newIntent);
				}
			}catch(Exception e){
				
			}
		}else{
			boolean isStart = ServiceIsStart(mServiceList,"com.lorlalix.act.PushService");
			if(isStart){
				Intent newIntent = new Intent(FrameworkActivity.this,PushService.class);
				stopService(newIntent);
			}
		}
		
		
		
		try{
			// PushNoticeService is started whatever the push flag says, and only when it is not
			// already in the snapshot.
			boolean isShowNoticeMsgStart = ServiceIsStart(mServiceList,"com.lorlalix.act.PushNoticeService");
			if(!isShowNoticeMsgStart){
				Intent newIntent = new Intent(FrameworkActivity.this,PushNoticeService.class);
				startService(newIntent);
			}
		}catch(Exception e){
			
		}
		//是否显示推荐框
		if(SharedPreferencesUtil.GetIsShowScore(this)){
			// SetIsShowScore runs right after the dialog is shown, so the stored value alone
			// decides whether later launches ask again. Both buttons simply close the dialog,
			// because AlertDialog buttons dismiss it by default.
			Dialog dialog = new AlertDialog.Builder(this)
			.setTitle("给捧腹打分")
			.setMessage("支持一下捧腹，打下分吧！")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				///设置一个NegativeButton  
			     public void onClick(DialogInterface dialog, int whichButton){  
			    	 dialog.dismiss();
			     }  
			})
			.create();
			dialog.show();
			SharedPreferencesUtil.SetIsShowScore(this);
		}
		
		// 创建 PopupWindow
		initPopupMenu();
		
		// Order matters here. The controller and its listener must be in place before
		// UpdateService can send a request, and init must run before setListener and showUI
		// because both use the views, the activity manager and the list that init creates.
		mainController = new UserController();
		initController(mainController);
		getController().setCommandListener(this);
		init();
		setListener();
		// When the image-download flag is off, the text screen opens and the label tab is
		// highlighted. Otherwise the joke screen opens without a call to updateTabByFlags, so the
		// tab backgrounds stay as the layout sets them.
		if(!ISharedPref.getPref(getApplicationContext()).getBooleanValue("IS_DOWNLOAD_IMAGE")){
			showUI(SHOW_LABEL);
			updateTabByFlags(SHOW_LABEL);
		}else{
			showUI(SHOW_JOKE);
		}
		
	}

	//判断服务是否启动
	private boolean ServiceIsStart(List<RunningServiceInfo> mServiceList,String className){
		// Linear scan by class name. An empty list returns false, which leads the caller to start
		// the service.
		for(int i = 0; i < mServiceList.size(); i++){
			if(className.equals(mServiceList.get(i).service.getClassName())){
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Returns the same UserController held in mainController, typed as its base class.
	 */
	private BaseController getController() {
		return mainController;
	}

	public final void initController(BaseController objcontrol) {
		// The cast means any BaseController that is not a UserController throws ClassCastException
		// here.
		mainController = (UserController) objcontrol;
	}

	public final void initControlListener(CommListener cls) {
		// Replaces the listener, so later results go to cls and no longer reach this activity's
		// execute.
		mainController.setCommandListener(cls);
	}

	/****************************************************************************
	 * 窗口显示相关处理
	 ****************************************************************************/
	private void init() {
		// Creates the history list and looks up the body and tab views. Every method that touches
		// these fields depends on this call having run first.
		mStartedActivityClassList = new LinkedList<Class>();
		activityManager = getLocalActivityManager();
		main_frame_body = (LinearLayout) findViewById(R.id.main_layout_body);
		
		main_frame_bottom_joke = (ImageView) findViewById(R.id.main_tab_joke);
		main_frame_bottom_photo = (ImageView) findViewById(R.id.main_tab_photo);
		main_frame_bottom_fatie = (ImageView) findViewById(R.id.main_tab_fatie);
		main_frame_bottom_label = (ImageView) findViewById(R.id.main_tab_label);
		main_frame_bottom_contre = (ImageView) findViewById(R.id.main_tab_contre);
	}
	

	private void setListener() {
		// All five tabs share onClick, which tells them apart by view id.
		main_frame_bottom_joke.setOnClickListener(this);
		main_frame_bottom_photo.setOnClickListener(this);
		main_frame_bottom_fatie.setOnClickListener(this);
		main_frame_bottom_label.setOnClickListener(this);
		main_frame_bottom_contre.setOnClickListener(this);
	}
	
	private void showUI(int flags){
		// Only SHOW_JOKE passes false for isAddToQueue, so the joke screen never enters
		// mStartedActivityClassList. SHOW_LOGIN adds a "ContreAct" extra for LoginActivity. An
		// unknown code does nothing.
		switch(flags){
		case SHOW_JOKE:
			updateBodyUI(JokeActivity.class,false);
			MobclickAgent.onEvent(this,"caidan1_click");
			break;
		case SHOW_PHOTO://图片
			updateBodyUI(PhotoActivity.class,true);
			break;
		case SHOW_FATIE://发贴 
			updateBodyUI(FaTieActivity.class,true);
			break;
		case SHOW_LABEL:
			updateBodyUI(WordJokeActivity.class,true);
			break;
		case SHOW_CONTRE:
			updateBodyUI(ContreActivity.class,true);
			break;
		case SHOW_LOGIN://用户中心
			Bundle b = new Bundle();
			b.putString("ContreAct", "ContreActivity");
			updateBodyUI(LoginActivity.class,true,b);
			MobclickAgent.onEvent(this,"gerenzhongxin1_click");
			break;
		}
	}

	public void updateBodyUI(Class activity, boolean isAddToQueue) {
		if (isAddToQueue) {
			// The body is emptied before the new window is added, so it always holds exactly one
			// child decor view.
			mStartedActivityClassList.add(activity);
		}
		main_frame_body.removeAllViews();
		Intent intent = new Intent(this, activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The class name is the id in the local activity manager, so showing the same class again
		// refers to the activity already kept under that id. The single-top flag lets the manager
		// hand it the new intent instead of recreating it.
		Window window = activityManager.startActivity(
				activity.getName(), intent);
		main_frame_body.addView(window.getDecorView(), LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}
	
	/**
	 * Works like the two-argument version, except the bundle's entries are copied into the intent
	 * as extras.
	 */
	public void updateBodyUI(Class activity, boolean isAddToQueue,Bundle bundle) {
		if (isAddToQueue) {
			mStartedActivityClassList.add(activity);
		}
		main_frame_body.removeAllViews();
		Intent intent = new Intent(this, activity);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtras(bundle);
		Window window = activityManager.startActivity(
				activity.getName(), intent);
		main_frame_body.addView(window.getDecorView(), LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
	}

	public void onClick(View v) {
		// The history is cleared before any branch, so each tab press starts a fresh list.
		mStartedActivityClassList.clear();
		int viewId = v.getId();
		switch (viewId) {
		case R.id.main_tab_joke:
			updateTabByFlags(SHOW_JOKE);
			showUI(SHOW_JOKE);
			break;
		case R.id.main_tab_photo:
			updateTabByFlags(SHOW_PHOTO);
			MobclickAgent.onEvent(this,"caidan2_click");
			showUI(SHOW_PHOTO);
			break;
		case R.id.main_tab_fatie:
			// The posting tab opens a full activity on top of this one and leaves the body and tab
			// highlight unchanged.
			Intent in = new Intent();
			in.setClass(this, FaTieActivity.class);
			startActivity(in);
			MobclickAgent.onEvent(this,"caidan3_click");
			break;
		case R.id.main_tab_label:
			updateTabByFlags(SHOW_LABEL);
			MobclickAgent.onEvent(this,"caidan4_click");
			showUI(SHOW_LABEL);
			break;
		case R.id.main_tab_contre:
			MobclickAgent.onEvent(this,"caidan5_click");
			UserBusiness userBusiness = new UserBusiness(this);
			// If the user is logged in with a non-zero user id, the contribution screen opens. If
			// logged in with id 0, nothing changes. If not logged in, the login screen loads into
			// the body with the fifth tab highlighted.
			boolean islogin = userBusiness.LoginState();
			if(islogin){
				int usercontre = userBusiness.getUserId();
				if(usercontre != 0){
					updateTabByFlags(SHOW_CONTRE);
					showUI(SHOW_CONTRE);
				}
			}else{
				updateTabByFlags(SHOW_LOGIN);
				showUI(SHOW_LOGIN);
			}
			break;
		}

	}

	/**
	 * 更新Tab的背景图
	 * 
	 * @param index
	 */
	private void updateTabByFlags(int index) {
		View[] views = { main_frame_bottom_joke, main_frame_bottom_photo,
				main_frame_bottom_fatie, main_frame_bottom_label,
				main_frame_bottom_contre };
		if( index > -1){
			switch(index){
			case SHOW_JOKE:
				main_frame_bottom_joke.setBackgroundDrawable(getResources().getDrawable(R.drawable.joke1));
				break;
			case SHOW_PHOTO:
				main_frame_bottom_photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo1));
				break;
			case SHOW_FATIE:
				main_frame_bottom_fatie.setBackgroundDrawable(getResources().getDrawable(R.drawable.fajoke1));
				break;
			case SHOW_LABEL:
				main_frame_bottom_label.setBackgroundDrawable(getResources().getDrawable(R.drawable.label1));
				break;
			case SHOW_CONTRE:
				main_frame_bottom_contre.setBackgroundDrawable(getResources().getDrawable(R.drawable.contro1));
				break;
			case SHOW_LOGIN:
				main_frame_bottom_contre.setBackgroundDrawable(getResources().getDrawable(R.drawable.contro1));
				break;
			}
		}
		// removeTabCurrentFocous sets all five backgrounds, so the final look comes from that
		// call. An index outside 0 to 5 leaves the tabs unchanged.
		removeTabCurrentFocous(index);
	}

	/**
	 * 当前Tab设为选中背景，其余Tab恢复默认背景
	 * 
	 * @param index
	 */
	private void removeTabCurrentFocous(int index) {
		// Images ending in 2 mark the selected tab, and those ending in 1 are idle. For example,
		// index 3 gives the label tab label2 and the other four their 1 images.
		if(index == SHOW_JOKE){
			main_frame_bottom_joke.setBackgroundDrawable(getResources().getDrawable(R.drawable.joke2));
			main_frame_bottom_photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo1));
			main_frame_bottom_fatie.setBackgroundDrawable(getResources().getDrawable(R.drawable.fajoke1));
			main_frame_bottom_label.setBackgroundDrawable(getResources().getDrawable(R.drawable.label1));
			main_frame_bottom_contre.setBackgroundDrawable(getResources().getDrawable(R.drawable.contro1));
		}else if(index == SHOW_PHOTO){
			main_frame_bottom_joke.setBackgroundDrawable(getResources().getDrawable(R.drawable.joke1));
			main_frame_bottom_photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo2));
			main_frame_bottom_fatie.setBackgroundDrawable(getResources().getDrawable(R.drawable.fajoke1));
			main_frame_bottom_label.setBackgroundDrawable(getResources().getDrawable(R.drawable.label1));
			main_frame_bottom_contre.setBackgroundDrawable(getResources().getDrawable(R.drawable.contro1));
		}else if(index == SHOW_FATIE){
			main_frame_bottom_joke.setBackgroundDrawable(getResources().getDrawable(R.drawable.joke1));
			main_frame_bottom_photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo1));
			main_frame_bottom_fatie.setBackgroundDrawable(getResources().getDrawable(R.drawable.fajoke2));
			main_frame_bottom_label.setBackgroundDrawable(getResources().getDrawable(R.drawable.label1));
			main_frame_bottom_contre.setBackgroundDrawable(getResources().getDrawable(R.drawable.contro1));
		}else if(index == SHOW_LABEL){
			main_frame_bottom_joke.setBackgroundDrawable(getResources().getDrawable(R.drawable.joke1));
			main_frame_bottom_photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo1));
			main_frame_bottom_fatie.setBackgroundDrawable(getResources().getDrawable(R.drawable.fajoke1));
			main_frame_bottom_label.setBackgroundDrawable(getResources().getDrawable(R.drawable.label2));
			main_frame_bottom_contre.setBackgroundDrawable(getResources().getDrawable(R.drawable.contro1));
		}else if(index == SHOW_CONTRE){
			main_frame_bottom_joke.setBackgroundDrawable(getResources().getDrawable(R.drawable.joke1));
			main_frame_bottom_photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo1));
			main_frame_bottom_fatie.setBackgroundDrawable(getResources().getDrawable(R.drawable.fajoke1));
			main_frame_bottom_label.setBackgroundDrawable(getResources().getDrawable(R.drawable.label1));
			main_frame_bottom_contre.setBackgroundDrawable(getResources().getDrawable(R.drawable.contro2));
		}else if(index == SHOW_LOGIN){
			main_frame_bottom_joke.setBackgroundDrawable(getResources().getDrawable(R.drawable.joke1));
			main_frame_bottom_photo.setBackgroundDrawable(getResources().getDrawable(R.drawable.photo1));
			main_frame_bottom_fatie.setBackgroundDrawable(getResources().getDrawable(R.drawable.fajoke1));
			main_frame_bottom_label.setBackgroundDrawable(getResources().getDrawable(R.drawable.label1));
			main_frame_bottom_contre.setBackgroundDrawable(getResources().getDrawable(R.drawable.contro2));
		}
	}

	/**
	 * 清空Activity队列，仅保留一个Activity
	 */
	public void cleanActList() {
		// The list is trimmed only when it has more than one entry. element() returns the head, so
		// for [A, B, C] the result is [A]. An empty or single-entry list is left as it is.
		if (mStartedActivityClassList.size() > 1) {
			Class firstClass = mStartedActivityClassList.element();
			mStartedActivityClassList.clear();
			mStartedActivityClassList.add(firstClass);
		}
	}

	//捕获返回键，弹出退出确认框
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down half of a back press opens the exit dialog. That event is consumed
		// here and not passed on to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			onGoBack();
			return true;
		}

		return super.dispatchKeyEvent(event);
	}

	public void onGoBack() {
			// Confirming calls finish, which also destroys the child activities this group holds
			// in its body. Cancelling closes the dialog and nothing else happens.
			new AlertDialog.Builder(FrameworkActivity.this).setTitle("提示")
					.setMessage("确定退出软件！").setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface arg0,
										int arg1) {
									finish();
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface arg0,
										int arg1) {
									return;
								}
							}).show();
		
	}

	public void execute(final int commandCode, final Bundle bundle) {
		// Only code 90011001 is handled, which is the code UpdateService sends. Every other code
		// is ignored.
		switch (commandCode) {
	        case 90011001:{
	        	// First closes the progress dialog that UpdateService opened. If the bundle has no
	        	// "isupdate" entry, the default of true treats the result as a new version.
	        	dialog.dismiss();
				boolean isneedupdate = bundle.getBoolean("isupdate", true);
				if(isneedupdate){
					Dialog dialog = new AlertDialog.Builder(FrameworkActivity.this)
					.setTitle("系统更新")
					.setMessage("发现新版本，请更新！")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							// Prepares the spinner that downFile shows. The download address is
							// fixed, and does not come from the version response.
							pBar = new ProgressDialog(FrameworkActivity.this);
							pBar.setTitle("正在下载");
							pBar.setMessage("请稍候...");
							pBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							downFile("http://api.jokeapp.example/android/app.apk");
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						///设置一个NegativeButton  
					     public void onClick(DialogInterface dialog, int whichButton){  
					    	 dialog.dismiss();
					     }  
					})
					.create();
					dialog.show();
				}else{
					// Tells the user that no newer version was found. This branch offers only the
					// confirm button.
					Dialog dialog = new AlertDialog.Builder(FrameworkActivity.this)
					.setTitle("系统更新")
					.setMessage("没有发现新版本。")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.create();
					dialog.show();
				}
	        }
			break;
	        
	        
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each analytics library gets a resume call here and a matching pause call in onPause, so
		// both can time the visit.
		StatService.onResume(this);
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
		MobclickAgent.onPause(this);
	}

	/***
	 * 功能描述 ：初始化PopupWindow菜单
	 */
	private void initPopupMenu() {
		// Called from onCreate and again on every onPrepareOptionsMenu, so each menu press
		// re-reads the night, login and offline-download state and replaces the previous popup.
		mViewFlipper = new ViewFlipper(this);
		mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
				R.anim.menu_in));
		mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
				R.anim.menu_out));

		mLayout = new LinearLayout(this);
		mLayout.setOrientation(LinearLayout.VERTICAL);

		mGridView = new GridView(this);
		mGridView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		mGridView.setNumColumns(4);
		mGridView.setVerticalSpacing(2);
		mGridView.setHorizontalSpacing(2);
		mGridView.setPadding(2, 2, 2, 2);
		mGridView.setGravity(Gravity.CENTER);
		String dayornight = "夜间模式";
		int dayornightid = R.drawable.ic_menu_theme_night;
		// When the stored night flag is set, the window brightness drops to 0.05 right here, so
		// night mode is back in effect as soon as onCreate runs.
		try{
			boolean isscreennight = SharedPreferencesUtil.isScreenNight(this);
			if(isscreennight){
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = 0.05f;
				getWindow().setAttributes(lp);
				dayornightid = R.drawable.ic_menu_theme_default;
				dayornight = "日间模式";
			}else{
				dayornightid = R.drawable.ic_menu_theme_night;
				dayornight = "夜间模式";
			}
		}catch(Exception e){
			
		}
		String dologin = "登录";
		int userimg = R.drawable.ic_icon_loginout;
		UserBusiness userBusiness = new UserBusiness(this);
		boolean islogin = userBusiness.LoginState();
		// Logged in with a non-zero id shows the logout label. Logged in with id 0 keeps the login
		// label with the logout icon. Logged out shows the login icon.
		if(islogin){
			int usercontre = userBusiness.getUserId();
			if(usercontre != 0){
				userimg = R.drawable.ic_icon_loginout;
				dologin = "注销";
			}
		}else{
			userimg = R.drawable.ic_icon_login;
			dologin = "登录";
		}
		String down = "离线下载";
		boolean IsDownLoadOffLine = ISharedPref.getPref(getApplicationContext()).getBoolean("IsDownLoadOffLine", false);
		// The first cell reads as a cancel action while the stored offline-download flag is set.
		if(IsDownLoadOffLine){
			down = "取消下载";
		}
		// A cell's position is its case number in the click switch below. Both arrays and that
		// switch must change together, and the icon array must be at least as long as the label
		// array.
		mGridView.setAdapter(getMenuAdapter(new String[] {down, dayornight,"节约流量", dologin,
				"检查更新", "标签","设置", "退出" }, new int[] { R.drawable.ic_download,dayornightid,
				R.drawable.ic_menu_checknet, userimg,
				R.drawable.ic_menu_checkupdate, R.drawable.ic_label,R.drawable.ic_setting,
				R.drawable.ic_exit }));

		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The popup closes before any action runs, and keyStatus resets so the next menu
				// key event starts from 0.
				if (popup != null) {
					keyStatus = 0;
					popup.dismiss();
				}
				switch (arg2) {
				case 0:
					boolean IsDownLoadOffLine = ISharedPref.getPref(getApplicationContext()).getBoolean("IsDownLoadOffLine", false);
					// When the flag is already set, the cancel screen opens. Otherwise the flag is
					// stored before the service starts, so the next menu build shows the cancel
					// label.
					if(IsDownLoadOffLine){
						Intent newIntent = new Intent(FrameworkActivity.this,DownLoadCanelActivity.class);
						startActivity(newIntent);
					}else{
						ISharedPref.getPref(getApplicationContext()).putBooleanValue("IsDownLoadOffLine",true);
						Intent newIntent = new Intent(FrameworkActivity.this,OffLineService.class);
						startService(newIntent);
					}
					
					break;
				case 1:
					// Passes the clicked cell so setScreenNight can change its icon and text in
					// place, without rebuilding the grid.
					setScreenNight(arg1);
					break;
					
				case 2:
					setNet();
					break;
					
				case 3:
					setUserCenter();
					break;

				case 4:
					UpdateService();
					break;

				case 5:
					inJump = new Intent();
					inJump.setClass(FrameworkActivity.this, LabelMain.class);
					startActivity(inJump);
					break;

				case 6:
					inJump = new Intent();
					inJump.setClass(FrameworkActivity.this, SettingActivity.class);
					startActivity(inJump);
					break;

				case 7:
					onGoBack();
					break;

				default:
					break;
				}
			}
		});

		mGridView.setFocusableInTouchMode(true);

		mGridView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Trace: with keyStatus 0, a menu key-down goes to the else branch and sets 1, and
				// the matching key-up then finds 1 and closes the popup. Returning false lets
				// every key event go on to default handling.
				if (keyCode == KeyEvent.KEYCODE_MENU && popup.isShowing() && keyStatus == 1) {
					popup.dismiss();
					keyStatus = 0;
				} else {
					keyStatus = 1;
				}
				return false;
			}
		});

		mLayout.addView(mGridView);

		mViewFlipper.addView(mLayout);

		// Sets the interval to 60 seconds for the startFlipping call in onPrepareOptionsMenu.
		mViewFlipper.setFlipInterval(60000);

		popup = new PopupWindow(mViewFlipper,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.menu_bg));

		// A focusable popup takes key events while it is shown, which is how the grid's menu key
		// listener receives them.
		popup.setFocusable(true);

		popup.update();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Rebuilds the popup before deciding whether to show it. Returning true tells the system
		// the menu is ready.
		initPopupMenu();
		if (popup != null) {
			if (popup.isShowing()) {
				popup.dismiss();

			} else {
				// The anchor view only supplies the window token. Gravity.BOTTOM with zero offsets
				// puts the popup at the bottom edge of the window.
				popup.showAtLocation((View) findViewById(R.id.main_layout_top),
						Gravity.BOTTOM, 0, 0);
				mViewFlipper.startFlipping();
			}
		}
		return true;
	}

	/***
	 * 功能描述 ：菜单的适配器.
	 * 
	 * @param menuNameArray
	 * @param imageResourceArray
	 * @return
	 * 
	 */
	private SimpleAdapter getMenuAdapter(String[] menuNameArray,
			int[] imageResourceArray) {
		// Makes one map per entry, with keys itemImage and itemText, bound to item_image and
		// item_text in item_menu. The loop runs over the label array, so a shorter icon array
		// throws.
		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < menuNameArray.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemImage", imageResourceArray[i]);
			map.put("itemText", menuNameArray[i]);
			data.add(map);
		}
		SimpleAdapter simperAdapter = new SimpleAdapter(this, data,
				R.layout.item_menu, new String[] { "itemImage", "itemText" },
				new int[] { R.id.item_image, R.id.item_text });
		return simperAdapter;
	}
	
	private void UpdateService(){
		// The progress dialog is shown on the UI thread. The network check then runs on a new
		// thread, since Android does not allow network calls on the main thread, and its result
		// goes through the controller as code 90011001 to execute.
		dialog = ProgressDialog.show(FrameworkActivity.this, "检查新版本","正在检查新版本，请稍候。");
		new Thread(){
			public void run(){
				boolean isneedupdate = needUpdate();
				Bundle bundle = new Bundle();
				bundle.putBoolean("isupdate", isneedupdate);
				mainController.sendRequest(90011001, bundle, FrameworkActivity.this);
			}
		}.start();
	}
	
	private boolean needUpdate() {
		HttpCli mgr = new HttpCli(this);
		// A null or empty response means no update and is only logged.
		String json = mgr.httpRequest("http://api.jokeapp.example/android/version.txt");

		boolean needUpdate = false;
		if (json != null && json.length() != 0) {
			String ver = "1.14";
			Log.v("tiexue", "server version=" + json + ",local version=" + ver);
			// Compares the text one character at a time against the local "1.14". For example,
			// "1.15" and "1.2" are both greater, because '5' beats '4' and '2' beats '1', so they
			// return true. "1.14" is equal and returns false.
			if (json.compareToIgnoreCase(ver) >0) {
				needUpdate = true;
			}
		} else {
			Log.v("tiexue", "server version empty !!!!");
		}

		return needUpdate;
	}
	
	/**
	 * 函数名: downFile 功能描述: 下载apk文件
	 * 
	 * @param url
	 */
	void downFile(final String url) {
		// pBar must already exist: it is shown on the calling UI thread before the worker starts.
		// The worker then copies the body in 1024-byte chunks, counting bytes as it goes.
		pBar.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					long length = entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {
						File file = new File(
								Environment.getExternalStorageDirectory(),
								APK_NAME);
						fileOutputStream = new FileOutputStream(file);
						byte[] bytes = new byte[1024];
						int ch = -1;
						int count = 0;
						while ((ch = is.read(bytes)) != -1) {
							fileOutputStream.write(bytes, 0, ch);
							count += ch;
						}
						// The installer prompt is reached only when the bytes written equal the
						// reported Content-Length, or when the length is unknown and
						// getContentLength returns -1. Otherwise the progress dialog is closed.
						fileOutputStream.flush();
						fileOutputStream.close();
						is.close();
						if (length < 0 || count == length) {
							down();
						} else {
							downloadFailed();
						}
					} else {
						// With no content stream, only the progress dialog is closed and no
						// failure toast appears.
						cancelBar();
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downloadFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downloadFailed();
				}
			}
		}.start();

	}

	private void downloadFailed() {
		// Posting through the handler means the dialog cancel and the toast run on the UI thread,
		// even though the call comes from the download thread.
		handler.post(new Runnable() {
			public void run() {
				cancelBar();
				Toast.makeText(FrameworkActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 函数名: cancelBar 功能描述: 下载完成后调用此方法，取消进度条
	 */
	public void cancelBar() {
		// The null check makes repeated calls harmless, for example when a failure follows an
		// earlier cancel.
		if (pBar != null) {
			pBar.cancel();
			pBar = null;
		}
	}


	/**
	 * 函数名: down 功能描述: 下载完成后提示用户安装apk.
	 */
	void down() {

		// Closes the spinner and starts verification on the UI thread after a complete download.
		handler.post(new Runnable() {
			public void run() {
				cancelBar();
				update();
			}
		});
	}

	/**
	 * 函数名: update 功能描述: 启动安装apk界面.
	 */
	void update() {
		File apk = new File(APK_PATH);
		// A failed check logs and returns. The screen stays open, and the file stays on external
		// storage.
		if (!isSignedLikeThisApp(apk)) {
			Log.v(TAG, "downloaded apk does not match installed package");
			return;
		}
		// Opens the installer for the file using the APK MIME type, then closes the main screen.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), MIME_TYPE);
		startActivity(intent);
		finish();
	}

	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			// Reads the archive's own package info with signatures. An unreadable file, a file
			// with no signatures, or a different package name returns false.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element in order, so the
			// same signers listed in another order do not match. If the installed package cannot
			// be found, the method returns false.
			return installed.signatures != null && Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	@SuppressWarnings({ "deprecation", "unused" })
	private void setScreenNight(View view){
		try{
			boolean isscreennight = SharedPreferencesUtil.isScreenNight(this);
			if(isscreennight){
				int defaultvalue = SharedPreferencesUtil.isScreenValueDefault(this);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = defaultvalue / 255f;
				getWindow().setAttributes(lp);
				SharedPreferencesUtil.setScreenDefault(this);
				ImageView image = (ImageView) view.findViewById(R.id.item_image);
				TextView text = (TextView) view.findViewById(R.id.item_text);
				image.setImageResource(R.drawable.ic_menu_theme_night);
				text.setText("夜间模式");
			}else{
				// If reading the system brightness throws, the catch ends the toggle before
				// anything is saved or changed.
				int defaultvalue = android.provider.Settings.System.getInt(this.getContentResolver(), android.provider.Settings.System.SCREEN_BRIGHTNESS);
				SharedPreferencesUtil.setScreenDefaultValue(this,defaultvalue);
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.screenBrightness = 0.05f;
				getWindow().setAttributes(lp);
				SharedPreferencesUtil.setScreenNight(this);
				ImageView image = (ImageView) view.findViewById(R.id.item_image);
				TextView text = (TextView) view.findViewById(R.id.item_text);
				image.setImageResource(R.drawable.ic_menu_theme_default);
				text.setText("日间模式");
			}
			

		}catch(Exception e){
			
		}
	}
	
	private void setNet(){
		// If the key was never written, images are shown by default, so the first option starts
		// out checked.
		boolean isShowImage = ISharedPref.getPref(getApplicationContext()).getBoolean("IS_DOWNLOAD_IMAGE", true);
		String[] items = {"显示图片，浏览效果优先","不显示图片，节约流量优先"};
		int chose = 0;
		if(isShowImage){
			chose = 0;
		}else{
			chose = 1;
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("是否采用节约流量模式")
		.setSingleChoiceItems(items, chose, new DialogInterface.OnClickListener() {
			
			// The choice is written as soon as an option is tapped, before any button is pressed.
			// Cancel therefore keeps whatever was last tapped.
			public void onClick(DialogInterface dialog, int which) {
				if(which==0){
					ISharedPref.getPref(getApplicationContext()).putBooleanValue("IS_DOWNLOAD_IMAGE", true);
				}
				else{
					ISharedPref.getPref(getApplicationContext()).putBooleanValue("IS_DOWNLOAD_IMAGE", false);
				}
			}
		})
		.setPositiveButton("选择", new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				// Reloads the body to match the stored value. For example, tapping the second
				// option and then confirming stores false and opens the label screen.
				if(ISharedPref.getPref(getApplicationContext()).getBoolean("IS_DOWNLOAD_IMAGE", true)){
					showUI(SHOW_JOKE);
					updateTabByFlags(SHOW_JOKE);
				}
				else{
					showUI(SHOW_LABEL);
					updateTabByFlags(SHOW_LABEL);
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			///设置一个NegativeButton  
		     public void onClick(DialogInterface dialog, int whichButton){  
		    	 
		     }  
		})
		.create();
		dialog.show();
	}

	private void setUserCenter(){
		UserBusiness userBusiness = new UserBusiness(this);
		boolean islogin = userBusiness.LoginState();
		// Unlike the tab click, this check uses only the login state: a logged-in user is offered
		// logout even with user id 0.
		if(islogin){
        	new AlertDialog.Builder(this)
    		.setTitle(R.string.friendTitle)
    		.setMessage("是否要注销帐号！")
    		.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int which) {
    				// Preferences are cleared before the joke screen loads, so that screen starts
    				// after logout.
    				logout();
    				showUI(SHOW_JOKE);
    				updateTabByFlags(SHOW_JOKE);
    				dialog.dismiss();
    			}
    		}
    		)
    		.setNegativeButton(R.string.cancel, 
    					new DialogInterface.OnClickListener() {
    					public void onClick(DialogInterface dialog, int which) {
    						dialog.dismiss();
    					}
    			}
    		)
    		.create().show();
        }else{
		// For a user who is not logged in, the login screen loads into the body and the fifth tab
		// is highlighted.
		updateTabByFlags(SHOW_LOGIN);
		showUI(SHOW_LOGIN);
        }
	}
	
	private void logout(){
		// commit writes to disk before returning, so the preferences are already empty when
		// setUserCenter goes on to show the joke screen.
		SharedPreferences sharePreferencesss = getSharedPreferences("LorlalixUesr",MODE_PRIVATE);
		// Logging out clears every entry in the "LorlalixUesr" preferences, not just the login
		// state.
		sharePreferencesss.edit().clear().commit();
	}

}
