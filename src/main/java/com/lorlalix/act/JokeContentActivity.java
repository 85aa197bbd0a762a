/*
 * Shows one joke's detail page: a header with title, author, avatar, vote counts and a column of
 * image and text rows, above a paged list of comments. onCreate first fills the header from the
 * launch extras, then sends a detail request and a first comment-page request through
 * JokeController. Replies come back through execute, which rebuilds the header or replaces or
 * extends the comment adapter. Scrolling to the end of the list asks for the next page, starting
 * at page 2. onClick handles taps on images, vote buttons, share, refresh and the author, opening
 * other screens or sending further requests.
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

public class JokeContentActivity extends BaseActivity implements View.OnClickListener{

	private Context context;// 当前Activity
	private JokeController jokeController;// 请求Controller
	ProgressBar progress;
	LinearLayout header;
	ListView commentListView;
	CommentAdapter commentAdapter;
	
	private ImageView j_face;
	private TextView j_title,j_showtime;
	private TextView j_writer;
	private TextView j_tv_ding,j_tv_cai;
	private Button j_ding_btn,j_cai_btn;
	/**
	 * Backing list of the current CommentAdapter. The adapter constructor stores its list here, so
	 * the activity and the adapter share one list, and addToAdapter appends to it in place.
	 */
	private ArrayList<CommentModel> dataList = null;
	/**
	 * Floor number minus one of the comment row most recently bound by getView. onScroll removes
	 * the footer when this is 0, for example after the placeholder row with floor 1 has been
	 * drawn.
	 */
	int datasize;
	/**
	 * Vote counts from the last header content, used as the base for the increment shown on a
	 * vote. They stay 0 until a header with a nonzero id has been applied.
	 */
	private int ding,cai;
	LinearLayout listFooter;
	Handler mHandler;
	int jokeId;
	private ImageView jokemessage_refresh_btn, jokemessage_quxiao_btn;
	private Button jokemessage_pinglun, jokemessage_share;
	/**
	 * Next comment page to request on scroll. It starts at 2 because getCommentBundle always asks
	 * for page 1, and it is post-incremented on each request.
	 */
	int page = 2;
	/**
	 * Index of the last visible list position, including the header row, updated in onScroll.
	 */
	int lastItem;
	CommentModel comment;
	
	AlertProgressDialog progressDialog;
	private Bundle bundle;
	private ArrayList<JokeMessageModel> jokeArrayList;
	private ArrayList<CommentModel> commentList;
	Intent intent;

	int flag = 1;
	private LinearLayout imageLayout = null;
	/**
	 * Author id taken from the detail result. The author name and avatar only open the author
	 * screen when this is nonzero.
	 */
	int writerId = 0;
	OperateJoke operateJoke;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_jokecontent);
		MobclickAgent.onError(this);
		context = this;
		jokeController = new JokeController();
		initContreller(jokeController);
		getController().setCommandListener(this);
		
	    // The launching intent must carry extras, since getExtras() is dereferenced directly here
	    // and below.
	    jokeId = getIntent().getExtras().getInt("id");
		
		// initView must run before setHeaderList, because the header is added to commentListView,
		// which initView looks up.
		initView();
		// The footer is inflated before FirstShow, which hides it.
		listFooter = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.automaticloadmore, null);
		commentListView.addFooterView(listFooter, null, true);
		// The header is added before FirstShow sets the adapter, so the header takes list position
		// 0 and comments start at position 1.
		setHeaderList();
		FirstShow();
		initHeader();
		jokeArrayList = new ArrayList<JokeMessageModel>();
		// Builds a provisional joke from the launch extras, with the summary as its single text
		// item, so the header can show something before the detail reply arrives. setHeaderContent
		// skips it when the "id" extra is 0.
		List<ImgAndTxtModel> texts = new ArrayList<ImgAndTxtModel>();
		ImgAndTxtModel m = new ImgAndTxtModel();
		m.setTxt(getIntent().getExtras().getString("summe"));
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
		setHeaderContent(jokeArrayList);
		//加载动画
		progressDialog = new AlertProgressDialog(this);
		// The progress dialog appears only when the launcher asks for it, and execute dismisses it
		// when the detail reply arrives.
		if (getIntent().getExtras().getBoolean("isshow")) {
			progressDialog.showProgress();
		}
		
		getBundle();
		getCommentBundle();
		
	}
	/**
	 * Seeds the comment list with one placeholder row whose username is "ceshi". getView hides
	 * every field of such a row, so the list shows nothing until real comments replace the
	 * adapter.
	 */
	private void FirstShow() {
		j_title = (TextView)findViewById(R.id.photocontent_title);
		imageLayout = (LinearLayout) header.findViewById(R.id.image_layout);
		j_title.setText(getIntent().getExtras().getString("title"));
		listFooter.setVisibility(View.GONE);
		commentList = new ArrayList<CommentModel>();
		CommentModel commentModel = new CommentModel();
		commentModel.setContent("ceshi");
		commentModel.setFloor(1);
		commentModel.setPublishTime("ceshi");
		commentModel.setUsername("ceshi");
		commentList.add(commentModel);
		commentAdapter = new CommentAdapter(commentList, this);
		commentListView.setAdapter(commentAdapter);
	}
	private void setHeaderList() {
		header = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.ui_photocontentheader, null);
		commentListView.addHeaderView(header);
	}

	/**
	 * Looks up the header widgets after the header has been inflated and added to the list. The
	 * image container is taken directly from the header view.
	 */
	private void initHeader() {
		j_title = (TextView)findViewById(R.id.photocontent_title);
		j_showtime = (TextView)findViewById(R.id.photocontent_showtime);
		j_writer = (TextView)findViewById(R.id.photocontent_writer);
		j_tv_ding = (TextView)findViewById(R.id.photocontent_tv_ding);
		j_tv_cai =(TextView)findViewById(R.id.photocontent_tv_cai);
		j_ding_btn = (Button)findViewById(R.id.photocontent_btn_ding);
		j_cai_btn = (Button)findViewById(R.id.photocontent_btn_cai);
		imageLayout = (LinearLayout) header.findViewById(R.id.image_layout);
		j_face = (ImageView)findViewById(R.id.photocontent_face);
		j_cai_btn.setOnClickListener(this);
		j_ding_btn.setOnClickListener(this);
		j_writer.setOnClickListener(this);
		j_face.setOnClickListener(this);
	}
	/**
	 * Asks for the full joke detail only for a nonzero id. The reply is handled under 100403 in
	 * execute.
	 */
	private void getBundle() {
		bundle = new Bundle();

		if (jokeId != 0) {
			bundle.putInt("jokeid", jokeId);
			//请求详细内容数据
			jokeController.sendRequest(100401,bundle,this);
			
		}
	}

	private void initView() {
		progress = (ProgressBar) findViewById(R.id.photoContent_progress);
		commentListView = (ListView)findViewById(R.id.commentlist);
		jokemessage_refresh_btn = (ImageView) findViewById(R.id.photoContent_refresh_btn);
		jokemessage_quxiao_btn = (ImageView) findViewById(R.id.photoContent_quxiao_btn);
		jokemessage_pinglun = (Button)findViewById(R.id.photoContent_pinglun);
		jokemessage_share = (Button)findViewById(R.id.photoContent_share);
		jokemessage_pinglun.setOnClickListener(this);
		jokemessage_share.setOnClickListener(this);
	}
	/**
	 * Always asks for comment page 1, even when the id is 0. The reply is handled under 20020003
	 * in execute.
	 */
	private void getCommentBundle() {
		bundle = new Bundle();
		bundle.putInt("pageindex", 1);
		bundle.putInt("id",jokeId);
		// 请求评论第一页
		jokeController.sendRequest(20020001,bundle,this);
	}
	@Override
	public void onClick(View v) {
		
		//添加点击事件
		Object tagObject = v.getTag();
		// Only the image views built in setHeaderContent set a tag: their index into the first
		// joke's image and text list, which is used here to find the clicked image's URL.
		if (tagObject != null) {
		    int tag = (Integer) v.getTag();
		    String path = jokeArrayList.get(0).getImgAndTxtList().get(tag).getImg();
		    // URLs ending in "_play.jpg" open a cancellable dialog, and AsyncLoadWeb runs on a new
		    // thread with that dialog. Other images open ScaleActivity with the path, id and
		    // title.
		    if(path.endsWith("_play.jpg")){
				final Dialog dialog = new Dialog(this,R.style.myDialog);
				dialog.setContentView(R.layout.gifplayload);
				dialog.show();
				AsyncLoadWeb web = new AsyncLoadWeb(this,dialog,path);
				new Thread(web).start();
				dialog.setCanceledOnTouchOutside(true);
			}else {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), ScaleActivity.class);
				intent.putExtra("path", path);
				intent.putExtra("joke_id", jokeId);
				intent.putExtra("joke_title", jokeArrayList.get(0).getTitle());
				startActivity(intent);
			}
		    
		}
		
		
		// The id switch runs after the tag handling for every click, including image clicks.
		switch (v.getId()) {
		case R.id.photoContent_pinglun:
			intent = new Intent();
			int id=this.getIntent().getExtras().getInt("id");
			if (id!=0) {
			intent.putExtra("id", id);
			intent.setClass(this,CommentActivity.class);
			startActivity(intent);
			}
			break;
		case R.id.photocontent_btn_ding:
			// A vote is allowed only when getTime returns 1. The new count is shown straight away
			// as the stored count plus one, before the request is sent.
			if (getTime()==1) {
				j_tv_ding.setText(ding+1+"");
				getDing();
			}else {
				Show(this);
			}
			break;
		case R.id.photocontent_btn_cai:
			if (getTime()==1) {
				j_tv_cai.setText(cai+1+"");
				getCai();
			}else{
				Show(this);
			}
			break;
		case R.id.photoContent_share:
			// Sharing needs at least the first joke, which is the one whose content is sent.
			if(jokeArrayList == null || jokeArrayList.size() == 0)
				break;
			intent = new Intent();
			intent.putExtra("title", jokeArrayList.get(0).getTitle());
			intent.putExtra("id", jokeArrayList.get(0).getHumorid());
			List<ImgAndTxtModel> imgAndTxtList = jokeArrayList.get(0).getImgAndTxtList();
           	// msgbody joins every item's non-empty image URL on its own line with the item's text,
           	// turning <br/> and <br> into newlines. For example, one item with image "u" and text
           	// "a<br/>b" gives "u\na\nb".
           	String msgbody = "";
           	if(imgAndTxtList.size() > 0){
	           for (int i = 0; i < imgAndTxtList.size(); i++) {
	        	   ImgAndTxtModel joke = imgAndTxtList.get(i);
			       String urlString = joke.getImg();
			      String titleString = joke.getTxt();
			      if (urlString != null && urlString != "" && urlString.length() > 0){
				        msgbody += urlString + "\n";
			       }
			        msgbody += titleString.replace("<br/>", "\n").replace("<br>","\n");
	           }
	           	// ispic is "1" when the first item has a non-blank image, and msg is then that
	           	// item's text. Otherwise msg is the first text plus the second item's text when
	           	// there is one.
	           	ImgAndTxtModel joke = imgAndTxtList.get(0);
				String urlString = joke.getImg();
				if (urlString != null && !urlString.trim().equals("")) {
					intent.putExtra("ispic", "1");
					intent.putExtra("msg", joke.getTxt());
				} else {
					intent.putExtra("ispic", "0");
					if (imgAndTxtList.size() > 1) {
						intent.putExtra("msg", joke.getTxt() + imgAndTxtList.get(1).getTxt());
					} else
						intent.putExtra("msg", joke.getTxt());
				}
           	}else{
           		// With no items, the message is the joke's own text and the joke body stays empty.
           		intent.putExtra("ispic", "0");
	       	    intent.putExtra("msg", jokeArrayList.get(0).getTxt());
           	}
          	intent.putExtra("joke", msgbody);
           	intent.setClass(this, ShareBtnActivity.class);
           	startActivity(intent);
			MobclickAgent.onEvent(this, "huitie3_click");
			break;

		case R.id.photoContent_quxiao_btn:
			finish();
			break;
		case R.id.photoContent_refresh_btn:
			// Refresh sends both requests again. The comment reply replaces the adapter when it is
			// page 1 with at most 20 rows.
			getBundle();
			getCommentBundle();
			break;
		case R.id.photocontent_writer:
			if (writerId!=0) {
				intent = new Intent();
				intent.putExtra("id", writerId);
				intent.setClass(this, OtherContreActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.photocontent_face:
			if (writerId!=0) {
				intent = new Intent();
				intent.putExtra("id", writerId);
				intent.setClass(this, OtherContreActivity.class);
				startActivity(intent);
			}
			break;
		}

	}
	/**
	 * Shows the repeated-vote notice, with a single button that only dismisses the dialog.
	 */
	public void Show(Context con) {
		new AlertDialog.Builder(con)
		.setTitle("提示")
		.setMessage("您已经顶过该帖")
		.setPositiveButton("确定", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}}).show();
	}
	/**
	 * Asks OperateJoke about this joke at the current time, stored as a long in the form
	 * yyyyMMddhhmmss. onClick treats a result of 1 as permission to vote.
	 */
	public int getTime() {
		JokeTime jokeTime = new JokeTime();
		jokeTime.setJokeId(jokeId);
		jokeTime.setDataTime((Long.valueOf(new SimpleDateFormat("yyyyMMddhhmmss")
		.format(new Date()))));
		operateJoke = new OperateJoke(this);
		return operateJoke.getmessage(jokeTime);
	}
	/**
	 * Sends the up-vote request for this joke. The reply has no case in execute.
	 */
	private void getDing() {
		bundle = new Bundle();
		bundle.putInt("id", jokeId);
		
		jokeController.sendRequest(110011,bundle,this);
	}
	/**
	 * Sends the down-vote request for this joke. The reply has no case in execute.
	 */
	private void getCai() {
		bundle = new Bundle();
		bundle.putInt("id", jokeId);
		
		jokeController.sendRequest(110021,bundle,this);
	}
	
	@Override
	public void execute(int reqId, Bundle data) {
		// commentList is reset on every reply, so replies other than comment pages pass an empty
		// list to setSee.
		commentList = new ArrayList<CommentModel>();
		switch (reqId) {
		// 详细内容返回
		case 100403:
			// The detail reply replaces the provisional joke built in onCreate and rebuilds the
			// header, including the image rows.
			jokeArrayList = (ArrayList<JokeMessageModel>) data.getSerializable("jokeMessage");
			setHeaderContent(jokeArrayList);
			commentListView.setVisibility(View.VISIBLE);
			progressDialog.dismissProgress();
			break;
		// 评论分页返回
		case 20020003:
			commentList = (ArrayList<CommentModel>) data.getSerializable("comment");
			// backNum selects the handling. With 1, the result is treated as a first page and
			// replaces the adapter only when it has at most 20 rows. Any other value shows the
			// footer and appends through loadMore.
			int backNum = data.getInt("backNum");
			if("null".equals(commentList) && backNum == 1){
				listFooter.setVisibility(View.GONE);
				CommentModel commentModel = new CommentModel();
				commentModel.setContent("ceshi");
				commentModel.setFloor(1);
				commentModel.setPublishTime("ceshi");
				commentModel.setUsername("ceshi");
				commentList.add(commentModel);
				commentAdapter = new CommentAdapter(commentList, this);
				commentListView.setAdapter(commentAdapter);
			}else if(backNum == 1){
				if(commentList.size() <= 20){
					listFooter.setVisibility(View.GONE);
					commentAdapter = new CommentAdapter(commentList, this);
					commentListView.setAdapter(commentAdapter);
				}
			}else{
				listFooter.setVisibility(View.VISIBLE);
				loadMore();
			}
			
			// The scroll listener is registered again on each comment reply, and each new listener
			// replaces the previous one.
			commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// The next page is requested when scrolling stops with the last comment as the
					// last visible position. With 20 comments at positions 1 to 20 below the
					// header, lastItem must reach 20, which means the footer is not yet visible.
					if(commentAdapter.getCount() == lastItem && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						commentAdapter.notifyDataSetChanged();
							
						bundle = new Bundle();
						bundle.putInt("pageindex", page++);
						bundle.putInt("id", jokeId);
						controller.sendRequest(20020001, bundle, JokeContentActivity.this);
							
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
					lastItem = firstVisibleItem + visibleItemCount - 1;
					if(datasize == 0){
						commentListView.removeFooterView(listFooter);
					}
				}
			});
			break;
		default:
			break;
		}
		setSee(jokeArrayList,commentList);
	}
	/**
	 * Posts the append to the main thread. The runnable reads commentList when it runs, jumps the
	 * selection to the current end, then appends the new rows, and addToAdapter notifies the list
	 * again.
	 */
	private void loadMore() {
		mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				commentAdapter.notifyDataSetChanged();
				commentListView.setSelection(commentAdapter.getCount());
				commentAdapter.addToAdapter(commentList);
			}
			
		});
	}
	private void setSee(		ArrayList<JokeMessageModel> jokeArrayList2,	ArrayList<CommentModel> commentList2) {

		if ("[]".equals(jokeArrayList2)) {
		} 
		if ("[]".equals(commentList2)) {
		} 
		
	}
	/**
	 * Adapter over the shared dataList. It reuses row views through the ViewHolder stored in each
	 * row's tag.
	 */
	class CommentAdapter extends BaseAdapter{
		ViewHolder holder = null;
		LayoutInflater inflater;
		Context context;
		ListView listView;
		public CommentAdapter(ArrayList<CommentModel> commentList,
				Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			dataList = commentList;
		}
		
		private void addToAdapter(ArrayList<CommentModel> commentL) {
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
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.commentlist_item, null);
				holder.user = (TextView) convertView.findViewById(R.id.tv_comment_username);
				holder.time = (TextView) convertView.findViewById(R.id.tv_comment_showtime);
				holder.floor = (TextView) convertView.findViewById(R.id.tv_comment_floor);
				holder.sofa = (TextView) convertView.findViewById(R.id.tv_comment_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The placeholder row's text views are hidden. Recycled rows are not made visible
			// again here.
			if("ceshi".equals(dataList.get(position).getUsername())){
				holder.user.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
				holder.floor.setVisibility(View.GONE);
				holder.sofa.setVisibility(View.GONE);
			}
			// Records this row's floor for the footer check in onScroll. The floor is shown with
			// the 楼 suffix.
			datasize = (dataList.get(position).getFloor()-1);
			holder.user.setText(dataList.get(position).getUsername());
			holder.time.setText(dataList.get(position).getPublishTime());
			holder.floor.setText(dataList.get(position).getFloor()+"楼");
			holder.sofa.setText(dataList.get(position).getContent());
			return convertView;
		
		}
		class ViewHolder{
			TextView user, time, floor, sofa;
		}
	}
	
	
	/**
	 * Fills the header from the first joke. The progress bar is hidden even when the list is empty
	 * or the id is 0, and in that case nothing else changes.
	 */
	private void setHeaderContent(ArrayList<JokeMessageModel> jokeArrayList2) {
		progress.setVisibility(View.GONE);
		if (jokeArrayList2 == null || jokeArrayList2.size() == 0 || jokeArrayList2.get(0).getHumorid() == 0) {
			return;
		}else{
			// Clears earlier rows so that a second detail reply, for example after refresh, does
			// not duplicate the image and text rows.
			imageLayout.removeAllViews();
			writerId = jokeArrayList2.get(0).getWriterid();
			j_title.setText(jokeArrayList2.get(0).getTitle());
			j_title.setVisibility(View.VISIBLE);
			j_showtime.setText(jokeArrayList2.get(0).getPublishtime());
			j_showtime.setVisibility(View.VISIBLE);
			j_writer.setText(jokeArrayList2.get(0).getWriter());
			j_writer.setVisibility(View.VISIBLE);
			// The avatar is fetched on a background thread. The bitmap is then posted to j_face so
			// the view is changed on the UI thread. A failed load sets a null bitmap.
			if (!"".equals(jokeArrayList2.get(0).getFace())) {
				final String faceUrl = jokeArrayList2.get(0).getFace();
				new Thread(new Runnable() {
					public void run() {
						final Bitmap faceBitmap = load(faceUrl);
						j_face.post(new Runnable() {
							public void run() {
								j_face.setImageBitmap(faceBitmap);
							}
						});
					}
				}).start();
			}
			j_tv_ding.setText(jokeArrayList2.get(0).getSmiledNum()+"");
			j_tv_cai.setText(jokeArrayList2.get(0).getNotsmiledNum()+"");
			ding = jokeArrayList2.get(0).getSmiledNum();
			cai = jokeArrayList2.get(0).getNotsmiledNum();
			
			// The image and text rows are built only when flag is 1.
			if (flag == 1) {
				List<ImgAndTxtModel> imgAndTxtList = jokeArrayList2.get(0).getImgAndTxtList();
				int size = imgAndTxtList.size();
				View[] itemView = new View[size];
				for(int i=0; i<size; i++) {
					ImgAndTxtModel joke = imgAndTxtList.get(i);
					String urlString = joke.getImg();
					boolean isPlay = false;
					// Play images, detected by a case-insensitive "_play.jpg" suffix, use the GIF
					// layout. Other images show the cached bitmap for the "url" extra when
					// BitmapManager has it, or the loading drawable otherwise.
					if(urlString.toLowerCase().endsWith("_play.jpg")){
						isPlay = true;
					}
					boolean isGif = false;
					GifView gifView = null;
					ImageView imageView = null;
					if(!isPlay){
						itemView[i] = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_for_imagelayout, null);
						imageView = (ImageView) itemView[i].findViewById(R.id.photomessage_photo);
						// The tag is the item index that onClick uses to find the URL, and this
						// activity handles the click.
						imageView.setTag(i);
						imageView.setClickable(true);
						imageView.setFocusable(true);
						imageView.setOnClickListener(this);
						String historyUrl = getIntent().getExtras().getString("url");
						if(historyUrl != null && BitmapManager.shareManager().getBitmap(historyUrl) != null){
							ImageViewUtil.layoutImageView(getWindowManager().getDefaultDisplay(), imageView, BitmapManager.shareManager().getBitmap(historyUrl), dip2px(getApplicationContext(), 10));
						}else{
							imageView.setBackgroundResource(R.drawable.jiazaizhong);
						}
					}else{
                        itemView[i] = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_for_imagelayout_with_gif, null);
                        imageView = (ImageView) itemView[i].findViewById(R.id.photomessage_photo);
                        imageView.setTag(i);
               	     	imageView.setClickable(true);
               	    	imageView.setFocusable(true);
           	        	imageView.setOnClickListener(this);
					}
					imageLayout.addView(itemView[i]);
					
					TextView titleView = (TextView) itemView[i].findViewById(R.id.photomessage_content);
					titleView.setText("");
					// Items with blank text after <br/> replacement hide their text view. Other
					// items use the font size from StringUtils.getWordSize.
					String itemTitle = joke.getTxt().replace("<br/>", "\n");
					if(itemTitle != null && !itemTitle.trim().equals("")){
						titleView.setTextSize(StringUtils.getWordSize(context));
						titleView.setText(itemTitle);
					}else{
						titleView.setVisibility(View.GONE);
					}
					
					// Downloads are on by default. Only on a mobile network does the
					// IS_DOWNLOAD_IMAGE preference, which defaults to true, decide.
					boolean isDownloadImage = true;
			   		if(NetworkState.isAvailable(context) && NetworkState.NETWORK_NAME.equals("MOBILE")){
			   			isDownloadImage = ISharedPref.getPref(getApplicationContext()).getBoolean("IS_DOWNLOAD_IMAGE", true);
			   		}
			   		if(urlString != null && !urlString.trim().equals("")){
			   	 		// When the image is not in the BitmapUtil cache, it is fetched on a new
			   	 		// thread: normal images at sample size 2, play images at size 1 and
			   	 		// flagged as play. With downloads off, only the loading drawable is shown.
			   	 		if (!BitmapUtil.shareManager().exist(urlString)) {
			   	 			if(isDownloadImage){
			   	 				if(!isGif){
				   	 				AsyncImageTask imageTask = new AsyncImageTask(imageView, urlString);
						            if(!isPlay){
						            	imageTask.setDisplay(getWindowManager().getDefaultDisplay());
						            	imageTask.setFailBitmap(R.drawable.jiazaizhong);
						            	imageTask.setInSampleSize(2);
						            	imageTask.setContent(true);
						            	imageTask.setBackground(true);
						            }else{
						            	imageTask.setDisplay(getWindowManager().getDefaultDisplay());     
				   	                    imageTask.setFailBitmap(R.drawable.jiazaizhong);
				   	                    imageTask.setInSampleSize(1);
				   	                    imageTask.setContent(true);
				   	                    imageTask.setPlay(true);
				   	                    imageTask.setBackground(true);
						            }
									new Thread(imageTask).start();
			   	 				}else{
				  					AsyncGifTask imageTask = new AsyncGifTask(gifView, urlString);
				   	                imageTask.setDisplay(getWindowManager().getDefaultDisplay());     
				   	                imageTask.setFailBitmap(R.drawable.jiazaizhong);
				 	                new Thread(imageTask).start();
			   	 				}
			   	 			}else{
			   	 				if(!isGif)
			   	 					imageView.setBackgroundResource(R.drawable.jiazaizhong);
	   	 					}
			   	 		}else{
							// Cached images are laid out at once and set as the background, with
							// play images using their own layout helper.
							if(!isGif){
								if(!isPlay){
									ImageViewUtil.layoutImageView(getWindowManager().getDefaultDisplay(), imageView, BitmapUtil.shareManager().getBitmap(urlString), dip2px(getApplicationContext(), 10));
									imageView.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.shareManager().getBitmap(urlString)));
								}else{
									ImageViewUtil.layoutPlayImageView(imageView, BitmapUtil.shareManager().getBitmap(urlString));
									imageView.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.shareManager().getBitmap(urlString)));
								}
							}
						}
					}else{
						// Items with no image URL hide their image view and keep only the text.
						if(!isGif){
							imageView.setVisibility(View.GONE);
						}
					}
				}
				commentListView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Converts dp to pixels with the activity's display density, rounding to nearest. For example,
	 * 10 dp at density 1.5 gives 10 * 1.5 + 0.5 = 15.5, which truncates to 15.
	 */
	private int dip2px(Context applicationContext, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		
		return (int) (dipValue * scale + 0.5f);
	}
	/**
	 * Blocking download of a bitmap from a URL, called from a background thread. It returns null
	 * when decoding fails or an IOException occurs, and the exception is only printed.
	 */
	private Bitmap load(String Url) {
		Bitmap bm = null;
		try {
			URL aURL = new URL(Url);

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
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
}
