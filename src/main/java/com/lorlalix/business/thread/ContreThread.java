/*
 * Runs one of three paged fetches of a user's content on a background thread and forwards the
 * result to a controller taken from the incoming bundle. The constructor reads "page" and "userId"
 * from data. Each Thread field then calls a ContreBussiness getter, fills the shared output bundle
 * with "backNum", the list and its size, and calls its matching send method. A send method
 * delivers only when data holds both a UserController and a non-zero request id under that
 * thread's keys.
 */
package com.lorlalix.business.thread;

import android.content.Context;
import android.os.Bundle;

import com.lorlalix.business.ContreBussiness;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.control.UserController;
import com.lorlalix.model.JokeModel;
import com.lorlalix.net.NetApi;

import java.util.ArrayList;

public class ContreThread {
	Bundle bundle; 
	Bundle data;
	Context context;
	ContreBussiness contreBussiness;
	int pageindex;
	ArrayList<JokeModel> jokeutils_fabiao;
	ArrayList<JokeModel> jokeutils_haoxiao;
	ArrayList<JokeModel> jokeutils_pinglun;
	UserBusiness userBusiness;
	int userId;
	UserController fabiaoController;
	UserController haoxiaoController;
	UserController pinglunController;
	NetApi net;
	public ContreThread(Context con ,Bundle data){
		this.context = con;
		this.data = data;
		// One output bundle is shared by all three threads, so running several on one instance
		// puts every list in the same bundle, with "backNum" written by each.
		this.bundle= new Bundle();
		contreBussiness = new ContreBussiness(context);
		userBusiness = new UserBusiness(context);
		pageindex = data.getInt("page");
		userId = data.getInt("userId");
	}
	
	/**
	 * The Thread fields are built before the constructor body runs. run() reads data, pageindex
	 * and userId only once the thread is started, so it sees the constructor's values. Java allows
	 * each Thread to be started once.
	 */
	public Thread fabiaoThread = new Thread(){
		public void run(){
			if(data!=null){
				jokeutils_fabiao = new ArrayList<JokeModel>();   
               jokeutils_fabiao = contreBussiness.getFabiaodata(pageindex,userId);
				bundle.putInt("backNum", pageindex);
				bundle.putSerializable("fabiao", jokeutils_fabiao);
				bundle.putInt("fabiaosize", jokeutils_fabiao.size());
				sendfabiaoThreadResult(data, bundle, context);
			}

		}
		
	};
	
	
	
	/**
	 * @param data
	 * @param bundle
	 * @param context
	 */
	private void sendfabiaoThreadResult(Bundle data, Bundle bundle 
			,Context context) {
		if(data!=null){
		  fabiaoController = (UserController) data
					.getSerializable("fabiao");
			int reqinCF = data.getInt("reqidCF");
		
			// A missing controller or a request id of 0, which is the getInt default, drops the
			// result without notice.
			if (fabiaoController != null && reqinCF != 0) {
				fabiaoController.sendRequest(reqinCF, bundle, context);
			}
		}
	}


	
	
	public Thread haoxiaoThread = new Thread(){
		public void run(){
			if(data!=null){
				jokeutils_haoxiao = new ArrayList<JokeModel>();   
               jokeutils_haoxiao = contreBussiness.getHaoxiaodata(pageindex,userId);
				bundle.putInt("backNum", pageindex);
				bundle.putSerializable("haoxiao", jokeutils_haoxiao);
				bundle.putInt("haoxiaosize", jokeutils_haoxiao.size());
				sendhaoxiaoThreadResult(data, bundle, context);
			}

		}
	};
	
	
	
	
	
	/**
	 * @param data
	 * @param bundle
	 * @param context
	 */
	private void sendhaoxiaoThreadResult(Bundle data, Bundle bundle 
			,Context context) {
		if(data!=null){
		  haoxiaoController = (UserController) data
					.getSerializable("haoxiao");
			int reqinCHX = data.getInt("reqidCHX");
		
			if (haoxiaoController != null && reqinCHX != 0) {
				haoxiaoController.sendRequest(reqinCHX, bundle, context);
			}
		}
	}



	
	
	
	public Thread pinglunThread = new Thread(){
		public void run(){
			if(data!=null){
				jokeutils_pinglun = new ArrayList<JokeModel>();   
               jokeutils_pinglun = contreBussiness.getPinglundata(pageindex,userId);
				bundle.putInt("backNum", pageindex);
				bundle.putSerializable("pinglun", jokeutils_pinglun);
				bundle.putInt("pinglunsize", jokeutils_pinglun.size());
				sendpinglunThreadThreadResult(data, bundle, context);
			}

		}
	};
	
	
	/**
	 * @param data
	 * @param bundle
	 * @param context
	 */
	private void sendpinglunThreadThreadResult(Bundle data, Bundle bundle 
			,Context context) {
		
		if(data!=null){
		  pinglunController = (UserController) data
					.getSerializable("pinglun");
			int reqidCP = data.getInt("reqidCP");
		
			if (pinglunController != null && reqidCP != 0) {
				pinglunController.sendRequest(reqidCP, bundle, context);
			}
		
		}

	}
	
	
}
