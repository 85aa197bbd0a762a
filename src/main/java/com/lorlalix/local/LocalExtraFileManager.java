/*
 * Stores an object as a text file at a full path, with any image files placed beside it in the
 * same directory. Loading feeds each line to stringToItem and then reads the images; saving
 * overwrites the file with getCount lines and then writes the images. I/O errors are printed and
 * swallowed, so a failed load or save can leave the object partly filled or the file partly
 * written.
 */
package com.lorlalix.local;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 将数据存储在SD卡
 *
 */
public class LocalExtraFileManager extends BaseFileManager {

	private BufferedReader mReader = null;
	private BufferedWriter mWriter = null;
	
	@Override
	public void loadObject(ILocalObject object, String fileName) {
		try {
			File file = new File(fileName);
			// A missing file returns at once and leaves the object unchanged.
			if(!file.exists())
				return ;
			FileInputStream is = new FileInputStream (file) ;
			InputStreamReader fr = new InputStreamReader(is);
			mReader = new BufferedReader(fr);
			
			while(true) {
				String line = mReader.readLine();
				if (line == null)
					break ;
				
				object.stringToItem(line);
			}
			
			if(object.hasImage()){
				int len = object.getCount();
				for(int i = 0; i < len; ++i){
					// Image names come from imgFileName and resolve in the data file's directory;
					// images that don't exist are skipped.
					File img = new File(file.getParent()+File.separator+object.imgFileName(i));
					if(img.exists()){
						FileInputStream iis = new FileInputStream(img);
						object.loadImg(iis, i);
						iis.close();
					}
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			if(mReader != null) {
				try {
					mReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void saveObject(ILocalObject object, String fileName) {
		try{
			//得到文件夹
			File file = new File(fileName);
			// Only the immediate parent directory is created with mkdir, so that folder's own
			// parent must already exist.
			if (!file.exists()) {
				File tmp = new File(file.getParent());
				Log.v("tiexue", file.getParent());
				tmp.mkdir();
				file.createNewFile();
			}
			// Opening the stream truncates the file, so each save replaces the whole contents.
			FileOutputStream os = new FileOutputStream(file);
			OutputStreamWriter fw = new OutputStreamWriter(os);
			mWriter = new BufferedWriter(fw);
			
			int len = object.getCount();
			for(int i = 0; i < len; ++i){
				String line = object.itemToString(i) + "\n";
				mWriter.write(line);
			}
			
			if(object.hasImage()){			
				
				for(int i = 0; i < len; ++i){
					if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
						
						File img = new File(file.getParent()+File.separator+object.imgFileName(i));
						if(!img.exists()){
							file.createNewFile();
						}
						FileOutputStream ios = new FileOutputStream(img);
						object.saveImg(ios, i);
						ios.close();
					}
				}
			}
			
		}catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			if(mWriter != null) {
				try {
					mWriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}	
	}
	/**
	 * Deletes every file under the directory, recursing into subfolders, and keeps the directories
	 * themselves. For a path that isn't a directory, listFiles returns null and nothing is
	 * deleted.
	 */
	@Override
	public void clearAll(String fileName) {
		File file = new File(fileName);
		File [] files = file.listFiles();
		if(files != null){
			int len = files.length;
			for(int i = 0; i < len; ++i){
				if(files[i].isDirectory()){
					clearAll(files[i].getPath());
				}
				else{
					files[i].delete();
				}
			}
		}
	}
}
