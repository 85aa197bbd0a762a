/*
 * Shows one joke's detail screen: a header with title, author, vote counts and image/text items,
 * and a paged comment list under it. onCreate builds the list with header and footer, fills the
 * header from the intent extras, shows a progress dialog and sends a detail request and a page-1
 * comment request. Replies arrive in execute by request id and either rebuild the header or
 * replace or extend the comment adapter. Scrolling to the last comment starts the next page
 * request. Image taps open a dialog or ScaleActivity, and button taps vote, comment, share or open
 * the author.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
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

import com.lorlalix.FrameworkActivity;
import com.lorlalix.R;
import com.lorlalix.Util.StringUtils;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class JokeMessageActivity extends BaseActivity implements View.OnClickListener{
	private JokeController jokeController;
	CommentModel comment;
	OperateJoke operateJoke;
	CommentAdapter commentAdapter;
	ListView commentListView;
	LinearLayout listFooter;// 加载更多布局
	/**
	 * Index of the last visible list position, set in onScroll and compared with the adapter count
	 * to decide when to fetch the next page.
	 */
	int lastItem;
	Handler mHandler;
	/**
	 * Set by getView to the floor minus one of the row it bound most recently; onScroll removes
	 * the footer while it is 0.
	 */
	int datasize;
	/**
	 * Vote counts from the last header fill; vote taps show these plus one.
	 */
	private int ding;
	private int cai;
	/**
	 * Outer field that each CommentAdapter takes as its backing list, so only the most recently
	 * built adapter's list is live.
	 */
	private ArrayList<CommentModel> dataList = null;
	/**
	 * Next comment page to ask for; it starts at 2 because getCommentBundle always asks for page
	 * 1, and it is post-incremented on each scroll trigger.
	 */
	int page = 2;
	private TextView j_title;
	private TextView j_showtime;
	private TextView j_writer;
	private TextView j_tv_ding;
	private TextView j_tv_cai;
	private Button  j_ding_btn;
	private Button j_cai_btn;
	private Button jokemessage_share;
	private ImageView j_face;
	ProgressBar progress;
	private ImageView jokemessage_refresh_btn;
	private ImageView jokemessage_quxiao_btn;
	private Button jokemessage_pinglun;
	private ArrayList<JokeMessageModel> jokeArrayList;
	private Bundle bundle;
	private ArrayList<CommentModel> commentList;
	/**
	 * setHeaderContent builds the image/text items only while this is 1.
	 */
	int flag = 1;
	Intent intent;
	ProgressDialog progressDialog ;
	LinearLayout header;
	private LinearLayout imageLayout = null;
	private Context context;
	/**
	 * Stays 0 until a header fill supplies an author id; author and face taps do nothing while it
	 * is 0.
	 */
	int writerId=0;
	/**
	 * "1" makes the cancel button start FrameworkActivity before finishing.
	 */
	String is_notice = "0";
	/**
	 * Order matters: initView must run before the footer and header are added because it looks up
	 * commentListView, and setHeaderList must precede FirstShow, which reads imageLayout from the
	 * header. Both are added before FirstShow sets the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photomessage);
		MobclickAgent.onError(this);
		
		context = this;
		
		jokeController = new JokeController();
		initContreller(jokeController);
		getController().setCommandListener(this);
		// getExtras() returns null when the intent has no extras, so this line fails in that case;
		// an id of 0 stops getBundle from sending the detail request.
		jokeId = this.getIntent().getExtras().getInt("id");
		initView();
		listFooter = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.automaticloadmore, null);
		commentListView.addFooterView(listFooter, null, true);
		setHeaderList();
		FirstShow();
		initHeader();
		
		// Builds a provisional joke from the extras, with the summary as its only text item, so
		// the header has content before the server replies.
		jokeArrayList = new ArrayList<JokeMessageModel>();
		ArrayList<ImgAndTxtModel> texts=new ArrayList<ImgAndTxtModel>();
		ImgAndTxtModel m=new ImgAndTxtModel();
		m.setTxt(getIntent().getExtras().getString("summe"));
		texts.add(m);
		JokeMessageModel joke = new JokeMessageModel();
		int humorid = getIntent().getExtras().getInt("id");
		String title_string = getIntent().getExtras().getString("title");
		String writer = getIntent().getExtras().getString("writer");
		String showtime = getIntent().getExtras().getString("showtime");
		is_notice = getIntent().getExtras().getString("is_notice");
		joke.setHumorid(humorid);
		joke.setTitle(title_string);
		joke.setWriter(writer);
		joke.setPublishtime(showtime);
		joke.setImgAndTxtList(texts);
		jokeArrayList.add(joke);
		setHeaderContent(jokeArrayList);
		
		// Only the detail reply in execute dismisses this dialog, so it is cancelable to let the
		// user close it when no reply comes.
		progressDialog =  ProgressDialog.show(this, "请稍等片刻", "请稍等片刻，加载中... ");
		progressDialog.setCancelable(true);
	
		// The requests go out last because their replies come back through execute, which uses the
		// views and adapter set up above.
		getBundle();
		getCommentBundle();
	}
	
	/**
	 * Seeds the list with one "ceshi" row so the adapter exists before any reply arrives; the
	 * footer starts hidden.
	 */
	private void FirstShow(){
		j_title = (TextView)this.findViewById(R.id.photomessage_title);
		imageLayout=(LinearLayout) header.findViewById(R.id.image_layout);
	
		j_title.setText(this.getIntent().getExtras().getString("title"));
		listFooter.setVisibility(View.GONE);
		commentList = new ArrayList<CommentModel>();
		// placeholder row, hidden by the adapter
		CommentModel commentModel = new CommentModel();
		commentModel.setContent("ceshi");
		commentModel.setFloor(1);
		commentModel.setPublishTime("ceshi");
		commentModel.setUsername("ceshi");
		commentList.add(commentModel);
		commentAdapter = new CommentAdapter(commentList, this);
		commentListView.setAdapter(commentAdapter);
	}
	/**
	 * The header scrolls with the comments, and initHeader and setHeaderContent find their views
	 * inside it.
	 */
	private void setHeaderList(){
		header=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.photomessageheader, null);
		commentListView.addHeaderView(header);
	}
	private void initHeader(){
		j_title = (TextView)this.findViewById(R.id.photomessage_title);
		j_showtime = (TextView)this.findViewById(R.id.photomessage_showtime);
		j_writer = (TextView)this.findViewById(R.id.photomessage_writer);
		j_tv_ding = (TextView)this.findViewById(R.id.photomessage_tv_ding);
		j_tv_cai = (TextView)this.findViewById(R.id.photomessage_tv_cai);
		j_ding_btn = (Button)this.findViewById(R.id.photomessage_btn_ding);
		j_cai_btn = (Button)this.findViewById(R.id.photomessage_btn_cai);
		imageLayout=(LinearLayout) header.findViewById(R.id.image_layout);
		
		j_face = (ImageView)this.findViewById(R.id.photomessage_face);
		j_cai_btn.setOnClickListener(this);
		j_ding_btn.setOnClickListener(this);
		j_writer.setOnClickListener(this);
		j_face.setOnClickListener(this);
	}
	int jokeId;
	/**
	 * Sends the detail request only for a nonzero id; its reply is handled by the 100403 case in
	 * execute.
	 */
	private void getBundle(){
		bundle = new Bundle();
		if (jokeId != 0) {
			bundle.putInt("jokeid", jokeId);
			jokeController.sendRequest(100401, bundle, this);
		}
	}
	private void initView(){
		progress = (ProgressBar) this.findViewById(R.id.photomessage_progress);
		commentListView = (ListView)this.findViewById(R.id.commentlist);
		jokemessage_refresh_btn = (ImageView)this.findViewById(R.id.photomessage_refresh_btn);
		jokemessage_quxiao_btn = (ImageView)this.findViewById(R.id.photomessage_quxiao_btn);
		jokemessage_pinglun = (Button)this.findViewById(R.id.photomessage_pinglun);
		jokemessage_share = (Button)this.findViewById(R.id.photomessage_share);
		jokemessage_pinglun.setOnClickListener(this);
		jokemessage_share.setOnClickListener(this);
		jokemessage_refresh_btn.setOnClickListener(this);
		jokemessage_quxiao_btn.setOnClickListener(this);
	}
	/**
	 * Always asks for page 1; execute handles the reply as 20020003, and backNum decides whether
	 * the adapter is replaced or extended.
	 */
	private void getCommentBundle(){
		bundle = new Bundle();
		bundle.putInt("pageindex", 1);
		bundle.putInt("id", jokeId);
		jokeController.sendRequest(20020001, bundle, this);
	}	
	@Override
	public void onClick(View view) {
			// Only the image views built in setHeaderContent carry a tag, the item index. Other
			// views skip this block and go to the switch.
			Object obj=view.getTag();
		  if(obj!=null){
			  int pos=(Integer) view.getTag();
			  final String url=jokeArrayList.get(0).getImgAndTxtList().get(pos).getImg();
			  // A "_play.jpg" URL opens a dialog whose content AsyncLoadWeb loads on a new thread.
			  // Any other URL is passed to ScaleActivity with the joke id and title.
			  if (url.endsWith("_play.jpg")) {
				  final Dialog dialog = new Dialog(this,R.style.myDialog);
				  dialog.setContentView(R.layout.gifplayload);
				  dialog.show();
				  AsyncLoadWeb web = new AsyncLoadWeb(this,dialog,url);
				  new Thread(web).start();
				  dialog.setCanceledOnTouchOutside(true);
			  } else {
				  Intent intent=new Intent();
				  intent.setClass(getApplicationContext(), ScaleActivity.class);
				  intent.putExtra("path", url);
				  intent.putExtra("joke_id", jokeId);
				  intent.putExtra("joke_title",jokeArrayList.get(0).getTitle());
				  startActivity(intent);
			  }	  
		  }
		switch (view.getId()) {

		case R.id.photomessage_quxiao_btn:
			if("1".equals(is_notice)){
				Intent intent = new Intent(this,FrameworkActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		case R.id.photomessage_refresh_btn:
			// Refresh resends both requests but does not reset page, so later scroll fetches
			// continue from the current counter.
			getBundle();	
			getCommentBundle();
			break;
		case R.id.photomessage_pinglun:
			intent = new Intent();
			int id = this.getIntent().getExtras().getInt("id");
			if (id != 0) {
				intent.putExtra("id", id);
				intent.setClass(this, CommentActivity.class);
				this.startActivity(intent);
				}		
			break;
		case R.id.photomessage_btn_ding:
			// Only a getTime result of 1 allows a vote. The shown count is ding+1 while ding is
			// unchanged, so the next header fill shows the server's count again.
			if (getTime()==1) {
				j_tv_ding.setText(ding+1+"");	
				getDing();
			}else {
				Show(this);
			}
			break;
		case R.id.photomessage_btn_cai:
			if (getTime()==1) {
				j_tv_cai.setText(cai+1+"");	
				getCai();
			}else {
				Show(this);
			}
			
			
			break;
		case R.id.photomessage_share:
			// The share text adds each item's URL, when non-empty, on its own line, then its text
			// with <br/> and <br> turned into newlines. Example: items {img "a.jpg", txt "x<br>y"}
			// and {img "", txt "z"} give "a.jpg\nx\nyz".
			if (jokeArrayList!=null&&jokeArrayList.size()!=0) {
					intent = new Intent();
					intent.putExtra("title", jokeArrayList.get(0).getTitle());
					intent.putExtra("id", this.jokeArrayList.get(0).getHumorid());
					List<ImgAndTxtModel> imgAndTxtList=jokeArrayList.get(0).getImgAndTxtList();
					String msgbody="";
					if(imgAndTxtList.size()>0){
						ImgAndTxtModel joke=null;
						for (int i = 0; i < imgAndTxtList.size(); i++) {
							joke=imgAndTxtList.get(i);
							String urlString=joke.getImg();
							String titleString=joke.getTxt();
							if (urlString!=null&&urlString!=""&&urlString.length()>0) {
								msgbody+=urlString+"\n";
							}
							msgbody+=titleString.replace("<br/>", "\n").replace("<br>", "\n");
						}
						// ispic and msg depend only on the first item: with no image, ispic is "0"
						// and msg is its text plus the second item's text if there is one; with an
						// image, ispic is "1" and msg is its text alone.
						joke=imgAndTxtList.get(0);
						String urlString=joke.getImg();
						if(urlString==null||urlString.trim().equals("")){
							intent.putExtra("ispic", "0");
							if(imgAndTxtList.size()>1)
							intent.putExtra("msg", joke.getTxt()+imgAndTxtList.get(1).getTxt());
							else
							intent.putExtra("msg", joke.getTxt());
						}else {
							intent.putExtra("ispic", "1");
							intent.putExtra("msg", joke.getTxt());
						}
							
					}else {
						// With no items, msg falls back to the joke model's own text.
						intent.putExtra("ispic", "0");
						intent.putExtra("msg", jokeArrayList.get(0).getTxt());
					}
					intent.putExtra("joke", msgbody);
					intent.setClass(this, ShareBtnActivity.class);
					this.startActivity(intent);
					
				
				MobclickAgent.onEvent(this, "huitie3_click");  
			}
			break;
		case R.id.photomessage_writer:
			// Author name and face both open OtherContreActivity for writerId.
			if (writerId != 0) {
				intent = new Intent();
				intent.putExtra("id", writerId);
				intent.setClass(this, OtherContreActivity.class);
				this.startActivity(intent);
			}
			break;
		case R.id.photomessage_face:
			if (writerId != 0) {
				intent = new Intent();
				intent.putExtra("id", writerId);
				intent.setClass(this, OtherContreActivity.class);
				this.startActivity(intent);
			}
			break;
		default:
			break;
		}
		
		
	}

	/**
	 * One-button alert shown when getTime refuses a vote; the button only dismisses it.
	 */
	public void Show(Context con) {
		 
        new AlertDialog.Builder(con).setTitle("提示")  
                .setMessage("您已经顶过该帖")  
                .setPositiveButton("确定", new  
                        DialogInterface.OnClickListener() {  
                            @Override  
                            public void onClick(DialogInterface dialog, int which) {  
                                dialog.dismiss();  
                            }  
                        }).show();  
    }

	/**
	 * Stores the joke id and the current time in a JokeTime. The time is formatted as 14 digits
	 * (year, month, day, hour, minute, second) and parsed as one long. The verdict of
	 * OperateJoke.getmessage is returned, and callers treat 1 as permission to vote. A new
	 * OperateJoke is created on each call.
	 */
	public int getTime() {
		JokeTime jokeTime = new JokeTime();
		jokeTime.setJokeId(jokeId);
		SimpleDateFormat format=new SimpleDateFormat("yyyyMMddhhmmss");
		Date currentTime=new Date();
		Long time=Long.valueOf(format.format(currentTime));
		jokeTime.setDataTime(time);
		operateJoke = new OperateJoke(this);
		return operateJoke.getmessage(jokeTime);
	}
	/**
	 * Vote requests carry only the joke id; the displayed count was already raised in onClick.
	 */
	private void getDing(){
		bundle = new Bundle();
		bundle.putInt("id", jokeId);
		jokeController.sendRequest(110011, bundle, this);
	}
	private void getCai(){
		bundle = new Bundle();
		bundle.putInt("id", jokeId);
		jokeController.sendRequest(110021, bundle, this);
	}
	/**
	 * Controller callback. commentList is reset first, so a detail reply leaves it empty.
	 */
	@Override
	public void execute(int requestId, Bundle data) {
		commentList = new ArrayList<CommentModel>();
		switch (requestId) {
		// jokeArrayList is replaced by the server's list, so image taps and sharing read the
		// server's items from here on.
		case 100403:
			jokeArrayList = (ArrayList<JokeMessageModel>)data.getSerializable("jokeMessage");
			setHeaderContent(jokeArrayList);
			commentListView.setVisibility(View.VISIBLE);
			progressDialog.dismiss();
			break;
		// When backNum is 1 and the page has 20 comments or fewer, a new adapter replaces the list
		// and the footer is hidden. Any other backNum appends the page through loadMore.
		case 20020003:
			commentList = (ArrayList<CommentModel>)data.getSerializable("comment");
			int backNum = data.getInt("backNum");		
			if ("null".equals(commentList)&&backNum == 1) {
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
				if(commentList.size()>20){
					
				}else {
					listFooter.setVisibility(View.GONE);
					commentAdapter = new CommentAdapter(commentList, this);
					commentListView.setAdapter(commentAdapter);
				}
				
			} else {
				loadMore();
			}
			// A new listener replaces the old one on every comment reply. The header sits at
			// position 0, so the last comment is at position count: with 5 comments, the fetch
			// fires when position 5 is the last visible row and scrolling is idle.
			commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if (commentAdapter.getCount() == lastItem&&scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
						commentAdapter.notifyDataSetChanged();
						bundle = new Bundle();	
						// Post-increment sends the current value, so the first trigger asks for
						// page 2 and the next for page 3.
						bundle.putInt("pageindex", page++);
						bundle.putInt("id", jokeId);
						controller.sendRequest(20020001, bundle, JokeMessageActivity.this);
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					lastItem = firstVisibleItem+visibleItemCount-1;
					// A datasize of 0 means the most recently bound row had floor 1 (the "ceshi"
					// row included), and the footer is then removed.
					if (datasize==0) {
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
	 * Posts to a Handler bound to the calling thread's looper. The runnable reads the commentList
	 * field when it runs. It selects position count, which is the last old comment because the
	 * header takes position 0, and then appends the new page.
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
	
	private void setSee(ArrayList<JokeMessageModel> jokeList,ArrayList<CommentModel> commentItems){
		if (!"[]".equals(jokeList)) {
			if (!"[]".equals(commentItems)) {
			} else {
			}
		} else {
			
		}
	
	}
	/**
	 * Hides the progress bar, then acts only when the first joke has a nonzero id. In that case it
	 * takes the author id and counts and rebuilds imageLayout from scratch with one item view per
	 * ImgAndTxtModel.
	 */
	private void setHeaderContent(ArrayList<JokeMessageModel> jokeList){
		progress.setVisibility(View.GONE);
		if (jokeList!=null&&jokeList.size()!=0) {
			if (jokeList.get(0).getHumorid() != 0) {
			imageLayout.removeAllViews();
			writerId = jokeList.get(0).getWriterid();
			j_title.setText(jokeList.get(0).getTitle());
			j_title.setVisibility(View.VISIBLE);
			j_showtime.setText(jokeList.get(0).getPublishtime());
			j_showtime.setVisibility(View.VISIBLE);
			j_writer.setText(jokeList.get(0).getWriter());
			j_writer.setVisibility(View.VISIBLE);
			j_tv_ding.setText(jokeList.get(0).getSmiledNum()+"");
			j_tv_cai.setText(jokeList.get(0).getNotsmiledNum()+"");
			ding = jokeList.get(0).getSmiledNum();
			cai = jokeList.get(0).getNotsmiledNum();
			if (flag==1) {
				List<ImgAndTxtModel> imgAndTxtList=jokeList.get(0).getImgAndTxtList();
				int size=imgAndTxtList.size();
				View[] itemView=new View[size];
				for(int i=0;i<size;i++){
					ImgAndTxtModel joke=imgAndTxtList.get(i);
					String urlString=joke.getImg();
					boolean isPlay=false;
					boolean isGif = false;
					GifView gifView = null;
					// The suffix check is lowercased here, unlike the one in onClick. Play items
					// use the GIF item layout, other items the plain one.
					if(urlString.toLowerCase().endsWith("_play.jpg")){
						isPlay=true;
					}
					ImageView imageView;
					if (!isPlay){
					itemView[i]=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_for_imagelayout, null);	
					imageView=(ImageView) itemView[i].findViewById(R.id.photomessage_photo);	
					// The tag is the item index that onClick uses to find this item's URL in
					// jokeArrayList's first joke.
					imageView.setTag(i);
					imageView.setClickable(true);
					imageView.setFocusable(true);
					imageView.setOnClickListener(this);
					// A bitmap already cached in BitmapManager under the "url" extra is laid out
					// at once; otherwise the jiazaizhong drawable fills the slot.
					String url = this.getIntent().getExtras().getString("url");
					if(url != null && BitmapManager.shareManager().getBitmap(url) != null) {
						ImageViewUtil.layoutImageView(this.getWindowManager().getDefaultDisplay(), imageView, BitmapManager.shareManager().getBitmap(url), dip2px(getApplicationContext(), 10));
					} else {
						imageView.setBackgroundResource(R.drawable.jiazaizhong); 
					}
				} else {
					itemView[i]=LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_for_imagelayout_with_gif, null);	
					imageView=(ImageView) itemView[i].findViewById(R.id.photomessage_photo);	
					imageView.setTag(i);
					imageView.setClickable(true);
					imageView.setFocusable(true);
					imageView.setOnClickListener(this);
				}
				imageLayout.addView(itemView[i]);
				TextView titleView=(TextView) itemView[i].findViewById(R.id.photomessage_content);
				
				titleView.setText("");
				String itemTitle = "";
				// A trailing <br/> is dropped and the remaining ones become newlines. Example:
				// "a<br/>b<br/>" has its last <br/> at index 7, so the substring "a<br/>b" becomes
				// "a\nb".
				if (!joke.getTxt().endsWith("<br/>")) {
					itemTitle=joke.getTxt().replace("<br/>", "\n");
				}else {
					int brlastindex = joke.getTxt().lastIndexOf("<br/>");
					itemTitle=joke.getTxt().substring(0, brlastindex).replace("<br/>", "\n");
				}
				
				// Blank text hides the text view, so image-only items show no empty line.
				if(itemTitle==null||itemTitle.trim().equals("")){
					titleView.setVisibility(View.GONE);
				}else {
					titleView.setTextSize(StringUtils.getWordSize(context));
					titleView.setText(itemTitle);
				}
						// Downloading defaults to on. Only when a network is available and its
						// name is "MOBILE" does the IS_DOWNLOAD_IMAGE preference (default true)
						// decide.
						boolean isDownloadImage = true;
						if(NetworkState.isAvailable(context) && NetworkState.NETWORK_NAME.equals("MOBILE")) {		
							isDownloadImage =ISharedPref.getPref(this.getApplicationContext()).getBoolean("IS_DOWNLOAD_IMAGE",true);
						}
						// An empty URL hides the image. A bitmap already held by BitmapUtil is set
						// at once. Otherwise the image loads on a new thread, or shows the
						// jiazaizhong drawable when downloading is off.
						if(urlString!=null&&!urlString.trim().equals("")){
							
							if(!BitmapUtil.shareManager().exist(urlString)) {
				
						   		 if(isDownloadImage) {
				
						   			 if(!isGif) {			
				
								   		// Plain images get sample size 2, and play images get
								   		// sample size 1 plus setPlay. Both show jiazaizhong when
								   		// loading fails.
								   		AsyncImageTask imageTask = new AsyncImageTask(imageView, urlString);
								   		if(!isPlay){
								   			imageTask.setDisplay(this.getWindowManager().getDefaultDisplay());
								   			imageTask.setFailBitmap(R.drawable.jiazaizhong);
								   			imageTask.setInSampleSize(2);
								   			imageTask.setContent(true);
								   			imageTask.setBackground(true);
								   		}else {
								   			imageTask.setDisplay(this.getWindowManager().getDefaultDisplay());
								   			imageTask.setFailBitmap(R.drawable.jiazaizhong);
								   			imageTask.setInSampleSize(1);
								   			imageTask.setContent(true);
								   			imageTask.setPlay(true);
								   			imageTask.setBackground(true);
								   		}  
						    		
							   			new Thread(imageTask).start();
									   		 
						   			 } else {
									   		AsyncGifTask imageTask = new AsyncGifTask(gifView, urlString);
									   		imageTask.setDisplay(this.getWindowManager().getDefaultDisplay());
									   		imageTask.setFailBitmap(R.drawable.jiazaizhong);
									   		new Thread(imageTask).start();
									   		
						   			 }
						    		
						    	} else {	    		

						   			 if(!isGif) {
						   				imageView.setBackgroundResource(R.drawable.jiazaizhong);					    		    			
						    			
						   			 }
						    	}	    	
				
							} else {
							    	if(!isGif) {
							    		// Cached plain images go through layoutImageView with a
							    		// 10dp margin converted to pixels; play images go through
							    		// layoutPlayImageView. Both also become the view's
							    		// background.
							    		if(!isPlay){
							    			ImageViewUtil.layoutImageView(this.getWindowManager().getDefaultDisplay(), imageView, BitmapUtil.shareManager().getBitmap(urlString), dip2px(getApplicationContext(), 10));
							    			imageView.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.shareManager().getBitmap(urlString)));
							    		} else {
							    			ImageViewUtil.layoutPlayImageView(imageView, BitmapUtil.shareManager().getBitmap(urlString));
							    			imageView.setBackgroundDrawable(new BitmapDrawable(BitmapUtil.shareManager().getBitmap(urlString)));
							    		}

							    	}
								}
							}else {
					    	if(!isGif) {
				    			imageView.setVisibility(View.GONE);
					    		
					    	}
							}
						}
				commentListView.setVisibility(View.VISIBLE);
				}

			}
		}
	}
	/**
	 * Scales by screen density and adds 0.5 before truncating, which rounds to the nearest pixel:
	 * 3dp at density 1.5 gives 4.5 + 0.5 = 5.
	 */
	private int dip2px(Context applicationContext, float dipValue) { 
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f); 
	}
	/**
	 * The constructor stores the given list in the outer dataList, so the adapter works on the
	 * caller's list object, and addToAdapter grows that same list.
	 */
	class CommentAdapter extends BaseAdapter{
		
		Context context;
		LayoutInflater inflater;
		ListView listView;
		ViewHolder holder = null;
		
		public CommentAdapter(ArrayList<CommentModel> comments,Context context) {
			this.context = context;
			inflater =LayoutInflater.from(context);
			dataList = comments;	
		}
		private void addToAdapter(ArrayList<CommentModel> newComments) {
			dataList.addAll(newComments);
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

		/**
		 * Reuses recycled rows through the ViewHolder kept in the row's tag. A "ceshi" row has all
		 * four text views hidden.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.commentlist_item, null);
				holder.user = (TextView)convertView.findViewById(R.id.tv_comment_username);
				holder.time = (TextView)convertView.findViewById(R.id.tv_comment_showtime);
				holder.floor = (TextView)convertView.findViewById(R.id.tv_comment_floor);
				holder.sofa = (TextView)convertView.findViewById(R.id.tv_comment_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if ("ceshi".equals(dataList.get(position).getUsername())) {
				holder.user.setVisibility(View.GONE);
				holder.time.setVisibility(View.GONE);
				holder.floor.setVisibility(View.GONE);
				holder.sofa.setVisibility(View.GONE);
			}
			// Updated for every bound row, so it tracks the row bound last; a floor of 1 gives 0.
			datasize = dataList.get(position).getFloor()-1;
			holder.user.setText(dataList.get(position).getUsername());
			holder.time.setText(dataList.get(position).getPublishTime());
			holder.floor.setText(dataList.get(position).getFloor()+"楼");
			holder.sofa.setText(dataList.get(position).getContent());
			return convertView;
		}
		/**
		 * Caches the four text view lookups so a recycled row skips findViewById.
		 */
		class ViewHolder {
			TextView user;
			TextView time;
			TextView floor;
			TextView sofa;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}
	/**
	 * A first back press (repeat count 0) starts FrameworkActivity, finishes this screen and
	 * consumes the event. Repeats and other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount()==0) {
			Intent intent = new Intent(this,FrameworkActivity.class);
			startActivity(intent);
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
		
	}
	
}
