/*
 * Persists the signed-in user's name, token and id in the private "token_store" SharedPreferences
 * file. fetchUser rebuilds a User only when a token is stored, and clearUser removes all three
 * keys so later fetches return null.
 */
package com.lorlalix.assistant;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlalix.entity.User;

public class TokenStore {
	
	public static String fileName = "token_store";
	
	/**
	 * commit writes synchronously, so a fetchUser call right after sees the new values.
	 */
	public static void storeUser(Context context, User user){
		SharedPreferences settings = context.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("user_name", user.getUsername());
		editor.putString("user_token", user.getToken());
		editor.putInt("user_id", user.getUserid());
		editor.commit();
	}
	
	/**
	 * No stored token means no user, even if a name or id remains; a missing id reads as 0.
	 */
	public static User fetchUser(Context context){
		User result = null;
		String username;
		String token;
		int userid;
		
		SharedPreferences settings = context.getSharedPreferences(fileName, 0);
		username 	= settings.getString("user_name", null);
		token 		= settings.getString("user_token", null);
		userid 		= settings.getInt("user_id", 0);
		
		if(token != null){
			result = new User();
			
			try {
				result.setUsername(username);
			} catch (Exception e) {
				e.printStackTrace();
			}
			result.setToken(token);
			result.setUserid(userid);
		}
		return result;
	}
	
	public static void clearUser(Context context){
		
		SharedPreferences settings = context.getSharedPreferences(fileName, 0);
		SharedPreferences.Editor editor = settings.edit();

		editor.remove("user_name");
		editor.remove("user_token");
		editor.remove("user_id");
		editor.commit();
	}
}
