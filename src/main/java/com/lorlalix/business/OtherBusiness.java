/*
 * Handles two unrelated server calls, the recommended-app list and the feedback submission. Each
 * is one GET request through HttpUtils with the stored Context. The reply text goes to
 * OtherJsonParse, whose ResultWithMessage is returned. An exception during the request returns
 * FALSE with a network-error message instead.
 */
package com.lorlalix.business;

import android.content.Context;

import com.lorlalix.config.ServerContent;
import com.lorlalix.entity.FeelBackEntity;
import com.lorlalix.entity.MoreAppList;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.https.HttpUtils;
import com.lorlalix.json.OtherJsonParse;

public class OtherBusiness {

	//用来保存当前上下文对象
	Context mContext;
	public OtherBusiness(Context context){
		mContext=context;
	}
	
	   
	/** 
    * 功能描述：  获取应用推荐列表的json数据
    * @参数  mList
    * @返回值  ResultWithMessage
    */
	public ResultWithMessage getMoreAppList(MoreAppList mList){
		ResultWithMessage mResult=new ResultWithMessage();
		
		String message = "";
		
		// Page and size are fixed at 1 and 10, so only the first page of ten is requested whatever
		// mList holds. mList is used only by the parser.
		String url = ServerContent.URL_Key_Other_Recommend
				+ "pageindex=1&pagesize=10";
		try
		{
			message = HttpUtils.getByHttpClient(mContext, url);	

			
		}
		catch (Exception e)
		{
			mResult.setResult("FALSE");
			mResult.setMessage("网络错误");
			return mResult;
		}
   	   
   	    OtherJsonParse json = new OtherJsonParse();
		mResult = json.parserAppRecommendJson(mList, message);
	   	   
	   	return mResult;
   	   
	}
	
	
	/** 
    * 功能描述：  提交意见反馈
    * @参数  mFeelback
    * @返回值  ResultWithMessage
    */
	public ResultWithMessage postFeelBack(FeelBackEntity mFeelback){
		
		ResultWithMessage mResult=new ResultWithMessage();
		String message="";
		
		// The URL is built before the try, so an exception from the entity getters reaches the
		// caller instead of becoming a FALSE result. The field values are appended as given.
		String url=ServerContent.URL_Key_Other_FeedBack+
		"userID="+mFeelback.getUserID()+
		"&userName="+mFeelback.getUserName()+
		"&content="+mFeelback.getContent()+
		"&email="+mFeelback.getEmail();
		
		try{
			message=HttpUtils.getByHttpClient(mContext, url);
		}catch(Exception e){
			mResult.setResult("FALSE");
			mResult.setMessage("网络错误");
			return mResult;
		}
	
        OtherJsonParse json=new OtherJsonParse();
        // No empty-reply check is made; whatever text came back goes to the parser.
        mResult=json.parserFeelBackJson(message);
		return mResult;
	}
	
}
