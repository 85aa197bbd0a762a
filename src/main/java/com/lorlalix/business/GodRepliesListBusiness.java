/*
 * Fetches one page of a server list: the URL is built from the entity's current page, HttpUtils
 * downloads it with the stored Context, and the parser turns the text and entity into the returned
 * ResultWithMessage. An exception while building or downloading returns a FALSE result with a
 * network-error message.
 */
package com.lorlalix.business;

import android.content.Context;

import com.lorlalix.config.ServerContent;
import com.lorlalix.entity.GodRepliesListEntity;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.https.HttpUtils;
import com.lorlalix.json.GodRepliesListJsonParse;

//神回复首页的业务层
public class GodRepliesListBusiness{

	//用来保存当前上下文对象
	Context mContext;
	public GodRepliesListBusiness(Context context){
		mContext=context;
	}
	
	/** 
    * 功能描述：  神回复列表的数据请求
    * @参数  entity  
    * @返回值  ResultWithMessage
    */
	public ResultWithMessage getHumorList(GodRepliesListEntity entity){
		
		ResultWithMessage mResult=new ResultWithMessage();
		
		GodRepliesListJsonParse json=new GodRepliesListJsonParse();
		
		String message;
		try{
     	   // This uses the same list endpoint as the new-events list; only the type value differs.
     	   String url=ServerContent.URL_Key_Latest_List+"type="+"333"+"&PageIndex="+entity.getCurrentPage();
	   	   message=HttpUtils.getByHttpClient(mContext, url);
        }catch(Exception e){
     	   mResult.setResult("FALSE");
    	   mResult.setMessage("网络错误");
    	   return mResult;
        }
		
		//跳转到列表的json数据解析类
		mResult=json.parserHumorListJson(entity, message);
		
		return mResult;
	}
	
	
}
