/*
 * Builds the settings screen: initView wires the back icon, the push checkbox and each row to the
 * shared onClick, then fills the labels from stored preferences, and every onResume measures the
 * image cache folder on a background task. The cache row's title view carries the last measured
 * size as its Long tag. showPage seeds it with 0, AsyncTaskReadCache overwrites it through
 * setClearCacheText, and the clear confirmation reads it to decide whether deleting is worthwhile.
 * Clearing runs AsyncTaskClearCache, guarded by the clearCacheing flag, and then starts a fresh
 * measurement. The two inner dialogs edit the word-size and image-loading preferences and update
 * the matching labels on this activity directly.
 */
package com.lorlalix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lorlalix.AppContext;
import com.lorlalix.R;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.ui.base.BaseActivity;
import com.lorlalix.utils.CommonUtil;
import com.lorlalix.utils.FileUtils;
import com.lorlalix.utils.SharedPreferencesUtil;
import com.lorlalix.utils.StringUtils;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.IOException;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    // 关闭界面
    private ImageView mBack;
    // 标题
    private TextView mTitle;

    // 加载方式
    private TextView mImageLoadWay;
    /**
     * Label for the stored word size, written both by initView and by SetWordShowDialog's confirm
     * button.
     */
    private TextView mWordLoadWay;
    // 接收消息
    private CheckBox isReceiveMessage;

    // 清除图片和数据缓存
    private TextView mClearCacheTitleTextView;
    /**
     * True from the moment a clear task starts until its onPostExecute runs; while set, the
     * confirmation dialog starts no second deletion.
     */
    private boolean clearCacheing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ui_setting);
        // Registers this activity with the jump controller; onDestroy pops it again, so the two
        // calls stay paired.
        ActivityJumpControl.getInstance(this).pushActivity(this);

        // 初始化View
        initView();

    }

    @Override
    protected void onResume() {
        // Runs after onCreate and on every return to the screen, so the cache tag is seeded and
        // the size re-measured after visiting other pages.
        super.onResume();

        // 显示页面
        showPage();

    }

    private void initView() {

        mTitle = (TextView) findViewById(R.id.details_textview_title);
        mTitle.setText("设置");

        mBack = (ImageView) findViewById(R.id.details_imageview_gohome);
        mBack.setOnClickListener(this);

        // 是否接收消息推送
        isReceiveMessage = (CheckBox) findViewById(R.id.isReceiveMessage);
        // A click listener rather than a checked-change listener, so only user taps write the
        // preference; the setChecked calls further down do not trigger it.
        isReceiveMessage.setOnClickListener(this);

        RelativeLayout mAbout = (RelativeLayout) findViewById(R.id.about);
        mAbout.setOnClickListener(this);

        RelativeLayout mAppmore = (RelativeLayout) findViewById(R.id.moreapp);
        mAppmore.setOnClickListener(this);

        RelativeLayout mFeedback = (RelativeLayout) findViewById(R.id.feedback);
        mFeedback.setOnClickListener(this);

        RelativeLayout mUserLogin = (RelativeLayout) findViewById(R.id.userSetting);
        mUserLogin.setOnClickListener(this);

        RelativeLayout mUpdate = (RelativeLayout) findViewById(R.id.softupdate);
        mUpdate.setOnClickListener(this);

        // 加载方式
        mImageLoadWay = (TextView) findViewById(R.id.imageloadway);
        mWordLoadWay = (TextView) findViewById(R.id.wordloadway);

        RelativeLayout wordLoad = (RelativeLayout) findViewById(R.id.wordload);
        wordLoad.setOnClickListener(this);

        RelativeLayout imageLoad = (RelativeLayout) findViewById(R.id.imageload);
        imageLoad.setOnClickListener(this);

        // 清除缓存
        RelativeLayout clearchahe = (RelativeLayout) findViewById(R.id.clearcache);
        clearchahe.setOnClickListener(this);
        mClearCacheTitleTextView = (TextView) findViewById(R.id.clearcache_title);

        /** 得到消息是否接收 */
        boolean push = SharedPreferencesUtil.getPref(this).getBooleanValue("pushnotice");
        if(push){
        	isReceiveMessage.setChecked(true);
        }else{
        	isReceiveMessage.setChecked(false);
        }
        /** 得到文字加载模式 */
        int wordsizeshow = SharedPreferencesUtil.getPref(this).getInt("wordsizeshow", 1);
        // Stored values 1, 2 and 3 mean small, medium and large; an absent key reads as 1 and
        // shows 小, while any other number shows 中.
        if (wordsizeshow == 1) {
            mWordLoadWay.setText("小");
        } else if (wordsizeshow == 2) {
            mWordLoadWay.setText("中");
        } else if (wordsizeshow == 3) {
        	mWordLoadWay.setText("大");
        }else{
        	mWordLoadWay.setText("中");//默认中
        }
        /** 得到图片加载模式 */
        int imageisshow = SharedPreferencesUtil.getPref(this).getInt("imageisshow", 1);
        // 1 means always load and 2 means never load; an absent key reads as 1, and any other
        // value also shows 始终加载.
        if (imageisshow == 1) {
            mImageLoadWay.setText("始终加载");
        } else if (imageisshow == 2) {
            mImageLoadWay.setText("不加载");
        }else{
        	mImageLoadWay.setText("始终加载");//默认始终加载
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.details_imageview_gohome :
                Intent intent = new Intent();
                // Hands result code 2001 with an empty intent to the launching activity before
                // this one finishes.
                setResult(2001, intent);
                this.finish();
                break;
            case R.id.userSetting :
                ActivityJumpControl.getInstance(this).gotoAccount();
                break;
            case R.id.isReceiveMessage :
                // By the time the click listener runs the checkbox has already toggled, so
                // isChecked is the new state that gets stored.
                if (isReceiveMessage.isChecked()) {
                    SharedPreferencesUtil.getPref(this).putBooleanValue("pushnotice", true);
                } else {
                    SharedPreferencesUtil.getPref(this).putBooleanValue("pushnotice", false);
                }
                break;
            case R.id.wordload :
                // Both dialogs preselect their radio buttons from the stored preferences
                // themselves, so the dialogs only need the activity and the theme.
                SetWordShowDialog wordDialog = new SetWordShowDialog(SettingActivity.this, R.style.myDialogTheme,0);
                wordDialog.show();
                break;
            case R.id.imageload :
                SetImageShowDialog imageDialog = new SetImageShowDialog(SettingActivity.this, R.style.myDialogTheme,0);
                imageDialog.show();
                break;
            case R.id.clearcache :
                new AlertDialog.Builder(this)
                        .setTitle("警告")
                        .setMessage("您是否要清空所有图片及数据缓存")
                        .setPositiveButton("清除",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // The tag is the last measured size, seeded to 0 by
                                        // showPage, so it holds a Long once onResume has run.
                                        // Deletion is skipped if a clear is already running or the
                                        // folder measured empty, e.g. a tag of 0 makes this button
                                        // simply close the dialog.
                                        long cacheSize = (Long) mClearCacheTitleTextView
                                                .getTag();
                                        if (!clearCacheing && cacheSize > 0) {
                                            clearCache();
                                        }
                                    }
                                })
                        .setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        dialog.dismiss();
                                    }
                                }).create().show();
                break;
            case R.id.softupdate :
                UM_update();
                break;
            case R.id.feedback :
                ActivityJumpControl.getInstance(this).gotoFeelBack();
                break;
            case R.id.moreapp :
                ActivityJumpControl.getInstance(this).gotoMoreApp();
                break;
            case R.id.about :
                ActivityJumpControl.getInstance(this).gotoAbout();
                break;
        }
    }

    // 是否有更新
    private void UM_update() {
        UmengUpdateAgent.setUpdateOnlyWifi(false); // 在任意网络环境下都进行更新检查
        UmengUpdateAgent.update(this);
        UmengUpdateAgent.setUpdateAutoPopup(false); // 提醒模式
        // Codes not listed in the switch produce no feedback at all.
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0 : // has update
                        UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
                        break;
                    case 1 : // has no update
                        Toast.makeText(SettingActivity.this, "没有更新", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 2 : // none wifi
                        Toast.makeText(SettingActivity.this, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 3 : // time out
                        Toast.makeText(SettingActivity.this, "超时", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 4 : // downloading
                        Toast.makeText(SettingActivity.this, "正在下载更新...", Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removed from the controller before the base class tears down, mirroring the push in
        // onCreate.
        ActivityJumpControl.getInstance(this).popActivity(this);
        super.onDestroy();
        System.gc();
    }

    // 显示页面
    private void showPage() {
        // Null only if called before initView; seeding the tag with 0 means the clear dialog
        // treats the cache as empty until the measurement finishes.
        if (mClearCacheTitleTextView != null) {
            mClearCacheTitleTextView.setTag((long) 0);
            // 读取缓存
            readCacheSize();
        }
    }

    // 清除缓存
    private void clearCache() {
        // When the library reports no cache directory nothing happens, and clearCacheing stays
        // false.
        if (StorageUtils.getCacheDirectory(this) != null) {
            AsyncTaskClearCache clearCacheTask = new AsyncTaskClearCache();
            String[] strings = new String[1];
            strings[0] = StorageUtils.getCacheDirectory(this).getAbsolutePath();
            clearCacheTask.execute(strings);
            // Set after execute but still on the main thread, so onPostExecute, which also runs
            // there, cannot reset it before it is set.
            clearCacheing = true;
            mClearCacheTitleTextView.setText("清除缓存 (正在清除...)");
        }
    }

    // 读取缓存
    private void readCacheSize() {
        // Without a cache directory the label goes straight to the empty state and the tag to 0.
        if (StorageUtils.getCacheDirectory(this) != null) {
            mClearCacheTitleTextView.setText("清除缓存(正在统计...)");
            AsyncTaskReadCache readCacheTask = new AsyncTaskReadCache();
            String[] strings = new String[1];
            strings[0] = StorageUtils.getCacheDirectory(this).getAbsolutePath();
            readCacheTask.execute(strings);
        } else {
            setClearCacheText(0);
        }
    }

    /**
     * Stores the size as the tag for the clear dialog and for AsyncTaskClearCache, then shows it
     * formatted. A value of 0 or less, as returned for an unreadable folder, shows the
     * empty-content label, e.g. setClearCacheText(0) sets tag 0 and the clear button then does
     * nothing.
     */
    public void setClearCacheText(long cacheSize) {
        TextView textView = mClearCacheTitleTextView;
        textView.setTag(cacheSize);
        if (cacheSize > 0) {
            Object[] temp = new Object[1];
            temp[0] = StringUtils.formatFileSize(cacheSize);
            textView.setText(String.format("清除缓存 (已使用%1$s)", temp));
        } else {
            textView.setText("清楚缓存(暂无内容)");
        }
    }

    /**
     * Deletes the cache folder tree on a worker thread; the result is true when
     * RecursionDeleteFile finished without an IOException, and onPostExecute turns it into a toast
     * and a label update.
     */
    class AsyncTaskClearCache extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean mBoolean = true;
            try {
                FileUtils.RecursionDeleteFile(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                mBoolean = false;
            }
            return mBoolean;

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            clearCacheing = false;
            // Still the size measured before deletion, so the success toast reports that amount as
            // freed and the failure branch restores the old label.
            long cacheSize = (Long) mClearCacheTitleTextView.getTag();
            if (aBoolean == false) {
                CommonUtil.notify(SettingActivity.this,
                        "清除失败，无法访问存储卡");
                Object[] temp = new Object[1];
                temp[0] = StringUtils.formatFileSize(cacheSize);
                mClearCacheTitleTextView.setText(String.format("清除缓存 (已使用%1$s)", temp));
            } else {
                Object[] temp = new Object[1];
                temp[0] = StringUtils.formatFileSize(cacheSize);
                CommonUtil.notify(SettingActivity.this,
                        String.format("已清除%1$s文件空间", temp));
                // Re-measures the folder so the label and tag reflect what is left after deletion.
                readCacheSize();
            }
        }
    }

    /**
     * Measures the cache folder on a worker thread; any exception is printed and reported as 0, so
     * an unreadable folder shows as empty.
     */
    class AsyncTaskReadCache extends AsyncTask<String, Void, Long> {
        @Override
        protected Long doInBackground(String... params) {
            long cacheSize = 0;
            try {
                cacheSize = FileUtils.getDirSize(new File(params[0]));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cacheSize;

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Long aLong) {
            setClearCacheText(aLong);
        }
    }

    /**
     * Lets the user pick among three word sizes: the radio buttons start from the stored
     * wordsizeshow value, and confirming writes the chosen value and updates mWordLoadWay on the
     * enclosing activity. A stored value outside 1 to 3 leaves the buttons as the layout defines
     * them.
     */
    public class SetWordShowDialog extends Dialog {
        private Button buttonYes, buttonNo;
        private RadioButton myRadioButton1, myRadioButton2, myRadioButton3;

        public SetWordShowDialog(final Context context, int theme,int defaultChoose) {
            super(context, theme);
            setContentView(R.layout.pop_window_settingword);
            setTitle("请选择字体显示大小");
            buttonYes = (Button) findViewById(R.id.mySizedialog_confirm);
            buttonNo = (Button) findViewById(R.id.mySizedialog_input_cancel);
            myRadioButton1 = (RadioButton) findViewById(R.id.mySizeRadioButton1);
            myRadioButton2 = (RadioButton) findViewById(R.id.mySizeRadioButton2);
            myRadioButton3 = (RadioButton) findViewById(R.id.mySizeRadioButton3);

            int wordsizeshow = SharedPreferencesUtil.getPref(context).getInt("wordsizeshow", 1);
            if (wordsizeshow == 1) {
                myRadioButton1.setChecked(true);
                myRadioButton2.setChecked(false);
                myRadioButton3.setChecked(false);
            } else if (wordsizeshow == 2) {
                myRadioButton1.setChecked(false);
                myRadioButton2.setChecked(true);
                myRadioButton3.setChecked(false);
            } else if (wordsizeshow == 3) {
                myRadioButton1.setChecked(false);
                myRadioButton2.setChecked(false);
                myRadioButton3.setChecked(true);
            }

            buttonYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Dismissing first does not clear the radio buttons, so their checked state is
                    // still read below.
                    dismiss();
                    if (myRadioButton1.isChecked()) {
                        SharedPreferencesUtil.getPref(SettingActivity.this).putIntValue("wordsizeshow", 1);
                        mWordLoadWay.setText("小");
                    } else if (myRadioButton2.isChecked()) {
                        SharedPreferencesUtil.getPref(SettingActivity.this).putIntValue("wordsizeshow", 2);
                        mWordLoadWay.setText("中");
                    } else if (myRadioButton3.isChecked()) {
                        SharedPreferencesUtil.getPref(SettingActivity.this).putIntValue("wordsizeshow", 3);
                        mWordLoadWay.setText("大");
                    } else {
                        SharedPreferencesUtil.getPref(SettingActivity.this).putIntValue("wordsizeshow", 2);
                        mWordLoadWay.setText("小");
                    }
                    // Raises the application-wide refresh flag after any confirmed choice, even
                    // when the value did not change.
                    AppContext.remainRefreshList = true;
                }
            });
            buttonNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    /**
     * Lets the user choose between always loading images (1) and not loading them (2): the buttons
     * start from the stored imageisshow value, and confirming stores the choice and updates
     * mImageLoadWay. A stored value other than 1 or 2 leaves the buttons as the layout defines
     * them.
     */
    public class SetImageShowDialog extends Dialog {
        private Button buttonYes, buttonNo;
        private RadioButton myRadioButton1, myRadioButton2;

        public SetImageShowDialog(final Context context, int theme,int defaultChoose) {
            super(context, theme);
            setContentView(R.layout.pop_window_settingimage);
            setTitle("请选择图片加载方式");
            buttonYes = (Button) findViewById(R.id.myImagedialog_confirm);
            buttonNo = (Button) findViewById(R.id.myImagedialog_input_cancel);
            myRadioButton1 = (RadioButton) findViewById(R.id.myImageRadioButton1);
            myRadioButton2 = (RadioButton) findViewById(R.id.myImageRadioButton2);

            int imageisshow = SharedPreferencesUtil.getPref(
                    context).getInt("imageisshow", 1);
            if (imageisshow == 1) {
                myRadioButton1.setChecked(true);
                myRadioButton2.setChecked(false);
            } else if (imageisshow == 2) {
                myRadioButton1.setChecked(false);
                myRadioButton2.setChecked(true);
            }

            buttonYes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    // With neither button checked the preference falls back to 1, matching the
                    // default initView shows.
                    if (myRadioButton1.isChecked()) {
                        SharedPreferencesUtil.getPref(SettingActivity.this)
                                .putIntValue("imageisshow", 1);
                        mImageLoadWay.setText("始终加载");
                    } else if (myRadioButton2.isChecked()) {
                        SharedPreferencesUtil.getPref(SettingActivity.this)
                                .putIntValue("imageisshow", 2);
                        mImageLoadWay.setText("不加载");
                    } else {
                        SharedPreferencesUtil.getPref(SettingActivity.this).putIntValue("imageisshow", 1);
                        mImageLoadWay.setText("始终加载");
                    }
                }
            });
            buttonNo.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }
}
