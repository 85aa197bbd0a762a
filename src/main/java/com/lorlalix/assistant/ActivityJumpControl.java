/*
 * Launches the app's screens from the activity passed most recently to getInstance, and tracks
 * registered activities so they can all be finished together. Each goto method builds an explicit
 * Intent from mOwner. Some attach extras; others pass a request code so the caller's
 * onActivityResult receives the outcome. Callers fetch the instance with their own activity before
 * navigating, because mOwner is replaced on every getInstance call. gotoUserCenter asks
 * UserManager whether a user is stored and otherwise routes to the login screen.
 */
package com.lorlalix.assistant;

import android.app.Activity;
import android.content.Intent;

import com.lorlalix.entity.HumorEntity;
import com.lorlalix.act.AboutActivity;
import com.lorlalix.ui.CollectListActivity;
import com.lorlalix.ui.CommentActivity;
import com.lorlalix.ui.CommentListActivity;
import com.lorlalix.act.FeedBackActivity;
import com.lorlalix.ui.GodRepliesActivity;
import com.lorlalix.ui.HumorContentActivity;
import com.lorlalix.ui.LabelActivity;
import com.lorlalix.ui.LabelListActivity;
import com.lorlalix.ui.LatestEventsActivity;
import com.lorlalix.ui.LoginActivity;
import com.lorlalix.ui.MainActivity;
import com.lorlalix.ui.MoreAppListActivity;
import com.lorlalix.ui.PublishHumorActivity;
import com.lorlalix.ui.RegisterActivity;
import com.lorlalix.ui.SettingActivity;
import com.lorlalix.act.AccountSteeingActivity;
import com.lorlalix.ui.UserCenterNewActivity;

import java.util.ArrayList;

public class ActivityJumpControl {
	private Activity mOwner = null;
	private ArrayList<Activity> mArrayList = new ArrayList<Activity>();
	
	private static ActivityJumpControl mInstance = null;
	private ActivityJumpControl(Activity owner){
		mOwner = owner;
	}
	
	/**
	 * The first call creates the instance. Later calls only swap mOwner, so the activity passed
	 * last is the one every goto method starts from and the one gotoMainActivity finishes.
	 */
	public static ActivityJumpControl getInstance(Activity owner){
		if(mInstance == null){
			mInstance = new ActivityJumpControl(owner);
		}else{
			mInstance.mOwner = owner;
		}
		return mInstance;
	}
	
	/**
	 * Finishes the calling activity after starting MainActivity, so pressing back from the main
	 * screen does not return to it.
	 */
	public void gotoMainActivity(){
		Intent intent = new Intent(mOwner, MainActivity.class);
		mOwner.startActivity(intent);
		mOwner.finish();
	}
	
	/**
	 * The code goes to startActivityForResult, so the owner's onActivityResult receives the
	 * settings result under that request code.
	 */
	public void gotoSetting(int code){
		Intent intent = new Intent(mOwner, SettingActivity.class);
		mOwner.startActivityForResult(intent, code);
	}
	
	public void gotoCollectList(){
		Intent intent = new Intent(mOwner, CollectListActivity.class);
		mOwner.startActivity(intent);
	}
	
	public void gotoAbout(){
		Intent intent = new Intent(mOwner, AboutActivity.class);
		mOwner.startActivity(intent);
	}
	
	public void gotoAccount(){
		Intent intent = new Intent(mOwner, AccountSteeingActivity.class);
		mOwner.startActivity(intent);
	}
	
	public void gotoLogin(int code){
		Intent intent = new Intent(mOwner, LoginActivity.class);
		mOwner.startActivityForResult(intent, code);
	}
	
	public void gotoRegister(){
		Intent intent = new Intent(mOwner, RegisterActivity.class);
		mOwner.startActivity(intent);
	}
	
	public void gotoFeelBack(){
		Intent intent = new Intent(mOwner, FeedBackActivity.class);
		mOwner.startActivity(intent);
	}
	
	public void gotoPublishHumor(){
		Intent intent = new Intent(mOwner, PublishHumorActivity.class);
		mOwner.startActivity(intent);
	}
	
	public void gotoMoreApp(){
		Intent intent = new Intent(mOwner, MoreAppListActivity.class);
		mOwner.startActivity(intent);
	}
	
	/**
	 * The entity travels as an Intent extra under "humor", so HumorEntity must be Serializable or
	 * Parcelable, and the content screen must read the same key.
	 */
	public void gotoHumorContent(HumorEntity humor){
		Intent intent = new Intent(mOwner, HumorContentActivity.class);
		intent.putExtra("humor", humor);
    	mOwner.startActivity(intent);
	}
	
	public void gotoLatestEventsActivity(){
    	Intent intent = new Intent(mOwner, LatestEventsActivity.class);
    	mOwner.startActivity(intent);
	}
	
	public void gotoCommentList(int humorid){
		Intent intent = new Intent(mOwner, CommentListActivity.class);
		intent.putExtra("humorid", humorid);
		mOwner.startActivity(intent);
	}
	
	public void gotoComment(int humorid){
		Intent intent = new Intent(mOwner, CommentActivity.class);
		intent.putExtra("humorid", humorid);
		mOwner.startActivity(intent);
	}
	
	/**
	 * Opens the same CommentActivity as gotoComment, adding "referid" next to "humorid" so the
	 * comment refers to an existing one.
	 */
	public void gotoReferComment(int humorid,int referid){
		Intent intent = new Intent(mOwner, CommentActivity.class);
		intent.putExtra("humorid", humorid);
		intent.putExtra("referid", referid);
		mOwner.startActivity(intent);
	}
	
	/**
	 * A stored user with a non-blank token opens the user center. Otherwise login opens with the
	 * same request code, so onActivityResult sees that code from either screen.
	 */
	public void gotoUserCenter(int code){
		if(UserManager.getUserManager(mOwner).getUser() != null){
			Intent intent = new Intent(mOwner, UserCenterNewActivity.class);
			mOwner.startActivityForResult(intent,code);
		}else{
			gotoLogin(code);
		}
	}
	
	public void gotoGodRepliesActivity(){
    	Intent intent = new Intent(mOwner, GodRepliesActivity.class);
    	mOwner.startActivity(intent);
	}
	public void gotoLabelActivity(){
    	Intent intent = new Intent(mOwner, LabelActivity.class);
    	mOwner.startActivity(intent);
	}
	public void gotoLabelListActivity(String mkeyWord){
    	Intent intent = new Intent(mOwner, LabelListActivity.class);
    	intent.putExtra("keyword", mkeyWord);
    	mOwner.startActivity(intent);
	}
	
	/**
	 * Activities are appended in call order; popAllActivity later finishes them from the end of
	 * this list.
	 */
	public void pushActivity(Activity activity){
		mArrayList.add(activity);
	}
	
	public void popActivity(Activity activity){
		mArrayList.remove(activity);
	}
	
	/**
	 * Finishes the last entry first and removes it each round, so the list shrinks until the loop
	 * ends with every tracked activity finished.
	 */
	public void popAllActivity(){
		while(mArrayList.size() > 0){
			Activity ac = mArrayList.get(mArrayList.size() - 1);
			ac.finish();
			popActivity(ac);
		}
	}
	
	/**
	 * Finishes every tracked activity, then ends the process with status 0.
	 */
	public void exitApp(Activity activity){
		popAllActivity();
		System.exit(0);
	}
}
