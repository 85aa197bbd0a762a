/*
 * Serves the new-events screen. One method fetches a page of the events list, and the other asks
 * the server whether anything is newer than a given time. Both build a GET URL, download it with
 * HttpUtils using the stored Context, and return the LatestEventsListJsonParse result. When an
 * exception is thrown, they return FALSE with a network-error message instead.
 */
package com.lorlalix.business;

import android.content.Context;

import com.lorlalix.config.ServerContent;
import com.lorlalix.entity.LatesEventsListEntity;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.https.HttpUtils;
import com.lorlalix.json.LatestEventsListJsonParse;

import java.net.URLEncoder;

//新鲜事列表的业务层
public class LatestEventsListBusiness{

	//用来保存当前上下文对象
	Context mContext;
	public LatestEventsListBusiness(Context context){
		mContext=context;
	}
	
	public ResultWithMessage getHumorList(LatesEventsListEntity mLatesList){
		
		ResultWithMessage mResult=new ResultWithMessage();
		String  message="";
		
		
		//新鲜事列表的json解析类
		LatestEventsListJsonParse json=new LatestEventsListJsonParse();
		
		try{
     	   // This shares its list endpoint with GodRepliesListBusiness; only the type value
     	   // differs.
     	   String url=ServerContent.URL_Key_Latest_List+"type="+"462"+"&PageIndex="+mLatesList.getCurrentPage();
	   	   message=HttpUtils.getByHttpClient(mContext, url);
        }catch(Exception e){
     	   mResult.setResult("FALSE");
    	   mResult.setMessage("网络错误");
    	   return mResult;
        }
		
		//跳转到列表的json数据解析类
		mResult=json.parserHumorListJson(mLatesList, message);
		
		return mResult;
	}
	
	
	
	//新鲜事列表是否有更新
	public ResultWithMessage getIsNew(String time){
		ResultWithMessage mResult=new ResultWithMessage();
		String  message="";
		LatestEventsListJsonParse json=new LatestEventsListJsonParse();
		try{
     	   // The one-argument URLEncoder.encode uses the platform default charset to encode the
     	   // time.
     	   String url=ServerContent.URL_Key_Latest_isnew+"startTime="+URLEncoder.encode(time);
     	   message=HttpUtils.getByHttpClient(mContext, url);   	   
	   }catch(Exception e){
     	   mResult.setResult("FALSE");
    	   mResult.setMessage("网络错误");
    	   return mResult;
       }
		// The parser alone turns the reply into the returned flag and message.
		mResult=json.parserIsNew(message);
 
		return mResult;
	}
	
}
