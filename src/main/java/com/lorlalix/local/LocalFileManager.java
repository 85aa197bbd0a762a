/*
 * Stores an object in the activity's private files area, passing bare file names to openFileInput
 * and openFileOutput. It follows the same line-per-item load and save order as the
 * external-storage manager, and prints and swallows I/O errors. The activity given at construction
 * is used for every file access.
 */
package com.lorlalix.local;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class LocalFileManager extends BaseFileManager {

	private BufferedReader mReader = null;
	private BufferedWriter mWriter = null;
	private Activity mOwner = null;
	
	public LocalFileManager(Activity owner){
		mOwner = owner;
	}
	
	@Override
	public void loadObject(ILocalObject object, String fileName) {
		try {
			// A missing file throws FileNotFoundException, which is an IOException, so the load
			// ends without changing the object.
			FileInputStream is = mOwner.openFileInput(fileName);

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
					// Each item's image is opened without an existence check, so the first missing
					// image ends the load through the catch.
					FileInputStream iis = mOwner.openFileInput(object.imgFileName(i));
					object.loadImg(iis, i);
					iis.close();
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
			// MODE_PRIVATE replaces any existing file of this name.
			FileOutputStream os = mOwner.openFileOutput(fileName, Activity.MODE_PRIVATE);
			OutputStreamWriter fw = new OutputStreamWriter(os);
			mWriter = new BufferedWriter(fw);
			
			int len = object.getCount();
			for(int i = 0; i < len; ++i){
				String line = object.itemToString(i) + "\n";
				mWriter.write(line);
			}
			
			if(object.hasImage()){			
				
				for(int i = 0; i < len; ++i){
					FileOutputStream ios = mOwner.openFileOutput(object.imgFileName(i), Activity.MODE_PRIVATE);
					object.saveImg(ios, i);
					ios.close();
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
	 * Ignores fileName and empties the whole private files directory, recursing through clearDir;
	 * directories themselves are kept.
	 */
	@Override
	public void clearAll(String fileName) {
		File file = mOwner.getFilesDir();
		File [] files = file.listFiles();
		if(files != null){
			int len = files.length;
			for(int i = 0; i < len; ++i){
				if(files[i].isDirectory()){
					clearDir(files[i]);
				}
				else{
					files[i].delete();
				}
			}
		}
	}

	/**
	 * Applies the same recursive file deletion to one subdirectory.
	 */
	private void clearDir(File dir) {
		File [] files = dir.listFiles();
		if(files != null){
			for(File f : files){
				if(f.isDirectory()){
					clearDir(f);
				}
				else{
					f.delete();
				}
			}
		}
	}
}
