/*
 * Wraps an ArrayList of ImageItem that the constructor creates empty; callers add images through
 * the list that getIamgeList returns.
 */
package com.lorlalix.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageList implements Serializable{
    private ArrayList<ImageItem> mImageList = null;

	public ImageList() {
		mImageList = new ArrayList<ImageItem>();
	}
	
	public ArrayList<ImageItem> getIamgeList() {
		return mImageList;
	}
	
}
