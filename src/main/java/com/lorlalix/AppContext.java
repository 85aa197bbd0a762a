/*
 * Sets up process-wide state when the application process starts. onCreate runs init, which stores
 * the instance for static access and opens preferences. It then configures the shared image
 * loader, database helper and current user, reads the night-mode flag, starts or stops the push
 * services to match the saved setting, records the app version and creates two social service
 * handles. Most of this state sits in static fields, so callers reading it through AppContext or
 * getInstance get nulls until onCreate has run. The preference-backed helpers below all go through
 * preferencesHelper.
 */
package com.lorlalix;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lorlalix.assistant.UserManager;
import com.lorlalix.db.DBHelper;
import com.lorlalix.entity.User;
import com.lorlalix.ui.PushNoticeService;
import com.lorlalix.ui.PushService;
import com.lorlalix.utils.CommonUtil;
import com.lorlalix.utils.SharedPreferencesHelper;
import com.lorlalix.utils.SharedPreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;
import java.util.UUID;

public class AppContext extends Application {

	public static final boolean DEBUG = false;// 模式选择

	public static UMSocialService umSocialService_Share = null;
	public static UMSocialService umSocialService_Login = null;
	
	public static SharedPreferencesHelper preferencesHelper;
	public static final String PUBLISHER_ID = "6588_383";
	public static User mUser;
	public static boolean active = true;
	public static boolean remainRefreshList = false;
	/**
	 * Shared listener for image loads: a failure is only logged with its URI and failure type, and
	 * a completed load does nothing extra.
	 */
	public static SimpleImageLoadingListener imageLoadingListener = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			CommonUtil
					.logD("onLoadingFailed(" + imageUri + "):"
							+ failReason.getType());
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
		}
	};
	/**
	 * Avatar display options: cached in memory and on disk, decoded as RGB_565 at original size
	 * without EXIF handling, and faded in over 500 ms.
	 */
	public static DisplayImageOptions userIconOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.NONE).resetViewBeforeLoading(false)
			.considerExifParams(false)
			.displayer(new FadeInBitmapDisplayer(500)).build();
	
	private static AppContext sInstance;

	/**
	 * Returns null until onCreate has run init, since sInstance is only assigned there.
	 */
	public static AppContext getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		init();
	}

	private static String deviceId;
	private static int fontMode = 1;
	public boolean isNightModel;

	/**
	 * Asks the telephony service once and keeps the answer in imei for later calls. Returns null
	 * while no instance exists, and repeats the lookup on the next call if the service returned
	 * null.
	 */
	public static String getIMEI() {
		String res = null;
		if (sInstance != null) {
			if (imei == null) {
				imei = ((TelephonyManager) sInstance
						.getSystemService("phone")).getDeviceId();
			}
			res = imei;
		}
		return res;
	}

	private static String imei;

	public int appVersionCode;
	public String appVersionName;

	private void init() {
		MobclickAgent.onError(this);
		// Assigned near the start of init so static helpers such as getIMEI already work during
		// the rest of start-up.
		sInstance = this;

		PreferenceManager.getDefaultSharedPreferences(this);
		preferencesHelper = SharedPreferencesHelper.getInstance(this);

		// The loader singleton must be configured before getInstance is used here or by the
		// adapters to display images.
		initImageLoader(getApplicationContext());
		imageLoader = ImageLoader.getInstance();
		dbHelper = DBHelper.getInstance(this);
		mUser = UserManager.getUserManager(this).getUser();

		// Reads through preferencesHelper, so it must stay after the assignment above.
		initDayNightModel();

		boolean push = SharedPreferencesUtil.getPref(this).getBooleanValue("pushnotice");
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		// Both push checks below share one snapshot of up to 1000 running services.
		List<ActivityManager.RunningServiceInfo> mServiceList = am.getRunningServices(1000);
		// The saved pushnotice flag decides whether PushService is started or stopped. Starting is
		// skipped when the service already appears in the snapshot.
		if (push) {
			try {
				boolean isServiceRunning = ServiceIsStart(mServiceList,
						"com.lorlalix.ui.PushService");
				if (!isServiceRunning) {
					Intent i = new Intent(AppContext.this, PushService.class);
					startService(i);
				}
			} catch (Exception e) {
			}
		} else {
			boolean isServiceRunning = ServiceIsStart(mServiceList,
					"com.lorlalix.ui.PushService");
			if (isServiceRunning) {
				Intent i = new Intent(AppContext.this, PushService.class);
				stopService(i);
			}
		}

		// PushNoticeService is started whatever the push preference is, unless it already appears
		// in the snapshot. Exceptions while starting it are swallowed.
		try {
			boolean isNoticeServiceRunning = ServiceIsStart(mServiceList,
					"com.lorlalix.ui.PushNoticeService");
			if (!isNoticeServiceRunning) {
				Intent i = new Intent(AppContext.this, PushNoticeService.class);
				startService(i);
			}
		} catch (Exception e) {
		}
		
		initAppInfo();
		
		umSocialService_Share = UMServiceFactory.getUMSocialService("com.umeng.share", RequestType.SOCIAL);
		umSocialService_Login = UMServiceFactory.getUMSocialService("com.umeng.login",RequestType.SOCIAL);
		
	}

	/**
	 * Linear scan comparing fully qualified class names; an empty list gives false.
	 */
	private boolean ServiceIsStart(List<ActivityManager.RunningServiceInfo> mServiceList,
			String className) {
		for (int i = 0; i < mServiceList.size(); i++) {
			if (className.equals(mServiceList.get(i).service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Falls back to version name 1.0 and code 1 when the package lookup fails, so both version
	 * fields are set once init finishes.
	 */
	private void initAppInfo() {
		PackageManager pm = getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			pi = new PackageInfo();
			pi.versionName = "1.0";
			pi.versionCode = 1;
		}
		appVersionCode = pi.versionCode;
		appVersionName = pi.versionName;
	}

	/**
	 * On failure returns an empty PackageInfo rather than null, so callers always get an object
	 * but its version fields keep their defaults.
	 */
	public PackageInfo getPackageInfo() {
		PackageInfo pi = null;
		try {
			PackageManager pm = getPackageManager();
			pi = pm.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace(System.err);
		}
		if (pi == null) {
			pi = new PackageInfo();
		}
		return pi;
	}

	public ImageLoader imageLoader;
	public DeviceInfo deviceInfo;

	/**
	 * Loads run below normal thread priority, newest request first (LIFO). Disk cache files get
	 * MD5 names, and the memory cache uses weak references and keeps one size per image.
	 */
	private void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.memoryCache(new WeakMemoryCache()).writeDebugLogs().build();
		ImageLoader.getInstance().init(config);
	}

	public DBHelper dbHelper;

	/**
	 * Returns the field when it is set. Otherwise it reads DeviceId from preferences, and on first
	 * use generates a 32-character UUID without dashes and saves it, so later calls get the same
	 * id. Requires init to have set preferencesHelper.
	 */
	public static String getDeviceId_2() {
		if (deviceId != null) {
			return deviceId;
		} else {
			String id = preferencesHelper.getString("DeviceId", null);
			if (id == null) {
				id = UUID.randomUUID().toString().replace("-", "");
				preferencesHelper.putStringValue("DeviceId", id);
			}
			return id;
		}
	}

	/**
	 * Defaults to category 1 when nothing has been stored.
	 */
	public int getLastCategory() {
		return preferencesHelper.getInt("LastCategory", 1);
	}

	// get position by category id
	public long[] getLastPosition(int categoryId) {
		// The value is stored as two comma-separated numbers under LastPosition-<categoryId>; for
		// example "1500,3" parses to {1500, 3}.
		String temp = preferencesHelper.getString("LastPosition-" + categoryId,
				null);
		long[] lastPosition;
		// With nothing stored, the first element is now plus 172,800,000 ms (2 × 24 × 60 × 60 ×
		// 1000, which stays within int range) and the second element is 0.
		if (temp == null) {
			long time = System.currentTimeMillis();
			// 2 days ahead
			lastPosition = new long[] { time + 24 * 60 * 60 * 1000 * 2, 0 };
		} else {
			String[] array = temp.split(",");
			lastPosition = new long[] { Long.parseLong(array[0]),
					Long.parseLong(array[1]) };
		}
		return lastPosition;
	}

	/**
	 * Copies the stored flag into isNightModel. setDayNightModel only writes the preference, so
	 * isNightModel changes only when this method runs again.
	 */
	public void initDayNightModel() {
		isNightModel = preferencesHelper.getBoolean("DayNightModelKey", false);
	}

	public void setDayNightModel(boolean isNight) {
		preferencesHelper.putBooleanValue("DayNightModelKey", isNight);
	}

}
