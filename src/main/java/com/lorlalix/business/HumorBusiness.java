/*
 * Handles the humor server calls: each method builds a request from entity fields or arguments,
 * fetches or posts it, and hands the reply text to HumorJsonParse, whose ResultWithMessage it
 * returns. The Context stored by the constructor is shared by all methods. The vote, like, post
 * and reply methods cast it to Activity to read the user, so they need an Activity. The humor list
 * keeps an offline file cache for its first pages, read and written through OffLine. Each method
 * catches exceptions around its network step and returns FALSE with an error message instead of
 * throwing.
 */
package com.lorlalix.business;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.lorlalix.assistant.UserManager;
import com.lorlalix.config.ServerContent;
import com.lorlalix.entity.CommentListEntity;
import com.lorlalix.entity.HumorListEntity;
import com.lorlalix.entity.HumorMessageEntity;
import com.lorlalix.entity.LabelHumorListEntity;
import com.lorlalix.entity.LabelList;
import com.lorlalix.entity.User;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.https.CustomHttpClient;
import com.lorlalix.https.HttpUtils;
import com.lorlalix.json.HumorJsonParse;
import com.lorlalix.utils.OffLine;
import com.lorlalix.utils.RequestCacheUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//用来处理首页列表的数据请求
public class HumorBusiness {

	//用来保存当前上下文对象
	Context mContext;
	public HumorBusiness(Context context){
		mContext=context;
	}
	
	
	//用来请求开心一刻页面的数据
	public ResultWithMessage getHumorList(HumorListEntity mList,boolean isGulid){
		
		ResultWithMessage mResult=new ResultWithMessage();//创建一个结果对象
		
		String message="";
		
		try{
          String url="";
		  // The key picks the endpoint: 1 is the home list, 2 is text and 3 is images. Any other
		  // key leaves url as the empty string.
		  if(mList.getKey()==1){    //开心一刻首页
			  url=ServerContent.URL_Key_Humor+"PageIndex="+mList.getCurrentPage();
		  }else if(mList.getKey()==2){  //开心一刻文字
			  url=ServerContent.URL_Key_Humor_Word+"PageIndex="+mList.getCurrentPage();
		  }else if(mList.getKey()==3){  //开心一刻图片
			  url=ServerContent.URL_Key_Humor_Image+"PageIndex="+mList.getCurrentPage();
		  }
		
		  //SD卡存在且是0-1页的数据请求时，使用离线文件缓存
		  if(OffLine.getInstance(mContext).getSdCardIsExist()&&mList.getCurrentPage()<2){
			  
			  //优先使用缓存文件
			  if(isGulid){
				  //若文件中没有数据，则从服务器请求并保存
				  if(OffLine.getInstance(mContext).getListFileIsExist(url)){
					  message=OffLine.getInstance(mContext).getListOffLine(url);
					}else{
					   message=HttpUtils.getByHttpClient(mContext, url);
					   
					   // An empty reply or the "没有网络" reply is never written, so the cache file is
					   // only created from real content.
					   if(!message.equals("")&&!message.equals("没有网络")){
						   OffLine.getInstance(mContext).setListOffLineSave(url, message);
					   }
					}
					
				  
			  }else{
				  //若文件存在，则先读取文件，再用服务器数据更新；否则访问服务器
					if(OffLine.getInstance(mContext).getListFileIsExist(url)){
						// Otherwise the cached text is only a fallback: a non-empty server reply
						// replaces it and rewrites the file, and an empty reply (or no network)
						// keeps the cached text.
						message=OffLine.getInstance(mContext).getListOffLine(url);
						
						String getMessageFromServer=HttpUtils.getByHttpClient(mContext, url);
						
						if(!getMessageFromServer.equals("")&&!getMessageFromServer.equals("没有网络")){
							message=getMessageFromServer;
							OffLine.getInstance(mContext).setListOffLineSave(url, message);					
						}
					}else{
						// With isGulid false and no file, the reply is used as is and no file is
						// created in this branch.
						message=HttpUtils.getByHttpClient(mContext, url);
					}
			  }
			
		  }else{  //不为0-1页的数据请求，则访问网络
 			  message=HttpUtils.getByHttpClient(mContext, url);
		  }
     	   
        }catch(Exception e){
     	   mResult.setResult("FALSE");
    	   mResult.setMessage("网络错误");
    	   return mResult;
        }
		
   	   // Only an empty message is turned into FALSE here. Any other text, including the "没有网络"
   	   // reply, goes to the parser.
   	   if(message.equals("")){
   		     mResult.setResult("FALSE");
      	     mResult.setMessage("网络错误");
   	   }else{
	   	     mResult.setResult("TRUE");
	   	     mResult.setMessage("");
	   	     
	   	     //跳转到首页列表的json数据解析类
	   	     HumorJsonParse json=new HumorJsonParse();
	   	     // The parser's result replaces the TRUE result set just above, so the returned flag
	   	     // and message are whatever the parser produces.
	   	     mResult=json.parserHumorListJson(mList, message);
   	   }
		
		return mResult;
	}
	
	
	
	
	//用来请求开心一刻的评论
	public ResultWithMessage getHumorCommentList(CommentListEntity mComment){
		
		ResultWithMessage mResult=new ResultWithMessage();
		
		String message="";
		
		  try{
				// The comment list's key field carries the humor id, and the page comes from the
				// same entity.
				String url = ServerContent.URL_Key_Humor_DiscussList + "HumorID="
						+ mComment.getKey() + "&pageIndex="+mComment.getCurrentPage();
				
				message = HttpUtils.getByHttpClient(mContext, url);
		
        }catch(Exception e){
     	   mResult.setResult("FALSE");
    	   mResult.setMessage("网络错误");
    	   return mResult;
        }
		
		//跳转到评论列表的json数据解析类
        HumorJsonParse json=new HumorJsonParse();
       // Unlike getHumorList, no empty-reply check is made here; message goes to the parser as
       // returned.
       mResult=json.parserHumorCommentListJson(mComment, message);

		
		return mResult;
	}
	
	
	
	
	
	//请求开心一刻的内容
	public ResultWithMessage getHumorContent(HumorMessageEntity mHumor){
		
		ResultWithMessage mResult=new ResultWithMessage();
		
		 String message="";
		 
		 try{
				String url = ServerContent.URL_Key_Humor_Content
						+ "HumorID=" + mHumor.getHumorid();
				// Content goes through RequestCacheUtil instead of HttpUtils, with the extra
				// arguments passed as shown, so any caching for it is handled there.
				message = RequestCacheUtil.getRequestContent(mContext,
						url, "json", "content", true);
			   
		 }catch(Exception e){
			   mResult.setResult("FALSE");
       	       mResult.setMessage("网络错误");
              return mResult;
          } 
		
		 HumorJsonParse json=new HumorJsonParse();
		 mResult=json.parserHumorContentJson(mHumor, message);
		
		return mResult;
	}
	
	
	
	//开心一刻顶/踩
	public ResultWithMessage getHumorDig(int  HumorID,int dingCai){
		ResultWithMessage mResult=new ResultWithMessage();
		
		// The cast is outside the try block, so a non-Activity Context throws ClassCastException
		// to the caller instead of yielding a FALSE result.
		User user=UserManager.getUserManager(((Activity) mContext)).getUser();
		String message;
		 try{
			   String url=ServerContent.URL_Key_Humor_Dig;
			   
			   // Logged-in users send their id, name and token; visitors send id 0, the VISTOR
			   // name and an empty token. For example, a visitor voting 1 on humor 12 sends
			   // HumorID=12&userId=0&userName=<VISTOR>&userToken=&isSupport=1.
			   if(user!=null){
				   url+="HumorID="+HumorID+
		                   	"&userId="+user.getUserid()+
		  		   			"&userName="+user.getUsername()+
		           			"&userToken="+user.getToken()+
		          			"&isSupport="+dingCai;
				}else{
					  url+="HumorID="+HumorID+
			                "&userId="+0+
			                "&userName="+ServerContent.VISTOR+
			                "&userToken="+""+
			                "&isSupport="+dingCai;
				}
			   
			   message=HttpUtils.getByHttpClient(mContext, url);
         }catch(Exception e){
         	   mResult.setResult("FALSE");
     	       mResult.setMessage("网络错误");
              return mResult;
            }
		 HumorJsonParse json=new HumorJsonParse();
		 // The vote reply is parsed with the generic parserJson, not with a humor-specific parser.
		 mResult=json.parserJson(message);
        return mResult;
		
	}
	
	//神回复点赞
		public ResultWithMessage getHumorFire(int  commentID){
			ResultWithMessage mResult=new ResultWithMessage();
			
			// This uses the same Activity cast and visitor fallback as getHumorDig, with commentId
			// and no isSupport parameter.
			User user=UserManager.getUserManager(((Activity) mContext)).getUser();
			String message;
			 try{
				   String url=ServerContent.URL_Key_Humor_Fire;
				   
				   if(user!=null){
					   url+="commentId="+commentID+
			                   	"&userId="+user.getUserid()+
			  		   			"&userName="+user.getUsername()+
			           			"&userToken="+user.getToken();
					}else{
						  url+="commentId="+commentID+
				                "&userId="+0+
				                "&userName="+ServerContent.VISTOR+
				                "&userToken="+"";
					}
				   message=HttpUtils.getByHttpClient(mContext, url);
	         }catch(Exception e){
	         	   mResult.setResult("FALSE");
	     	       mResult.setMessage("网络错误");
	              return mResult;
	            }
			 HumorJsonParse json=new HumorJsonParse();
			 mResult=json.parserJson(message);
	        return mResult;
			
		}
	
	
	
	//提交添加开心一刻
	public ResultWithMessage getPostHumorResult(String title,String post,
			Bitmap imagePost,Bitmap imagePost1,Bitmap imagePost2){
		 ResultWithMessage mResult=new ResultWithMessage();
		 // The same Activity cast as in getHumorDig applies here.
		 User user=UserManager.getUserManager(((Activity) mContext)).getUser();
		 boolean isLogin=false;
		 if(user!=null){
			   isLogin=true;
		   }
		 
		 String result;
		 // Login state decides the transport. Logged-in posts use a multipart POST that can carry
		 // images, and visitors use a plain GET with text only.
		 if(isLogin){
			 try{
				   List<NameValuePair> value = new ArrayList<NameValuePair>();  
				   value.add(new BasicNameValuePair("userId",user.getUserid()+""));  
				   value.add(new BasicNameValuePair("username",user.getUsername()));  
				   value.add(new BasicNameValuePair("userToken",user.getToken())); 
				   
				   // title and post are URL-decoded here, so callers pass encoded text. An
				   // UnsupportedEncodingException gets its own error message, separate from
				   // network errors.
				   value.add(new BasicNameValuePair("title",URLDecoder.decode(title,"utf-8"))); 
				   value.add(new BasicNameValuePair("content",URLDecoder.decode(post,"utf-8"))); 
				   
				   String url=ServerContent.URL_API+ServerContent.URL_Key_Humor_Post;
				   
				   result=CustomHttpClient.postMulti(url, value, imagePost,imagePost1,imagePost2);
			 }catch(UnsupportedEncodingException ue){
			 	   mResult.setResult("FALSE");
			 	   mResult.setMessage("程序出错误了，请联系管理员");
				  return mResult;
			 }catch(Exception e){
				   mResult.setResult("FALSE");
				   mResult.setMessage("网络错误");
				  return mResult;
			  } 
		 }else{
			 try{
				   // The visitor URL is the post key without the URL_API prefix, with the fields
				   // appended as given. title and post are not decoded on this path, so they stay
				   // in the form the caller passed.
				   String url=ServerContent.URL_Key_Humor_Post+
						    "&userId="+0+
						    "&username="+ServerContent.VISTOR+
				            "&userToken="+""+
				            "&title="+title+
				            "&content="+post;
				   
				   result=HttpUtils.getByHttpClient(mContext,url);
			 }catch(Exception e){
				   mResult.setResult("FALSE");
				   mResult.setMessage("网络错误");
				  return mResult;
			  } 
		 }
		
		 // Only the "没有网络" reply counts as failure here; an empty reply still goes to the parser.
		 if(result.equals("没有网络")){
			   mResult.setResult("FALSE");
			   mResult.setMessage("网络错误");
		 }else{
			   HumorJsonParse json=new HumorJsonParse();
			   mResult=json.parserHumorPostJson(result);	  
		 }
		
		return mResult;
	}
	
	//提交开心一刻的评论
	public ResultWithMessage getReplyHumorResult(String content,int referId,int id,Bitmap postImage){
		ResultWithMessage mResult=new ResultWithMessage();
		User user=UserManager.getUserManager(((Activity) mContext)).getUser();
		 boolean isLogin=false;
		 if(user!=null){
			   isLogin=true;
		   }
		 
		 String result;
		 if(isLogin){//用户登录之后提交
			 try{
				   // Logged-in replies send referCommentId and humorId as form fields, and one
				   // image through CustomHttpClient.ReplyPost.
				   List<NameValuePair> value = new ArrayList<NameValuePair>();  
				   value.add(new BasicNameValuePair("userId",user.getUserid()+""));  
				   value.add(new BasicNameValuePair("username",user.getUsername()));  
				   value.add(new BasicNameValuePair("userToken",user.getToken())); 
				   // As in getPostHumorResult, content is expected URL-encoded and is decoded
				   // before sending.
				   value.add(new BasicNameValuePair("content",(URLDecoder.decode(content,"utf-8")))); 
				   value.add(new BasicNameValuePair("referCommentId",referId+"")); 
				   value.add(new BasicNameValuePair("humorId",id+""));
				   
				   String url=ServerContent.URL_API+ServerContent.URL_Key_Humor_Discuss;
				   
				   result=CustomHttpClient.ReplyPost(url, value, postImage);
				   
			 }catch(UnsupportedEncodingException ue){
			 	   mResult.setResult("FALSE");
			 	   mResult.setMessage("程序出错误了，请联系管理员");
				  return mResult;
			 }catch(Exception e){
				   mResult.setResult("FALSE");
				   mResult.setMessage("网络错误");
				  return mResult;
			  } 
		 }else{//用户未登录，游客提交
			 try{
				   // Visitor replies go as a GET with id 0, the VISTOR name and an empty token.
				   // Content is appended exactly as received.
				   String url=ServerContent.URL_Key_Humor_Discuss+
						    "&userId="+0+
						    "&username="+ServerContent.VISTOR+
				            "&userToken="+""+
				            "&humorId="+id+
				            "&content="+content+
				            "&referCommentId="+referId;
				   
				   result=HttpUtils.getByHttpClient(mContext,url);
			 }catch(Exception e){
				   mResult.setResult("FALSE");
				   mResult.setMessage("网络错误");
				  return mResult;
			  } 
		 }
		 
		 // This is the same failure test as getPostHumorResult: only the "没有网络" reply is rejected
		 // before parsing.
		 if(result.equals("没有网络")){
			   mResult.setResult("FALSE");
			   mResult.setMessage("网络错误");
		 }else{
			   HumorJsonParse json=new HumorJsonParse();
			   mResult=json.parserHumorReplyJson(result);	  
		 }
		return mResult;
	}
	
	
	//获取标签列表
		public ResultWithMessage getLabel(LabelList entity)
		{
			ResultWithMessage mResult = new ResultWithMessage();

			mResult.setResult("true");
		
			String message = "";
			
				try
				{
					// This always requests page 1; the entity argument is only passed to the
					// parser.
					String url = ServerContent.URL_Key_Label_show+"&pageIndex="+1;
					
					message = HttpUtils.getByHttpClient(mContext, url);				 					
				}
				catch (Exception e)
				{
					mResult.setResult("FALSE");
					mResult.setMessage("网络错误");
					return mResult;
				}			
				HumorJsonParse json=new HumorJsonParse();
				// The parser's result replaces the one set above, including its flag.
				mResult=json.parserLabelJson(message, entity);				
				
			return mResult;
		}	
		
		//标签列表
				public ResultWithMessage getHumorLabelSearchList(LabelHumorListEntity mList ){
						
						ResultWithMessage mResult = new ResultWithMessage();
					
							
							mResult.setResult("TRUE");
					 
						String message = "";
						
							try
							{
								// The tag name is the entity's key, and the page is its current
								// page.
								String url = ServerContent.URL_Key_Label_SearchName+"tagName="+mList.getKey()+"&PageIndex="+mList.getCurrentPage();
								message = HttpUtils.getByHttpClient(mContext,
										url);					 					

							}
							catch (Exception e)
							{
								mResult.setResult("FALSE");
								mResult.setMessage("网络错误");
								return mResult;
							}			
							 // An empty reply becomes FALSE without calling the parser; any other
							 // reply is parsed together with mList.
							 if(message.equals("")){
							   		     mResult.setResult("FALSE");
							      	     mResult.setMessage("网络错误");
							   	   }else{
									HumorJsonParse json = new HumorJsonParse();
									mResult = json.parserLabelHumorListJson(mList, message);
							   	   }
								
							return mResult;
						}
	
}
