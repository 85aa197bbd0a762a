/*
 * Keeps one shared instance that binds an activity, an ILocalObject and a storage manager. Load,
 * save, clear and delete calls are forwarded to that manager with the resolved file name. Each
 * getInstance call re-runs setObject, so storage is chosen again and the object in use is
 * whichever was passed last.
 */
package com.lorlalix.local;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;

public class LocalObjectFactory {
	public static LocalObjectFactory mInstance = null;
	
	private Activity mOwner = null;
	private ILocalObject mObject = null;
	private BaseFileManager mFileManager = null;
	private String mFileName = null;
	
	private LocalObjectFactory(Activity owner, ILocalObject object){
		mOwner = owner;
		this.setObject(object);
	}
	
	/**
	 * Mounted external storage is preferred, with the file at <external>/lorlalix/<name>. Otherwise
	 * the bare name is used in private storage.
	 */
	private void setObject(ILocalObject object){
		mObject = object;
		//先加载SD卡
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			//得到文件夹
			mFileName = Environment.getExternalStorageDirectory().getPath()+File.separator+"lorlalix"+File.separator+mObject.getFileName();
			mFileManager = new LocalExtraFileManager();
		}
		else{
			mFileName = mObject.getFileName();
			mFileManager = new LocalFileManager(mOwner);
		}
	}
	
	public void instantiateInner(){
		mFileManager.loadObject(mObject, mFileName);
	}
	
	/**
	 * 加载对象，加载时显示进度框
	 */
	public void instantiateObject(){
		// The dialog is shown and dismissed on the calling thread around a synchronous load.
		ProgressDialog mDialog = ProgressDialog.show(mOwner, "", "");
		mFileManager.loadObject(mObject, mFileName);
		mDialog.dismiss();
		mObject.getCount();
	}
	/**
	 * 加载历史纪录
	 */
	public void instantiateHistoryObject(){
		mFileManager.loadObject(mObject, mFileName);
	}
	public void storeObject(){
		mFileManager.saveObject(mObject, mFileName);
	}
	public void clearObjects(){
		mFileManager.clearAll(mFileName);
	}
	/**
	 * Clears the lorlalix and tiexue folders on external storage when it is mounted, then always
	 * clears the app's private files.
	 */
	public static void clearCache(Activity owner){
		//先加载SD卡
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			//得到文件夹
			String filePath = Environment.getExternalStorageDirectory().getPath()+File.separator+"lorlalix"+File.separator;
			LocalExtraFileManager manager = new LocalExtraFileManager();
			manager.clearAll(filePath);
			//得到tiexue缓存目录
			filePath = Environment.getExternalStorageDirectory().getPath()+File.separator+"tiexue"+File.separator;
			manager.clearAll(filePath);
		}
		LocalFileManager manager = new LocalFileManager(owner);
		// The name passed here is unused, because LocalFileManager.clearAll always empties the
		// whole private files directory.
		manager.clearAll("");
	}
	/**
	 * The index follows the object's own deleteItem rules, and the whole object is then rewritten
	 * rather than just one line.
	 */
	public void deleteObject(int index){
		mObject.deleteItem(index);
		storeObject();
	}
	/**
	 * On an existing instance the owner and object are replaced, so anyone already holding the
	 * instance now works on the newest object.
	 */
	public static LocalObjectFactory getInstance(Activity owner, ILocalObject object){
		if(mInstance == null){
			mInstance = new LocalObjectFactory(owner, object);
		}
		else{
			mInstance.mOwner = owner;
			mInstance.setObject(object);
		}
		return mInstance;
	}
}
