/*
 * Runs a background fetch of jokes for one label and page, and hands the resulting list to a
 * `LabelController` packed into the request bundle. The `getLabel` thread reads `page` and `label`
 * from `data`, calls `LabelBussiness.label`, and fills the shared result bundle with the page and
 * the list. It then passes the bundle to `sendLAbelResult`, which delivers only when a controller
 * and a nonzero request id are both present.
 */
package com.lorlalix.business.thread;

import android.content.Context;
import android.os.Bundle;

import com.lorlalix.business.LabelBussiness;
import com.lorlalix.control.LabelController;
import com.lorlalix.exception.ExceptionListener;
import com.lorlalix.model.JokeModel;

import java.util.ArrayList;

public class LabelThread extends ExceptionListener {
	Context context;
	Bundle bundle;
	Bundle data;
	ArrayList<JokeModel> joke;
	LabelBussiness labelBusiness;

	public LabelThread(Context context, Bundle data) {
		this.context = context;
		this.data = data;
		// Created once per instance, so a second job on the same instance would add to this same
		// bundle.
		this.bundle = new Bundle();
		labelBusiness = new LabelBussiness(context);

	}

	public Thread getLabel = new Thread() {
		@Override
		public void run() {
			if (data != null) {
				int page = Integer.valueOf(data.getInt("page"));
				String labelString = data.getString("label");
				joke = labelBusiness.label(labelString, page);
				// `backNum` echoes the requested page for the receiver.
				bundle.putInt("backNum", page);
				bundle.putSerializable("labelback",joke);
				sendLAbelResult(data, bundle, context);
			}
		}
	};
	private void sendLAbelResult(Bundle data, Bundle bundle, Context context) {
		if (data != null) {
			LabelController labelController = (LabelController) data
					.getSerializable("Label");
			int reqinL = data.getInt("reqinL");
			// A missing `reqinL` reads as 0 from `Bundle.getInt`, so the reply is skipped.
			if (labelController != null && reqinL != 0) {
				labelController.sendRequest(reqinL, bundle, context);
			}
		}
	}

}
