/*
 * Shows one photo post, whose id comes from the "photoid" intent extra, as a list header of images
 * and text with vote counts, followed by a paged comment list. onCreate wires the views, adds the
 * header and footer to the ListView, installs a one-row placeholder adapter, and sends two
 * requests through PhotoController. Replies arrive in execute, which fills the header or replaces
 * or extends the comment adapter. The activity and CommentAdapter share state: dataList is
 * assigned by each new adapter, datasize is written by getView and read by the scroll listener,
 * and page counts the next comment page to request. The vote buttons check a local record through
 * OperateJoke before changing the shown count.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.lorlalix.control.PhotoController;
import com.lorlalix.db.JokeTime;
import com.lorlalix.db.OperateJoke;
import com.lorlalix.lynn.AsyncGifTask;
import com.lorlalix.lynn.AsyncImageTask;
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
import java.util.List;

public class PhotoMessageActivity extends BaseActivity implements View.OnClickListener {
	ArrayList<CommentModel> commentList;
	int photoid;
	Bundle bundle;
	ListView commentListView;
	Handler mHandler;
	/**
	 * Position of the last visible list row, header included, recomputed in onScroll and compared
	 * with the adapter count to detect the list end.
	 */
	int lastItem = 0;
	CommentModel comment;
	private ProgressBar progressBar;
	private Context context;
	private Button photomessage_pinglun;
	private Button photomessage_share;
	private ImageView photomessage_quxiao_btn;
	private ImageView photomessage_refresh_btn;
	/**
	 * Holds the post details from the "photo" reply; only element 0 is ever read, and it stays
	 * null until that reply arrives.
	 */
	ArrayList<JokeMessageModel> photoArrayList = null;
	OperateJoke operateJoke;
	CommentAdapter commentAdapter;
	/**
	 * Backing list of the current CommentAdapter; each adapter constructor reassigns it to the
	 * list it was given.
	 */
	ArrayList<CommentModel> dataList = null;
	private PhotoController photoController;
	/**
	 * Next comment page to request on scroll; it starts at 2 because getCommentBundle already asks
	 * for page 1.
	 */
	int page = 2;
	/**
	 * Author id from the post; 0 until the header is filled, and while it is 0 tapping the avatar
	 * does nothing.
	 */
	int writerId = 0;
	Intent intent;
	/**
	 * Floor number minus one of the row getView bound most recently; 0 makes the scroll listener
	 * drop the footer.
	 */
	int datasize;
	LinearLayout listFooter;
	LinearLayout header;
	private Button p_ding_btn;
	private Button p_cai_btn;
	private TextView p_title;
	private TextView p_tv_ding;
	private TextView p_tv_cai;
	private TextView p_showtime;
	private TextView p_writer;
	private ImageView photomessage_face;
	/**
	 * Smile and not-smile counts as received from the server, kept so a vote can display the count
	 * plus one.
	 */
	private int ding;
	private int cai;
	private LinearLayout imageLayout = null;
	/**
	 * 标记  
	 */
	int flag = 1;
	ProgressDialog progressDialog;
	final String TAG = "PhotoMessageActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photomessage);
		MobclickAgent.onError(this);
		context = this;
		photoController = new PhotoController();
		initContreller(photoController);
		initControllerListener(this);
		// Bundle.getInt returns 0 when the key is absent, so a missing extra requests post 0.
		photoid = this.getIntent().getExtras().getInt("photoid");
		initView();
		// The header must be added before FirstShow, which looks up image_layout inside it and
		// then sets the adapter; older ListView versions reject header or footer views added after
		// setAdapter.
		setHeaderList();
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.automaticloadmore, null);
		commentListView.addFooterView(listFooter, null, true);
		// The footer must already be inflated here because FirstShow hides it.
		FirstShow();
		getCommentBundle();
		getBundle();
		progressDialog = ProgressDialog.show(this, "请稍等片刻", "请稍等片刻，加载中... ");
	}
	/**
	 * Sets the title from the intent extra so something shows at once, then installs an adapter
	 * holding one blank floor-1 row as a placeholder until comments arrive.
	 */
	private void FirstShow() {
		p_title= (TextView) findViewById(R.id.photomessage_title);
		imageLayout = (LinearLayout) header.findViewById(R.id.image_layout);
		p_title.setText(this.getIntent().getExtras().getString("title"));
		listFooter.setVisibility(View.GONE);
		commentList = new ArrayList<CommentModel>();
		CommentModel comm = new CommentModel();
		comm.setContent("");
		comm.setFloor(1);
		comm.setPublishTime("");
		comm.setUsername("");
		commentList.add(comm);
		commentAdapter = new CommentAdapter(commentList, PhotoMessageActivity.this);
		commentListView.setAdapter(commentAdapter);
	}

	private void setHeaderList() {
		header = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.photomessageheader, null);
		commentListView.addHeaderView(header);
		commentListView.setVisibility(View.VISIBLE);
	}

	/**
	 * Called only when the post reply arrives; it binds the header widgets that setHeaderContent
	 * writes to.
	 */
	private void initHeader() {
		p_showtime = (TextView) findViewById(R.id.photomessage_showtime);
		p_writer = (TextView) findViewById(R.id.photomessage_writer);
		p_tv_ding = (TextView) findViewById(R.id.photomessage_tv_ding);
		p_tv_cai = (TextView) findViewById(R.id.photomessage_tv_cai);
		p_ding_btn = (Button) findViewById(R.id.photomessage_btn_ding);
		p_cai_btn = (Button) findViewById(R.id.photomessage_btn_cai);
		photomessage_face = (ImageView) findViewById(R.id.photomessage_face);
		p_cai_btn.setOnClickListener(this);
		p_ding_btn.setOnClickListener(this);
		photomessage_face.setOnClickListener(this);
	}

	private void initView() {
		progressBar = (ProgressBar) findViewById(R.id.photomessage_progress);
		commentListView = (ListView) findViewById(R.id.commentlist);
		photomessage_pinglun = (Button) findViewById(R.id.photomessage_pinglun);
		photomessage_share = (Button) findViewById(R.id.photomessage_share);
		photomessage_quxiao_btn = (ImageView) findViewById(R.id.photomessage_quxiao_btn);
		photomessage_refresh_btn = (ImageView) findViewById(R.id.photomessage_refresh_btn);
		photomessage_pinglun.setOnClickListener(this);
		photomessage_share.setOnClickListener(this);
		photomessage_quxiao_btn.setOnClickListener(this);
		photomessage_refresh_btn.setOnClickListener(this);

	}

	/**
	 * Requests the first comment page; the scroll listener later sends the same request with
	 * higher page indexes.
	 */
	private void getCommentBundle() {
		bundle = new Bundle();
		bundle.putInt("pageindex", 1);
		bundle.putInt("id", photoid);
		photoController.sendRequest(20020001, bundle, this);
	}

	private void getBundle() {
		bundle = new Bundle();
		bundle.putInt("id", photoid);
		photoController.sendRequest(200111, bundle, this);
	}
	@Override
	public void onClick(View v) {
		
		// Only the header images carry a tag, set to their index in the post's image-and-text
		// list, so a tagged view opens that image in ScaleActivity. The switch below still runs
		// but matches no case for them.
		Object obj = v.getTag();
		if (obj != null) {
			int position = (Integer) v.getTag();

			String path = photoArrayList.get(0).getImgAndTxtList().get(position).getImg();
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), ScaleActivity.class);
			intent.putExtra("path", path);
			intent.putExtra("joke_id", photoid);
			intent.putExtra("joke_title", photoArrayList.get(0).getTitle());
			startActivity(intent);
		}
		switch (v.getId()) {
		case R.id.photomessage_quxiao_btn:
			finish();
			break;
		case R.id.photomessage_refresh_btn:
			getBundle();
			getCommentBundle();
			break;
		case R.id.photomessage_pinglun:
			intent = new Intent();
			intent.putExtra("id", photoid);
			intent.setClass(PhotoMessageActivity.this, CommentActivity.class);
			startActivity(intent);
			break;
		case R.id.photomessage_btn_ding:
			// Only a result of 1 from the local record lets the vote go through; any other result
			// shows the notice dialog instead.
			if (getTime() == 1) {
				// Shows the stored count plus one without changing the field, so the display comes
				// from the server value. Before the header arrives ding is 0 and this shows 1.
				p_tv_ding.setText(String.valueOf(ding + 1));
				getDing();
			} else {
				Show(PhotoMessageActivity.this);
			}
			break;
		case R.id.photomessage_btn_cai:
			if (getTime() == 1) {
				p_tv_cai.setText(String.valueOf(cai + 1));
				getCai();
			} else {
				Show(PhotoMessageActivity.this);
			}
			break;
		case R.id.photomessage_share:
			// Sharing waits until the post has loaded, since the title comes from it.
			if (photoArrayList != null && photoArrayList.size() != 0) {
				intent = new Intent();
				intent.putExtra("title", photoArrayList.get(0).getTitle());
				intent.setClass(PhotoMessageActivity.this, ShareBtnActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.photomessage_face:
			if (writerId != 0) {
				intent = new Intent();
				intent.putExtra("id", writerId);
				intent.setClass(PhotoMessageActivity.this, OtherContreActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	public void Show(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("您已经顶过该帖");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Asks OperateJoke about this post at the current time and returns its code; onClick treats 1
	 * as allowed to vote.
	 */
	public int getTime() {
		JokeTime data = new JokeTime();
		data.setJokeId(photoid);
		// 时间处理
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddhhmmss");
		String date = sDateFormat.format(new java.util.Date());
		Long t_str = Long.valueOf(date);
		data.setDataTime(t_str);
		operateJoke = new OperateJoke(PhotoMessageActivity.this);
		int terminal = operateJoke.getmessage(data);
		return terminal;
	}
	@Override
	public void execute(int reqId, Bundle data) {
		// Reset on every reply, so a post reply passes an empty list to setSee.
		commentList= new ArrayList<CommentModel>();
		switch (reqId) {
		// Post details reply: binds the header widgets, fills them, and closes the loading dialog
		// opened in onCreate.
		case 200113:
			this.initHeader();
			photoArrayList = (ArrayList<JokeMessageModel>) data.getSerializable("photo");
			setHeaderContent(photoArrayList);
			commentListView.setVisibility(View.VISIBLE);
			progressDialog.dismiss();
			break;
		case 20020003:
			commentList = (ArrayList<CommentModel>) data.getSerializable("commentlist");
			int backNum=data.getInt("backNum");
			// "null".equals compares a String with the list, so the first page always takes the
			// next branch.
			if ("null".equals(commentList)&&backNum ==1) {
				listFooter.setVisibility(View.GONE);
				CommentModel comm = new CommentModel();
				comm.setContent("ceshi");
				comm.setFloor(1);
				comm.setPublishTime("ceshi");
				comm.setUsername("ceshi");
				commentList.add(comm);
				commentAdapter = new CommentAdapter(commentList,
						PhotoMessageActivity.this);
				commentListView.setAdapter(commentAdapter);
			}else if(backNum ==1){
				if(commentList.size()<20){
					listFooter.setVisibility(View.GONE);
				}
				commentAdapter = new CommentAdapter(commentList,PhotoMessageActivity.this);
				commentListView.setAdapter(commentAdapter);
			}else{
				loadMore();
			}
			// A new listener is set on every comment reply and replaces the previous one.
			commentListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// Loads more only when the list rests with its last visible position equal
						// to the comment count. With the header at position 0 and 20 comments at
						// positions 1 to 20, position 20 being last visible gives 20 == 20. page++
						// then sends the current value and advances it.
						if (commentAdapter.getCount() == lastItem
								&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
							commentAdapter.notifyDataSetChanged();
							bundle = new Bundle();
							bundle.putInt("pageindex", page++);
							bundle.putInt("id", photoid);
							controller.sendRequest(20020001, bundle,PhotoMessageActivity.this);
						}
					}
					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
							int visibleItemCount, int totalItemCount) {
						// firstVisibleItem + visibleItemCount - 1 is the list position of the
						// bottom visible row, header and footer included.
						lastItem = firstVisibleItem + visibleItemCount - 1;
						// datasize is 0 when the row bound last has floor 1, such as the
						// placeholder row, so the loading footer is removed.
						if (datasize == 0&&commentListView!=null&&listFooter!=null) {
							commentListView.removeFooterView(listFooter);
						}
					}
				});
			break;
		}
		setSee(photoArrayList, commentList);
	}

	/**
	 * Appends the latest page (commentList) to the current adapter on a posted Runnable.
	 * addToAdapter notifies the list again after adding, and the selection jumps to the old end.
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

	private void setSee(ArrayList<JokeMessageModel> arr, ArrayList<CommentModel> arr1) {
		if (!"[]".equals(arr) && !"".equals(arr1)) {
			progressBar.setVisibility(View.GONE);
		}
	}
	/**
	 * Fills the header from the first post model and, the first time only, builds one row per
	 * image-and-text entry in imageLayout. The progress bar is hidden even when the list is null
	 * or empty, and in that case the method returns early.
	 */
	private void setHeaderContent(ArrayList<JokeMessageModel> arr) {
		progressBar.setVisibility(View.GONE);
		if ((arr == null || arr.size() == 0))
			return;
		writerId = photoArrayList.get(0).getWriterid();
		p_title.setText(photoArrayList.get(0).getTitle());
		p_showtime.setText(photoArrayList.get(0).getPublishtime());
		p_writer.setText(photoArrayList.get(0).getWriter());
		p_tv_ding.setText(String.valueOf(photoArrayList.get(0).getSmiledNum()));
		p_tv_cai.setText(String.valueOf(photoArrayList.get(0).getNotsmiledNum()));
		ding = photoArrayList.get(0).getSmiledNum();
		cai = photoArrayList.get(0).getNotsmiledNum();
		// flag moves from 1 to 2 on the first call, so a refresh updates the counts but does not
		// add a second set of image rows.
		if(flag == 1){
			flag = flag +1;
			List<ImgAndTxtModel> _contentList = arr.get(0).getImgAndTxtList();
			
			int len= _contentList.size();
			for (int i = 0; i < len; i++) {
				ImgAndTxtModel content = _contentList.get(i);
				// 延时加载判断
				String url = content.getImg();
				
				boolean gif = false;
				ImageView imageView = null;
				GifView gifView = null;
				View item = null;
				if (!gif) {
					item = LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.item_for_imagelayout, null);
					imageView = (ImageView)item.findViewById(R.id.photomessage_photo);
					// The index tag lets onClick find this entry's image path.
					imageView.setTag(i);
					imageView.setClickable(true);
					imageView.setFocusable(true);
					imageView.setOnClickListener(this);
					// A bitmap cached under the intent's "url" extra is shown first and sized to
					// the display. Without it, the loading drawable is shown until the download
					// finishes.
					String cacheUrl = this.getIntent().getExtras().getString("url");
					if (cacheUrl != null
							&& BitmapManager.shareManager()
									.getBitmap(cacheUrl) != null) {
						ImageViewUtil
								.layoutImageView(
										getWindowManager().getDefaultDisplay(),
										imageView,
										BitmapManager.shareManager().getBitmap(
												cacheUrl),
										dip2px(getApplicationContext(), 10));
						imageView.setBackgroundDrawable(new BitmapDrawable(
								BitmapManager.shareManager()
										.getBitmap(cacheUrl)));
					} else {
						imageView
								.setBackgroundResource(R.drawable.jiazaizhong);
					}
					
				}else{
					item = LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.item_for_imagelayout_with_gif, null);
					gifView = (GifView) item.findViewById(R.id.photomessage_photo);
				}
				
				imageLayout.addView(item);
				TextView txt = (TextView) item.findViewById(R.id.photomessage_content);
				String txtStr = content.getTxt();
				// Server line breaks arrive as "<br/>" and are turned into newlines. Blank text
				// hides the caption view.
				txtStr = txtStr.replace("<br/>", "\n");
				if (txtStr != null && !txtStr.trim().equals("")) {
					txt.setText(txtStr);
				} else {
					txt.setVisibility(View.GONE);
				}
				// 是否根据标记下载图片
				boolean isNetwork = true;
				// On a mobile connection, the IS_DOWNLOAD_IMAGE preference decides whether to
				// download, defaulting to true; on any other network images always download.
				if (NetworkState.isAvailable(context)
						&& NetworkState.NETWORK_NAME.equals("MOBILE")) {
					// gprs网络流程
					isNetwork = ISharedPref.getPref(
							getApplicationContext()).getBoolean(
							"IS_DOWNLOAD_IMAGE", true);
				}
				if (url != null && !url.trim().equals("")) {
					if (isNetwork) {
						if (gif) {
							AsyncGifTask asyncImageTask = new AsyncGifTask(gifView, url);
							asyncImageTask.setDisplay(getWindowManager().getDefaultDisplay());
							asyncImageTask.setFailBitmap(R.drawable.jiazaizhong);
							Thread thread = new Thread(asyncImageTask);
							thread.start();
						} else {
							// An image already held by BitmapUtil is laid out straight away.
							// Otherwise an AsyncImageTask runs on its own thread and fills the
							// view, using the loading drawable if the download fails.
							boolean b = BitmapUtil.shareManager().exist(url);
							if (!b) {
								// 延时加载
								AsyncImageTask asyncImageTask = new AsyncImageTask(imageView, url);
								asyncImageTask.setDisplay(getWindowManager().getDefaultDisplay());
								asyncImageTask.setFailBitmap(R.drawable.jiazaizhong);
								asyncImageTask.setInSampleSize(2);
								asyncImageTask.setContent(true);
								asyncImageTask.setBackground(true);
								Thread thread = new Thread(asyncImageTask);
								thread.start();
							} else {
								ImageViewUtil.layoutImageView(
										getWindowManager().getDefaultDisplay(), imageView,
										BitmapUtil.shareManager().getBitmap(url),
										dip2px(getApplicationContext(), 10));
								imageView.setBackgroundDrawable(new BitmapDrawable(BitmapUtil
										.shareManager().getBitmap(url)));
							}
						}
						
					} else {
						if (!gif) {
							imageView.setVisibility(View.GONE);
						} else {
							gifView.setVisibility(View.GONE);
						}
					}
				} else {
					// An entry with no image URL, or one whose download is turned off, keeps only
					// its text.
					if (!gif) {
						imageView.setVisibility(View.GONE);
					} else {
						gifView.setVisibility(View.GONE);
					}
				}
			}
		}
	}
	
	/**
	 * Rounds dp to whole pixels. At density 1.5, 10 dp gives 10 * 1.5 + 0.5 = 15.5, which
	 * truncates to 15.
	 */
	private int dip2px(Context context, float dipValue) {
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	/**
	 * Sends the vote for the post id; the shown count was already raised in onClick.
	 */
	private void getDing() {
		Bundle bun = new Bundle();
		bun.putInt("id", photoid);
		photoController.sendRequest(110011, bun, this);
	}
	private void getCai() {
		Bundle bun = new Bundle();
		bun.putInt("id", photoid);
		photoController.sendRequest(110021, bun, this);
	}
	/**
	 * Binds comment rows to the activity's dataList, so the list passed in is the one that later
	 * pages are appended to.
	 */
	class CommentAdapter extends BaseAdapter {
		ListView listView;
		ViewHolder holder = null;
		Context context;
		LayoutInflater inflater;

		public CommentAdapter(ArrayList<CommentModel> _commentList,
				Context context) {
			this.context = context;
			this.inflater = LayoutInflater.from(context);
			dataList = _commentList;
		}
		/**
		 * Adds a whole page to the shared list and redraws; duplicates are not filtered.
		 */
		private void addToAdapter(ArrayList<CommentModel> _commentLi) {
			dataList.addAll(_commentLi);
			this.notifyDataSetChanged();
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
		 * Reuses rows through ViewHolder tags and, as a side effect, records the bound row's floor
		 * minus one in datasize. A floor of 5 shows "5" followed by the floor suffix.
		 */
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
			datasize = dataList.get(position).getFloor() - 1;
			holder.user.setText(dataList.get(position).getUsername());
			holder.time.setText(dataList.get(position).getPublishTime());
			holder.floor.setText(String.valueOf(
							dataList.get(position).getFloor()).concat("楼"));
			holder.sofa.setText(dataList.get(position).getContent());

			return convertView;
		}

		class ViewHolder {
			TextView user;
			TextView time;
			TextView floor;
			TextView sofa;
		}
	}
}
