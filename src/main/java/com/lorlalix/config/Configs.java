/*
 * Holds constants shared across the app: a cap of 100 items per data page, integer codes for list
 * views and for kinds of image load, and string keys for humor refresh times and the day/night
 * mode.
 */
package com.lorlalix.config;

public class Configs {

	/** 每个数据页最多可以有多少条信息 */
	public static final int LOCAL_MAX_ITEMCOUNT = 100;

	/** 幽默列表 */
	public static final int LISTVIEW_Humor_All = 1;
	/**
	 * The list-view codes are all distinct but not sequential (Humor_Post is 9), so compare
	 * against the constants rather than by position.
	 */
	public static final int LISTVIEW_Humor_Word = 2;
	public static final int LISTVIEW_Humor_Image = 3;
	public static final int LISTVIEW_Humor_Post = 9;

	public static final int LISTVIEW_Activity = 4;
	public static final int LISTVIEW_Reply = 5;
	public static final int LISTVIEW_User_Collect = 6;
	public static final int LISTVIEW_Setting = 7;
	public static final int LISTVIEW_Other_Recommend = 8;
	public static final int LISTVIEW_User_Label = 16;
	public static final int LISTVIEW_Label_Search = 17;

	/** 图片载入 */
	public static final int IMAGE_LOAD_BIG = 1;
	/**
	 * The image-load codes use 1 to 7, the same numbers the list-view codes use, so a bare int
	 * cannot tell the two sets apart.
	 */
	public static final int IMAGE_LOAD_MIDDLE = 2;
	public static final int IMAGE_LOAD_SAMLL = 3;
	public static final int IMAGE_LOAD_BIGLIST = 4;
	public static final int IMAGE_LOAD_GIF = 5;
	public static final int IMAGE_LOAD_USER = 6;
	public static final int IMAGE_LOAD_USERSmall = 7;

	/** 幽默列表刷新时间 */
	public final static String HumorArticleLastRefreshKey = "HumorArticleLastRefreshKey";
	/**
	 * Each key string equals its constant's name, so the keys stay distinct as long as the names
	 * do.
	 */
	public final static String HumorPicLastRefreshKey = "HumorPicLastRefreshKey";
	public final static String HumorGodReplyLastRefreshKey = "HumorGodReplyLastRefreshKey";
	public final static String HumorNewestEventLastRefreshKey = "HumorNewestEventLastRefreshKey";
	public final static String HumorAllLastRefreshKey = "HumorAllLastRefreshKey";

	/** 日 ** 夜 模式 */
	public final static String DayNightModelKey = "DayNightModelKey";

	
}
