/*
 * Keeps the favourites list of humor entries in memory and converts each entry to and from one
 * tagged text line for the file managers. Entries are appended oldest first. The list accessors
 * read them newest first by mapping index i to size-1-i, while saving writes only the last 100
 * entries. An entry is identified by its humor id, and its images are kept only as up to four
 * picture strings inside the line, since hasImage is false.
 */
package com.lorlalix.local;

import android.app.Activity;

import com.lorlalix.entity.HumorEntity;
import com.lorlalix.entity.ImageItem;
import com.lorlalix.entity.baseEntity.IListableObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocalCollect implements IListableObject, ILocalObject {
	public static final  String FILENAME = "myCollect.tx2";
	
	private ArrayList<HumorEntity> mLocalItems = null;
	
	public LocalCollect(){
		mLocalItems = new ArrayList<HumorEntity>();
	}

	public ArrayList<HumorEntity> getItems(){
		return this.mLocalItems;
	}
	
	/**
	 * Returns false and leaves the list unchanged when an entry with the same humor id exists;
	 * otherwise it appends a copy whose show time is today's date rather than the caller's value.
	 */
	public boolean addItem(HumorEntity item){
		boolean result = true;
		int len = mLocalItems.size();
		for(int i = 0; i < len; ++i){
			if(this.mLocalItems.get(i).getHumorId() == item.getHumorId()){
				result = false;
				break;
			}
		}
		if(result){
			//先复制一下再保存，防止对本地的引用
			HumorEntity savedItem = new HumorEntity();
	        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 ");
	        long mil = System.currentTimeMillis();
	        Date curDate=new Date(mil);
	        String str = formatter.format(curDate);  
	        
			savedItem.setTitles(item.getTitles());
			savedItem.setWriter(item.getWriter());
			savedItem.setShowTime(str);
			savedItem.setHumorId(item.getHumorId());
			savedItem.setSummary(item.getSummary());
			savedItem.setDigCounts(item.getDigCounts());
			// Only the list is new here; the ImageItem objects themselves are shared with the
			// caller's entry.
			savedItem.getImages().getIamgeList().addAll(item.getImages().getIamgeList());
			this.mLocalItems.add(savedItem);
		}
		return result;
	}
	
	public boolean haveItem(HumorEntity item){
		boolean result = false;
		int len = mLocalItems.size();
		for(int i = 0; i < len; ++i){
			if(this.mLocalItems.get(i).getHumorId() == item.getHumorId()){
				result = true;
				break;
			}
		}
		return result;
	}
	
	public void deleteItem(HumorEntity item){
		int index = 0;
		int len = mLocalItems.size();
		for(int i = 0; i < len; ++i){
			if(this.mLocalItems.get(i).getHumorId() == item.getHumorId()){
				index = i;
				break;
			}
		}
		this.mLocalItems.remove(index);
	}
	
	/**
	 * Parses a line written by itemToString. Groups 1 to 6 are title, writer, show time, humor id,
	 * dig count and summary, and groups 7 to 10 are picture strings, with empty ones skipped. A
	 * line that doesn't match adds nothing, and a non-integer id or count makes Integer.valueOf
	 * throw NumberFormatException.
	 */
	@Override
	public void stringToItem(String value) {
		HumorEntity item = new HumorEntity();
		final String regexString = "<T\\[\\[(.*)\\]\\]T><A\\[\\[(.*)\\]\\]A><D\\[\\[(.*)\\]\\]D><I\\[\\[(.*)\\]\\]I><C\\[\\[(.*)\\]\\]C><I\\[\\[(.*)\\]\\]I><IMG1\\[\\[(.*)\\]\\]IMG1><IMG2\\[\\[(.*)\\]\\]IMG2><IMG3\\[\\[(.*)\\]\\]IMG3><IMG4\\[\\[(.*)\\]\\]IMG4>";
		Pattern pattern = Pattern.compile(regexString);   
		
		Matcher matcher = pattern.matcher(value);   
		while (matcher.find()) {   
		    MatchResult mr = matcher.toMatchResult(); 
		    item.setTitles(mr.group(1));
		    item.setWriter(mr.group(2));
		    item.setShowTime(mr.group(3));
		    item.setHumorId(Integer.valueOf(mr.group(4)));
		    item.setDigCounts(Integer.valueOf(mr.group(5)));
		    item.setSummary(mr.group(6));
		    if(!mr.group(7).equals("")){
		    	ImageItem object = new ImageItem();
		    	object.setPicture(mr.group(7));
		    	item.getImages().getIamgeList().add(object);
		    }
		    if(!mr.group(8).equals("")){
		    	ImageItem object = new ImageItem();
		    	object.setPicture(mr.group(8));
		    	item.getImages().getIamgeList().add(object);
		    }
		    if(!mr.group(9).equals("")){
		    	ImageItem object = new ImageItem();
		    	object.setPicture(mr.group(9));
		    	item.getImages().getIamgeList().add(object);
		    }
		    if(!mr.group(10).equals("")){
		    	ImageItem object = new ImageItem();
		    	object.setPicture(mr.group(10));
		    	item.getImages().getIamgeList().add(object);
		    }
		    this.mLocalItems.add(item);
		}
	}
	
	/**
	 * Writes only the newest 100 entries, because getCount caps the save loop at 100 and the index
	 * is shifted by size-100. With 130 entries the offset is 30, so index 0 writes entry 30 and
	 * index 99 writes entry 129; with fewer than 100 entries the index is used as is.
	 */
	@Override
	public String itemToString(int index){
		
		int realCount = this.mLocalItems.size();
		int offset = 0;
		if(realCount < 100){
			offset = 0;
		}
		else{
			offset = realCount - 100;
		}
		int realIndex = index + offset;		
		HumorEntity item = this.mLocalItems.get(realIndex);
		// Title and summary pass through oneLine because the loaders split the file on line
		// breaks, so an embedded newline would cut one entry across two lines.
		String result = "<T[["+oneLine(item.getTitles())+"]]T><A[["+item.getWriter()+"]]A><D[["+item.getShowTime()+"]]D><I[["+item.getHumorId()+"]]I><C[["+item.getDigCounts()+"]]C><I[["+oneLine(item.getSummary())+"]]I>";
		ArrayList<ImageItem> images = item.getImages().getIamgeList();
		String img = "";
		int length = images.size();
		// Every line carries all four image slots so it has the shape stringToItem's pattern
		// expects; slots past the image count stay empty, and images past the fourth are not
		// written.
		if(length == 0){
			img = "<IMG1[[]]IMG1><IMG2[[]]IMG2><IMG3[[]]IMG3><IMG4[[]]IMG4>";
		}
		else if(length == 1){
			img = "<IMG1[["+images.get(0).getPicture()+"]]IMG1><IMG2[[]]IMG2><IMG3[[]]IMG3><IMG4[[]]IMG4>";
		}
		else if(length == 2){
			img = "<IMG1[["+images.get(0).getPicture()+"]]IMG1><IMG2[["+images.get(1).getPicture()+"]]IMG2><IMG3[[]]IMG3><IMG4[[]]IMG4>";
		}
		else if(length == 3){
			img = "<IMG1[["+images.get(0).getPicture()+"]]IMG1><IMG2[["+images.get(1).getPicture()+"]]IMG2><IMG3[["+images.get(2).getPicture()+"]]IMG3><IMG4[[]]IMG4>";
		}
		else if(length >= 4){
			img = "<IMG1[["+images.get(0).getPicture()+"]]IMG1><IMG2[["+images.get(1).getPicture()+"]]IMG2><IMG3[["+images.get(2).getPicture()+"]]IMG3><IMG4[["+images.get(3).getPicture()+"]]IMG4>";
		}
		result += img;
		
		return result;
	}

	/**
	 * Collapses each run of CR and LF characters into one space; null stays null.
	 */
	private static String oneLine(String value){
		return value == null ? null : value.replaceAll("[\\r\\n]+", " ");
	}

	/**
	 * Reverses the order for display: with 5 entries, index 0 returns entry 4, the newest.
	 */
	@Override
	public Object getObject(int index) {
		int realCount = this.mLocalItems.size();
		int realIndex = realCount - index - 1; 
		return this.mLocalItems.get(realIndex);
	}

	/**
	 * Capped at 100. Both the list views and the save loop use this value, and itemToString relies
	 * on the same cap to choose its offset.
	 */
	@Override
	public int getCount() {
		int result = this.mLocalItems.size();
		if(result > 100)
			result = 100;
		
		return result;
	}

	@Override
	public int getCurrentPage() {
		return 0;
	}

	@Override
	public int getPageCount() {
		return getCount();
	}

	@Override
	public void setCurrPage(int value) {
		return ;
	}

	@Override
	public String getFileName() {
		return FILENAME;
	}

	/**
	 * Returns false, so neither manager calls imgFileName, saveImg or loadImg for this object.
	 */
	@Override
	public boolean hasImage() {
		return false;
	}

	@Override
	public String imgFileName(int index) {
		return null;
	}

	@Override
	public void saveImg(OutputStream os, int index) {
	}

	@Override
	public void loadImg(InputStream is, int index) {

	}

	@Override
	public String getTip(Activity owner) {
		return "当前没有收藏";
	}
	
	public HumorEntity getRealItem(int index){
		int realCount = mLocalItems.size();
		return mLocalItems.get(realCount - 1 - index);
	}

	@Override
	public IListableObject getNewObject() {
		return null;
	}

	/**
	 * The index is in display order: with 5 entries, index 1 removes entry 3. Nothing is written
	 * to disk here; LocalObjectFactory.deleteObject saves afterwards.
	 */
	@Override
	public void deleteItem(int index) {
		int realCount = mLocalItems.size();
		int realIndex = realCount - 1 - index;
		mLocalItems.remove(realIndex);
	}
}
