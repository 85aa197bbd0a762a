/*
 * Shows one joke post, with a header holding the title, writer, time, vote counts and a stack of
 * image and text items, above a paged list of comments. onCreate builds the list with its header
 * and footer and fills the header at once from the launching intent's extras. It then sends two
 * controller requests, one for the full post and one for comment page 1. Results arrive through
 * execute, which refills the header from a "jokeMessage" list or replaces or extends the comment
 * adapter. Images load on background threads, and a click on an image item opens either a loading
 * dialog or a zoom screen, depending on its path.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.Util.StringUtils;
import com.lorlalix.act.dialog.AlertProgressDialog;
import com.lorlalix.control.JokeController;
import com.lorlalix.db.JokeTime;
import com.lorlalix.db.OperateJoke;
import com.lorlalix.lynn.AsyncGifTask;
import com.lorlalix.lynn.AsyncImageTask;
import com.lorlalix.lynn.AsyncLoadWeb;
import com.lorlalix.lynn.BitmapManager;
import com.lorlalix.lynn.BitmapUtil;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.lynn.ImageViewUtil;
import com.lorlalix.lynn.NetworkState;
import com.lorlalix.lynn.ScaleActivity;
import com.lorlalix.lynn.gifview.GifView;
import com.lorlalix.model.CommentModel;
import com.lorlalix.model.ImgAndTxtModel;
import com.lorlalix.model.JokeMessageModel;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener so that one onClick serves the toolbar buttons, the vote
 * buttons, the writer name and face, and every image item built in setHeaderContent.
 */
public class JokeOneContentActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView jokemessage_refresh_btn;// 刷新按钮
	private ImageView jokemessage_quxiao_btn;// 取消按钮
	private Button jokemessage_pinglun;
	private Button jokemessage_share;
	private Button j_ding_btn;
	private Button j_cai_btn;
	ListView commentListView;
	ProgressBar progress;
	private TextView j_title;
	private TextView j_showtime;
	private TextView j_writer;
	private TextView j_tv_ding;
	private TextView j_tv_cai;
	private ImageView j_face;
	private Bundle bundle;
	private Context context;
	Intent intent;
	private JokeController jokeController;
	Handler mHandler;
	int jokeId;
	/**
	 * ding and cai hold the vote counts last set by setHeaderContent; the vote clicks display
	 * value plus one without updating these fields.
	 */
	private int ding;
	private int cai;
	LinearLayout listFooter;
	/**
	 * lastItem is the position of the last visible row, counted with the header at position 0, and
	 * is compared with the adapter count to decide when to request another page.
	 */
	int lastItem;
	CommentAdapter commentAdapter;
	/**
	 * dataList is the outer field that every CommentAdapter reads and appends to; each new
	 * adapter's constructor repoints it at the list that adapter was given.
	 */
	private ArrayList<CommentModel> dataList = null;
	private ArrayList<JokeMessageModel> jokeArrayList;
	private ArrayList<CommentModel> commentList;
	LinearLayout header;
	/**
	 * page is the next comment page to request; it starts at 2 because getCommentBundle always
	 * asks for page 1, and it is post-incremented on each scroll request.
	 */
	int page = 2;
	/**
	 * datasize is written by getView as the bound row's floor minus one; onScroll removes the
	 * footer whenever it is 0.
	 */
	int datasize;
	CommentModel comment;
	AlertProgressDialog progressDialog;
	/**
	 * flag is only ever assigned 1 here, and setHeaderContent builds the item views only when it
	 * equals 1.
	 */
	int flag = 1;
	private LinearLayout imageLayout = null;
	/**
	 * writerId stays 0 until setHeaderContent stores the author's id, and the writer and face
	 * clicks do nothing while it is 0.
	 */
	int writerId = 0;

	OperateJoke operateJoke;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_jokeonecontent);
		    MobclickAgent.onError(this);
		context = this;
		jokeController = new JokeController();
		// The activity is registered as the controller's command listener; execute below is the
		// override that receives each reqId and result Bundle.
		initContreller(jokeController);
		getController().setCommandListener(this);

		// getExtras() must not be null here, and a missing "id" yields 0, which makes getBundle
		// skip the post request.
		jokeId = getIntent().getExtras().getInt("id");
		// Order matters: initView finds commentListView, setHeaderList adds the header that
		// FirstShow searches for image_layout, and listFooter must exist before FirstShow hides
		// it.
		initView();
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.automaticloadmore, null);
		commentListView.addFooterView(listFooter, null, true);
		setHeaderList();
		FirstShow();
		initHeader();
		jokeArrayList = new ArrayList<JokeMessageModel>();
		
		// A provisional one-item post is built from the extras "summe", "id", "title", "writer"
		// and "showtime" so the header can show content before any request returns.
		List<ImgAndTxtModel> texts = new ArrayList<ImgAndTxtModel>();
		ImgAndTxtModel m = new ImgAndTxtModel();
		m.setTxt(this.getIntent().getExtras().getString("summe"));
		texts.add(m);
		JokeMessageModel joke = new JokeMessageModel();
		int humorid = getIntent().getExtras().getInt("id");
		String title = getIntent().getExtras().getString("title");
		String writer = getIntent().getExtras().getString("writer");
		String showtime = getIntent().getExtras().getString("showtime");
		joke.setHumorid(humorid);
		joke.setTitle(title);
		joke.setWriter(writer);
		joke.setPublishtime(showtime);
		joke.setImgAndTxtList(texts);
		jokeArrayList.add(joke);
		// setHeaderContent writes to views that initHeader looks up, so initHeader must run first.
		setHeaderContent(jokeArrayList);
		progressDialog = new AlertProgressDialog(this);
		// When "isshow" is true the progress dialog stays up until execute handles case 100403.
		if(getIntent().getExtras().getBoolean("isshow")){
			progressDialog.showProgress();
		}
		
		// Each request method replaces the bundle field with a fresh Bundle, so the two requests
		// never share one.
		getBundle();
		getCommentBundle();

	}

	private void FirstShow() {
		j_title = (TextView) findViewById(R.id.photocontent_title);
		imageLayout = (LinearLayout) header.findViewById(R.id.image_layout);
		j_title.setText(getIntent().getExtras().getString("title"));
		listFooter.setVisibility(View.GONE);
		// 占位评论，在getView中会被隐藏
		commentList = new ArrayList<CommentModel>();
		// Every placeholder field is "ceshi" with floor 1, so getView hides the row and sets
		// datasize to 0.
		CommentModel commentModel = new CommentModel();
		commentModel.setContent("ceshi");
		commentModel.setFloor(1);
		commentModel.setPublishTime("ceshi");
		commentModel.setUsername("ceshi");
		commentList.add(commentModel);
		// The constructor points dataList at commentList, so later appends go into this list.
		commentAdapter = new CommentAdapter(commentList, this);
		commentListView.setAdapter(commentAdapter);
	}

	private void setHeaderList() {
		header = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.ui_photocontentheader, null);
		commentListView.addHeaderView(header);
	}

	private void initHeader() {
		j_title = (TextView) findViewById(R.id.photocontent_title);
		j_showtime = (TextView) findViewById(R.id.photocontent_showtime);
		j_writer = (TextView) findViewById(R.id.photocontent_writer);
		j_tv_ding = (TextView) findViewById(R.id.photocontent_tv_ding);
		j_tv_cai = (TextView) findViewById(R.id.photocontent_tv_cai);
		j_ding_btn = (Button) findViewById(R.id.photocontent_btn_ding);
		j_cai_btn = (Button) findViewById(R.id.photocontent_btn_cai);
		imageLayout = (LinearLayout) header.findViewById(R.id.image_layout);
		j_face = (ImageView) findViewById(R.id.photocontent_face);

		j_cai_btn.setOnClickListener(this);
		j_ding_btn.setOnClickListener(this);
		j_writer.setOnClickListener(this);
		j_face.setOnClickListener(this);
	}

	private void getBundle() {
		bundle = new Bundle();
		// The post is requested only for a nonzero jokeId, under the key "jokeid", while the
		// comment requests use "id".
		if (jokeId != 0) {
			bundle.putInt("jokeid", jokeId);
			jokeController.sendRequest(100401, bundle, this);
		}
	}

	private void initView() {
		progress = (ProgressBar) findViewById(R.id.photoContent_progress);
		commentListView = (ListView) findViewById(R.id.commentlist);
		jokemessage_refresh_btn = (ImageView) findViewById(R.id.photoContent_refresh_btn);
		jokemessage_quxiao_btn = (ImageView) findViewById(R.id.photoContent_quxiao_btn);
		jokemessage_pinglun = (Button) findViewById(R.id.photoContent_pinglun);
		jokemessage_share = (Button) findViewById(R.id.photoContent_share);

		jokemessage_pinglun.setOnClickListener(this);
		jokemessage_share.setOnClickListener(this);
		jokemessage_refresh_btn.setOnClickListener(this);
		jokemessage_quxiao_btn.setOnClickListener(this);
	}

	private void getCommentBundle() {
		bundle = new Bundle();
		// Always asks for page 1; it runs from onCreate and from the refresh button.
		bundle.putInt("pageindex", 1);
		bundle.putInt("id", jokeId);
		jokeController.sendRequest(20020001, bundle, this);
	}

	public void onClick(View v) {
		
		Object tagObject = v.getTag();	
		// Only the image item views get an Integer tag, in setHeaderContent, and that tag is the
		// index of their item in the first post's list.
		if (tagObject!=null) {
			int tag = (Integer) v.getTag();	
			String path = jokeArrayList.get(0).getImgAndTxtList().get(tag).getImg();			

			// Paths ending in "_play.jpg" show a dialog and run AsyncLoadWeb on a new thread with
			// that dialog and path; other paths open ScaleActivity with the path, jokeId and
			// title.
			if(path.endsWith("_play.jpg")){
				  final Dialog d = new Dialog(this,R.style.myDialog);
				  d.setContentView(R.layout.gifplayload);
				  d.show(); 				 
				  AsyncLoadWeb loader = new AsyncLoadWeb(this,d,path);
				  new Thread(loader).start();
				  d.setCanceledOnTouchOutside(true);
				 }
				 else { 
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						ScaleActivity.class);
				 intent.putExtra("path", path);
				 intent.putExtra("joke_id", jokeId);
				 intent.putExtra("joke_title", jokeArrayList.get(0).getTitle());
				startActivity(intent); 
				}
		}
				

		
		switch (v.getId()) {
		case R.id.photoContent_pinglun:
			intent = new Intent();
			// The id is read again from the launching intent's "id" extra, the same value jokeId
			// came from, and CommentActivity opens only when it is nonzero.
			int id = getIntent().getExtras().getInt("id");
			if (id != 0) {
				intent.putExtra("id", id);
				intent.setClass(JokeOneContentActivity.this,
						CommentActivity.class);
				startActivity(intent);
			}

			break;

		case R.id.photocontent_btn_ding:
			// getTime returning 1 allows the vote: the count shown becomes the stored count plus
			// one, e.g. 7 shows 8, and the request is sent; any other result shows the Show dialog
			// instead.
			if (getTime() == 1) {
				j_tv_ding.setText(new StringBuilder().append(ding + 1)
						.toString());
				getDing();
			} else {
				Show(this);
			}
			break;
		case R.id.photocontent_btn_cai:
			if (getTime() == 1) {
				j_tv_cai.setText(new StringBuilder().append(cai + 1)
						.toString());
				getCai();
			} else {
				Show(this);
			}
			break;
		case R.id.photoContent_share:
			if (jokeArrayList != null && jokeArrayList.size() != 0) {
				intent = new Intent();
				intent.putExtra("title", jokeArrayList.get(0).getTitle());
				intent.putExtra("id", jokeArrayList.get(0).getHumorid());
				List<ImgAndTxtModel> imgAndTxtList = jokeArrayList.get(0)
						.getImgAndTxtList();
				ImgAndTxtModel joke = null;
				String msgbody = "";
				// msgbody joins each item's image URL plus a newline, when the URL is non-empty,
				// followed by its text with "<br/>" and "<br>" turned into newlines; e.g. items
				// ("a.jpg", "x<br>y") and ("", "z") give "a.jpg\nx\nyz".
				if (imgAndTxtList.size() > 0) {
					for (int i = 0; i < imgAndTxtList.size(); i++) {
						joke = imgAndTxtList.get(i);
						String urlString = joke.getImg();
						String titleString = joke.getTxt();
						if (urlString != null && urlString != ""
								&& urlString.length() > 0) {
							msgbody = msgbody + urlString + "\n";
						}
						msgbody = msgbody
								+ (titleString.replace("<br/>", "\n")).replace(
										"<br>", "\n");
					}
					// "ispic" is "1" when the first item has a non-blank image, and "msg" is then
					// its text; otherwise "msg" joins the first two texts with no separator, or
					// uses the first text alone.
					joke = imgAndTxtList.get(0);
					String urlString = joke.getImg();
					if (urlString != null && !urlString.trim().equals("")) {
						intent.putExtra("ispic", "1");
						intent.putExtra("msg", joke.getTxt());

					} else {
						intent.putExtra("ispic", "0");
						if (imgAndTxtList.size() > 1) {
							intent.putExtra("msg", joke.getTxt()
									+ imgAndTxtList.get(1).getTxt());
						} else {
							intent.putExtra("msg", joke.getTxt());
						}

					}

				} else {
					// With no items, the post-level text becomes "msg" and "ispic" is "0".
					intent.putExtra("ispic", "0");
					intent.putExtra("msg", jokeArrayList.get(0).getTxt());
				}
				intent.putExtra("joke", msgbody);
				intent.setClass(JokeOneContentActivity.this,
						ShareBtnActivity.class);
				startActivity(intent);
				// Records the analytics event "huitie3_click" after the share screen is started.
				MobclickAgent.onEvent(this, "huitie3_click");
			}
			break;
		case R.id.photoContent_quxiao_btn:
			finish();
			break;
		case R.id.photoContent_refresh_btn:
			// Refresh re-sends both the post request and the comment page 1 request.
			getBundle();
			getCommentBundle();
			break;
		case R.id.photocontent_writer:
			// The writer name and the face both open OtherContreActivity with the same writerId.
			if (writerId != 0) {
				intent = new Intent();
				intent.putExtra("id", writerId);
				intent.setClass(JokeOneContentActivity.this,
						OtherContreActivity.class);
				this.startActivity(intent);
			}
			break;
		case R.id.photocontent_face:
			if (writerId != 0) {
				intent = new Intent();
				intent.putExtra("id", writerId);
				intent.setClass(JokeOneContentActivity.this,
						OtherContreActivity.class);
				this.startActivity(intent);
			}
		}
	}

	public void Show(Context con) {
		// Used for refused upvotes and refused downvotes alike, always with the same message text.
		new AlertDialog.Builder(con)
				.setTitle("提示")
				.setMessage("您已经顶过该帖")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
	}

	/**
	 * 记录本次点击时间，返回1时允许顶/踩
	 */
	public int getTime() {

		// Builds a record of this joke's id and the current time for OperateJoke to judge; callers
		// treat a result of 1 as permission to vote.
		JokeTime jokeTime = new JokeTime();
		jokeTime.setJokeId(jokeId);

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");// 设置日期格式
		// The formatted 14-digit string is parsed into a long, which it fits without overflow.
		jokeTime.setDataTime(Long.valueOf(df.format(new Date())));

		// A new OperateJoke is created on every call and kept in the field.
		operateJoke = new OperateJoke(this);
		int time = 0;
		time = operateJoke.getmessage(jokeTime);
		return time;
	}

	private void getDing() {

		bundle = new Bundle();
		bundle.putInt("id", jokeId);
		// getDing and getCai differ only in the request code they send with the same "id" bundle.
		jokeController.sendRequest(110011, bundle, this);

	}

	private void getCai() {
		bundle = new Bundle();
		bundle.putInt("id", jokeId);
		jokeController.sendRequest(110021, bundle, this);
	}

	@Override
	public void execute(int reqId, Bundle data) {
		// commentList is replaced by a new empty list on every call, whatever the reqId; only case
		// 20020003 refills it.
		commentList = new ArrayList<CommentModel>();
		int backNum;
		switch (reqId) {
		case 100403:
			// Unchecked cast of the serialized list; setHeaderContent ignores a null, empty or
			// humorid-0 list apart from hiding the progress bar.
			jokeArrayList = (ArrayList<JokeMessageModel>) data
					.getSerializable("jokeMessage");
			setHeaderContent(jokeArrayList);
			commentListView.setVisibility(View.VISIBLE);
			progressDialog.dismissProgress();
			break;
		case 20020003:
			commentList = (ArrayList<CommentModel>) data
					.getSerializable("comment");
			// backNum chooses between resetting the adapter (1) and appending a further page (any
			// other value).
			backNum = data.getInt("backNum");
			if ("null".equals(commentList) && backNum == 1) {
				listFooter.setVisibility(View.GONE);
				CommentModel commentModel = new CommentModel();
				commentModel.setContent("ceshi");
				commentModel.setFloor(1);
				commentModel.setPublishTime("ceshi");
				commentModel.setUsername("ceshi");
				commentList.add(commentModel);
				commentAdapter = new CommentAdapter(commentList, this);
				commentListView.setAdapter(commentAdapter);
			} else if (backNum == 1) {
				// For backNum 1 a fresh adapter replaces the old one only when at most 20 comments
				// came back; with 25, for example, the adapter is left unchanged.
				if (commentList.size() <= 20) {
					listFooter.setVisibility(View.GONE);
					commentAdapter = new CommentAdapter(commentList, this);
					commentListView.setAdapter(commentAdapter);
				}

			} else {
				// Any other backNum shows the footer and appends the page through loadMore.
				listFooter.setVisibility(View.VISIBLE);
				loadMore();
			}
			// A new scroll listener is set on every comment result and replaces the previous one.
			commentListView
					.setOnScrollListener(new AbsListView.OnScrollListener() {
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {
							// Fires when scrolling stops with lastItem equal to the count; e.g.
							// with 20 comments at positions 1 to 20, showing row 20 last gives
							// lastItem 20, equal to getCount, so page 2 is requested and page
							// becomes 3.
							if (commentAdapter.getCount() == lastItem
									&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
								commentAdapter.notifyDataSetChanged();
								bundle = new Bundle();
								bundle.putInt("pageindex", page++);
								bundle.putInt("id", jokeId);
								controller.sendRequest(20020001, bundle,
										JokeOneContentActivity.this);
							}
						}

						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {
							// A datasize of 0 means the row bound last had floor 1, and that
							// removes the footer.
							lastItem = firstVisibleItem + visibleItemCount - 1;
							if (datasize == 0) {
								commentListView.removeFooterView(listFooter);
							}
						}
					});

			break;

		}

		setSee(jokeArrayList, commentList);

	}

	private void loadMore() {
		// The runnable is posted to a handler created here and runs later, reading the commentList
		// field at that time before appending it.
		mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				commentAdapter.notifyDataSetChanged();
				// The selection moves to the old count before the append, so the list lands at the
				// boundary of the new page.
				commentListView.setSelection(commentAdapter.getCount());
				commentAdapter.addToAdapter(commentList);
			}
		});
	}

	/**
	 * Holds no list of its own: it reads and appends to the activity's dataList, and it reuses one
	 * holder field across getView calls.
	 */
	class CommentAdapter extends BaseAdapter {
		ViewHolder holder = null;
		Context context;
		LayoutInflater inflater;
		ListView listView;

		public CommentAdapter(ArrayList<CommentModel> commentList,
				Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			dataList = commentList;
		}

		private void addToAdapter(ArrayList<CommentModel> commentL) {
			// Appends without checking, so a page received twice appears twice.
			dataList.addAll(commentL);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each new row inflates commentlist_item once and caches its four TextViews in a
			// ViewHolder stored as the row's tag; recycled rows reuse them.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.commentlist_item, null);			
				holder.user = (TextView) convertView
						.findViewById(R.id.tv_comment_username);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_comment_showtime);
				holder.floor = (TextView) convertView
						.findViewById(R.id.tv_comment_floor);
				holder.sofa = (TextView) convertView
						.findViewById(R.id.tv_comment_content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 占位评论不显示
			if ("ceshi".equals(dataList.get(position).getUsername())) {
				holder.user.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
				holder.floor.setVisibility(View.GONE);
				holder.sofa.setVisibility(View.GONE);
			}
			// e.g. floor 3 gives datasize 2, while floor 1 or the placeholder gives 0.
			datasize = dataList.get(position).getFloor() - 1;
			holder.user.setText(dataList.get(position).getUsername());
			holder.time.setText(dataList.get(position).getPublishTime());
			// The floor number gets the suffix "楼", e.g. 3 becomes "3楼".
			holder.floor.setText(dataList.get(position).getFloor() + "楼");
			holder.sofa.setText(dataList.get(position).getContent());
			return convertView;
		}

		class ViewHolder {
			TextView floor;
			TextView sofa;
			TextView time;
			TextView user;
		}
	}

	private void setSee(ArrayList<JokeMessageModel> jokeArrayList2,
			ArrayList<CommentModel> commentList2) {
		if ("[]".equals(jokeArrayList2)) {
		} else {
			if ("[]".equals(commentList2)) {
			} else {

			}
		}

	}

	private void setHeaderContent(ArrayList<JokeMessageModel> jokeArrayList) {
		// The progress bar is hidden first, even when the list turns out to be unusable.
		progress.setVisibility(View.GONE);
		if (jokeArrayList == null || jokeArrayList.size() == 0 || jokeArrayList.get(0).getHumorid() == 0) {
			
		}else{
		// Clears the old item views so that the server's post does not stack its items under the
		// provisional ones from onCreate.
		imageLayout.removeAllViews();
		writerId = jokeArrayList.get(0).getWriterid();
		j_title.setText(jokeArrayList.get(0).getTitle());
		j_title.setVisibility(View.VISIBLE);
		j_showtime.setText(jokeArrayList.get(0).getPublishtime());
		j_showtime.setVisibility(View.VISIBLE);
		j_writer.setText(jokeArrayList.get(0).getWriter());
		j_writer.setVisibility(View.VISIBLE);
		if (!"".equals(jokeArrayList.get(0).getFace())
				&& jokeArrayList.get(0).getFace() != null) {
			// load runs off the UI thread and returns null if reading fails.
			final String faceUrl = jokeArrayList.get(0).getFace();
			new Thread(new Runnable() {
				public void run() {
					// load runs on a new thread, and the bitmap is applied through j_face.post on
					// the UI thread; a null result clears the face image.
					final Bitmap faceBitmap = load(faceUrl);
					j_face.post(new Runnable() {
						public void run() {
							j_face.setImageBitmap(faceBitmap);
						}
					});
				}
			}).start();
		}

		j_tv_ding.setText(new StringBuilder().append(
				jokeArrayList.get(0).getSmiledNum()).toString());
		j_tv_cai.setText(new StringBuilder().append(
				jokeArrayList.get(0).getNotsmiledNum()).toString());
		ding = jokeArrayList.get(0).getSmiledNum();
		cai = jokeArrayList.get(0).getNotsmiledNum();

		if (flag == 1) {
			List<ImgAndTxtModel> imgAndTxtList = jokeArrayList.get(0)
					.getImgAndTxtList();
			int size = imgAndTxtList.size();
			View[] itemView = new View[size];
			for (int i = 0; i < size; i++) {
				ImgAndTxtModel joke = imgAndTxtList.get(i);
				String urlString = joke.getImg();	
				
				boolean isPlay = false;
				// The suffix test is case-insensitive here, and a match selects the gif layout and
				// the play settings below.
				if (urlString.toLowerCase().endsWith("_play.jpg")) {
					isPlay = true;
				}
				
				boolean isGif = false;
				GifView gifView = null;
				ImageView imageView = null;
				if (!isPlay) {
					itemView[i] = LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.item_for_imagelayout, null);
					imageView = (ImageView) itemView[i]
							.findViewById(R.id.photomessage_photo);
					// The tag i links a click back to this item's index in onClick.
					imageView.setTag(i);
					imageView.setClickable(true);
					imageView.setFocusable(true);
					imageView.setOnClickListener(this);

					// Each non-play item is first laid out with the bitmap cached under the
					// intent's "url" extra, if BitmapManager has it, and otherwise gets the
					// loading drawable.
					String historyUrl = getIntent().getExtras().getString(
							"url");
					if (historyUrl != null
							&& BitmapManager.shareManager().getBitmap(
									historyUrl) != null) {
						ImageViewUtil.layoutImageView(getWindowManager()
								.getDefaultDisplay(), imageView, BitmapManager
								.shareManager().getBitmap(historyUrl),
								dip2px(getApplicationContext(), 10));
					} else {
						imageView
								.setBackgroundResource(R.drawable.jiazaizhong);
					}
				} else {
					itemView[i] = LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.item_for_imagelayout_with_gif, null); 
					imageView = (ImageView) itemView[i]
							.findViewById(R.id.photomessage_photo);  
					imageView.setTag(i);
					imageView.setClickable(true);
					imageView.setFocusable(true);
					imageView.setOnClickListener(this);
				}	
				// 图片
				imageLayout.addView(itemView[i]);				
				String itemTitle;
				TextView titleView = (TextView) itemView[i]
						.findViewById(R.id.photomessage_content); 

				// 文本				
				titleView.setText("");
				// A trailing "<br/>" is dropped, then the remaining ones become newlines; e.g.
				// "a<br/>b<br/>" gives "a\nb", and "<br>" is left as it is.
				if (!joke.getTxt().endsWith("<br/>")) {
					itemTitle = (joke.getTxt())
							.replace("<br/>", "\n");
				} else {
					int brlastindex = (joke.getTxt())
							.lastIndexOf("<br/>");
					itemTitle = (joke.getTxt()).substring(0,
							brlastindex)
							.replace("<br/>", "\n");
				}
				// The TextView was reset to "" above and is hidden when the cleaned text is blank.
				if (itemTitle == null || itemTitle.trim().equals("")) { 
					// 判断文本是否为空，为空则隐藏TextView
					titleView.setVisibility(View.GONE);
				} else {
					titleView.setTextSize(StringUtils
							.getWordSize(context));
					titleView.setText(itemTitle);
				}
								
				/**
				 * 下载图片
				 */
				boolean isDownloadImage = true;
				// Only on a mobile network does the "IS_DOWNLOAD_IMAGE" preference, default true,
				// decide; on other networks, or with none, downloading stays allowed.
				if (NetworkState.isAvailable(context)
						&& NetworkState.NETWORK_NAME.equals("MOBILE")) {
					isDownloadImage = ISharedPref.getPref(
							getApplicationContext()).getBoolean(
							"IS_DOWNLOAD_IMAGE", true);
				}

				if (urlString != null
						&& !urlString.trim().equals("")) { 
					// An image not yet in BitmapUtil is fetched by an AsyncImageTask on a new
					// thread, with sample size 2 for regular images and 1 for play images, which
					// also get setPlay.
					if (!BitmapUtil.shareManager().exist(urlString)) {
						// 如果还没有下载
						if (isDownloadImage) {
							// 如果设置了手机网络下下载图片
							if (!isGif) { 
								AsyncImageTask imageTask = new AsyncImageTask(
										imageView, urlString);
								if (!isPlay) {
									imageTask.setDisplay(getWindowManager()
											.getDefaultDisplay());
									imageTask.setFailBitmap(R.drawable.jiazaizhong);
									imageTask.setInSampleSize(2); // 图片缩放2倍
									imageTask.setContent(true);
									imageTask.setBackground(true);
								} else {
									imageTask.setDisplay(getWindowManager()
											.getDefaultDisplay());
									imageTask.setFailBitmap(R.drawable.jiazaizhong);
									imageTask.setInSampleSize(1); // 图片缩放
									imageTask.setContent(true);
									imageTask.setPlay(true);
									imageTask.setBackground(true);
								}
								new Thread(imageTask).start();
							} else { 
								AsyncGifTask imageTask = new AsyncGifTask(
										gifView, urlString);
								imageTask.setDisplay(getWindowManager()
										.getDefaultDisplay());
								imageTask.setFailBitmap(R.drawable.jiazaizhong);
								new Thread(imageTask).start();
							}
						} else { 
							if (!isGif) {
								imageView
										.setBackgroundResource(R.drawable.jiazaizhong); // 设置默认图片
							}
						}
					} else { 
						// A cached bitmap is used directly: regular images go through
						// layoutImageView with a 10dp value, play images through
						// layoutPlayImageView, and both also get it as the background.
						if (!isGif) {
							if (!isPlay){
								ImageViewUtil.layoutImageView(
										getWindowManager().getDefaultDisplay(),
										imageView,
										BitmapUtil.shareManager().getBitmap(
												urlString),
										dip2px(getApplicationContext(), 10));

							imageView
									.setBackgroundDrawable(new BitmapDrawable(
											BitmapUtil.shareManager().getBitmap(
													urlString)));
							} else {
								ImageViewUtil.layoutPlayImageView(
										imageView,
										BitmapUtil.shareManager().getBitmap(
												urlString));
								imageView
								.setBackgroundDrawable(new BitmapDrawable(
										BitmapUtil.shareManager().getBitmap(
												urlString)));
								
							}
						}
					}
				} else {	
					// An item with no image URL has its image view hidden, so only its text
					// remains.
					if (!isGif) {
						imageView.setVisibility(View.GONE); 
					}
				}
			}
			commentListView.setVisibility(View.VISIBLE);
			}
		}
	}
	private int dip2px(Context applicationContext, float dipValue) {
		// Reads density from the context field, not the parameter, and rounds to the nearest
		// pixel; e.g. 10dp at density 0.75 gives 7.5 + 0.5 = 8.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	private Bitmap load(String url) {
		Bitmap bm = null;
		try {
			// Any IOException from connecting or reading is printed and the method returns null;
			// BitmapFactory.decodeStream also returns null for data it cannot decode.
			URL aURL = new URL(url);
			URLConnection con = aURL.openConnection();
			con.connect();
			InputStream is = con.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			bm = BitmapFactory.decodeStream(bis);
			bis.close(); 
			is.close(); 
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bm;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// System.gc() only asks for a collection after the activity is torn down.
		System.gc();
	}

}
