/*
 * Handles photo messages with the same request/reply pattern as the joke controller. A start id
 * puts this controller and a reply id in the bundle and starts a PhotoThread worker, and the reply
 * case repackages the worker's result for the listener. Photo list loads (200001) and refreshes
 * (200004) both reply under 200002 and reach the listener as 200003. Details reply under 200112
 * and go out as 200113, and comments reply under 20020002 and go out as 20020003. Up and down
 * votes (110011, 110021) call the business helper directly on the handler thread.
 */
package com.lorlalix.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lorlalix.act.dialog.AlertDialogBox;
import com.lorlalix.business.PhotoBussiness;
import com.lorlalix.business.thread.PhotoThread;
import com.lorlalix.model.JokeMessageModel;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class PhotoController extends BaseController implements Serializable {

	Context context;
	String TAG = "PhotoController";
	PhotoBussiness photoBusiness;
	PhotoThread photoThread;
	Bundle data;
	ArrayList<JokeMessageModel> photoList;
	Bundle bundle;
	AlertDialogBox alertDialogBox;

	@Override
	protected void prcessMessage(Message msg) {
		context = (Context) msg.obj;
		bundle = msg.getData();
		photoBusiness = new PhotoBussiness((Context) msg.obj, this);
		alertDialogBox = new AlertDialogBox();
		switch (msg.what) {
		case 110011:
			int ding = msg.getData().getInt("id");
			try {
				photoBusiness.getDing(ding);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 110021:
			int cai = msg.getData().getInt("id");
			try {
				photoBusiness.getCai(cai);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;

		// 图片
		case 200001:
			bundle.putSerializable("photo", this);
			bundle.putInt("reqidP", 200002);
			photoThread = new PhotoThread(context, bundle);
			photoThread.photoThread.start();

			break;
		case 200002:

			data = new Bundle();
			// A size of 0 still calls the listener, with "photosize" = 0 and no list. Any other
			// size sends backNum, the size and the list.
			if (bundle.getInt("photosize") != 0) {
				data.putInt("backNum", bundle.getInt("backNum"));
				data.putInt("photosize", bundle.getInt("photosize"));
				data.putSerializable("photo", bundle.getSerializable("photo"));
				execute(200003, data);
			} else {
				data.putInt("photosize", 0);
				execute(200003, data);
			}
			break;
		case 200004:
			bundle.putSerializable("photo", this);
			bundle.putInt("reqidP", 200002);
			photoThread = new PhotoThread(context, bundle);
			photoThread.photo_RefThread.start();

			break;

		// 图片详情
		case 200111:
			// bundle is the message's own data, so the id stays under "id" for the worker.
			bundle.putInt("id", msg.getData().getInt("id"));
			bundle.putSerializable("photoMessage", this);
			bundle.putInt("reqidPM", 200112);
			photoThread = new PhotoThread(context, bundle);
			photoThread.photoMessageThread.start();
			break;
		case 200112:

			data = new Bundle();
			data.putSerializable("photo", bundle.getSerializable("photo"));
			execute(200113, data);
			break;

		// 评论
		case 20020001:
			bundle.putSerializable("commentlist", this);
			bundle.putInt("reqidPML", 20020002);
			photoThread = new PhotoThread(context, bundle);
			photoThread.CommentThread.start();
			break;
		case 20020002:
			data = new Bundle();
			// With a zero or absent size the listener is not called at all, unlike the photo list
			// reply.
			if (bundle.getInt("commentlistsize") != 0) {
				data.putInt("backNum", bundle.getInt("backNum"));
				data.putInt("commentlistsize",
						bundle.getInt("commentlistsize"));
				data.putSerializable("commentlist",
						bundle.getSerializable("commentlist"));
				execute(20020003, data);
			}
			break;
		}

	}

}
