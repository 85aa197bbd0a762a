/*
 * Shows the locally saved collection of humor items in a list, or an empty-state view when nothing
 * is saved. The factory fills and persists mCollectList, and that one object is shared by the tap
 * handler, the long-press dialog and the adapter refreshes. Tapping a row opens that item through
 * ActivityJumpControl. A long press offers deleting that entry or clearing everything. Each choice
 * changes mCollectList in memory, stores it through the factory, and then rebuilds the adapter
 * from a fresh copy. Pulling to refresh or to load more is switched off in initControl.
 */
package com.lorlalix.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.adapter.HumorListAdapter;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.entity.HumorListEntity;
import com.lorlalix.local.LocalCollect;
import com.lorlalix.local.LocalObjectFactory;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.widget.XListView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CollectListActivity extends BaseActivity
        implements XListView.IXListViewListener, View.OnClickListener {

    private ImageView mBack;
    private TextView mTitle;
    private XListView mListView;
    private LinearLayout listLoading;
    private LinearLayout listLoadingNull;
    /**
     * Holds the saved items. It is bound to mFactory, which reads into it and writes it back, so
     * every edit to its item list must be followed by storeObject to be kept.
     */
    private LocalCollect mCollectList;
    private LocalObjectFactory mFactory = null;
    HumorListAdapter mAdapter;

    public ExecutorService executorService = Executors.newFixedThreadPool(5);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_collect_list);
        ActivityJumpControl.getInstance(this).pushActivity(this);

        initControl();

        mCollectList = new LocalCollect();
        // The factory is tied to this particular mCollectList instance, so storeObject later
        // persists whatever that instance holds at the time of the call.
        mFactory = LocalObjectFactory.getInstance(this, mCollectList);
        mFactory.instantiateObject();

        // The count is read only after instantiateObject, so it reflects what the factory put into
        // the collection; zero or less hides both the loading view and the list.
        if (mCollectList.getCount() <= 0) {
            listLoading.setVisibility(View.GONE);
            listLoadingNull.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            // The adapter gets a new HumorListEntity holding a copy of the items rather than
            // mCollectList itself, so later removals need the adapter list rebuilt by hand.
            mAdapter = new HumorListAdapter(this);
            HumorListEntity listData = new HumorListEntity();
            listData.getItems().addAll(mCollectList.getItems());
            mAdapter.setList(listData);
            mListView.setAdapter(mAdapter);
            listLoading.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // the list has a header row, so positions are shifted by one
                    HumorEntity humor = (HumorEntity) mCollectList.getItems().get(position - 1);
                    ActivityJumpControl.getInstance(CollectListActivity.this).gotoHumorContent(humor);
                }
            });
            mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View view, int position, long arg3) {
                    // Converts the row position to an index into mCollectList's items, using the
                    // same one-row header shift as the tap handler, and is made final so the
                    // dialog callbacks can capture it.
                    final int index = position - 1;
                    new AlertDialog.Builder(CollectListActivity.this)
                            .setTitle("操作")
                            .setPositiveButton("删除本条",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            // The removal comes before storeObject so that the
                                            // stored collection no longer has the entry; the
                                            // adapter is then refilled from the updated items.
                                            mCollectList.getItems().remove(index);
                                            mFactory.storeObject();

                                            HumorListEntity mlist = new HumorListEntity();
                                            mlist.getItems().addAll(mCollectList.getItems());
                                            mAdapter.setList(mlist);
                                            mListView.setAdapter(mAdapter);
                                        }
                                    })
                            .setNegativeButton("清空全部", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Clears every saved item and then persists the empty
                                    // collection, so nothing comes back when the screen is opened
                                    // again.
                                    mCollectList.getItems().clear();
                                    mFactory.storeObject();
                                    HumorListEntity mlist = new HumorListEntity();
                                    mlist.getItems().addAll(mCollectList.getItems());
                                    mAdapter.setList(mlist);
                                    mListView.setAdapter(mAdapter);
                                }
                            }).show();
                    HumorListEntity listData = new HumorListEntity();
                    listData.getItems().addAll(mCollectList.getItems());
                    mAdapter.setList(listData);
                    mListView.setAdapter(mAdapter);
                    // The long press is consumed, so lifting the finger opens nothing.
                    return true;
                }
            });
        }
    }

    /**
     * Binds the header title and back button and the loading, empty and list views, and turns off
     * both pull gestures of the XListView.
     */
    private void initControl() {
        mTitle = (TextView) findViewById(R.id.details_textview_title);
        mTitle.setText("我的收藏");
        mBack = (ImageView) findViewById(R.id.details_imageview_gohome);
        mBack.setOnClickListener(this);

        listLoading = (LinearLayout) findViewById(R.id.view_loading);
        listLoadingNull = (LinearLayout) findViewById(R.id.view_loading_null);
        mListView = (XListView) findViewById(R.id.xListView_collect);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.details_imageview_gohome:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        new Thread() {
            @Override
            public void run() {
                super.run();
            }
        }.start();

    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * Ends any running refresh or load-more animation on the list and sets its last-refresh label
     * to a fixed text.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }

    @Override
    protected void onDestroy() {
        // Unregisters this screen from ActivityJumpControl, matching the pushActivity call in
        // onCreate, before the normal teardown runs.
        ActivityJumpControl.getInstance(this).popActivity(this);
        super.onDestroy();
        System.gc();
    }
}
