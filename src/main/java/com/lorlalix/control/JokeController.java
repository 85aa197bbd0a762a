/*
 * Turns joke requests into background loads and their replies into listener results. A start id,
 * for instance 100101, puts this controller and a reply id into the request bundle and starts one
 * JokeThread worker. The worker posts back under that reply id (100102), and the reply case copies
 * the list and counts into a fresh bundle and calls execute with the result id (100103). Pull-down
 * refresh ids (100104, 100204, 100304, 10071003) start a different worker but reuse the same reply
 * id, so the listener gets refreshed and first-load results under one id.
 */
package com.lorlalix.control;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.lorlalix.act.dialog.AlertDialogBox;
import com.lorlalix.business.JokeBussiness;
import com.lorlalix.business.thread.JokeThread;
import com.lorlalix.model.JokeModel;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class JokeController extends BaseController implements Serializable {
	JokeThread jokeThread;
	Context context;
	Bundle bundle, data;
	String TAG = "JokeController";
	JokeBussiness jokebuss;
	ArrayList<JokeModel> jokeutils_zuihaoxiao, jokeutils_zuixinxian,
			jokeutils_zuirenao;
	AlertDialogBox alertDialogBox;

	@Override
	protected void prcessMessage(Message msg) {
		context = (Context) msg.obj;
		bundle = msg.getData();
		// The business helper, result bundle and dialog box are rebuilt for every message, so
		// nothing built here carries over between messages.
		jokebuss = new JokeBussiness((Context) msg.obj, this);
		data = new Bundle();
		alertDialogBox = new AlertDialogBox();

		switch (msg.what) {

		// 最好笑
		case 100101:
			// The worker finds this controller under "zuihaoxiao" and the reply id under
			// "reqidZHX", which it uses to post its result back.
			bundle.putSerializable("zuihaoxiao", this);
			bundle.putInt("reqidZHX", 100102);
			jokeThread = new JokeThread(context, bundle);
			jokeThread.zuihaoxiaoThread.start();

			break;
		case 100102:

			// A size of 0, including an absent size, sends only "zuihaoxiao_close" = 0, with no
			// list and no backNum. Any other size sends the count, backNum and the list.
			if (bundle.getInt("zuihaoxiaosize") != 0) {
				data.putInt("backNum", bundle.getInt("backNum"));
				data.putInt("zuihaoxiao_close", bundle.getInt("zuihaoxiaosize"));
				data.putSerializable("zuihaoxiao",
						bundle.getSerializable("zuihaoxiao"));
				execute(100103, data);
			} else {
				data.putInt("zuihaoxiao_close", 0);
				execute(100103, data);
			}
			break;
		// 最好笑的下拉
		case 100104:
			bundle.putSerializable("zuihaoxiao", this);
			bundle.putInt("reqidZHX", 100102);
			jokeThread = new JokeThread(context, bundle);
			jokeThread.zuihaoxiao_RefThread.start();

			break;
		// 最新鲜
		case 100201:
			bundle.putSerializable("zuixinxian", this);
			bundle.putInt("reqidZXX", 100202);
			jokeThread = new JokeThread(context, bundle);
			jokeThread.zuixinxianThread.start();

			break;
		case 100202:
			if (bundle.getInt("zuixinxiansize") != 0) {
				data.putInt("backNum", bundle.getInt("backNum"));
				data.putInt("zuixinxian_close",
						bundle.getInt("zuixinxiansize"));
				data.putSerializable("zuixinxian",
						bundle.getSerializable("zuixinxian"));
				execute(100203, data);
			} else {
				data.putInt("zuixinxian_close", 0);
				execute(100203, data);
			}
			break;

		// 最新鲜的下拉
		case 100204:
			bundle.putSerializable("zuixinxian", this);
			bundle.putInt("reqidZXX", 100202);
			jokeThread = new JokeThread(context, bundle);
			jokeThread.zuixinxian_RefThread.start();

			break;
		// 最热闹
		case 100301:
			bundle.putSerializable("zuirenao", this);
			bundle.putInt("reqidZRN", 100302);
			jokeThread = new JokeThread(context, bundle);
			jokeThread.zuirenaoThread.start();

			break;
		case 100302:
			if (bundle.getInt("zuirenaosize") != 0) {
				data.putInt("backNum", bundle.getInt("backNum"));
				data.putInt("zuirenao_close", bundle.getInt("zuirenaosize"));
				data.putSerializable("zuirenao",
						bundle.getSerializable("zuirenao"));
				execute(100303, data);
			} else {
				data.putInt("zuirenao_close", 0);
				execute(100303, data);
			}
			break;
		// 最热闹的下拉
		case 100304:
			bundle.putSerializable("zuirenao", this);
			bundle.putInt("reqidZRN", 100302);
			jokeThread = new JokeThread(context, bundle);
			jokeThread.zuirenao_RefThread.start();

			break;

		case 100401:
			bundle.putSerializable("jokemessage", this);
			bundle.putInt("reqidJM", 100402);
			jokeThread = new JokeThread(context, bundle);
			jokeThread.jokeMessageThread.start();

			break;
		case 100402:

			data.putSerializable("jokeMessage",
					bundle.getSerializable("jokemessage"));
			execute(100403, data);

			break;
		// Up and down votes run on the handler thread itself, not on a worker. A parse or I/O
		// failure is only printed, and no result reaches the listener.
		case 110011:
			int ding = msg.getData().getInt("id");
			try {
				jokebuss.getDing(ding);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 110021:
			int cai = msg.getData().getInt("id");
			try {
				jokebuss.getCai(cai);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			break;
		case 10071001:
			bundle.putSerializable("wordjoke", this);
			bundle.putInt("reqidWordJoke",10071002);
			jokeThread = new JokeThread(context, bundle);
			jokeThread.WordJokeThread.start();
			break;
		case 10071002:
			if (bundle.getInt("wordJokeSize") != 0) {
				data.putInt("backNum", bundle.getInt("backNum"));
				data.putInt("wordJoke_close", bundle.getInt("wordJokeSize"));
				data.putSerializable("wordJoke",
						bundle.getSerializable("wordJoke"));
				// Unlike the other lists, this result goes to the listener under the reply id
				// 10071002 itself.
				execute(10071002, data);
			} else {
				data.putInt("wordJoke_close", 0);
				execute(10071002, data);
			}
			break;
			// 笑话段子的下拉
		case 10071003:
			bundle.putSerializable("wordjoke", this);
			bundle.putInt("reqidWordJoke",10071002);
			jokeThread = new JokeThread(context, bundle);
			jokeThread.WordJoke_RefThread.start();

			break;
		// 评论
		case 20020001:
			bundle.putSerializable("commentlist", this);
			bundle.putInt("reqidJML", 20020002);
			jokeThread = new JokeThread(context, bundle);
			jokeThread.CommentThread.start();
			break;
		// Comment results are forwarded without a size check, so an empty or absent list is still
		// sent.
		case 20020002:
			data = new Bundle();
			data.putInt("backNum", bundle.getInt("backNum"));
			data.putSerializable("comment",
					bundle.getSerializable("commentlist"));
			execute(20020003, data);
			break;

		}
	}

}
