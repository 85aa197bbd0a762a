/*
 * Lists the posts that match one keyword, one page at a time, and offers a long-press popup to
 * dig, collect, comment on, copy or share a post. onCreate reads the "keyword" extra and runs
 * HumorTask for page 1, whose result becomes mLabelList, the entity the adapter shows. onLoadMore
 * fetches the next page on a plain thread and hands it to mLoadMoreHandler, which appends it to
 * mLabelList on the main thread. onRefresh refetches page 1 into mLabelReferList, and
 * mReferHandler copies those items into mLabelList. Every handler finishes with onLoad, which ends
 * the list's refresh and load-more states.
 */
package com.lorlalix.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lorlalix.R;
import com.lorlalix.adapter.LabelHumorListAdapter;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.business.HumorBusiness;
import com.lorlalix.db.DAOPostVote;
import com.lorlalix.dialog.ShareDialog;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.entity.ImageItem;
import com.lorlalix.entity.LabelHumorListEntity;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.local.LocalCollect;
import com.lorlalix.local.LocalObjectFactory;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.widget.XListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 *@Description：标签查询列表
 *@类名：LabelListActivity.java
 *
 */
public class LabelListActivity extends BaseActivity implements
		View.OnClickListener,XListView.IXListViewListener{
	
	/**
	 * Rebuilt for each long press; the previous one is dismissed before it is replaced.
	 */
	private PopupWindow popupWindow;
	private LinearLayout listLoading;
	private LinearLayout loadFaillayout;
	private LinearLayout loadnulllayout;
	
	
	private TextView mTitle;
	private XListView mListview;
	
	LabelHumorListAdapter mAdapter;
	
	/**
	 * Null until the first fetch succeeds, which onLoadMore checks before paging.
	 */
	LabelHumorListEntity mLabelList;
	
	/**
	 * Holds the refreshed first page until mReferHandler copies its items.
	 */
	LabelHumorListEntity mLabelReferList;
	
	String mKeyWord;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ui_labellist);
		
		ActivityJumpControl.getInstance(this).pushActivity(this);
		
		initControl();
		
		mKeyWord=this.getIntent().getExtras().getString("keyword");
		LabelHumorListEntity mList=new LabelHumorListEntity();
		mList.setKey(mKeyWord);
		mList.setCurrPage(1);
		new HumorTask().execute(mList);
	}
	
	private void initControl(){
		
		ImageView left=(ImageView) findViewById(R.id.go_back_btn);
		left.setOnClickListener(this);
		
		listLoading=(LinearLayout) findViewById(R.id.view_loading);
		loadFaillayout=(LinearLayout) findViewById(R.id.view_load_fail);
		loadnulllayout=(LinearLayout) findViewById(R.id.view_loading_null);
		
		
		mTitle=(TextView) findViewById(R.id.top_main_text);
		mTitle.setText("标签列表");
		
		mListview = (XListView) findViewById(R.id.xLabelListView1);
		// Only paging is switched on here; pull refresh stays off.
		mListview.setPullLoadEnable(true);
		mListview.setPullRefreshEnable(false);
		mListview.setXListViewListener(this);
		
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 
				// The clicked position is reduced by one to index the adapter, so position 1 maps
				// to item 0.
				HumorEntity item=(HumorEntity) mAdapter.getItem(position-1);
				ActivityJumpControl.getInstance(LabelListActivity.this).gotoHumorContent(item);
			}
		});
		mListview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				HumorEntity item=(HumorEntity) mAdapter.getItem(position-1);
				if(popupWindow!=null){
						popupWindow.dismiss();
						initPopupWindow(item);
					}else{
						initPopupWindow(item);
					}
					
					TextView content=(TextView) view.findViewById(R.id.humor_list_time);
					// The popup hangs below the item's time view, shifted 10 px right and 2 px up.
					popupWindow.showAsDropDown(content, 10, -2);
					// The long press is consumed, so lifting the finger opens nothing.
					return true;
			}
		});
	}
	

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_back_btn:
			this.finish();
			break;
	}}

	@Override
	protected void onDestroy() {
		ActivityJumpControl.getInstance(this).popActivity(this);
		super.onDestroy();
		System.gc();
	}

	public class HumorTask extends AsyncTask<LabelHumorListEntity,String,LabelHumorListEntity>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			listLoading.setVisibility(View.VISIBLE);
			loadFaillayout.setVisibility(View.GONE);
			loadnulllayout.setVisibility(View.GONE);
			
		}

		@Override
		protected LabelHumorListEntity doInBackground(
				LabelHumorListEntity... params) {
			HumorBusiness joke = new HumorBusiness(LabelListActivity.this);
			LabelHumorListEntity mList=params[0];
			// On success the entity that was passed in is returned as the result; on failure the
			// task returns null.
			ResultWithMessage rwm=joke.getHumorLabelSearchList(mList);
			if(rwm.getResult()){
				return mList;
			}else{
				return null;
			}
		}

		@Override
		protected void onPostExecute(LabelHumorListEntity result) {
			super.onPostExecute(result);
			if(result!=null){
				
				mLabelList=result;
				
				mAdapter = new LabelHumorListAdapter(LabelListActivity.this);
				mAdapter.setList(mLabelList);
				mListview.setAdapter(mAdapter);
				
				listLoading.setVisibility(View.GONE);
			}else{
				// A failed fetch shows the empty view; the fail view is only ever hidden in this
				// class.
				listLoading.setVisibility(View.GONE);
				
				loadnulllayout.setVisibility(View.VISIBLE);
			}
			
		}
	}
	
	@Override
	public void onRefresh() {
		Thread thread = new Thread() {
			public void run() {
				
				// Paging stays off during the refresh and is turned back on only in case 0 of
				// mReferHandler.
				mListview.setPullLoadEnable(false);
				
				mLabelReferList=new LabelHumorListEntity();
				
				mLabelReferList.setKey(mKeyWord);
				mLabelReferList.setCurrPage(1);
				
				// Ensures the refreshed entity starts with no items before the fetch.
				mLabelReferList.getItems().clear();
				
				HumorBusiness mLabelListBusiness = new HumorBusiness(LabelListActivity.this);
				
				ResultWithMessage rwm = mLabelListBusiness.getHumorLabelSearchList(mLabelReferList);
				if (rwm.getResult()) {
					mReferHandler.sendEmptyMessage(0);
				} else  {
					mReferHandler.sendEmptyMessage(1);
				}
				super.run();
			}
		};
		thread.start();
	}

	private Handler mReferHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mListview.setPullLoadEnable(true);
				
				// The items are copied into the existing mLabelList rather than replacing it, so
				// onLoadMore keeps reading the same object.
				mLabelList.getItems().clear();
				mLabelList.getItems().addAll(mLabelReferList.getItems());
				mAdapter = new LabelHumorListAdapter(LabelListActivity.this);
				mAdapter.setList(mLabelList);
				mListview.setAdapter(mAdapter);
				
				break;
			case 1:
				break;
			}
			onLoad();
		}

	};

	public void onLoadMore() {

		// With current page 2 of 5, page 3 is fetched; at page 5 of 5, or before any successful
		// load, it goes straight to case 1 and removes the footer.
		if(mLabelList!=null&&mLabelList.getCurrentPage()<mLabelList.getPageCount()){
			
			Thread thread = new Thread() {
				public void run() {
					
					LabelHumorListEntity nextList=new LabelHumorListEntity();
					nextList.setCurrPage(mLabelList.getCurrentPage()+1);
					nextList.setKey(mLabelList.getKey());
					
					HumorBusiness mLabelListBusiness = new HumorBusiness(LabelListActivity.this);
					
					ResultWithMessage rwm = mLabelListBusiness.getHumorLabelSearchList(nextList);
					if (rwm.getResult()) {
						
						// The fetched page travels in msg.obj so the main-thread handler can merge
						// it.
						Message msg = mLoadMoreHandler.obtainMessage();
						msg.what = 0;
						msg.obj = nextList;
						mLoadMoreHandler.sendMessage(msg);
					} else 
					{
						mLoadMoreHandler.sendEmptyMessage(1);
					}
					super.run();
				}
			};
			thread.start();
		}else{
			mLoadMoreHandler.sendEmptyMessage(1);
		}
	}

	private Handler mLoadMoreHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				
				LabelHumorListEntity nextList = (LabelHumorListEntity)msg.obj;
				
				// Advancing the current page makes the next onLoadMore request the page after this
				// one.
				mLabelList.setCurrPage(nextList.getCurrentPage());
				mLabelList.getItems().addAll(nextList.getItems());
				mAdapter.setList(mLabelList);
				
				break;
			case 1:
				// Reached on a failed fetch or when no page is left.
				mListview.removeFooter(true);
				break;
			}
			onLoad();
		}

	};

	/**
	 * Ends both list animations and stamps the time as "yyyy-MM-dd HH:mm", falling back to "刚刚" if
	 * formatting throws.
	 */
	private void onLoad() {
		mListview.stopRefresh();
		mListview.stopLoadMore();
		
		Date date = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			mListview.setRefreshTime(df.format(date));
		} catch (Exception e) {
			mListview.setRefreshTime("刚刚");
		}
	}
	/**
	 * 线程池
	 * */
	public ExecutorService executorService = Executors.newFixedThreadPool(5);
	
/**
 * Builds a focusable popup for one post; the collect, comment, copy and share actions close it
 * after acting, while dig leaves it open.
 */
private void initPopupWindow(HumorEntity humor) {
        
        View popupView = getLayoutInflater().inflate(R.layout.pop_window_listoperate, null, false);
        
        popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        
        LinearLayout mDig=(LinearLayout) popupView.findViewById(R.id.dighumor);
        final TextView dignum=(TextView) popupView.findViewById(R.id.dignum);
        final TextView dignumadd=(TextView) popupView.findViewById(R.id.dignumadd);
        // The count is kept as text and parsed back when a dig adds one.
        dignum.setText(humor.getDigCounts()+"");
        final HumorEntity humoritem=humor;
        LinearLayout mCollect=(LinearLayout) popupView.findViewById(R.id.collecthumor);
        LinearLayout mComment=(LinearLayout) popupView.findViewById(R.id.commenthumor);
        LinearLayout mCopy=(LinearLayout) popupView.findViewById(R.id.copyhumor);
       
        LinearLayout mShare=(LinearLayout) popupView.findViewById(R.id.sharehumor);
        TextView dcollectshow=(TextView) popupView.findViewById(R.id.collect_show);
        
        //顶的操作
        mDig.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DAOPostVote dao= new DAOPostVote();
				// A vote of 0 in DAOPostVote means this post has not been dug yet; the vote is
				// recorded locally before the request is sent, so a second tap shows the "already
				// dug" dialog.
				if(dao.getVote(humoritem.getHumorId())==0){
					dao.add(humoritem.getHumorId(), 1);
					Animation animation = AnimationUtils.loadAnimation(LabelListActivity.this,
								R.anim.up_out);
					dignumadd.startAnimation(animation);
					// A shown count of "12" becomes "13" at once, without waiting for the server.
					dignum.setText((Integer.valueOf((String) dignum.getText())+1)+"");
					
					Thread thread = new Thread() {
						public void run() {
							
							HumorBusiness business=new HumorBusiness(LabelListActivity.this);
							// Either result goes to mDigHandler, which only calls onLoad.
							ResultWithMessage result=business.getHumorDig(humoritem.getHumorId(), 1);
							if(result.getResult()){
								mDigHandler.sendEmptyMessage(0);
							}else{
								mDigHandler.sendEmptyMessage(1);
							}
							super.run();
						}
					};
					thread.start();
					
				}else{
					new AlertDialog.Builder(LabelListActivity.this).
					setTitle("提示").
					setIcon(android.R.drawable.ic_dialog_info).
					setMessage("您已经顶过该帖").
					setPositiveButton("确定", new DialogInterface.OnClickListener() { 
					@Override 
					public void onClick(DialogInterface dialog, int which) { 
						dialog.dismiss(); 
					}}).show();
				}
			}
		});
        
        
        // The saved collection is loaded through the factory so the label can offer either
        // collecting or uncollecting.
        LocalCollect localCollect=new LocalCollect();
        LocalObjectFactory factoryobject= LocalObjectFactory.getInstance(this, localCollect);
        factoryobject.instantiateInner();
        
        if(localCollect.haveItem(humoritem)){
        	dcollectshow.setText("取消收藏");
        }else{
        	dcollectshow.setText("收藏");
        }
        
        mCollect.setOnClickListener(new View.OnClickListener() {
 			@Override
 			public void onClick(View v) {
 				
 				// The collection is reloaded on each click, so the toggle works on the state
 				// stored at that moment.
 				LocalCollect localCollect=new LocalCollect();
 		        LocalObjectFactory factoryobject= LocalObjectFactory.getInstance(LabelListActivity.this, localCollect);
 		        factoryobject.instantiateInner();
 		        
 		        
 		        if(!localCollect.haveItem(humoritem)){
 		        	// The collection is stored only when addItem reports success, while a deletion
 		        	// is always stored.
 		        	if(localCollect.addItem(humoritem)){
 		        		factoryobject.storeObject();
 	 		        	Toast.makeText(LabelListActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
 	 		        }
 		        }else{
 		        	localCollect.deleteItem(humoritem);
 		        	factoryobject.storeObject();
 		        	Toast.makeText(LabelListActivity.this, "取消收藏成功", Toast.LENGTH_SHORT).show();
 		        }
 				popupWindow.dismiss();
 			}
 		});
        mComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				
				ActivityJumpControl.getInstance(LabelListActivity.this).gotoComment(humoritem.getHumorId());
				popupWindow.dismiss();
			}
		});
        
      //复制操作
        mCopy.setOnClickListener(new View.OnClickListener() {
 			@SuppressWarnings("deprecation")
			@Override
 			public void onClick(View v) {
 				ClipboardManager cmb = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE); 
 				// With title "T", summary "S" and no images, the copied text is "T   S"; the first
 				// image's picture is added the same way when one exists.
 				String copyText=humoritem.getTitles();
 				if(humoritem.getSummary()!=null&&!humoritem.getSummary().equals("")){
 					copyText+=("   "+humoritem.getSummary());
 				}
 				
 				if(humoritem.getImages().getIamgeList().size()>0){
 					copyText+=("   "+((ImageItem) humoritem.getImages().getIamgeList().get(0)).getPicture());
 				}
 		        cmb.setText(copyText);
 				Toast.makeText(LabelListActivity.this, "已复制内容",
						Toast.LENGTH_SHORT).show();
 				
 				popupWindow.dismiss();
 			}
 		});
        
      //分享操作
        mShare.setOnClickListener(new View.OnClickListener() {

 			@Override
 			public void onClick(View v) {
 				// Passes the post's id, title and summary to the share dialog.
 				ShareDialog share=new ShareDialog(LabelListActivity.this, R.style.myDialogTheme,0, humoritem.getHumorId(), humoritem.getTitles(),humoritem.getSummary(),"");
 				share.show();
 				popupWindow.dismiss();
 			}
 		});
       
        // The background drawable together with outside touch lets a tap outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.profile_left_drawer_title_btn_normal));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }
	/**
	 * Both result codes only lead to onLoad.
	 */
	private Handler mDigHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				break;
			default:
				break;
			}
			onLoad();
		}

};
	
}
