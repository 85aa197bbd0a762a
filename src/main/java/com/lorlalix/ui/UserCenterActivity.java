/*
 * Shows the logged-in user's profile above a pull-to-refresh list that switches between the user's
 * posts, replies and locally saved collections. onCreate wires the views and reads the collection
 * count from local storage. When a user is logged in, it also runs UserTask, whose result feeds
 * LoadInfo, which fills the header and starts UserListTask for page one of the posts. Network
 * calls run off the main thread in AsyncTasks or plain threads, and their results reach the views
 * through onPostExecute or the two Handlers. mListData is the shared list state: its key picks the
 * list type (1 for posts, 5 for replies here), and its current page drives paging.
 */
package com.lorlalix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalix.AppContext;
import com.lorlalix.R;
import com.lorlalix.adapter.HumorListAdapter;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.assistant.UserManager;
import com.lorlalix.business.UserBusiness;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.entity.HumorListEntity;
import com.lorlalix.entity.User;
import com.lorlalix.entity.baseEntity.ResultWithMessage;
import com.lorlalix.local.LocalCollect;
import com.lorlalix.local.LocalObjectFactory;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.act.dialog.AlertProgressDialog;
import com.lorlalix.widget.XListView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 个人中心Activity
 */
public class UserCenterActivity extends  BaseActivity implements XListView.IXListViewListener ,android.view.View.OnClickListener
{
    //手动更改个性签名的一个变量
    String mSignText=""; 
	//Topbar
	private TextView mTitle;
	private ImageView mBack;
	private Button mLogout;
	private LinearLayout listLoading;
	private LinearLayout listFailed;
	private XListView mListView;
	private HumorListAdapter mAdapter;
	/**
	 * Read and written by the worker threads in onRefresh and onLoadMore as well as the main
	 * thread; UserListTask and mReferHandler reassign it when a fetch succeeds.
	 */
	private HumorListEntity mListData;
	private ImageView mUserFace;
	private TextView mUserName;
	private TextView mSign;
	ImageView mPostBotton;
	ImageView mReplyBotton;
	ImageView mCollectBotton;
	private ImageButton mSignEdit;
	private LinearLayout mPostTitle;
	private LinearLayout mReplyTitle;
	private LinearLayout mCollectTitle;
	private TextView mPost;
	private TextView mReply;
	private TextView mCollect;
	EditText mSignInput; 
	ImageButton mSignPost;
	private User mUser;
	private LocalObjectFactory mFactory=null; 
	/**
	 * Filled from local storage by mFactory in initControl; the collection tab copies its items
	 * into mListData.
	 */
	private LocalCollect mCollectList;
	public ExecutorService executorService = Executors.newFixedThreadPool(5);
	/**
	 * Receives onRefresh results on the main thread: what 0 carries the freshly fetched list in
	 * obj, which becomes mListData and is rebound to the adapter, while any other what leaves the
	 * shown list as is. Both paths end in onLoad so the pull header stops.
	 */
	private Handler mReferHandler= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					mListData = (HumorListEntity) msg.obj;
					mAdapter.setList(mListData);
					mListView.setSelection(0);// 往上拉刷新的数据
					mListView.setAdapter(mAdapter);
					break;
				default:
					break;
			}
			onLoad();
		}
	};
	/**
	 * Receives onLoadMore outcomes on the main thread: 0 means the fetch into mListData succeeded,
	 * 1 means there are no more pages, and any other code only reaches onLoad.
	 */
	private Handler mHandler= new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case 0:
					// Points the adapter back at mListData, replacing the temporary copy that
					// onLoadMore set while the fetch ran.
					mAdapter.setList(mListData);
					break;
				case 1:
					// Sent when the current page already equals the page count, so the load-more
					// footer is taken away.
					mListView.removeFooter(true);
					break;
				default:
					break;
			}

			onLoad();
		}
	};
	/**
	 * Shown by UserTask while profile data loads and dismissed in its onPostExecute.
	 */
	AlertProgressDialog progress = new AlertProgressDialog(this);
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.ui_usercenter);
        // Registers this activity with the stack tracker; onDestroy pops it, so the two calls must
        // stay paired.
        ActivityJumpControl.getInstance(this).pushActivity(this);
        initControl();
        mUser=UserManager.getUserManager(this).getUser();//从单例获取登录用户
		// With no logged-in user, UserTask never runs, so LoadInfo is never reached and neither
		// the header nor the list is filled.
		if(mUser != null){
			new UserTask().execute(mUser);
		}
		// These are created after UserTask starts; that works because onPostExecute, and so
		// LoadInfo, runs on the main thread only after onCreate has returned.
		mAdapter = new HumorListAdapter(this);
		mListData = new HumorListEntity();
    }
    /**初始化组件 */
    private void initControl()
	{
    	mTitle=(TextView) findViewById(R.id.details_textview_title);
	    mTitle.setText("个人中心");
	    mBack=(ImageView)findViewById(R.id.details_imageview_gohome);
		mBack.setOnClickListener(this);
		mLogout=(Button) findViewById(R.id.details_imageview_gopost);
		mLogout.setText("注销");
		mLogout.setVisibility(View.VISIBLE);
		mLogout.setOnClickListener(this);
		listLoading = (LinearLayout) findViewById(R.id.view_loading);
		listFailed = (LinearLayout) findViewById(R.id.view_load_fail);
		mListView = (XListView) findViewById(R.id.xListView1);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mUserFace=(ImageView)findViewById(R.id.img_centro_photo);
		mUserName=(TextView)findViewById(R.id.tv_center_name);
		mSign=(TextView)findViewById(R.id.tv_my_sign);
		mSignEdit=(ImageButton)findViewById(R.id.ib_sign_edit);
		mPostTitle=(LinearLayout) findViewById(R.id.ll_post_title);
		mReplyTitle=(LinearLayout) findViewById(R.id.ll_reply_title);
		mCollectTitle=(LinearLayout) findViewById(R.id.ll_cllect_title);
		mPost=(TextView)findViewById(R.id.tv_centro_fabiao);
		mReply=(TextView)findViewById(R.id.tv_centro_haoxiao);
		mCollect=(TextView)findViewById(R.id.tv_centro_collect);
		mSignInput=(EditText) findViewById(R.id.et_my_sign_edit); 
		mSignPost=(ImageButton) findViewById(R.id.ib_sign_edit_post);
		mSignEdit.setOnClickListener(this);
		mSignPost.setOnClickListener(this);
		mPostTitle.setOnClickListener(this);
		mReplyTitle.setOnClickListener(this);
		mCollectTitle.setOnClickListener(this);
		//本地collect功能
		mCollectList = new LocalCollect();
		mFactory = LocalObjectFactory.getInstance(this, mCollectList);
		// mCollectList is empty until this loads it, so the collection count must be read
		// afterwards; for example, three saved items show as 3.
		mFactory.instantiateObject();//加载list集合
		mCollect.setText(mCollectList.getItems().size()+"");
		mPostBotton=(ImageView)findViewById(R.id.post_botton);
		mReplyBotton=(ImageView)findViewById(R.id.reply_botton);
		mCollectBotton=(ImageView)findViewById(R.id.collect_botton);
	}
    //点击改变模块时改变底部颜色
    private void showBottom(int num)
    {
    	// num 1, 2 and 3 show the underline under posts, replies or collections and hide the other
    	// two; any other value changes nothing.
    	if(num==1){
    		mPostBotton.setVisibility(View.VISIBLE);
    		mReplyBotton.setVisibility(View.GONE);
    		mCollectBotton.setVisibility(View.GONE);
    	}
    	if(num==2){
    		mPostBotton.setVisibility(View.GONE);
    		mReplyBotton.setVisibility(View.VISIBLE);
    		mCollectBotton.setVisibility(View.GONE);
    	}
    	if(num==3){
    		mPostBotton.setVisibility(View.GONE);
    		mReplyBotton.setVisibility(View.GONE);
    		mCollectBotton.setVisibility(View.VISIBLE);
    	}
    }
	private void LoadInfo(User mUser)
	{
		// Page 1 with key 1 selects the first page of the user's posts; the task starts before the
		// header is filled, and the header does not wait for it.
		mListData.setCurrPage(1);
		mListData.setKey(1);
		new UserListTask().execute(mListData);
		mUserName.setText(mUser.getUsername());
		mSign.setText(mUser.getSign());
		// Kept apart from the view so the signature editor can start from it and later replace it.
		mSignText=mUser.getSign();
		mPost.setText(mUser.getPostNum()+"");
		mReply.setText(mUser.getRepluNum()+"");
		AppContext.getInstance().imageLoader.displayImage(mUser.getUserFace(), mUserFace, AppContext.userIconOptions);
	}
	/**
	 * The request runs on a plain thread because it blocks. Views are touched only from
	 * mReferHandler on the main thread. Page 1 is fetched into a new list that replaces mListData
	 * on success. When the result is null or false, message 1 only stops the header.
	 */
	public void onRefresh()
	{
        new Thread() {
            public void run() 
            {
                //新的list重新拉数据，成功才替换
                HumorListEntity mReferList = new HumorListEntity();
                // Only the key is copied, so the refresh fetches the same list type as the one on
                // screen.
                mReferList.setKey(mListData.getKey());
				UserBusiness userList = new UserBusiness(UserCenterActivity.this);
				ResultWithMessage result = userList.getUserPostHumorList(mReferList,mUser.getUserid());
				if(result != null && result.getResult())
				{
					mReferHandler.sendMessage(mReferHandler.obtainMessage(0, mReferList));
				}
				else
				{
					mReferHandler.sendEmptyMessage(1);
				}
                super.run();
            }
        }.start();
	}

	public void onLoadMore()
	{
		// The next page is fetched only while the current page is below the page count; for
		// example, page 2 of 3 loads page 3, while page 3 of 3 sends 1 and the footer is removed.
		if ((mListData != null) && (mListData.getCurrentPage() < mListData.getPageCount()))
		{
			// The adapter is handed a copy of the shown items, so the list it displays is not the
			// one the worker thread fetches into.
			HumorListEntity mShown = new HumorListEntity();
			mShown.getItems().addAll(mListData.getItems());
			mAdapter.setList(mShown);
			new Thread()
			{
				public void run()
				{
					// The page is advanced before the request so the fetch asks for the next one;
					// on failure it is stepped back, so a later pull asks for the same page again.
					mListData.setCurrPage(mListData.getCurrentPage() + 1);
					UserBusiness userList = new UserBusiness(UserCenterActivity.this);
					ResultWithMessage result = userList.getUserPostHumorList(mListData,mUser.getUserid());
					if(result != null && result.getResult())
					{
						mHandler.sendEmptyMessage(0);
					}
					else
					{
						mListData.setCurrPage(mListData.getCurrentPage() - 1);
						// mHandler has no case for 2, so this only stops the footer through onLoad
						// and the adapter keeps showing the copy.
						mHandler.sendEmptyMessage(2);
					}
					super.run();
				}
			}.start();
		} else {
			mHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Stops both the refresh header and the load-more footer, whichever was running; every message
	 * to either Handler ends here.
	 */
	private void onLoad() 
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}
	
	/**
	 * @functions 处理页面点击事件
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId())
		{
			case R.id.details_imageview_gohome :
				finish();
				break;
			case R.id.details_imageview_gopost :
				// The positive button is labelled cancel and only dismisses; logout runs from the
				// negative button labelled confirm.
				new AlertDialog.Builder(this)
	            .setTitle(R.string.friendTitle)
	            .setMessage("确定退出登录？")
	            .setPositiveButton("取消", new DialogInterface.OnClickListener() 
	            {
	                public void onClick(DialogInterface dialog, int which) 
	                {
	                    dialog.dismiss();
	                }
	            })
	            .setNegativeButton("确定", new DialogInterface.OnClickListener() 
	            {
	                public void onClick(DialogInterface dialog, int which) 
	                {
	                    // Clears the stored login, then returns result code 2001 to the caller
	                    // before this activity finishes.
	                    UserManager.getUserManager(UserCenterActivity.this).cancelUser();
	                    dialog.dismiss();
	                    Intent intent = new Intent();
	        			setResult(2001, intent);
	                    finish();
	                }
	            })
	            .create().show();
				break;
			case R.id.ib_sign_edit:
				// Swaps the read-only signature for an input prefilled with mSignText, and swaps
				// the edit button for the post button.
				mSignInput.setVisibility(View.VISIBLE);
				mSignInput.setText(mSignText);
				mSignPost.setVisibility(View.VISIBLE);
				mSign.setVisibility(View.GONE);
				mSignEdit.setVisibility(View.GONE);
				break;
			case R.id.ib_sign_edit_post:
				// Reverses the swap made by the edit button, showing the typed text in the
				// read-only signature.
				mSignInput.setVisibility(View.GONE);
				mSignPost.setVisibility(View.GONE);
				//把修改的签名存在一个字段，用于在点击时可拿到改变后的值
				mSignText=String.valueOf(mSignInput.getText());
				mSign.setVisibility(View.VISIBLE);
				mSign.setText(mSignText);
				mSignEdit.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_post_title:
				// Pull loading and refresh are turned back on because the collection tab turns
				// them off; the list is then restarted at page 1 with key 1 for the user's posts.
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(true);
				mListView.setXListViewListener(this);
				mListData.getItems().clear();
				mListData.setCurrPage(1);
				mListData.setKey(1);
				// 开启异步任务
				new UserListTask().execute(mListData);
				showBottom(1);
				break;
			case R.id.ll_reply_title:
				mListView.setPullLoadEnable(true);
				mListView.setPullRefreshEnable(true);
				mListView.setXListViewListener(this);
				mListData.getItems().clear();
				mListData.setCurrPage(1);
				// Key 5 asks the same call for the user's replies instead of posts.
				mListData.setKey(5);
				// 开启异步任务
				new UserListTask().execute(mListData);
				showBottom(2);
				break;
			case R.id.ll_cllect_title:
				// Collections come from local storage rather than the network, so the list is
				// filled at once, paging and pull-to-refresh are turned off, and the loading view
				// is hidden directly.
				mListData.getItems().clear();
				mListData.setCurrPage(1);
				//添加本地保存的收藏List
				mListData.getItems().addAll(mCollectList.getItems());
				mAdapter.setList(mListData);
				mListView.setAdapter(mAdapter);
				mListView.setPullLoadEnable(false);
		        mListView.setPullRefreshEnable(false);
		        mListView.setXListViewListener(this);
				listLoading.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				showBottom(3);
				break;
		default:
			break;
		}
	}

	/**
	 * Shows the loading view, fetches into the given list on a background thread, and on success
	 * binds it to a new adapter with an item click handler. A null response from the business call
	 * shows the failure view instead.
	 */
	public class UserListTask extends AsyncTask<HumorListEntity, String, HumorListEntity> 
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			listLoading.setVisibility(View.VISIBLE);
			listFailed.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

		@Override
		protected HumorListEntity doInBackground(HumorListEntity... params) 
		{
			HumorListEntity mList = params[0];
			UserBusiness userList = new UserBusiness(UserCenterActivity.this);
			ResultWithMessage result = userList.getUserPostHumorList(mList,mUser.getUserid());
			if (result == null) {
				mList = null;
			}
			return mList;
		}

		@Override
		protected void onPostExecute(HumorListEntity result) 
		{
			super.onPostExecute(result);
			if (result != null) 
			{
				mListData = result;
				// The field is replaced with this new adapter, so both Handlers and the click
				// handler below work with it from here on.
				mAdapter = new HumorListAdapter(UserCenterActivity.this);
				mAdapter.setList(result);
				mListView.setAdapter(mAdapter);
				listLoading.setVisibility(View.GONE);
				listFailed.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
				{

					public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
					{
						// Position 1, the first row under the header, maps to adapter item 0.
						HumorEntity item =(HumorEntity) mAdapter.getItem(position-1);// 列表头部占一个位置，所以应该减一
						ActivityJumpControl.getInstance(UserCenterActivity.this).gotoHumorContent(item);
					}
				});
			} else {
				listLoading.setVisibility(View.GONE);
				listFailed.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Shows the progress dialog and asks the server for the user's info on a background thread. On
	 * a non-null response it fills the header through LoadInfo; the dialog is dismissed either
	 * way.
	 */
	public class UserTask extends AsyncTask<User, String, User> 
	{

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			progress.showProgress();
		}

		@Override
		protected User doInBackground(User... params) 
		{
			// This local shadows the mUser field; the task returns the same User it was given, or
			// null when the response is null.
			User mUser = params[0];
			UserBusiness user = new UserBusiness(UserCenterActivity.this);
			ResultWithMessage result = user.getUserInfo(mUser);
			if (result == null) {
				mUser = null;
			}
			return mUser;
		}

		@Override
		protected void onPostExecute(User result) 
		{
			super.onPostExecute(result);
			if (result != null) 
			{
				LoadInfo(result);
			}
			progress.dismissProgress();
		}
	}
	
	/**
	 * @functions 当Activity执行onDestroy方法时执行
	 */
	@Override
	protected void onDestroy()
	{
		// Pops the activity before the superclass teardown, matching the push in onCreate.
		ActivityJumpControl.getInstance(this).popActivity(this);//移除堆栈中的activity
		super.onDestroy();
		System.gc();
	}
	
}
