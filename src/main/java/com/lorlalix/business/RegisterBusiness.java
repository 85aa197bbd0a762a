/*
 * Registers a new user through NetApi and condenses the list of reply entries into a single
 * string.
 */
package com.lorlalix.business;

import android.content.Context;

import com.lorlalix.model.LabelModel;
import com.lorlalix.model.RegisterModel;
import com.lorlalix.net.NetApi;

import java.util.ArrayList;
import java.util.List;

public class RegisterBusiness {
	final String TAG="RegisterBusiness";
	List<LabelModel> list=new ArrayList<LabelModel>();
	private Context con;
	private NetApi netApi;
	ArrayList<RegisterModel> Registerlist;
	public RegisterBusiness(Context context) {
		this.con=context;
		netApi = new NetApi(con);
	}
	
	public String registerlists(String userName,String passward,String email){
		String temp = null;
		Registerlist=new ArrayList<RegisterModel>();
		try {
			Registerlist=netApi.ragisterNew(userName,passward,email);
			// 第一条"ok"或"0"结果决定返回值
			for (RegisterModel rl : Registerlist) {
				// Code "ok" with result R returns "okR"; code "0" with result R returns "noR";
				// entries with any other code are skipped.
				if("ok".equals(rl.getCode()))
				{temp=rl.getCode()+rl.getResult();
					break;
				}
				if("0".equals(rl.getCode())){
					temp="no"+rl.getResult();
					break;
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when no entry has code "ok" or "0", when the reply is empty, or when the call
		// threw.
		return temp;
	}
}
