/*
 * Binds a list of humor posts to list rows and handles the taps on each row. The Activity fills or
 * extends the shared HumorListEntity through setList and appendList, and getView then reads item
 * by position to fill a recycled ViewHolder with title, age, summary, vote state and the first
 * image. A first image whose URL ends in "_play.jpg" or ".gif" shows as a snapshot; tapping it
 * downloads CommonUtil.getGifUrl of that path and plays the file from the disk cache. The gifPath
 * field of each holder links these async callbacks to the row that started them, so a recycled row
 * ignores results for the item it used to show.
 */
package com.lorlalix.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.lorlalix.R;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.business.HumorBusiness;
import com.lorlalix.db.DAOPostVote;
import com.lorlalix.dialog.ShareToDialog;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.entity.HumorListEntity;
import com.lorlalix.entity.ImageItem;
import com.lorlalix.utils.CommonUtil;
import com.lorlalix.utils.DateTimeUtils;
import com.lorlalix.utils.SharedPreferencesUtil;
import com.lorlalix.utils.StringUtils;
import com.lorlalix.widget.ProgressWheel;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HumorListAdapter extends BaseAdapter{
    /**
     * Starts as an empty entity so getCount works before setList is called; appendList adds into
     * whatever object this field currently holds.
     */
    private HumorListEntity dataList = new HumorListEntity();
    LayoutInflater mInflater;
    private Activity mActivity;
    
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Caches both in memory and on disk; the disk cache is required, because the GIF tap handler
     * reads the downloaded file back with DiskCacheUtils.findInCache. RGB_565 uses two bytes per
     * pixel, and ImageScaleType.NONE keeps the full bitmap, so the height math in the callbacks
     * uses the real image size.
     */
    protected DisplayImageOptions displayImageOptions ;
    
    /**
     * Pixel width that the images are assumed to fill; the load callbacks turn it into a height
     * that keeps the image's aspect ratio.
     */
    protected int imgWidth = 480;
    
    /**
     * Local vote store: getView reads it to pick the vote state, and the ding tap handler writes
     * to it.
     */
    DAOPostVote daoPostVote;
    
    public HumorListAdapter(Activity activity){
        this.mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).
                bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.NONE)
                .resetViewBeforeLoading(false).considerExifParams(false)
                .build();
        
        // Screen width minus the value CommonUtil.dip2px returns for 36, replacing the 480 default
        // as soon as an Activity is given.
        imgWidth = activity.getWindowManager().getDefaultDisplay().getWidth() - CommonUtil.dip2px(activity, 36);
        
        daoPostVote = new DAOPostVote();
    }
    /**
     * Keeps the passed object itself, not a copy, so later appendList calls add into the caller's
     * list too.
     */
    public void setList(HumorListEntity list){
        this.dataList = list;
        this.notifyDataSetChanged();
    }
    /**
     * Null, item-less or empty input adds nothing, but the list is still refreshed.
     */
    public void appendList(HumorListEntity list){
        if(list != null && list.getItems() != null && list.getItems().size() > 0){
            this.dataList.getItems().addAll(list.getItems());
        }
        this.notifyDataSetChanged();
    }
    /**
     * Assumes dataList and its item list are non-null, which setList does not check.
     */
    @Override
    public int getCount() {
        return this.dataList.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return this.dataList.getItems().get(position);
    }

    /**
     * Positions double as ids, so ids are not stable across setList or appendList.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds or reuses a row and rebinds every view whose state depends on the item, since a
     * recycled row still shows the last item it held. Listeners are set anew on each call, so each
     * closes over the current item and holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HumorEntity item = (HumorEntity) this.dataList.getItems().get(position);
        ViewHolder vh;
        if(convertView == null){
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.humor_list_item, null);
            vh.title_ = (TextView)convertView.findViewById(R.id.humor_list_title);
            vh.time = (TextView)convertView.findViewById(R.id.humor_list_time);
            vh.summary = (TextView)convertView.findViewById(R.id.humor_list_intro);
            vh.text_content_more_mark = (ImageView)convertView.findViewById(R.id.text_content_more_mark);
            vh.mImageLayout = (LinearLayout)convertView.findViewById(R.id.humor_list_image_layout);
            vh.img_1 = (ImageView)convertView.findViewById(R.id.humor_list_image1);
            vh.image_more_mark = (ImageView)convertView.findViewById(R.id.image_more_mark);
            vh.mGifLayout = (RelativeLayout)convertView.findViewById(R.id.humor_list_gif_layout);
            vh.img_gif_snapshot = (ImageView)convertView.findViewById(R.id.image_gif_snapshot);
            vh.gif_play_progresswheel = (ProgressWheel)convertView.findViewById(R.id.gif_play_progresswheel);
            vh.gif_play_view = (GifImageView)convertView.findViewById(R.id.gif_play_view);
            vh.item_content_layout = (LinearLayout)convertView.findViewById(R.id.item_content_layout);
            vh.ding_layout = (LinearLayout)convertView.findViewById(R.id.ding_layout);
            vh.cai_layout = (LinearLayout)convertView.findViewById(R.id.cai_layout);
            vh.comment_layout = (LinearLayout)convertView.findViewById(R.id.comment_layout);
            vh.forward_layout = (LinearLayout)convertView.findViewById(R.id.forward_layout);
            vh.ding_img = (ImageView)convertView.findViewById(R.id.ding_img);
            vh.cai_img = (ImageView)convertView.findViewById(R.id.cai_img);
            vh.comment_img = (ImageView)convertView.findViewById(R.id.comment_img);
            vh.forward_img = (ImageView)convertView.findViewById(R.id.forward_img);
            vh.dingCount = (TextView)convertView.findViewById(R.id.dingCount);
            vh.dingCount_Add_Amin = (TextView)convertView.findViewById(R.id.dingCount_Add_Amin);
            vh.caiCount = (TextView)convertView.findViewById(R.id.caiCount);
            vh.commentCount = (TextView)convertView.findViewById(R.id.commentCount);
            vh.forwardCount = (TextView)convertView.findViewById(R.id.forwardCount);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder)convertView.getTag();
            // A reused row drops the old image, shows the placeholder snapshot and clears gifPath,
            // so GIF callbacks still running for the earlier item fail their path check and stop
            // changing this row.
            vh.img_1.setImageDrawable(null);
            vh.img_gif_snapshot.setImageResource(R.drawable.jiazaizhong);
            vh.gifPath = null;
        }
        vh.title_.setText(item.getTitles());
        vh.time.setText(DateTimeUtils.getDateDiff(item.getShowTime()));
        vh.summary.setVisibility(View.VISIBLE);
        // Text size comes from StringUtils.getWordSize on each bind, so a changed setting shows on
        // rows as they are rebound.
        vh.summary.setTextSize(StringUtils.getWordSize(mActivity));
        String summaryText = item.getSummary();
        
        vh.item_content_layout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ActivityJumpControl.getInstance(mActivity).gotoHumorContent(item);
            }
        });
        
        vh.commentCount.setText("" + item.getCommentNum());
        // The shown count is never stored on the item: when getVote reports 1 for this id, the row
        // adds one to getDigCounts, e.g. 41 from the server shows as 42, and no listener is set,
        // so the vote can't repeat.
        if(daoPostVote.getVote(item.getHumorId()) == 1){
            // a recycled row may still carry the vote listener of another item
            vh.ding_layout.setOnClickListener(null);
            vh.ding_img.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ding_has_clicked));
            vh.dingCount.setText("" + (item.getDigCounts()+1));
            vh.dingCount.setTextColor(mActivity.getResources().getColor(R.color.content_item_btn_text_color_clicked));
        }else{
            vh.dingCount.setText("" + item.getDigCounts());
            vh.dingCount.setTextColor(mActivity.getResources().getColor(R.color.content_item_btn_text_color_not_clicked));
            vh.ding_img.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ding_not_clicked));
            // The holder is copied into a final local so the anonymous listener and thread below
            // can use it.
            final ViewHolder holder1 = vh;
            holder1.ding_layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes itself first, so a second tap before the row rebinds does not record
                    // a second vote. The vote is then stored locally, so a later getView takes the
                    // voted branch and shows the same count plus one.
                    holder1.ding_layout.setOnClickListener(null);
                    //记录点赞并+1
                    daoPostVote.add(item.getHumorId(), 1L);
                    
                    // The up_out animation plays on dingCount_Add_Amin while the count and icon
                    // switch to the voted look, matching what the voted branch above shows on
                    // rebind.
                    Animation animation = (Animation) AnimationUtils.loadAnimation(mActivity, R.anim.up_out);
                    holder1.dingCount_Add_Amin.startAnimation(animation);
                    holder1.dingCount.setText("" + (item.getDigCounts()+1));
                    holder1.dingCount.setTextColor(mActivity.getResources().getColor(R.color.content_item_btn_text_color_clicked));
                    holder1.ding_img.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ding_has_clicked));
                    // HumorBusiness.getHumorDig runs on a new thread so the tap doesn't wait for
                    // it on the UI thread; its result is not used here.
                    Thread thr = new Thread(){
                        @Override
                        public void run() {
                            
                            HumorBusiness activitys = new HumorBusiness(mActivity);
                            activitys.getHumorDig(item.getHumorId(), 1);
                            super.run();
                        }
                    };
                    thr.start();
                }
            });
        }
        vh.comment_layout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                ActivityJumpControl.getInstance(mActivity).gotoCommentList(item.getHumorId());
            }
        });
        
        // Each tap builds a new ShareToDialog for this item and sizes its window before showing
        // it.
        vh.forward_layout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Dialog forwardDialog = new ShareToDialog(mActivity, item);
                Window dialogWindow = forwardDialog.getWindow();
                // A fresh LayoutParams replaces the window's attributes; the Y offset is the
                // second entry of CommonUtil.getDeviceWH, and the width and height are set after
                // the content view below.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                int[] deviceWH = CommonUtil.getDeviceWH(mActivity);
                lp.x = 0; // 新位置X坐标
                lp.y = deviceWH[1]; // 新位置Y坐标
                dialogWindow.setAttributes(lp);
                View view = LayoutInflater.from(mActivity).inflate(R.layout.pop_window_more_action, null);
                LinearLayout dialog_linearlayout = (LinearLayout)view;
                forwardDialog.setContentView(dialog_linearlayout);
                
                // Full width and content height are set after setContentView, so the inflated
                // layout sets the dialog's height.
                forwardDialog.getWindow()
                .setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT);
                forwardDialog.show();
            }
        });
        
        // Summaries over 300 characters are cut and the more mark shown, e.g. 450 characters show
        // the first 300; trim runs after the cut, so the shown text may be shorter. A null or
        // empty summary hides both the text and the mark.
        String text = "";
        if(summaryText != null && !summaryText.equals("")){
            if(summaryText.length() > 300){
                text = summaryText.substring(0, 300);
                vh.text_content_more_mark.setVisibility(View.VISIBLE);
            }else{
                text = summaryText;
                vh.text_content_more_mark.setVisibility(View.GONE);
            }
            vh.summary.setText(text.trim());
        }else{
            vh.summary.setVisibility(View.GONE);
            vh.text_content_more_mark.setVisibility(View.GONE);
        }
        
        //测试用
        if(item.getTitles().equals("ceshi")){
            // Title, time and summary are only hidden here and made visible again only for the
            // summary on rebind, so a row that held such an item keeps title and time hidden when
            // reused.
            vh.title_.setVisibility(View.GONE);
            vh.time.setVisibility(View.GONE);
            vh.summary.setVisibility(View.GONE);
        }
        
        
        // Only the first image is shown; more images only show image_more_mark.
        int length = item.getImages().getIamgeList().size();
        if(length > 0){
            vh.mImageLayout.setVisibility(View.VISIBLE);
            
            String urlString = ((ImageItem) item.getImages().getIamgeList().get(0)).getPicture();
            boolean isPlay = false;
            // Compared in lower case, so "X.GIF" also counts as animated; such rows hide the plain
            // ImageView and show the GIF layout.
            if(urlString.toLowerCase().endsWith("_play.jpg") || urlString.toLowerCase().endsWith(".gif")){
                isPlay = true;
                vh.img_1.setVisibility(View.GONE);
                vh.mGifLayout.setVisibility(View.VISIBLE);
            }else{
                vh.img_1.setVisibility(View.VISIBLE);
                vh.mGifLayout.setVisibility(View.GONE);
            }
            
            // The wheel, snapshot and player start hidden on each bind; the branches below show
            // only what the current item needs.
            vh.gif_play_progresswheel.setVisibility(View.GONE);
            vh.img_gif_snapshot.setVisibility(View.GONE);
            vh.gif_play_view.setVisibility(View.GONE);
            // Reads "imageisshow" with a default of 1; a stored 2 skips all image loading, and so
            // does a blank URL, leaving the views as set above.
            int imageisshow = SharedPreferencesUtil.getPref(mActivity).getInt("imageisshow", 1);
            if(urlString != null && !urlString.trim().equals("") && imageisshow != 2){
                if(!isPlay ){
                    // The loader draws into img_1, and the callback sets its height to fit the
                    // image into imgWidth.
                    imageLoader.displayImage(urlString, vh.img_1, displayImageOptions, new ImageLoadingListener() {
                        
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            
                        }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            
                        }
                        
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                            // Multiplies before dividing so integer division keeps precision: with
                            // imgWidth 444 and a 600x400 bitmap, 444*400/600 gives 296.
                            int realHeight = imgWidth*loadedImage.getHeight()/loadedImage.getWidth();
                            ImageView cImageView = (ImageView)view;
                            cImageView.getLayoutParams().height = realHeight;
                        }
                        
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            
                        }
                    });
                }else{
                    // gifPath marks which GIF this holder is bound to; the tap and progress
                    // callbacks compare it with their own path before touching the row.
                    final String path = urlString;
                    vh.gifPath = path;
                    vh.img_gif_snapshot.setVisibility(View.VISIBLE);
                    final ViewHolder holder1 = vh;
                    imageLoader.displayImage(urlString, vh.img_gif_snapshot, displayImageOptions, new ImageLoadingListener() {
                        
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            
                        }
                        
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            
                        }
                        
                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                Bitmap loadedImage) {
                            // Snapshot height is derived like the static image's; once it is
                            // drawn, the wheel shows "Gif" at zero progress as a play hint.
                            int realHeight = imgWidth*loadedImage.getHeight()/loadedImage.getWidth();
                            ImageView cImageView = (ImageView)view;
                            cImageView.getLayoutParams().height = realHeight;
                            
                            holder1.gif_play_progresswheel.setVisibility(View.VISIBLE);
                            holder1.gif_play_progresswheel.setText("Gif");
                            holder1.gif_play_progresswheel.setProgress(0);
                        }
                        
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            
                        }
                    });
                    // The download starts only on tap, so a GIF is fetched only when the user asks
                    // for it.
                    vh.img_gif_snapshot.setOnClickListener(new View.OnClickListener() {
                        
                        @Override
                        public void onClick(View v) {
                            // This check is case-sensitive, unlike the one that chose the GIF
                            // layout.
                            if(path.endsWith("_play.jpg") || path.endsWith(".gif")){
                                // loadImage has no target view, so progress and the result reach
                                // the row only through holder1 in these listeners.
                                imageLoader.loadImage(CommonUtil.getGifUrl(path), null, displayImageOptions, new ImageLoadingListener() {
                                    
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        holder1.gif_play_progresswheel.setProgress(0);
                                        holder1.gif_play_progresswheel.setText("0%");
                                    }
                                    
                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                        
                                    }
                                    
                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                            Bitmap loadedImage) {
                                        // The Bitmap handed to this callback is one decoded image,
                                        // so the animation is read from the cached file. The path
                                        // check drops the result when the row now shows another
                                        // item or was cleared on reuse.
                                        File imgFile = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
                                        if(imgFile != null && path.equals(holder1.gifPath)){
                                            // The player gets the same aspect-ratio height as the
                                            // snapshot, then replaces it and the wheel on screen.
                                            int realHeight = imgWidth*loadedImage.getHeight()/loadedImage.getWidth();
                                            holder1.gif_play_view.getLayoutParams().height = realHeight;
                                            
                                            holder1.gif_play_progresswheel.setVisibility(View.GONE);
                                            holder1.img_gif_snapshot.setVisibility(View.GONE);
                                            holder1.gif_play_view.setVisibility(View.VISIBLE);
                                            try {
                                                // A file GifDrawable can't read only prints the
                                                // trace; the snapshot and wheel stay hidden and the
                                                // player stays empty.
                                                holder1.gif_play_view.setImageDrawable(new GifDrawable(imgFile));
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    
                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {
                                        
                                    }
                                },new ImageLoadingProgressListener() {
                                    
                                    @Override
                                    public void onProgressUpdate(String imageUri, View view, int current,
                                            int total) {
                                        // Updates for a row that was rebound to another item are
                                        // dropped.
                                        if(!path.equals(holder1.gifPath)){
                                            return;
                                        }
                                        // Maps the byte fraction onto 0 to 360 for the wheel: 250
                                        // of 1000 bytes gives 90. The label shows the same
                                        // fraction as a whole percent, e.g. 0.25 as "25%".
                                        holder1.gif_play_progresswheel.setProgress(Math.round(360*(float)current/(float)total));
                                        DecimalFormat df1 = new DecimalFormat("##%");
                                        String baifenbi=df1.format((float)current/(float)total);
                                        holder1.gif_play_progresswheel.setText(baifenbi);
                                    }
                                }); 
                            }
                        }
                    });
                }
                
                // This mark is only set when images load; with loading off by the preference or a
                // blank URL, it keeps its last state.
                if(length > 1){
                    vh.image_more_mark.setVisibility(View.VISIBLE);
                }else{
                    vh.image_more_mark.setVisibility(View.GONE);
                }
            }
        }else{
            // Rows without images hide every image view, so a reused row shows none of its earlier
            // images.
            vh.image_more_mark.setVisibility(View.GONE);
            vh.mImageLayout.setVisibility(View.GONE);
            vh.mGifLayout.setVisibility(View.GONE);
            vh.img_1.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
    /**
     * Holds the views found once when a row is inflated, kept in the row's tag so recycled rows
     * skip findViewById.
     */
    static class ViewHolder{
        public TextView title_;
        public TextView time;
        public TextView summary;
        public ImageView text_content_more_mark;
        public LinearLayout mImageLayout;
        public ImageView img_1;
        public ImageView image_more_mark;
        public RelativeLayout mGifLayout;
        public ImageView img_gif_snapshot;
        public ImageView img_gif_mark;
        public ProgressWheel gif_play_progresswheel;
        public GifImageView gif_play_view;
        /**
         * Path of the GIF this row is bound to; null after reuse and for rows whose first image is
         * not treated as a GIF.
         */
        public String gifPath;
        public LinearLayout item_content_layout;
        public LinearLayout ding_layout;
        public LinearLayout cai_layout;
        public LinearLayout comment_layout;
        public LinearLayout forward_layout;
        public ImageView ding_img;
        public ImageView cai_img;
        public ImageView comment_img;
        public ImageView forward_img;
        public TextView dingCount;
        public TextView dingCount_Add_Amin;
        public TextView caiCount;
        public TextView commentCount;
        public TextView forwardCount;
        public TextView caiCount_Add_Amin;
    }

}
