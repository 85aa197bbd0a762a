/*
 * Runs background fetches of joke lists, joke details and comments for a caller and hands each
 * result back through a controller that the caller packed into the request bundle. Each public
 * Thread field is one job: it reads its inputs from `data`, calls `JokeBussiness`, packs the list,
 * the requested page and the list size into a fresh result bundle, and passes it to a matching
 * private send method. That method takes a `JokeController` and a request id out of `data` and
 * delivers the bundle only when both are present. All jobs share the `data`, `bundle` and list
 * fields of one instance.
 */
package com.lorlalix.business.thread;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.lorlalix.business.JokeBussiness;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.control.JokeController;
import com.lorlalix.exception.ExceptionListener;
import com.lorlalix.model.CommentModel;
import com.lorlalix.model.JokeMessageModel;
import com.lorlalix.model.JokeModel;
import com.lorlalix.net.NetApi;

import java.util.ArrayList;

public class JokeThread extends ExceptionListener {
	Context context;
	/**
	 * Request bundle supplied by the caller. It holds the paging or id inputs, a serialized
	 * `JokeController` under a job-specific key, and a nonzero request id that the send methods
	 * need before they deliver anything.
	 */
	Bundle data;
	/**
	 * Result bundle, replaced at the start of each job; jobs running at the same time on one
	 * instance write to this same field.
	 */
	Bundle bundle;
	ArrayList<CommentModel> commentList;
	ArrayList<JokeModel> jokeutils_zuihaoxiao;
	ArrayList<JokeModel> jokeutils_zuixinxian;
	ArrayList<JokeModel> jokeutils_zuirenao;
	ArrayList<JokeModel> jokeutils_WordJoke;
	ArrayList<JokeMessageModel> jokeMessageList;
	JokeController zuihaoxiaojokeController;
	JokeController zuixinxianjokeController;
	JokeController zuirenaojokeController;
	JokeController jokeMessageController;
	JokeBussiness jokeBussiness;
	UserBusiness userBusiness;
	NetApi net;

	/**
	 * The Thread fields are built by field initializers before this body runs, but they only read
	 * `jokeBussiness` inside `run()`. They must therefore be started after construction, and each
	 * one only once, since `Thread.start()` cannot be called twice.
	 */
	public JokeThread(Context con, Bundle data) {
		this.context = con;
		this.data = data;
		this.commentList = new ArrayList<CommentModel>();
		jokeBussiness = new JokeBussiness(context);
		userBusiness = new UserBusiness(context);
	}

	// 最好笑
	public Thread zuihaoxiaoThread = new Thread() {
		@Override
		public void run() {
			// Without a request bundle there is no page and no controller to reply to, so the job
			// does nothing.
			if (data != null) {
				bundle = new Bundle();
				jokeutils_zuihaoxiao = new ArrayList<JokeModel>();
				int pageindex = data.getInt("page");

				jokeutils_zuihaoxiao = jokeBussiness
						.getZuihaoxiaodata(pageindex);

				// Echoes the requested page back so the receiver can match the reply to its
				// request.
				bundle.putInt("backNum", pageindex);
				bundle.putSerializable("zuihaoxiao", jokeutils_zuihaoxiao);
				bundle.putInt("zuihaoxiaosize", jokeutils_zuihaoxiao.size());

				sendzuihaoxiaoThreadResult(data, bundle, context);
			}
		}
	};

	/**
	 * Same as `zuihaoxiaoThread` except for the business call. It writes the same keys and uses
	 * the same send method, so both variants reach the receiver through one path.
	 */
	public Thread zuihaoxiao_RefThread = new Thread() {
		@Override
		public void run() {
			if (data != null) {
				bundle = new Bundle();
				jokeutils_zuihaoxiao = new ArrayList<JokeModel>();
				int pageindex = data.getInt("page");
				jokeutils_zuihaoxiao = jokeBussiness
						.getZuihaoxiao_Refdata(pageindex);
				bundle.putInt("backNum", pageindex);
				bundle.putSerializable("zuihaoxiao", jokeutils_zuihaoxiao);
				bundle.putInt("zuihaoxiaosize", jokeutils_zuihaoxiao.size());

				sendzuihaoxiaoThreadResult(data, bundle, context);
			}
		}
	};

	// 最新鲜
	public Thread zuixinxianThread = new Thread() {
		@Override
		public void run() {
			// Follows the same pattern as the other list jobs, with keys
			// `zuixinxian`/`zuixinxiansize` and delivery through the `reqidZXX` controller.
			if (data != null) {
				bundle = new Bundle();
				jokeutils_zuixinxian = new ArrayList<JokeModel>();
				int pageindex = data.getInt("page");
				Log.i("jokethread", "jokeThread_pageindex:" + pageindex);
				jokeutils_zuixinxian = jokeBussiness
						.getZuixinxiandata(pageindex);
				bundle.putInt("backNum", pageindex);
				bundle.putSerializable("zuixinxian", jokeutils_zuixinxian);
				bundle.putInt("zuixinxiansize", jokeutils_zuixinxian.size());
				sendzuixinxianThreadResult(data, bundle, context);
			}
		}
	};

	public Thread zuixinxian_RefThread = new Thread() {
		@Override
		public void run() {
			if (data != null) {
				bundle = new Bundle();

				jokeutils_zuixinxian = new ArrayList<JokeModel>();
				int pageindex = data.getInt("page");
				jokeutils_zuixinxian = jokeBussiness
						.getZuixinxian_Refdata(pageindex);
				bundle.putInt("backNum", pageindex);
				bundle.putSerializable("zuixinxian", jokeutils_zuixinxian);
				bundle.putInt("zuixinxiansize", jokeutils_zuixinxian.size());
				sendzuixinxianThreadResult(data, bundle, context);
			}
		}
	};

	// 最热闹
	public Thread zuirenaoThread = new Thread() {
		@Override
		public void run() {
			// Uses keys `zuirenao`/`zuirenaosize` and is delivered through the controller stored
			// under `zuirenao` with id `reqidZRN`.
			if (data != null) {
				bundle = new Bundle();
				jokeutils_zuirenao = new ArrayList<JokeModel>();
				int pageindex = data.getInt("page");
				jokeutils_zuirenao = jokeBussiness
						.getZuirenaodata(pageindex);
				bundle.putInt("backNum", pageindex);
				bundle.putSerializable("zuirenao", jokeutils_zuirenao);
				bundle.putInt("zuirenaosize", jokeutils_zuirenao.size());
				sendzuirenaoThreadResult(data, bundle, context);
			}
		}
	};

	public Thread zuirenao_RefThread = new Thread() {
		@Override
		public void run() {
			if (data != null) {
				bundle = new Bundle();

				jokeutils_zuirenao = new ArrayList<JokeModel>();
				int pageindex = data.getInt("page");
				jokeutils_zuirenao = jokeBussiness
						.getZuirenao_Refdata(pageindex);
				bundle.putInt("backNum", pageindex);
				bundle.putSerializable("zuirenao", jokeutils_zuirenao);
				bundle.putInt("zuirenaosize", jokeutils_zuirenao.size());
				sendzuirenaoThreadResult(data, bundle, context);
			}
		}
	};

	// 笑话信息
	public Thread jokeMessageThread = new Thread() {
		public void run() {
			// A detail fetch by `jokeid`. Unlike the list jobs it puts no `backNum` or size into
			// the result.
			if (data != null) {
				bundle = new Bundle();
				jokeMessageList = new ArrayList<JokeMessageModel>();
				int jokeid = data.getInt("jokeid");
				jokeMessageList = jokeBussiness.getJokeMessages(jokeid);
				bundle.putSerializable("jokemessage", jokeMessageList);
				sendjokeMessageThreadResult(data, bundle, context);

			}

		}
	};

	// 笑话评论
	public Thread CommentThread = new Thread() {
		public void run() {
			bundle = new Bundle();
			// Comment paging reads `id` and `pageindex`, not the `jokeid`/`page` keys used by the
			// other jobs.
			int jokeid = Integer.valueOf(data.getInt("id"));
			int page =Integer.valueOf(data.getInt("pageindex"));
			// Query string for the comment request. For example, id 42 and pageindex 3 give
			// `pageindex=3&humorId=42`.
			String commentString = "pageindex=" + page +"&humorId="+jokeid;
			bundle.putInt("backNum", page);
			commentList = jokeBussiness.getComment(commentString);
			bundle.putSerializable("commentlist", commentList);
			sendCommentThreadResult(data, bundle, context);
		}
	};

	// 文字笑话
	public Thread WordJokeThread = new Thread() {
		@Override
		public void run() {
			// Uses keys `wordJoke`/`wordJokeSize` for the result bundle.
			if (data != null) {

				bundle = new Bundle();
				jokeutils_WordJoke = new ArrayList<JokeModel>();
				int pageindex = data.getInt("page");
				jokeutils_WordJoke = jokeBussiness
						.getWordJokedata(pageindex);
				bundle.putInt("backNum", pageindex);
				bundle.putSerializable("wordJoke", jokeutils_WordJoke);
				bundle.putInt("wordJokeSize", jokeutils_WordJoke.size());
				sendWordJokeThreadResult(data, bundle, context);
			}
		}
	};

	public Thread WordJoke_RefThread = new Thread() {
		@Override
		public void run() {
			if (data != null) {
				bundle = new Bundle();
				jokeutils_WordJoke = new ArrayList<JokeModel>();
				int pageindex = data.getInt("page");
				jokeutils_WordJoke = jokeBussiness
						.getWordJoke_Refdata(pageindex);
				bundle.putInt("backNum", pageindex);
				bundle.putSerializable("wordJoke", jokeutils_WordJoke);
				bundle.putInt("wordJokeSize", jokeutils_WordJoke.size());
				sendWordJokeThreadResult(data, bundle, context);
			}
		}
	};

	/**
	 * Delivery step shared by both `zuihaoxiao` jobs. `Bundle.getInt` returns 0 for a missing key,
	 * so a request without `reqidZHX`, or without a controller under `zuihaoxiao`, finishes with
	 * nothing delivered and no error.
	 */
	private void sendzuihaoxiaoThreadResult(Bundle data, Bundle bundle,
			Context context) {
		if (data != null) {
			zuihaoxiaojokeController = (JokeController) data
					.getSerializable("zuihaoxiao");
			int reqinZHX = data.getInt("reqidZHX");
			if (zuihaoxiaojokeController != null && reqinZHX != 0) {
				zuihaoxiaojokeController.sendRequest(reqinZHX, bundle, context);
			}
		}
	}

	private void sendzuixinxianThreadResult(Bundle data, Bundle bundle,
			Context context) {
		if (data != null) {
			zuixinxianjokeController = (JokeController) data
					.getSerializable("zuixinxian");
			int reqinZXX = data.getInt("reqidZXX");
			if (zuixinxianjokeController != null && reqinZXX != 0) {
				zuixinxianjokeController.sendRequest(reqinZXX, bundle, context);
			}
		}
	}

	private void sendzuirenaoThreadResult(Bundle data, Bundle bundle,
			Context context) {
		if (data != null) {
			zuirenaojokeController = (JokeController) data
					.getSerializable("zuirenao");
			int reqidZRN = data.getInt("reqidZRN");
			if (zuirenaojokeController != null && reqidZRN != 0) {
				zuirenaojokeController.sendRequest(reqidZRN, bundle, context);
			}
		}
	}

	private void sendjokeMessageThreadResult(Bundle data, Bundle bundle,
			Context context) {
		if (data != null) {
			jokeMessageController = (JokeController) data
					.getSerializable("jokemessage");
			int reqidJM = data.getInt("reqidJM");
			if (jokeMessageController != null && reqidJM != 0) {
				jokeMessageController.sendRequest(reqidJM, bundle, context);
			}
		}
	}

	/**
	 * The controller is looked up under `commentlist` and the id under `reqidJML`; these keys in
	 * `data` must match what the caller stored.
	 */
	private void sendCommentThreadResult(Bundle data, Bundle bundle,
			Context context) {
		if (data != null) {
			JokeController jokeController = (JokeController) data
					.getSerializable("commentlist");
			int reqidPML = data.getInt("reqidJML");
			if (jokeController != null && reqidPML != 0) {
				jokeController.sendRequest(reqidPML, bundle, context);
			}
		}
	}

	/**
	 * The controller is read from `data` under `wordjoke`, all lower case, and the id under
	 * `reqidWordJoke`. The result bundle itself uses `wordJoke`.
	 */
	private void sendWordJokeThreadResult(Bundle data, Bundle bundle,
			Context context) {
		if (data != null) {
			JokeController jokeController = (JokeController) data
					.getSerializable("wordjoke");
			int reqidPML = data.getInt("reqidWordJoke");
			if (jokeController != null && reqidPML != 0) {
				jokeController.sendRequest(reqidPML, bundle, context);
			}
		}
	}
}
