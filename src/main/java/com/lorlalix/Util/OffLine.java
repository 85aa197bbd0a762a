/*
 * Downloads joke and photo content for offline reading and reads it back from files on the SD
 * card. offLineDownLoad (or run) checks the network and SD card. It then fetches five list pages,
 * saving each raw response under offline/list, and turns the parsed items into DownLoadListContent
 * entries. Each entry's detail page is saved under offline/content, and its images go into the
 * cache folders. The static isDownLoad flag is shared by every instance and checked between
 * network steps, so setIsDownLoad(false) stops a running download. Progress and the final state go
 * to the caller's Handler as Message.what codes 1, 4 and 5.
 */
package com.lorlalix.Util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lorlalix.act.OffLineService;
import com.lorlalix.model.ImgAndTxtModel;
import com.lorlalix.model.JokeMessageModel;
import com.lorlalix.model.JokeModel;
import com.lorlalix.model.PhotoModel;
import com.lorlalix.net.HttpCli;
import com.lorlalix.net.JokeMessageXML;
import com.lorlalix.net.JokeXML;
import com.lorlalix.net.PhotoXML;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;

public class OffLine implements Runnable {

	private static OffLine mInstance = null;
	/**
	 * Static, so one flag controls every OffLine instance and thread; it starts true and is only
	 * changed through setIsDownLoad.
	 */
	private static boolean isDownLoad = true;
	HttpCli httpClient = null;

	Context mContext = null;
	JokeXML jokexml = new JokeXML();
	PhotoXML photoXML = new PhotoXML();
	JokeMessageXML jokeMessagaXML = new JokeMessageXML();
	/**
	 * Holds the Bundle given to the public constructor; run() passes it to offLineDownLoad, so the
	 * singleton built by getInstance, which leaves it null, cannot run this way.
	 */
	Bundle mData = null;

	private OffLine(Context context) {
		httpClient = new HttpCli(context);
		mContext = context;
	}

	/**
	 * Use this constructor when the object is handed to a Thread, because run() needs the Bundle
	 * with the "handler" entry.
	 */
	public OffLine(Context context, Bundle data) {
		httpClient = new HttpCli(context);
		mContext = context;
		mData = data;
	}

	@Override
	public void run() {
		offLineDownLoad(mData);
	}

	/**
	 * One unit of offline work: a detail URL to fetch and an optional image URL. photoURL defaults
	 * to "", which DownLoadList treats as no image. isBigPhoto is passed to SaveImage as
	 * isContent, so true stores the image under cache/content/ and false under cache/.
	 */
	class DownLoadListContent {
		String contentURl = "";
		String photoURL = "";
		boolean isBigPhoto = false;

		public void setContentURL(String cURL) {
			this.contentURl = cURL;
		}

		public String getContentURL() {
			return this.contentURl;
		}

		public void setPhotoURL(String pURL) {
			this.photoURL = pURL;
		}

		public String getPhotoURL() {
			return this.photoURL;
		}

		public void setIsBigPhoto(boolean content) {
			this.isBigPhoto = content;
		}

		public Boolean getIsBigPhoto() {
			return this.isBigPhoto;
		}
	}

	/**
	 * Lazily creates one shared instance with the first Context passed in; later calls return that
	 * instance whatever Context they pass.
	 */
	public static OffLine getInstance(Context context) {
		if (mInstance == null)
			mInstance = new OffLine(context);

		return mInstance;

	}

	/**
	 * 设置离线文件类是否可以继续下载
	 */
	public static void setIsDownLoad(boolean downLoad) {
		// Setting false makes every later check point in the download methods post what 5 and
		// stop; setting true again is needed before a new run can do any work.
		isDownLoad = downLoad;
	}

	/**
	 * 检查网络和SD卡后开始离线下载
	 */

	public String offLineDownLoad(Bundle data) {
		// The network is checked first, so without a connection the Bundle is never read and "no
		// net" is returned.
		if (!NetUtil.isNetworkConnect(this.mContext)) {
			return "no net";
		} else {
			// The Bundle must hold a serializable OffLineService under the key "handler"; its
			// handler field receives every progress and finish message.
			OffLineService temp = (OffLineService) data.getSerializable("handler");
			Handler hanlder = temp.handler;
			if (getSdCardIsExist()) {
				// Runs the whole download on the calling thread, so "true" is returned only after
				// every item is handled or the run is stopped.
				DownLoadList(hanlder);
			} else {
				return "nosdcard";
			}
		}
		return "true";
	}

	/**
	 * 获取要下载的URL的数据
	 */

	private ArrayList<DownLoadListContent> getDownLoadUrls(Handler mHandler) {
		// Only page 1 is fetched, because the loop condition page < 2 ends after one pass.
		int page = 1;
		ArrayList<DownLoadListContent> allURLs = new ArrayList<DownLoadListContent>();
		while (page < 2) {
			String ZUIHAOXIAOUrl = "http://jokes.example/mobileclient.ashx?client=android&version=1.14&key=111&pageindex=" + page;
			String ZUIHAOXIAO = this.httpClient.httpRequest(ZUIHAOXIAOUrl);
			// The raw response is saved under the list directory, keyed by its URL, before any
			// parsing, so getListOffLine can later return it even if parsing fails here.
			setListOffLineSave(ZUIHAOXIAOUrl, ZUIHAOXIAO);
			ArrayList<JokeModel> zuihaoxiaoList = new ArrayList<JokeModel>();
			// Each fetch is followed by a stop check; on stop, what 5 is posted and the method
			// returns null, so no partial list reaches DownLoadList.
			if (!isDownLoad) {
				Message msg = new Message();
				msg.what = 5;
				mHandler.sendMessage(msg);
				allURLs = null;
				break;
			}
			try {
				// A parse failure is only printed, and the list stays empty, so that source just
				// adds no entries.
				zuihaoxiaoList = (ArrayList<JokeModel>) this.jokexml.jsonJoke(ZUIHAOXIAO);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String ZUIRENAOUrl = "http://jokes.example/mobileclient.ashx?client=android&version=1.14&key=113&pageindex=" + page;
			String ZUIRENAO = this.httpClient.httpRequest(ZUIRENAOUrl);
			setListOffLineSave(ZUIRENAOUrl, ZUIRENAO);
			ArrayList<JokeModel> zuirenaoList = new ArrayList<JokeModel>();
			if (!isDownLoad) {
				Message msg = new Message();
				msg.what = 5;
				mHandler.sendMessage(msg);
				allURLs = null;
				break;
			}
			try {
				zuirenaoList = (ArrayList<JokeModel>) this.jokexml.jsonJoke(ZUIRENAO);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String ZUIXINXIANUrl = "http://jokes.example/mobileclient.ashx?client=android&version=1.14&key=112&pageindex=" + page;
			String ZUIXINXIAN = this.httpClient.httpRequest(ZUIXINXIANUrl);
			setListOffLineSave(ZUIXINXIANUrl, ZUIXINXIAN);
			ArrayList<JokeModel> zuixinxianList = new ArrayList<JokeModel>();
			if (!isDownLoad) {
				Message msg = new Message();
				msg.what = 5;
				mHandler.sendMessage(msg);
				allURLs = null;
				break;
			}
			try {
				zuixinxianList = (ArrayList<JokeModel>) this.jokexml.jsonJoke(ZUIXINXIAN);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String duanziUrl = "http://jokes.example/mobileclient.ashx?client=android&version=1.14&key=111&iswifi=false&pageindex=" + page;
			String duanzi = this.httpClient.httpRequest(duanziUrl);
			setListOffLineSave(duanziUrl, duanzi);
			if (!isDownLoad) {
				Message msg = new Message();
				msg.what = 5;
				mHandler.sendMessage(msg);
				allURLs = null;
				break;
			}
			ArrayList<JokeModel> duanziList = new ArrayList<JokeModel>();
			try {
				duanziList = (ArrayList<JokeModel>) this.jokexml.jsonJoke(duanzi);

			} catch (Exception e) {
				e.printStackTrace();
			}

			// 这里是经典美图
			String JINGHUATUUrl = "http://jokes.example/mobileclient.ashx?client=android&version=1.14&key=2&pageindex=" + page;
			String JINGHUATU = this.httpClient.httpRequest(JINGHUATUUrl);
			setListOffLineSave(JINGHUATUUrl, JINGHUATU);
			ArrayList<PhotoModel> photoList = new ArrayList<PhotoModel>();
			if (!isDownLoad) {
				Message msg = new Message();
				msg.what = 5;
				mHandler.sendMessage(msg);
				allURLs = null;
				break;
			}
			try {
				photoList = (ArrayList<PhotoModel>) this.photoXML.jsonPhoto(JINGHUATU);
			} catch (Exception e) {
				e.printStackTrace();
			}
			int hLenth = zuihaoxiaoList.size();
			int rLenth = zuirenaoList.size();
			int xLenth = zuixinxianList.size();
			int dLength = duanziList.size();
			int pLenth = photoList.size();

			// Entries are appended in a fixed order: the four joke lists in fetch order, then the
			// photos. The progress count in DownLoadList follows this order.
			int i = 0;
			while (i < hLenth) {

				JokeModel jm = zuihaoxiaoList.get(i);
				String messageUrl = "http://jokes.example/mobileclient.ashx?client=android&version=1.14&key=131&humorid=" + jm.humorId;
				DownLoadListContent list = new DownLoadListContent();
				list.setContentURL(messageUrl);
				// Only jokes flagged as pictures get an image URL; it is stored as a list image
				// with isBigPhoto false, so it goes to cache/.
				if (jm.isPicture) {
					list.setPhotoURL(jm.getPhoto());
					list.setIsBigPhoto(false);
				}
				allURLs.add(list);
				i++;
			}

			i = 0;
			while (i < rLenth) {

				JokeModel jm = zuirenaoList.get(i);
				String messageUrl = "http://jokes.example/mobileclient.ashx?client=android&version=1.14&key=131&humorid=" + jm.humorId;
				DownLoadListContent list = new DownLoadListContent();
				list.setContentURL(messageUrl);
				if (jm.isPicture) {
					list.setPhotoURL(jm.getPhoto());
					list.setIsBigPhoto(false);
				}
				allURLs.add(list);
				i++;
			}

			i = 0;
			while (i < xLenth) {

				JokeModel jm = zuixinxianList.get(i);
				String messageUrl = "http://jokes.example/mobileclient.ashx?client=android&version=1.14&key=131&humorid=" + jm.humorId;
				DownLoadListContent list = new DownLoadListContent();
				list.setContentURL(messageUrl);
				if (jm.isPicture) {
					list.setPhotoURL(jm.getPhoto());
					list.setIsBigPhoto(false);
				}
				allURLs.add(list);
				i++;
			}

			i = 0;
			while (i < dLength) {

				JokeModel jm = duanziList.get(i);
				String messageUrl = "http://jokes.example/mobileclient.ashx?client=android&version=1.14&key=131&humorid=" + jm.humorId;
				DownLoadListContent list = new DownLoadListContent();
				list.setContentURL(messageUrl);
				if (jm.isPicture) {
					list.setPhotoURL(jm.getPhoto());
					list.setIsBigPhoto(false);
				}
				allURLs.add(list);
				i++;
			}

			i = 0;
			while (i < pLenth) {

				PhotoModel pm = photoList.get(i);
				String messageUrl = "http://jokes.example/mobileclient.ashx?client=android&version=1.14&key=131&humorid=" + pm.getHoumorId();
				DownLoadListContent list = new DownLoadListContent();
				list.setContentURL(messageUrl);
				// Every photo entry gets its picture URL with isBigPhoto true, so SaveImage writes
				// it under cache/content/.
				list.setPhotoURL(pm.getPictureURL());
				list.setIsBigPhoto(true);
				allURLs.add(list);
				i++;
			}
			page++;
		}
		return allURLs;

	}

	private void DownLoadList(Handler mHandler) {

		// A null result (stopped during listing) or an empty one skips the loop and goes straight
		// to the final what 4 or 5 message.
		ArrayList<DownLoadListContent> downLoadURLs = getDownLoadUrls(mHandler);
		int proess = 0;
		if ((null == downLoadURLs) || (downLoadURLs.size() <= 0)) {
		} else {
			int size = downLoadURLs.size();
			int i = 0;
			while (i < size) {
				if (!isDownLoad) {
					Message msg = new Message();
					msg.what = 5;
					mHandler.sendMessage(msg);
					break;
				}
				DownLoadListContent list = downLoadURLs.get(i);
				// Exceptions from one item are swallowed so a bad detail page or image does not
				// end the run; the item still counts toward progress.
				try {
					DownLoadContent(list.getContentURL(), mHandler);
				} catch (Exception e) {

				}
				if (list.getPhotoURL() != null && !list.getPhotoURL().equals("")) {
					try {
						SaveImage(list.getPhotoURL(), list.getIsBigPhoto(), mHandler);
					} catch (Exception e) {

					}
				}
				// Progress is posted after every item with arg1 = total and arg2 = items done;
				// with 40 entries, the third item sends arg1 40, arg2 3.
				proess++;
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = size;
				msg.arg2 = proess;
				mHandler.sendMessage(msg);

				i++;
			}
		}
		// Sends what 4 when the run ends with isDownLoad still true and what 5 when it was
		// stopped, so the handler always gets one final state here.
		if (isDownLoad) {
			Message msg = new Message();
			msg.what = 4;
			mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = 5;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * 下载content内容
	 * 
	 * @param topicURL
	 */

	private void DownLoadContent(String topicURL, Handler mHandler) {
		if (!isDownLoad) {
			Message msg = new Message();
			msg.what = 5;
			mHandler.sendMessage(msg);
		} else {
			// The detail response is parsed before it is saved, so a parse exception leaves the
			// file unwritten and is caught by DownLoadList.
			String content = this.httpClient.httpRequest(topicURL);
			List<JokeMessageModel> jokeMessagaModels = new ArrayList<JokeMessageModel>();
			jokeMessagaModels = this.jokeMessagaXML.jokeMessage(content);
			this.setContentOffLineSave(topicURL, content);

			// 笑话信息保存成功，判断图片是否已经缓存到本地

			int m = jokeMessagaModels.size();
			int i = 0;
			// Each message's image list is walked; blank or null image URLs are skipped, and every
			// other one is cached as a content image.
			while (i < m) {
				JokeMessageModel jm = jokeMessagaModels.get(i);
				List<ImgAndTxtModel> imgs = jm.getImgAndTxtList();
				int j = imgs.size();
				for (int s = 0; s < j; s++) {
					ImgAndTxtModel im = imgs.get(s);
					String urlString = im.getImg();
					if ((urlString == null) || (urlString.trim().equals(""))) {
						continue;
					}
					this.SaveImage(urlString, true, mHandler);

					// .gif
					if (urlString.endsWith("_play.jpg")) {
						if (!isDownLoad) {
							Message msg = new Message();
							msg.what = 5;
							mHandler.sendMessage(msg);
							return;
						} else {
							this.SaveImageGif(urlString);
						}
					}

				}
				i++;
			}
		}
	}

	public boolean getSdCardIsExist() {
		boolean flag = true;
		// Returns true only when the external storage state equals MEDIA_MOUNTED; any other state,
		// such as read-only, gives false.
		String sdStatus = Environment.getExternalStorageState();
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 返回文件本地关键位置
	 */
	@SuppressLint("SdCardPath")
	public String getOffLineDir() {
		// Root for saved list and detail text; images are kept apart under the cache path returned
		// by getOffLineImagePath.
		String sdDir = "/sdcard/lorlalix/offline/";
		return sdDir;
	}

	/**
	 * 获取列表离线文件存储目录
	 */

	public String getOffLineList() {
		String listDir;
		listDir = this.getOffLineDir() + "list/";
		return listDir;
	}

	public String getOffLineContent() {
		String contentDir;
		contentDir = this.getOffLineDir() + "content/";
		return contentDir;

	}

	/**
	 * 返回图片本地关键位置
	 */

	@SuppressLint("SdCardPath")
	public String getOffLineImagePath() {
		String imagePath = "/sdcard/lorlalix/cache/";
		return imagePath;
	}

	/**
	 * 判断有没有存在离线文件
	 */

	public boolean getListFileIsExist(String url) {
		String filePath;
		url = this.getFormatUrl(url);
		// The URL is flattened by getFormatUrl into a single file name inside the list directory,
		// so the same URL always maps to the same file.
		filePath = this.getOffLineList() + url;
		Log.i("offline_debug", "OffLine_filePanth:" + filePath);
		File OffLineFile = new File(filePath);
		return OffLineFile.exists();
	}

	public boolean getContentFileIsExist(String url) {
		String filePath;
		url = this.getFormatUrl(url);
		filePath = this.getOffLineContent() + url;

		File OffLineFile = new File(filePath);

		return OffLineFile.exists();
	}

	/**
	 * 文件保存
	 */

	public void setListOffLineSave(String url, String conent) {
		String filePath;
		url = this.getFormatUrl(url);
		filePath = this.getOffLineList() + url;

		// Creates the directory if needed and replaces any existing file. The text is written with
		// a trailing line separator, which getListOffLine returns as part of the content.
		// IOExceptions are ignored, leaving no file or a partial one.
		File OffLineFile = new File(filePath);
		try {
			File offLineDir = new File(this.getOffLineList());
			if (!offLineDir.exists()) {
				offLineDir.mkdirs();
			}
			if (OffLineFile.exists()) {
				OffLineFile.delete();
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(OffLineFile));
			bw.write(conent, 0, conent.length());
			bw.newLine();
			bw.close();
		} catch (IOException e) {

		}
	}

	public void setContentOffLineSave(String url, String conent) {
		String filePath;
		url = this.getFormatUrl(url);
		filePath = this.getOffLineContent() + url;

		File OffLineFile = new File(filePath);
		try {
			File offLineDir = new File(this.getOffLineContent());
			if (!offLineDir.exists()) {
				offLineDir.mkdirs();
			}
			if (OffLineFile.exists()) {
				if (OffLineFile.isFile()) {
					if (OffLineFile.delete()) {
						OffLineFile.delete();
					}
				}
			}
			BufferedWriter bw = new BufferedWriter(new FileWriter(OffLineFile));
			bw.write(conent, 0, conent.length());
			bw.newLine();
			bw.close();
		} catch (IOException e) {
		}
	}

	/**
	 * Returns "" when the file is missing or cannot be read, because the exception is caught and
	 * res keeps its initial value.
	 */
	public String getListOffLine(String url) {
		String res = "";
		String fileName;
		url = this.getFormatUrl(url);
		fileName = this.getOffLineList() + url;

		try {
			FileInputStream fin = new FileInputStream(fileName);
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

	public String getContentOffLine(String url) {
		String res = "";
		String fileName;

		url = this.getFormatUrl(url);
		fileName = this.getOffLineContent() + url;

		try {
			FileInputStream fin = new FileInputStream(fileName);
			// The buffer is sized from available() and filled in one read, then decoded as UTF-8.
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
	 * @param url
	 *            :图片地址 isContent:true表示是内容图，false表示是列表图
	 */
	private void SaveImage(String url, boolean isContent, Handler mHandler) {
		if (!isDownLoad) {
			Message msg = new Message();
			msg.what = 5;
			mHandler.sendMessage(msg);
		} else {
			// List images go to cache/ and content images to cache/content/; both directories are
			// created on demand.
			String chchePath = this.getOffLineImagePath();
			if (isContent) {
				chchePath += "content/";
			}

			File fileDir = new File(chchePath);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// 拼接缓存图片名称和路径
			String fileName = this.getFileName(url) + this.getFileType(url);
			File imageCache = new File(chchePath + fileName);
			// An existing cache file is never downloaded again, so repeated runs only fetch
			// missing images.
			if (!imageCache.exists()) {
				OutputStream out = null;
				HttpURLConnection con = null;
				try {
					URL imageUrl = new URL(url);
					con = (HttpURLConnection) imageUrl.openConnection();
					// 设置超时时间
					con.setConnectTimeout(20 * 1000);
					con.setReadTimeout(5 * 60 * 1000);
					con.setDoInput(true);
					con.setRequestProperty("Accept-Language", "zh-cn");
					con.setRequestMethod("GET");
					con.connect();

					if (con.getResponseCode() == 200) {
						InputStream is = con.getInputStream();
						byte[] buffer = new byte[1024];
						out = new FileOutputStream(chchePath + fileName);
						int index;
						while ((index = is.read(buffer)) != -1) {
							out.write(buffer, 0, index);
						}
					}
				} catch (MalformedURLException e) {
					Log.e("", "saveImage():MalformedURLException" + e.toString());
				} catch (IOException e) {
					Log.e("", "saveImage():IOException" + e.toString());
					// On an I/O error the file is deleted so a partly written image does not count
					// as cached on the next run.
					imageCache.delete();
				} finally {
					try {
						if (null != out) {
							out.flush();
							out.close();
						}
						if (null != con) {
							if (con.getResponseCode() == 200) {
								con.disconnect();
							}
						}
					} catch (IOException e) {
						Log.e("", "IOException_2:" + e.toString());
					}
				}

			}
		}
	}

	/**
	 * 保存gif图片
	 */
	public boolean SaveImageGif(String url) {

		// 由 xxx_play.jpg 得到同目录下的 xxx.gif 地址
		String getID = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("_"));
		String webUrl = url.substring(0, url.lastIndexOf("/"));

		webUrl = webUrl + "/" + getID + ".gif";

		boolean flag = false;
		String chchePath = this.getOffLineImagePath();
		chchePath += "content/";
		String path = chchePath + getID + ".gif";
		File fileDir = new File(chchePath);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}

		File imageCache = new File(path);
		// Returns true straight away when the gif is already cached, without any network access.
		if (imageCache.exists()) {
			flag = true;
		} else {

			OutputStream out = null;
			HttpURLConnection con = null;
			try {
				URL imageUrl = new URL(webUrl);
				con = (HttpURLConnection) imageUrl.openConnection();
				// 设置超时时间
				con.setConnectTimeout(20 * 1000);
				con.setReadTimeout(5 * 60 * 1000);
				con.setDoInput(true);
				con.setRequestProperty("Accept-Language", "zh-cn");
				con.setRequestMethod("GET");
				con.connect();

				if (con.getResponseCode() == 200) {
					InputStream is = con.getInputStream();
					byte[] buffer = new byte[1024];
					out = new FileOutputStream(path);
					int index;
					while ((index = is.read(buffer)) != -1) {
						out.write(buffer, 0, index);
					}
				}
				// flag becomes true once the request finishes without an exception, whatever the
				// response code, so a non-200 reply still returns true with no file written.
				flag = true;
			} catch (MalformedURLException e) {
				Log.e("", "saveImage():MalformedURLException" + e.toString());
			} catch (IOException e) {
				Log.e("", "saveImage():IOException" + e.toString());
				imageCache.delete();
			} finally {
				try {
					if (null != out) {
						out.flush();
						out.close();
					}
					if (null != con) {
						if (con.getResponseCode() == 200) {
							con.disconnect();
						}
					}
				} catch (IOException e) {
					Log.e("", "IOException_2:" + e.toString());
				}
			}

		}
		return flag;
	}

	/**
	 * 获得文件名，不包含点
	 * 
	 * @param url
	 * @return
	 */
	public String getFileName(String url) {
		String result = null;
		if (url == null) {
			return result;
		} else {
			int index1 = url.lastIndexOf("/");
			int index2 = url.lastIndexOf(".");

			result = "";
			if (index1 != -1 && index2 > index1) {
				result = url.substring(index1 + 1, index2);
			}
			return result;
		}
	}

	/**
	 * 获取文件类型，包含点
	 * 
	 * @param url
	 * @return
	 */
	public String getFileType(String url) {
		// Returns null for a null url and "" when there is no dot; otherwise it takes the
		// substring from the last dot to one character before the end.
		String result = null;
		if (url == null) {
			return result;
		} else {
			int index2 = url.lastIndexOf(".");
			result = "";
			if (index2 != -1) {
				result = url.substring(index2, url.length() - 1);
			}
			return result;
		}
	}

	private String getFormatUrl(String url) {
		String result_url;

		result_url = url.replace(':', '_');
		result_url = result_url.replace('/', '_');
		result_url = result_url.replace('.', '_');
		result_url = result_url.replace('?', '_');

		return result_url;
	}
}
