/*
 * Stores list and content responses as text files so they can be read back offline. Files sit
 * under a cache dir from Universal Image Loader's StorageUtils and are named from the URL with
 * ':', '/', '.' and '?' replaced by '_'. The save methods create the folder and rewrite the file;
 * the read methods return "" when the file can't be read. One lazily created instance is shared.
 */
package com.lorlalix.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lorlalix.AppContext;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.http.util.EncodingUtils;

/**
 * 离线访问
 * 
 */
public class OffLine implements Runnable {

	/**
	 * The first Context passed to getInstance is kept; later calls return the same instance and
	 * ignore their argument.
	 */
	private static OffLine mInstance = null;
	
	Context mContext = null;
	/* 是否下载图片 */
	private static boolean isDownLoad = true;

	private OffLine(Context context) {
		mContext = context;
	}

	public static OffLine getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new OffLine(context);
		}

		return mInstance;
	}

	/**
	 * 设置是否下载图片
	 * 
	 * @param download
	 */
	public static void setIsDownLoad(boolean download) {
		isDownLoad = download;
	}

	public void run() {

	}

	/**
	 * 判断SD可用
	 * 
	 * @return
	 */
	public boolean getSdCardIsExist() {
		String sdcardPath = Environment.getExternalStorageState();
		// Only the MEDIA_MOUNTED state counts; read-only or shared storage returns false.
		boolean isExists = sdcardPath.equals(Environment.MEDIA_MOUNTED);
		return isExists;
	}

	/**
	 * 获得离线缓存目录
	 * 
	 * @return
	 */
	@SuppressLint("SdCardPath")
	public String getOffLineDir() {
		// Used as a relative fallback when StorageUtils returns null; the directory comes from
		// AppContext, not mContext.
		String sdcardPath = "/Android/data/com.lorlalix";
		File cacheDir = StorageUtils.getCacheDirectory(AppContext.getInstance());
		if(cacheDir==null){
			 sdcardPath = sdcardPath+"/cache";
		}else {
			 sdcardPath = cacheDir.getAbsolutePath();
		}
		return sdcardPath;
	}

	/**
	 * 获得离线列表目录
	 * 
	 * @return
	 */
	public String getOffLineList() {
		String sdcardPath = getOffLineDir();
		// Example: a cache dir of /x/cache gives /x/cache/request/text/list/.
		sdcardPath += "/request/text/list/";
		return sdcardPath;
	}

	/**
	 * 获得离线内容目录
	 * 
	 * @return
	 */
	public String getOffLineContent() {
		String sdcardPath2 = getOffLineDir();
		sdcardPath2 += "/request/text/content/";
		return sdcardPath2;
	}

	/**
	 * 获得List缓存文件
	 * 
	 * @param url
	 * @return
	 */
	public boolean getListFileIsExist(String url) {
		String sdcardPath = getOffLineList();
		sdcardPath += getFormatUrl(url);
		File file = new File(sdcardPath);
		boolean result = file.exists();
		
		return result;
	}

	/**
	 * 获得Content缓存文件
	 * 
	 * @param url
	 * @return
	 */
	public boolean getContentFileIsExist(String url) {
		String sdcardPath = getOffLineContent();
		sdcardPath += getFormatUrl(url);
		File file = new File(sdcardPath);
		boolean result = file.exists();
		return result;
	}

	/**
	 * 保存离线List内容
	 * 
	 * @param url
	 * @param conent
	 */
	public void setListOffLineSave(String url, String conent) {
		String sdcardPath = getOffLineList();
		sdcardPath += getFormatUrl(url);
		File file = new File(sdcardPath);
		File fileDir = new File(getOffLineList());
		// The folder is created first so FileWriter can open the file. Write errors are swallowed,
		// and a newline is appended after the content, so a read returns it with that trailing
		// line break.
		if (fileDir.exists() == false)
			fileDir.mkdirs();
		if (file.exists())
			file.delete();

		BufferedWriter bw;
		try {
			bw = new BufferedWriter(new FileWriter(file));
			bw.write(conent, 0, conent.length());
			bw.newLine();
			bw.close();
		} catch (IOException e) {
		}
		return;
	}

	/**
	 * 保存离线Content内容
	 * 
	 * @param url
	 * @param conent
	 */
	public void setContentOffLineSave(String url, String conent) {
		String sdcardPath = getOffLineContent();
		sdcardPath += getFormatUrl(url);
		File file = new File(sdcardPath);
		File fileDir = new File(getOffLineContent());
		if (fileDir.exists() == false)
			fileDir.mkdirs();
		if (file.exists() && file.isFile())
			if (file.delete())
				file.delete();

		BufferedWriter bw;
		try {
			bw = new BufferedWriter(new FileWriter(file));
			bw.write(conent, 0, conent.length());
			bw.newLine();
			bw.close();
		} catch (IOException e) {
		}
		return;
	}

	/**
	 * 获得离线List文件
	 * 
	 * @param url
	 * @return
	 */
	public String getListOffLine(String url) {
		FileInputStream fin;
		String fileName = getOffLineList() + getFormatUrl(url);
		String res = "";
		try {
			fin = new FileInputStream(fileName);

			// 获取文件长度
			int length = fin.available();

			byte[] buffer = new byte[length];
			fin.read(buffer);

			res = EncodingUtils.getString(buffer, "utf-8");

			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 获得离线Content文件
	 * 
	 * @param url
	 * @return
	 */
	public String getContentOffLine(String url) {
		FileInputStream fin;
		String fileName = getOffLineContent() + getFormatUrl(url);

		String res = "";

		try {
			fin = new FileInputStream(fileName);

			int length = fin.available();

			byte[] buffer = new byte[length];
			fin.read(buffer);

			// Bytes are decoded as UTF-8, the same text that setContentOffLineSave wrote through
			// FileWriter.
			res = EncodingUtils.getString(buffer, "utf-8");

			fin.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * 获取图片名称
	 * 
	 * @param url
	 * @return
	 */
	public String getFileName(String url) {
		if (url == null) {
			return null;
		}
		int indexA = url.lastIndexOf("/");
		int indexB = url.lastIndexOf(".");
		String filename = "";
		if (indexA == -1 || indexB == -1 || indexB < indexA) {
			return filename;
		}

		filename = url.substring(indexA + 1, indexB);

		return filename;
	}

	/**
	 * 获取图片类型
	 * 
	 * @param url
	 * @return
	 */
	public String getFileType(String url) {
		if (url == null) {
			return null;
		}

		int indexB = url.lastIndexOf(".");
		String fileType = "";
		if (indexB == -1) {
			return fileType;
		}

		// The result keeps the leading dot, e.g. ".jpg".
		fileType = url.substring(indexB);

		return fileType;
	}

	/**
	 * 获取规格化URl
	 * 
	 * @param url
	 * @return
	 */
	private String getFormatUrl(String url) {

		return url.replace(':', '_').replace('/', '_').replace('.', '_')
				.replace('?', '_');
	}

}
