/*
 * Publishes a post on a background thread. fatieThread reads title, neirong and image from data,
 * calls UserBusiness.fatieSucess, and hands the status string to the FatieController stored in
 * data under "fatie", using request id "reqidA".
 */
package com.lorlalix.business.thread;

import android.content.Context;
import android.os.Bundle;

import com.lorlalix.business.UserBusiness;
import com.lorlalix.control.FatieController;
import com.lorlalix.exception.ExceptionListener;
import com.lorlalix.net.NetApi;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class FatieThread extends ExceptionListener {
	Context context;
	Bundle data;
	Bundle bundle;
	UserBusiness userBusiness;
	NetApi net;

	public FatieThread(Context con, Bundle data) {
		this.context = con;
		this.data = data;
		this.bundle = new Bundle();
		userBusiness = new UserBusiness(context);
		net = new NetApi(context);
	}

	public Thread fatieThread = new Thread() {

		public void run() {
			if (data != null) {
				String fatetemp = null;
				String title = data.getString("title");
				String neirong = data.getString("neirong");
				String image = data.getString("image");
				try {
					fatetemp = userBusiness.fatieSucess(title, neirong, image);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// On a parse or I/O failure, fatetemp stays null, so "fatiezi" is delivered as
				// null rather than as an error string.
				bundle.putString("fatiezi", fatetemp);
				sendFatieThreadResult(data, bundle, context);

			}
		}
	};

	/**
	 * @param data
	 * @param bundle
	 * @param context
	 */
	private boolean sendFatieThreadResult(Bundle data, Bundle bundle,
			Context context) {
		// Returns true only when a controller and a non-zero id were present and the request was
		// sent; run() ignores this value.
		boolean temp = false;
		if (data != null) {
			FatieController fatieController = (FatieController) data
					.getSerializable("fatie");
			int reqinA = data.getInt("reqidA");
			
			
			if (fatieController != null && reqinA != 0) {
				fatieController.sendRequest(reqinA, bundle, context);
				temp = true;
			}
			
		}
		return temp;
	}

}
