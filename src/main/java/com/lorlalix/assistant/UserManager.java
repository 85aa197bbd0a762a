/*
 * Singleton that caches the current User, loaded lazily from TokenStore, and treats a blank token
 * as signed out. setUser writes to storage without replacing the cached mUser, which stays until
 * cancelUser clears both.
 */
package com.lorlalix.assistant;

import android.content.Context;

import com.lorlalix.entity.User;

public class UserManager {
	protected User mUser = null;
	protected Context mOwner = null;
	
	private static UserManager mInstance = null;
	
	private UserManager(Context owner){
		mOwner = owner;
	}
	
	public static UserManager getUserManager(Context owner){
		if(mInstance == null){
			mInstance = new UserManager(owner);
		}else{
			mInstance.mOwner = owner;
		}
		return mInstance;
	}
	
	public User getUser(){
		if(mUser == null){
			mUser = TokenStore.fetchUser(mOwner);
		}
		
    	// A token of only whitespace, such as " ", counts as no user, so callers like
    	// gotoUserCenter route to login.
    	if(mUser != null && mUser.getToken().trim().equals("")){
    		mUser = null;
    	}
		return mUser;
	}
	
	public void cancelUser(){
		mUser = null;
		TokenStore.clearUser(mOwner);	
	}
	
	public void setUser(User user){
		TokenStore.storeUser(mOwner, user);
	}
	
	public void setUser(String mUserName, String Token, int userID){
		User user = new User();
		user.setUsername(mUserName);
		user.setToken(Token);
		user.setUserid(userID);
		TokenStore.storeUser(mOwner, user);
	}
	
}
