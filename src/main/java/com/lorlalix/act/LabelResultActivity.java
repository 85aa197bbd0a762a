/*
 * Shows a paged list of jokes for a label passed in the launching intent. On creation it asks
 * LabelController for page 1 with request id 301001. The reply reaches execute under id 301002
 * with a page list and a backNum flag: a first page builds a LabelResultAdapter, which assigns the
 * shared dataList field, and later pages are appended to that list through loadMore. Tapping the
 * footer row requests the next page from the page counter, and tapping a joke row opens
 * JokeMessageActivity. Picture rows load their images only when a stored preference or the Wi-Fi
 * state allows it.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.Util.AsyncImageLoader;
import com.lorlalix.Util.NetUtil;
import com.lorlalix.control.LabelController;
import com.lorlalix.model.JokeModel;

import java.util.ArrayList;

public class LabelResultActivity extends
		BaseActivity implements View.OnClickListener {
	String TAG = "LabelResultActivity";
	Intent intent;
	Bundle bundle;
	String label;
	LabelController labelController;
	//-----------ListView-------------------
	ListView labelresult_listView;
	LabelResultAdapter labelAdapter;
	ArrayList<JokeModel> labelList;
	ArrayList<JokeModel> dataList;
	
	//ListView底部显示
	LinearLayout listFooter;
	ProgressBar footprogress;
	TextView loadmore;
	ProgressBar labelresult_search;
	ImageView label_quxiao_btn;
	private String loadPhoto ;
	/**
	 * Starts at 2 because getBundle has already requested page 1; the footer click sends the
	 * current value and then increments it, so successive taps request pages 2, 3, 4 and so on.
	 */
	int page=2;//记住页数
	Handler mHandler=new Handler();
	
	private int lastItem = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.labelresult);
		labelController = new LabelController();
		initContreller(labelController);
		initControllerListener(this);
		// The list and progress views that execute touches are looked up before getBundle sends
		// the first request.
		initView();
		getBundle();
		//获得ListView的底部布局
		listFooter=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		//增加listView的footView
		labelresult_listView.addFooterView(listFooter, null, true);	
	}

	/**
	 * 类说明：初始化页面组件
	 */
	private void initView() {
		label_quxiao_btn = (ImageView) findViewById(R.id.label_quxiao_btn);
		labelresult_listView = (ListView) findViewById(R.id.labelresult_list);
		labelresult_search=(ProgressBar) findViewById(R.id.labelresult_search);
		label_quxiao_btn.setOnClickListener(this);
	}

	/**
	 * 类说明：得到从上个页面传过来的数据
	 */
	private void getBundle() {
		label = getIntent().getStringExtra("label");
		// Only a non-empty label sends a request; a missing extra (null) also passes this test,
		// because equals on "" returns false for null.
		if(!"".equals(label)){
			bundle = new Bundle();
			bundle.putString("label", label);
			bundle.putInt("page", 1);
			labelController.sendRequest(301001, bundle, this);
		}
		
	}

	@Override
	public void execute(int reqId, Bundle data) {
		super.execute(reqId, data);
		// Re-read on every result, so a changed image preference affects the rows drawn
		// afterwards.
		loadPhoto = getShare();
		switch (reqId) {
		case 301002:
			// A backNum of 1 treats the payload as the first page; any other value treats it as a
			// later page to append.
			int backNum = data.getInt("backNum");
			labelresult_search.setVisibility(View.GONE);
			labelList = (ArrayList<JokeModel>) data.getSerializable("labelsendtoactivity");
			if(backNum==1){
				// "[]" is the toString of an empty ArrayList, so an empty first page shows a
				// dialog that closes the activity once confirmed.
				if("[]".equals(labelList.toString())){
					new AlertDialog.Builder(LabelResultActivity.this)
					.setTitle(R.string.friendTitle)
					.setMessage("没有相关信息！")
					.setPositiveButton(R.string.sure,
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
									finish();
								}
							}).create().show();
				}else{
					// Fewer than 20 items means there is no further page, so the footer is
					// removed; for example, 12 results leave no "more" row, while 20 keep the
					// footer as the load-more row.
					if(labelList.size()<20){
					labelresult_listView.setVisibility(View.VISIBLE);
					labelAdapter = new LabelResultAdapter(this, labelList);
					labelresult_listView.setAdapter(labelAdapter);
					if(listFooter!=null){
					labelresult_listView.removeFooterView(listFooter);
					}
					}else{
						labelresult_listView.setVisibility(View.VISIBLE);
						labelAdapter = new LabelResultAdapter(this, labelList);
						labelresult_listView.setAdapter(labelAdapter);
					}
				}
			}else{
				// A non-empty later page is appended by loadMore; an empty one ends paging, so the
				// footer is removed and the adapter is rebuilt around dataList, which still holds
				// the earlier pages.
				if(!"[]".equals(labelList.toString())){
					loadMore();
				}else{
					if(labelList.size()<20){
					labelresult_listView.setVisibility(View.VISIBLE);
					labelAdapter = new LabelResultAdapter(this, dataList);
					labelresult_listView.setAdapter(labelAdapter);
					//移除footerView
					labelresult_listView.removeFooterView(listFooter);
					}else{
						labelresult_listView.removeFooterView(listFooter);
					}
				}
			} 
			
		// The listener is attached again on every result, so it reads the newest labelAdapter.
		labelresult_listView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The footer sits right after the last data row, so its position equals
						// getCount; with 20 items the footer is position 20.
						if(labelAdapter.getCount()==position){
							labelAdapter.notifyDataSetChanged();
							bundle=new Bundle();
							bundle.putInt("page", page++);
							bundle.putString("label",getIntent().getStringExtra("label"));
	 						labelController.sendRequest(301001, bundle, LabelResultActivity.this);
							// The footer shows a loading state until restoreFootView runs inside
							// loadMore.
							changeFootView();
	
						}else{
							startMessageActivity(position);
							}
				}
			});
			break;
		}
	}
	/**
	 * 类说明：从ListView对应的Item跳转到对应的message标题
	 */
	private void startMessageActivity(int position) {
		// Positions index dataList, the same list the adapter draws, so a row maps to the joke
		// shown in it.
		int jokeId = dataList.get(position).getHumorId();
		String jokeTitle = dataList.get(position).getTitles();
		String jokeWriter = dataList.get(position).getWriter();
		String jokeShowtime = dataList.get(position).getShowTime();
		intent = new Intent();
		intent.putExtra("id", jokeId);
		intent.putExtra("title", jokeTitle);
		intent.putExtra("writer", jokeWriter);
		intent.putExtra("showtime", jokeShowtime);
		intent.setClass(this, JokeMessageActivity.class);
		startActivity(intent);
	}
	
	//修改底部
		private void changeFootView(){
			initFootView();
			footprogress.setVisibility(View.VISIBLE);
			loadmore.setText("正在加载...");
		}
		//初始化底部文件
		private void initFootView(){
			// Looked up through the activity's view tree, which includes the footer layout once it
			// has been added to the list.
			footprogress=(ProgressBar)findViewById(R.id.footprogress);
			loadmore=(TextView)findViewById(R.id.footloadmore);
		}
		
		private void restoreFootView()
		{
			initFootView();
			footprogress.setVisibility(View.GONE);
			loadmore.setText("更多...");
			
		}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.label_quxiao_btn:
			finish();
			break;
		}
	}

	/**
	 * Holds no list of its own: the constructor points the outer dataList at the given list, so
	 * getCount, getView and addToAdapter all work on whichever list the latest adapter received.
	 */
	class LabelResultAdapter extends BaseAdapter {
		ListView listView;
		LayoutInflater inflater;
		Context context;
		AsyncImageLoader asyncImageLoader;
		public LabelResultAdapter(Context context,ArrayList<JokeModel> labelL) {
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			dataList = labelL;
			asyncImageLoader = new AsyncImageLoader();
		}
		/**
		 * 添加数据到adapter
		 * @param addMessageArray
		 */
		private void addToAdapter(ArrayList<JokeModel> addMessageArray){
			// Appends the page in place and then refreshes the rows, so the existing scroll
			// position is kept.
			dataList.addAll(addMessageArray);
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
			// The id is just the row position; no id from the jokes is used.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Row views are reused; the holder stored as the tag avoids repeating the findViewById
			// lookups on recycled rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.jokelist_item, null);
				holder = new ViewHolder();
				// 标题
				holder.title = (TextView) convertView
						.findViewById(R.id.tv_contant_title);
				// 发布人
				holder.user = (TextView) convertView
						.findViewById(R.id.tv_contant_username);
				// 发布时间
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_contant_time);
				// 图片
				holder.photo = (ImageView) convertView
						.findViewById(R.id.img_content_photo);
				//经过裁剪的文字
				holder.summary = (TextView) convertView
				.findViewById(R.id.tv_joke_contents);
				holder.haoxiao = (TextView) convertView
				.findViewById(R.id.tv_contant_haoxiao);
				holder.pinglun = (TextView) convertView
				.findViewById(R.id.tv_contant_pinglun);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.title.setText(dataList.get(position)
					.getTitles());
			holder.time.setText(dataList.get(position)
					.getShowTime());
			holder.user.setText(dataList.get(position)
					.getWriter());
			holder.haoxiao.setText("("+dataList.get(position)
					.getDigCounts()+")");
			holder.pinglun.setText("("+dataList.get(position)
					.getCommentNum()+")");
			
			//当说话内容是图片的话返回true
			if(dataList.get(position)
			.getIsPicture()){
				//让图片加载显示出来
				holder.photo.setVisibility(View.VISIBLE);
				//让文字不显示出来
				holder.summary.setVisibility(View.GONE);
				//获得图片地址
				String url = dataList.get(position).getPhoto();
				// Images load when the preference is "open" (the default when unset) or when
				// NetUtil reports "wifi"; otherwise a placeholder drawable is shown.
				if(("open".equals(loadPhoto))||("wifi".equals(NetUtil.isWIFIConnection(LabelResultActivity.this)))){
					Drawable cachedImage = asyncImageLoader.loadDrawable(
							url, holder.photo, new AsyncImageLoader.ImageCallback() {
								public void imageLoaded(Drawable imageDrawable,
										ImageView imageView, String imageUrl) {
									imageView.setImageDrawable(imageDrawable);
								}
							});
					// A non-null return is shown at once; otherwise the callback sets the image
					// when it has loaded.
					if (cachedImage != null)
						holder.photo.setImageDrawable(cachedImage);
				}else{
					holder.photo.setImageResource(R.drawable.jiazaizhong);
				}
			}else if(!dataList.get(position)
					.getIsPicture()){
				// Text rows hide the photo and show the summary, with each "<br />" turned into a
				// line break.
				holder.photo.setVisibility(View.GONE);
				holder.summary.setVisibility(View.VISIBLE);
				//获得总的文字
				String str=dataList.get(position).getSummary();
				//把文字中的<br />换成换行
				holder.summary.setText(str.replace("<br />", "\n"));
			} 
			return convertView;
		}

		class ViewHolder {
			// 标题
			TextView title;
			// 发布人
			TextView user;
			// 发布时间
			TextView time;
			//发布文字
			TextView summary;
			// 图片
			ImageView photo;
			//点好笑
			TextView haoxiao;
			//点评论
			TextView pinglun;

		}
	}
	/**
	 * 将数据添加进ListView中
	 */
	void loadMore(){
		Log.d(TAG, "往ListView中追加数据-->"+labelList.toString());
		// The Handler was created with the activity, so this work runs on the main thread, where
		// adapter and view changes are allowed.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				labelAdapter.notifyDataSetChanged();
				// The selection is taken before the new page is added, so with 40 rows already
				// shown it moves to position 20, the start of the last page already shown.
				labelresult_listView.setSelection(labelAdapter.getCount() - 20);
				footprogress.setVisibility(View.VISIBLE);
				Log.d(TAG, "loadMore-->"+labelList);
				// labelList holds the page just received in execute; adding it to dataList grows
				// the shared list the adapter draws.
				labelAdapter.addToAdapter(labelList);
				Log.d(TAG, "loadMore--1>");
				restoreFootView();
			}
		});
	}
	
	protected void onPause() {
		super.onPause();
	}
	private String getShare(){
		SharedPreferences setting=getSharedPreferences("LoadPtotoSetting", Context.MODE_PRIVATE);
		// The preference defaults to "open" when unset, so images load on any network until the
		// setting is changed.
		String str=setting.getString("type", "open");
		return str;
	}	
}
