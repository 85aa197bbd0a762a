/*
 * Shows a paged list of text and picture jokes with a pull-to-refresh header, a load-more footer,
 * and title buttons for settings and refresh. Page requests go out through a JokeController as
 * Bundles holding a "page" number. execute handles only reply id 10071002, whose "backNum" decides
 * whether the list is rebuilt from a first page or extended by a further page. The activity's
 * dataList is the one list that both the adapter and the item-click path read. wordPage tracks the
 * next page for load-more, which runs by footer click or, with the auto_load preference on, by
 * scrolling to the end.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.Util.NetUtil;
import com.lorlalix.Util.SharedPreferencesUtil;
import com.lorlalix.control.JokeController;
import com.lorlalix.lynn.AsyncImageTask;
import com.lorlalix.lynn.BitmapManager;
import com.lorlalix.lynn.ISharedPref;
import com.lorlalix.model.JokeModel;
import com.lorlalix.view.ListViewHeader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class WordJokeActivity extends BaseActivity implements ListViewHeader.OnPushListScrollListener{

	private ListViewHeader wordJokeListView = null;
    /**
     * Shared with WordJokeAdapter: the adapter's constructor points this at the list it is given
     * and later appends to it, and startMessageActivity reads items from it by data index.
     */
    private ArrayList<JokeModel> dataList=null;
    /**
     * The page of jokes from the latest 10071002 reply; it becomes dataList when the list is
     * rebuilt, or is appended to it otherwise.
     */
    private ArrayList<JokeModel> jokeutils = null;
    private JokeController jokeController;
    ProgressBar progressBar;
    ProgressBar footprogress;
    WordJokeAdapter wordJokeAdapter;
    LinearLayout listFooter;
    Intent intent;
    TextView loadmore;
    Handler mHandler;
    /**
     * Next page to request on load-more; reset to 2 whenever a reply with backNum 1 rebuilds the
     * list.
     */
    int wordPage = 2;
    Bundle bundle;
    /**
     * Title button handler: refresh asks for page 1 with request 10071003 only while the network
     * is up, and does nothing otherwise.
     */
    private View.OnClickListener btnListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mian_title_setting:
				Intent in = new Intent();
				in.setClass(WordJokeActivity.this, SettingActivity.class);
				startActivity(in);
				break;
			case R.id.mian_title_refresh:
				if(NetUtil.isNetworkConnect(WordJokeActivity.this)){
					bundle = new Bundle();
					bundle.putInt("page", 1);
					jokeController.sendRequest(10071003, bundle, WordJokeActivity.this);
				}
				break;
			}
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_wordjoke);
		MobclickAgent.onError(this);  
		init();
		jokeController = new JokeController();
		initContreller(jokeController);
		getController().setCommandListener(this);
		// The footer is added here, before the first setAdapter call in execute, because older
		// ListView versions reject addFooterView once an adapter is set. init must run first so
		// that wordJokeListView has been found.
		listFooter = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.loadmore, null);
		 wordJokeListView.addFooterView(listFooter);
		bundle = new Bundle();
		bundle.putInt("page", 1);
		jokeController.sendRequest(10071001, bundle, this);
		wordJokeListView.setOnPushListScrollListener(this);
	}
	
	private void init(){
		wordJokeListView = (ListViewHeader) findViewById(R.id.wordjokelist);
		progressBar = (ProgressBar) findViewById(R.id.joke_progress);
		ImageView title_setting = (ImageView) findViewById(R.id.mian_title_setting);
		ImageView title_refresh = (ImageView) findViewById(R.id.mian_title_refresh);
		title_setting.setOnClickListener(btnListener);
		title_refresh.setOnClickListener(btnListener);
	}
	/**
	 * Opens a dialog offering the wireless settings screen. Above SDK 10 it uses the public
	 * ACTION_WIRELESS_SETTINGS intent; on older systems it names the settings app's
	 * WirelessSettings component directly. It is static and uses only the Context passed in.
	 */
	public static void setNetworkMethod(final Context context){   
 	    //提示对话框    
 	    AlertDialog.Builder builder=new AlertDialog.Builder(context);  
 	    builder.setTitle("网络设置提示")  
 	            .setMessage("网络连接不可用,是否进行设置?")  
 	            .setPositiveButton("设置", new DialogInterface.OnClickListener() {
 					
 					public void onClick(DialogInterface dialog, int which) {
 						  Intent intent = null;  
 		                        //判断手机系统的版本  即API大于10 就是3.0或以上版本   
 		                        if(Build.VERSION.SDK_INT>10){  
 		                            intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);  
 		                        }else{  
 		                            intent = new Intent();  
 		                            ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");  
 		                            intent.setComponent(component);  
 		                            intent.setAction("android.intent.action.VIEW");  
 		                        }  
 		                        context.startActivity(intent);  
 					}
 				})
 				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
 					
 					public void onClick(DialogInterface dialog, int which) {
 						dialog.dismiss();
 					}
 				}).show();
 	          
 	}  
	@Override
	public void execute(int reqId, Bundle data) {
		super.execute(reqId, data);
			switch (reqId) {
			case 10071002:
			
				// A missing "wordJoke_close" key defaults to 1, so only an explicit 0 skips the
				// list update and click wiring. The refresh listener below is set either way.
				if(data.getInt("wordJoke_close",1) != 0){
				
					wordJokeListView.onRefreshComplete();
					progressBar.setVisibility(View.GONE);
					wordJokeListView.setVisibility(View.VISIBLE);
            	 
            	 jokeutils = (ArrayList<JokeModel>) data.getSerializable("wordJoke");
            	 int backNum = data.getInt("backNum");
            	 // backNum 1 rebuilds the list. When getIsReferData reports true for
            	 // "wordloaddate" while online, setIsReferData is called and one extra page-1
            	 // request 10071003 goes out. wordPage then resets, a new adapter replaces
            	 // dataList with this page, and the footer is added back if onScroll removed it.
            	 // Any other backNum appends the page instead.
            	 if(backNum == 1){
            		 if(NetUtil.isNetworkConnect(this)){
    					if(SharedPreferencesUtil.getIsReferData(this,"wordloaddate")){
    						SharedPreferencesUtil.setIsReferData(this,"wordloaddate");
    						Bundle bundles = new Bundle();
    						bundles.putInt("page", 1);
    						controller.sendRequest(10071003, bundles, this);
    					}
            		 }
            		 wordPage = 2;
            		 wordJokeAdapter = new WordJokeAdapter(wordJokeListView,jokeutils,
    						WordJokeActivity.this);
            		 if(wordJokeListView.getFooterViewsCount() == 0){
            			 wordJokeListView.addFooterView(listFooter);
            		 }
            		 wordJokeListView.setAdapter(wordJokeAdapter);
            	 }else{
            		 loadMoreWordJoke();
            	 }
            	 wordJokeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

        	            public void onItemClick(AdapterView<?> parent, View view, int position,
        	                    long id) {
        	            	// Positions are offset by one row: position-1 is the dataList index,
        	            	// and position count+1 is the footer. Example: with 10 jokes, a click
        	            	// at position 11 gives 10 == 10 and loads more, while position 3 opens
        	            	// dataList item 2.
        	            	if(wordJokeAdapter.getCount() == position - 1){
        	            		wordJokeAdapter.notifyDataSetChanged();
        	            		bundle = new Bundle();
        	            		// Post-increment: newpage takes the current wordPage before
        	            		// wordPage moves on, so with wordPage 2 this requests page 2 and
        	            		// leaves 3 for the next load.
        	            		int newpage = wordPage++;
        	            		bundle.putInt("page",newpage);
        	            		if(newpage < 2){
        	            			controller.sendRequest(10071003, bundle, WordJokeActivity.this);
        	            		}else{
        	            			// Offline, the dialog is shown and wordPage is set back to
        	            			// newpage, undoing the increment so the same page is requested
        	            			// next time. The footer keeps its idle look because
        	            			// changeFootView is not reached.
        	            			if(!NetUtil.isNetworkConnect(WordJokeActivity.this)){
        	    	            		setNetworkMethod(WordJokeActivity.this);
        	    	            		wordPage = newpage;
        	    	            		return;
        	    	            	}
        	            			controller.sendRequest(10071001, bundle, WordJokeActivity.this);
        	            		}
        	            		changeFootView();
        	            	}else{
        	            		startMessageActivity(position-1);
        	            	}
        	            	
        	            }
        	        });
				}
            	 
            	 wordJokeListView.setonRefreshListener(new ListViewHeader.OnRefreshListener() {
			            
			            public void onRefresh() {
			                
			                // The Handler is created on the main thread, so the posted work runs
			                // there after the current event. Offline it only ends the refresh so
			                // the header leaves its loading state; otherwise it asks for page 1
			                // with 10071003.
			                mHandler = new Handler();
			                mHandler.post(new Runnable() {
			                    
			                    public void run() {
			                        // load your content
			                    	if(!NetUtil.isNetworkConnect(WordJokeActivity.this)){
			                    		wordJokeListView.onRefreshComplete();
			                    	}else{
			                    		bundle = new Bundle();
			    						bundle.putInt("page", 1);
			    						jokeController.sendRequest(10071003, bundle, WordJokeActivity.this);
			                    	}
			                    }
			                });
			            }
			        });
            	 break;
			default:
				break;
        	}
	 }
	/**
	 * Appends the latest page on the main thread. The selection moves to the position equal to the
	 * old item count, jokeutils is added to dataList (which notifies the list), and the footer
	 * goes back to its idle text.
	 */
	private void loadMoreWordJoke(){
		mHandler = new Handler();
         mHandler.post(new Runnable() {
        	 public void run() {
        		 wordJokeAdapter.notifyDataSetChanged();
                 wordJokeListView.setSelection(wordJokeAdapter.getCount());
                 wordJokeAdapter.addToJokeAdapter(jokeutils);
                 restoreFootView();
        	 }
         });
	}
	
	/**
	 * footview换成加载中模式
	 */
	private void changeFootView(){
		initFootView();
		footprogress.setVisibility(View.VISIBLE);
		loadmore.setText("正在加载...");
	}
	/**
	 * 实例化footView中的控件
	 */
	private void initFootView(){
		// Footer children are found through the activity's findViewById, which reaches them
		// because the footer sits inside the list in the content view.
		footprogress = (ProgressBar) findViewById(R.id.footprogress);
		loadmore = (TextView) findViewById(R.id.footloadmore);
	}
	
	/**
	 * 还原footView
	 */
	private void restoreFootView(){
		initFootView();
		footprogress.setVisibility(View.GONE);
		loadmore.setText("更多...");
	}
	
	/**
	 * Index of the last visible row, set by onScroll and read by onScrollStateChanged.
	 */
	private int newlastItem = 0;
	@Override
	public void  onScrollStateChanged(AbsListView view, int scrollState) {
		// Auto load runs when scrolling stops with the footer as the last visible row. With 10
		// jokes the rows are a leading row, 10 items and the footer, so newlastItem is 11 and 11-1
		// equals the count. The current wordPage is requested and then incremented.
		boolean isAuto = ISharedPref.getPref(getApplicationContext()).getBoolean("auto_load", false);
		if(isAuto && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
			if(wordJokeAdapter.getCount() == newlastItem-1){
				changeFootView();
				wordJokeAdapter.notifyDataSetChanged();
				bundle = new Bundle();
				bundle.putInt("page", wordPage++);
				controller.sendRequest(10071001, bundle, WordJokeActivity.this);
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With auto load on, a null or empty adapter removes the footer, which execute adds back
		// on the next rebuild; otherwise the last visible row index is recorded.
		boolean isAuto = ISharedPref.getPref(getApplicationContext()).getBoolean("auto_load", false);
		if(isAuto){
			if((wordJokeAdapter == null || wordJokeAdapter.getCount() == 0) && wordJokeListView != null && listFooter != null)
				wordJokeListView.removeFooterView(listFooter);
			else
				newlastItem = firstVisibleItem + visibleItemCount - 1;
		}
	}
	
	/**
	 * position is a dataList index. Both branches build the same Intent for JokeOneContentActivity
	 * with id, title, writer, show time and summary extras. Picture jokes send an empty summary,
	 * and isshow is always true.
	 */
	private void startMessageActivity(int position){
    	if(NetUtil.isWIFIConnection(WordJokeActivity.this) == "wifi" && wordPage <= 2){
    		int jokeId = dataList.get(position).getHumorId();
    		String jokeTitle = dataList.get(position).getTitles();
    		String jokeWriter = dataList.get(position).getWriter();
    		String jokeShowtime = dataList.get(position).getShowTime();
    		String Summer;
    		if(dataList.get(position).isPicture){
    			Summer = "";
    		}else{
    			Summer = dataList.get(position).getSummary();
    		}
    		 
    		intent = new Intent();
    		intent.putExtra("id", jokeId);
    		intent.putExtra("title", jokeTitle);
    		intent.putExtra("writer", jokeWriter);
    		intent.putExtra("showtime", jokeShowtime);
    		intent.putExtra("summe", Summer);
    		intent.putExtra("isshow", true);
    		intent.setClass(this,JokeOneContentActivity.class);
    		startActivity(intent);
    	}else{
    		int jokeId = dataList.get(position).getHumorId();
    		String jokeTitle = dataList.get(position).getTitles();
    		String jokeWriter = dataList.get(position).getWriter();
    		String jokeShowtime = dataList.get(position).getShowTime();
    		String Summer;
    		if(dataList.get(position).isPicture){
    			Summer = "";
    		}else{
    			Summer = dataList.get(position).getSummary();
    		}
    		 
    		intent = new Intent();
    		intent.putExtra("id", jokeId);
    		intent.putExtra("title", jokeTitle);
    		intent.putExtra("writer", jokeWriter);
    		intent.putExtra("showtime", jokeShowtime);
    		intent.putExtra("summe", Summer);
    		intent.putExtra("isshow", true);
    		intent.setClass(this,JokeOneContentActivity.class);
    		startActivity(intent);
    	}
	}
		
	/**
	 * Reads and writes the activity's dataList rather than a list of its own, so constructing a
	 * new adapter replaces the data the whole activity sees.
	 */
	public class WordJokeAdapter extends BaseAdapter{

		ListView jokeListView;
		Context context;
		LayoutInflater mInflater;
		
		public WordJokeAdapter(ListView listView,ArrayList<JokeModel> jokelist, Context context){
			
	        this.context = context;
	        mInflater = LayoutInflater.from(context);
	        jokeListView = listView;
	      	
	        dataList = jokelist;
		}
		
		public void addToJokeAdapter(ArrayList<JokeModel> jokel){
			dataList.addAll(jokel);
			notifyDataSetChanged();
		}
		
		public int getCount() {
			return dataList.size();
		}

		public Object getItem(int position) {
			return dataList.get(position);
		}

		/**
		 * Item ids are just positions, so an item's id changes when rows shift.
		 */
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through the ViewHolder tag. Every field, including photo visibility
		 * and the placeholder image, is therefore set on each call to clear whatever the previous
		 * row left.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

	        //(1)利用convertView实现复用
	        if(convertView == null){
	            convertView = mInflater.inflate(R.layout.jokelist_item, null);
	            holder = new ViewHolder();
           
	           holder.title = (TextView) convertView.findViewById(R.id.tv_contant_title);
	           holder.user = (TextView) convertView.findViewById(R.id.tv_contant_username);
	           holder.time = (TextView) convertView.findViewById(R.id.tv_contant_time);
	           holder.photo = (ImageView) convertView.findViewById(R.id.img_content_photo);
	           holder.summary = (TextView) convertView.findViewById(R.id.tv_joke_contents);
	           holder.haoxiao = (TextView) convertView.findViewById(R.id.tv_contant_haoxiao);
	           holder.pinglun = (TextView) convertView.findViewById(R.id.tv_contant_pinglun);
	           convertView.setTag(holder);
	        }else{
	            holder = (ViewHolder) convertView.getTag();
	        }
	        //(2)绑定数据到视图中去
	        holder.title.setText(dataList.get(position).getTitles());
	        holder.time.setText(dataList.get(position).getShowTime());
	        holder.user.setText(dataList.get(position).getWriter());
	        holder.haoxiao.setText("("+dataList.get(position).getDigCounts()+")");
	        holder.pinglun.setText("("+dataList.get(position).getCommentNum()+")");
	        LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        holder.photo.setLayoutParams(param1);
	        holder.photo.setBackgroundResource(R.drawable.jiazaizhong);
	        if(dataList.get(position).getIsPicture()){
	        	holder.summary.setVisibility(View.GONE);
	        	holder.photo.setVisibility(View.VISIBLE);
        		String url = dataList.get(position).getPhoto();
        		holder.photo.setImageResource(R.drawable.jiazaizhong);
        		
        		// A bitmap already held by BitmapManager for this URL replaces the placeholder.
        		boolean isDownloadImage =false;
        		if(!BitmapManager.shareManager().exist(url)) {
        			if(isDownloadImage == true){
        				AsyncImageTask ait = new AsyncImageTask(holder.photo, url);
        				ait.setFailBitmap(R.drawable.jiazaizhong);
        				ait.setContent(false);
        				ait.setInSampleSize(3);
        				new Thread(ait).start();
        			}
        		}else{
        			holder.photo.setImageBitmap(BitmapManager.shareManager().getBitmap(url));
        		}
	        }else if(!dataList.get(position).getIsPicture()){
	        	holder.photo.setVisibility(View.GONE);
	        	holder.summary.setVisibility(View.VISIBLE);
	        	String str = dataList.get(position).getSummary();
	        	Spanned msp;
	        	// Summaries longer than 200 characters are cut to the first 200, followed by an
	        	// ellipsis and a colored click-for-more hint, before HTML parsing. A 350-character
	        	// summary therefore shows characters 0 to 199 plus the hint.
	        	if(str.length() > 200){
	        		msp = Html.fromHtml(str.substring(0, 200) + "  ..." + "<font color=\"#61932A\">[点击查看更多]</font>");
	        	}else{
	        		msp = Html.fromHtml(str);
			    }
	        	
	        	holder.summary.setText(msp);
	        }
	        return convertView;
		}
		
	    /**
	     * Caches a row's child views so getView skips findViewById on recycled rows.
	     */
	    class ViewHolder{
	    	TextView title;
	        TextView user;
	        TextView time;
	        ImageView photo;
	        TextView summary;
	        TextView haoxiao;
	        TextView pinglun;
	     }
		
	}
}
