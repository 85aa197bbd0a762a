/*
 * Handles label messages. 300001 fetches random labels on the handler thread and sends them as
 * 300002. 301001 starts LabelThread's getLabel worker, and its reply under 301002 is forwarded to
 * the listener under that same id, with the joke list and backNum.
 */
package com.lorlalix.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lorlalix.act.dialog.AlertDialogBox;
import com.lorlalix.business.LabelBussiness;
import com.lorlalix.business.thread.LabelThread;
import com.lorlalix.model.JokeModel;
import com.lorlalix.model.LabelModel;

import java.io.Serializable;
import java.util.ArrayList;

public class LabelController extends BaseController implements Serializable {
	Context context;
	String TAG = "LabelController";
	LabelBussiness labelBusiness;
	LabelThread LabelThread;
	Bundle data;
	ArrayList<LabelModel> labelUtils;
	ArrayList<JokeModel> labelJoke;
	Bundle bundle;
	AlertDialogBox alertDialogBox;

	@Override
	protected void prcessMessage(Message msg) {
		context = (Context) msg.obj;
		bundle = msg.getData();
		alertDialogBox = new AlertDialogBox();
		labelJoke = new ArrayList<JokeModel>();
		switch (msg.what) {
		case 300001:

			labelUtils = new ArrayList<LabelModel>();
			labelBusiness = new LabelBussiness((Context) msg.obj, this);
			// Runs on the handler thread, not on a worker, so the listener gets the labels before
			// this message finishes.
			labelUtils = labelBusiness.labelRandom();
			bundle = new Bundle();
			bundle.putSerializable("randomlabel", labelUtils);
			execute(300002, bundle);
			break;
		case 301001:
			bundle.putSerializable("Label", this);
			// The reply id goes under "reqinL" and this controller under "Label", so the worker
			// can post back.
			bundle.putInt("reqinL", 301002);
			LabelThread = new LabelThread(context, bundle);
			LabelThread.getLabel.start();

			break;
		case 301002:

			// Only the ArrayList type is checked at run time; the element type is not.
			labelJoke = (ArrayList<JokeModel>) bundle
					.getSerializable("labelback");
			data = new Bundle();
			data.putInt("backNum", bundle.getInt("backNum"));
			data.putSerializable("labelsendtoactivity", labelJoke);
			execute(301002, data);
			break;
		}

	}

}
