/*
 * Process-wide cache of Android bitmaps keyed by string, held in one static WeakHashMap. Every
 * method first recreates the map if removeAll has set it to null. Bitmaps are stored either
 * ready-made or decoded from a file path at a sample rate, and the first value stored under a key
 * is kept. getBitmap hands back only bitmaps that are not recycled, while remove recycles a bitmap
 * before dropping its entry, so a caller must not draw a bitmap after removing it.
 */
package com.lorlalix.lynn;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.WeakHashMap;

public final class BitmapManager {

	private static final String tag = "BitmapManager";
	/**
	 * Built when the class loads, and running the private constructor then also creates the shared
	 * map.
	 */
	private static BitmapManager bitmapManager = new BitmapManager();
	private static WeakHashMap<String, Bitmap> imageMap;
	/**
	 * Keeps the bitmap most recently decoded by putBitmap(String, int) reachable, whether or not
	 * it was cached.
	 */
	private static Bitmap bitmap = null;

	public static synchronized BitmapManager shareManager() {
		if (bitmapManager == null) {
			return new BitmapManager();
		} else {
			return bitmapManager;
		}
	}

	private BitmapManager() {
		imageMap = new WeakHashMap<String, Bitmap>();
	}

	/**
	 * 是否存在该图片
	 * 
	 * @param url
	 *            图片路径为・url
	 * @return：boolean
	 */
	public boolean exist(String url) {
		if (imageMap == null) {
			imageMap = new WeakHashMap<String, Bitmap>();
		}
		boolean flag = false;
		if (null == url) {
			flag = false;
		} else {
			flag = imageMap.containsKey(url);
		}
		return flag;
	}

	/**
	 * 保存位图到缓存:
	 * 
	 * @param key
	 * @param value
	 */
	public void putBitmap(String key, Bitmap value) {
		if (imageMap == null) {
			imageMap = new WeakHashMap<String, Bitmap>();
		}
		// A key that is already present is not overwritten, and a null key or bitmap stores
		// nothing.
		if (key != null && value != null && !exist(key)) {
			imageMap.put(key, value);
		}
	}

	/**
	 * 从文件解码位图并保存到缓存:
	 * 
	 * @param url
	 *            图片文件路径
	 * @param inSampleSize
	 *            解码采样率
	 */
	public void putBitmap(String url, int inSampleSize) {
		if (imageMap == null) {
			imageMap = new WeakHashMap<String, Bitmap>();
		}
		if (null != url) {// 图片存在的话,获取该图片
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize;
			try {
				// Decodes even when the path is already cached. With inSampleSize 4 the result is
				// a quarter of the file's width and height. An out-of-memory error is logged and
				// nothing is cached.
				bitmap = BitmapFactory.decodeFile(url, options);
				if (null != bitmap && !exist(url)) {
					imageMap.put(url, bitmap);
				}
			} catch (OutOfMemoryError e) {
				Log.e(tag, "getBitmap()_OutOfMemoryError" + e.toString());
			}
		}
	}

	/**
	 * 通过key获取缓存中未回收的位图
	 * 
	 * @param key
	 * @return Bitmap
	 */
	public Bitmap getBitmap(String key) {
		Bitmap bitmap = null;
		if (imageMap == null) {
			imageMap = new WeakHashMap<String, Bitmap>();
		}
		if (key != null) {
			if (imageMap.containsKey(key)) {// 注意:WeakHashMap是使用弱引用的Map,即在内存不足时GC会自动清除。
				Bitmap weakB = imageMap.get(key);
				// A recycled entry yields null but stays in the map, so exist still reports true
				// for its key.
				if (weakB.isRecycled()) {
				} else {
					bitmap = imageMap.get(key);
				}
			} else {
				imageMap.remove(key);
			}
		}
		return bitmap;
	}

	/**
	 * 通过key回收并移除缓存中的位图:
	 * 
	 * @param key
	 * @return boolean 已移除或key为空时为true,否则为false
	 */
	public boolean remove(String key) {
		boolean flag = false;
		try {
			if (imageMap == null) {
				imageMap = new WeakHashMap<String, Bitmap>();
			}
			// A null key counts as success. A missing or already recycled entry returns false, and
			// any exception is logged with false returned.
			if (null == key) {
				flag = true;
			} else if (imageMap.containsKey(key) && imageMap.get(key) != null) {
				if (!imageMap.get(key).isRecycled()) {
					imageMap.get(key).recycle();
					imageMap.remove(key);
					System.gc();
					flag = true;
				} else {
					flag = false;
				}
			} else {
				flag = false;
			}
		} catch (Exception e) {
			Log.e(tag, "removeBitmap():" + e.toString());
		}
		return flag;
	}

	/**
	 * 清空缓存中的图片缓存
	 * */
	public boolean removeAll() {
		boolean flag = false;
		try {
			if (imageMap == null) {
				imageMap = new WeakHashMap<String, Bitmap>();
			}
			if (null != imageMap || !imageMap.isEmpty()) {
				imageMap.clear();
				flag = true;
				// Nulling the map makes the next call to any method start with a fresh empty one.
				imageMap = null;
				System.gc();
			} else {
				flag = false;
			}
		} catch (Exception e) {
			Log.e(tag, "removeAll():" + e.toString());
		}
		return flag;
	}
}
