/*
 * Fetches random labels and jokes matching a label through NetApi. Both calls print any exception
 * and then return the empty list created before the request.
 */
package com.lorlalix.business;

import android.content.Context;

import com.lorlalix.control.LabelController;
import com.lorlalix.model.JokeModel;
import com.lorlalix.model.LabelModel;
import com.lorlalix.net.NetApi;

import java.util.ArrayList;
import java.util.List;

public class LabelBussiness {

	final String TAG = "LabelBusiness";
	NetApi netApi;
	private Context context;
	List<LabelModel> labelUtils;
	
	List<JokeModel> list;
	LabelController controller;
	
	public LabelBussiness(Context context){
		this.context = context;
		netApi = new NetApi(context);
	}
	
	/**
	 * Only netApi receives the context here; the context field is left unset and the controller is
	 * stored.
	 */
	public LabelBussiness(Context context,LabelController labelController){
		netApi = new NetApi(context);
		controller = labelController;
	}
	
	
	public ArrayList<LabelModel> labelRandom() {
		labelUtils = new ArrayList<LabelModel>();
		try {
			labelUtils = netApi.getRandomLabel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (ArrayList<LabelModel>) labelUtils;
	}

	public ArrayList<JokeModel> label(String tag, int id) {
		// The tag and id are forwarded unchanged to searchlabel; a failure yields an empty list.
		list = new ArrayList<JokeModel>();
		try {
			list = netApi.searchlabel(tag, id);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (ArrayList<JokeModel>) list;

	}
	
	
	
}
