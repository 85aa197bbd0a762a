/*
 * Adapts a list of post entries into rows for an Android list view. Each row shows a title, a
 * relative time, an HTML summary cut to 300 characters, one leading image or a tap-to-play GIF
 * snapshot, and up to three reply blocks with text, an image and quoted references. setList or
 * appendList must supply the data before the list asks for rows, because getCount reads the
 * entity's item list directly. getView reuses rows through a ViewHolder stored as the row tag, and
 * tags the GIF view with the bound entity. Asynchronous image and GIF callbacks compare against
 * that tag so results for a recycled row are dropped.
 */
package com.lorlalix.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.lorlalix.R;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.entity.CommentEntity;
import com.lorlalix.entity.GodRepliesEntity;
import com.lorlalix.entity.GodRepliesListEntity;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.entity.ImageItem;
import com.lorlalix.entity.ImgAndTxtEntity;
import com.lorlalix.entity.ReferEntity;
import com.lorlalix.utils.CommonUtil;
import com.lorlalix.utils.DateTimeUtils;
import com.lorlalix.utils.SharedPreferencesUtil;
import com.lorlalix.widget.ProgressWheel;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * BaseAdapter over a single GodRepliesListEntity whose getItems list is both the data source and
 * the target of appendList. Row positions index straight into that list.
 */
public class GodRepliesListAdapter extends BaseAdapter {

    /**
     * Kept so getView can read shared preferences and so the row click can start navigation
     * through ActivityJumpControl.
     */
    private Activity mActivity;
    LayoutInflater mInflater;
    /**
     * Shared Universal Image Loader singleton, used for thumbnails, reply images and the GIF
     * download. Its disk cache is also queried when a GIF finishes loading.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once in the constructor and reused by every displayImage and loadImage call in
     * getView.
     */
    protected DisplayImageOptions displayImageOptions;
    /**
     * Replaced wholesale by setList and extended in place by appendList. Each element is cast to
     * GodRepliesEntity in getView.
     */
    private GodRepliesListEntity dataList;

    /**
     * Target pixel width for every image in a row. The constructor replaces this initial 480 with
     * the display width minus 32dp of margin.
     */
    protected int imgWidth = 480; // 列表中图片显示的宽度

    /**
     * Sets up the inflater, the display options and the image width from the activity's current
     * display. Rows built later all use these values.
     */
    public GodRepliesListAdapter(Activity activity) {
        this.mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        // Uses one placeholder drawable for loading, failure and empty URI. Caches in memory and
        // on disk, decodes as RGB_565 without scaling and fades in over 500 ms. Disk caching
        // matters for GIFs, since the click handler reads the downloaded file back with
        // DiskCacheUtils.findInCache.
        displayImageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.jiazaizhong)
                .showImageOnFail(R.drawable.jiazaizhong).showImageForEmptyUri(R.drawable.jiazaizhong)
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE).resetViewBeforeLoading(false).considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(500)).build();
        // For example, if dip2px returns 96 on a 1080-pixel-wide display, imgWidth becomes 984,
        // and every loaded bitmap is later given that width's proportional height.
        imgWidth = activity.getWindowManager().getDefaultDisplay().getWidth() - CommonUtil.dip2px(activity, 32);

    }

    // 设置数据集
    public void setList(GodRepliesListEntity mList) {
        // Replaces the whole data set and redraws. The list passed in becomes the adapter's own,
        // so later appendList calls add to that same object.
        this.dataList = mList;
        notifyDataSetChanged();
    }

    // 向原数据集添加数据
    public void appendList(GodRepliesListEntity mList) {
        // New items are added only when the incoming entity and its item list are non-null and
        // non-empty. notifyDataSetChanged still runs in every case.
        if (mList != null && mList.getItems() != null && mList.getItems().size() > 0) {
            dataList.getItems().addAll(mList.getItems());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Reads the current data set on each call, so the row count follows setList and appendList
        // without extra bookkeeping.
        return dataList.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setList or appendList.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The element is cast to GodRepliesEntity, so the data set must hold only that type.
        final GodRepliesEntity item = (GodRepliesEntity) dataList.getItems().get(position);
        ViewHolder holder;
        // A fresh row is inflated and all its child views are looked up once into a ViewHolder. A
        // recycled row reuses the holder from its tag and clears the images it may still be
        // showing.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the item layout's root layout parameters are not
            // applied from the list.
            convertView = mInflater.inflate(R.layout.god_replies_list_item, null);

            holder.god_list_title = (TextView) convertView.findViewById(R.id.god_list_title);
            holder.god_list_intro = (TextView) convertView.findViewById(R.id.god_list_intro);
            holder.time = (TextView) convertView.findViewById(R.id.god_list_time);
            holder.img_thu1 = (ImageView) convertView.findViewById(R.id.god_list_image1);
            holder.mGifLayout = (RelativeLayout) convertView.findViewById(R.id.humor_list_gif_layout);
            holder.img_gif_snapshot = (ImageView) convertView.findViewById(R.id.image_gif_snapshot);
            holder.gif_play_progresswheel = (ProgressWheel) convertView.findViewById(R.id.gif_play_progresswheel);
            holder.gif_play_view = (GifImageView) convertView.findViewById(R.id.gif_play_view);

            holder.god_replies_layout1 = (LinearLayout) convertView.findViewById(R.id.god_replies_layout1);
            holder.god_replies_layout2 = (LinearLayout) convertView.findViewById(R.id.god_replies_layout2);
            holder.god_replies_layout3 = (LinearLayout) convertView.findViewById(R.id.god_replies_layout3);
            holder.repliesNameTv1 = (TextView) convertView.findViewById(R.id.repliesNameTv1);
            holder.repliesNameTv2 = (TextView) convertView.findViewById(R.id.repliesNameTv2);
            holder.repliesNameTv3 = (TextView) convertView.findViewById(R.id.repliesNameTv3);
            holder.repliesTimeTv1 = (TextView) convertView.findViewById(R.id.repliesTimeTv1);
            holder.repliesTimeTv2 = (TextView) convertView.findViewById(R.id.repliesTimeTv2);
            holder.repliesTimeTv3 = (TextView) convertView.findViewById(R.id.repliesTimeTv3);
            holder.repliesContentTv1 = (TextView) convertView.findViewById(R.id.repliesContentTv1);
            holder.repliesContentTv2 = (TextView) convertView.findViewById(R.id.repliesContentTv2);
            holder.repliesContentTv3 = (TextView) convertView.findViewById(R.id.repliesContentTv3);

            holder.comment_replies_pg11 = (ImageView) convertView.findViewById(R.id.comment_replies_pg11);
            holder.comment_replies_pg22 = (ImageView) convertView.findViewById(R.id.comment_replies_pg22);
            holder.comment_replies_pg33 = (ImageView) convertView.findViewById(R.id.comment_replies_pg33);

            holder.comment_listitem_refers1 = (LinearLayout) convertView
                    .findViewById(R.id.comment_listitem_refers1);
            holder.comment_listitem_refers2 = (LinearLayout) convertView
                    .findViewById(R.id.comment_listitem_refers2);
            holder.comment_listitem_refers3 = (LinearLayout) convertView
                    .findViewById(R.id.comment_listitem_refers3);
            
            holder.god_line1 = convertView.findViewById(R.id.god_line1);
            holder.god_line2 = convertView.findViewById(R.id.god_line2);
            holder.mImageCantanter = (LinearLayout) convertView.findViewById(R.id.god_list_imagec1);
            // Storing the holder as the tag lets the recycled branch below skip every findViewById
            // lookup.
            convertView.setTag(holder);  

        } else {
            holder = (ViewHolder) convertView.getTag();  
            // A recycled row may still show the previous item's bitmap. Clearing the thumbnail and
            // resetting the snapshot to the placeholder keeps it from flashing before the new load
            // completes.
            holder.img_thu1.setImageDrawable(null);
            holder.img_gif_snapshot.setImageResource(R.drawable.jiazaizhong);

        }
        holder.god_list_title.setText(item.getGrTitle());
        holder.time.setText(DateTimeUtils.getDateDiff(item.getGrPtime()));
        // Tags the GIF view with the entity now bound to this row. The GIF callbacks compare this
        // tag by identity and stop once the row has been rebound to another item.
        holder.gif_play_view.setTag(item);

        // 设置摘要
        holder.god_list_intro.setVisibility(View.VISIBLE);
        String str = item.getGrIntor();
        Spanned msp;
        // A null or empty summary hides the intro view. The explicit VISIBLE just before undoes a
        // GONE left on a recycled row.
        if (null != str && !str.equals("")) {
        	// A summary longer than 300 characters is cut to its first 300, followed by "  ..."
        	// and a green font tag, before HTML parsing. For example, a 450-character summary
        	// shows characters 0 to 299 plus that suffix. Shorter summaries are parsed whole.
        	if (str.length() > 300) {
        		msp = Html.fromHtml(str.substring(0, 300)+"  ..."+"<font color=\"#61932A\">[点击查看更多]</font>");
        	} else {
        		msp = Html.fromHtml(str);
        	}
            holder.god_list_intro.setText(msp);
        } else {
        	holder.god_list_intro.setVisibility(View.GONE);
        }

        // 设置图片
        int imageisshow = SharedPreferencesUtil.getPref(mActivity).getInt("imageisshow", 1);
        // Only the first entry of the image list is shown. The preference read above defaults to
        // 1, and a stored value of 2 suppresses every image load in this row, including reply
        // images further down.
        if (item.getImages().getIamgeList().size() > 0) {
            holder.mImageCantanter.setVisibility(View.VISIBLE);
            // The URL is lowercased only for the suffix test below, and the original string is
            // what gets loaded.
            final String urlString = ((ImageItem) item.getImages().getIamgeList().get(0)).getPicture();
            boolean isPlay = false;
            // A URL ending in "_play.jpg" or ".gif", in any letter case, is treated as a GIF. Such
            // rows hide the plain image container and show the GIF layout with a tappable
            // snapshot, while other rows do the reverse.
            if (urlString.toLowerCase().endsWith("_play.jpg") || urlString.toLowerCase().endsWith(".gif")) {
                isPlay = true;
                holder.img_thu1.setVisibility(View.GONE);
                holder.mImageCantanter.setVisibility(View.GONE);
                holder.mGifLayout.setVisibility(View.VISIBLE);
            } else {
                holder.mImageCantanter.setVisibility(View.VISIBLE);
                holder.img_thu1.setVisibility(View.VISIBLE);
                holder.mGifLayout.setVisibility(View.GONE);
            }
            // The progress wheel, snapshot and GIF view start hidden on every bind. Only the
            // snapshot load completion or a GIF download later reveals them, so a recycled row
            // never shows a previous item's GIF state.
            holder.gif_play_progresswheel.setVisibility(View.GONE);
            holder.img_gif_snapshot.setVisibility(View.GONE);
            holder.gif_play_view.setVisibility(View.GONE);
            // The load is skipped for a blank URL or when the preference is 2. In that case the
            // chosen container stays visible but holds no image.
            if (null != urlString && !urlString.trim().equals("") && imageisshow != 2) {
                if (!isPlay) {
                    imageLoader.displayImage(urlString, holder.img_thu1, displayImageOptions,
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    // Scales the height so the bitmap fills imgWidth at its own
                                    // aspect ratio. For example, imgWidth 984 and an 800×600
                                    // bitmap give 984 * 600 / 800 = 738. Multiplying before
                                    // dividing keeps the integer truncation to the final step.
                                    int realHeight = 1;
                                    int realWidth = imgWidth;
                                    realHeight = realWidth * loadedImage.getHeight() / loadedImage.getWidth();

                                    ImageView cImageView = (ImageView) view;
                                    cImageView.getLayoutParams().height = realHeight;

                                    CommonUtil.logD("---realHeight:" + realHeight + ";imgWidth:" + imgWidth);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });

                } else {
                    // Captured as a final copy so the click listener below can use the URL after
                    // getView returns.
                    final String path = urlString;
                    holder.img_gif_snapshot.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(urlString, holder.img_gif_snapshot, displayImageOptions,
                            new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                    // Sizes the snapshot the same way as a plain image, then shows
                                    // the wheel labelled "Gif" at zero progress as a play prompt.
                                    int realHeight = 1;
                                    int realWidth = imgWidth;
                                    realHeight = realWidth * loadedImage.getHeight() / loadedImage.getWidth();

                                    ImageView cImageView = (ImageView) view;
                                    cImageView.getLayoutParams().height = realHeight;
                                    // Touches the holder captured at bind time. If the row has
                                    // been recycled by now, the wheel shown belongs to whatever
                                    // item the row currently displays.
                                    holder.gif_play_progresswheel.setVisibility(View.VISIBLE);
                                    holder.gif_play_progresswheel.setText("Gif");
                                    holder.gif_play_progresswheel.setProgress(0);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                }
                            });

                    // 点击快照后下载并播放Gif
                    holder.img_gif_snapshot.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Unlike the suffix test that chose the GIF layout, this check is
                            // case-sensitive. A tap on a snapshot whose URL failed it starts no
                            // download.
                            if (path.endsWith("_play.jpg") || path.endsWith(".gif")) {
                                // Downloads the URL returned by CommonUtil.getGifUrl for the
                                // snapshot path without binding it to any view. Progress is
                                // reported through the second listener, and completion is handled
                                // by reading the cached file.
                                imageLoader.loadImage(CommonUtil.getGifUrl(path), null, displayImageOptions,
                                        new ImageLoadingListener() {

                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                                // The row may have been rebound while the download
                                                // was queued. In that case the tag no longer matches
                                                // this item, and the wheel is left untouched.
                                                if (holder.gif_play_view.getTag() != item) {
                                                    return;
                                                }
                                                holder.gif_play_progresswheel.setProgress(0);
                                                holder.gif_play_progresswheel.setText("0%");
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                // The GIF is played from the disk-cache file rather
                                                // than from the decoded bitmap, which holds only a
                                                // still frame. This depends on cacheOnDisk being
                                                // enabled in the display options.
                                                File localFile = DiskCacheUtils.findInCache(imageUri, ImageLoader
                                                        .getInstance().getDiskCache());
                                                // Swaps snapshot for player only if the file is
                                                // cached and the row still shows this item.
                                                // Otherwise the downloaded result is ignored.
                                                if (null != localFile && holder.gif_play_view.getTag() == item) {
                                                    int realHeight = 1;
                                                    int realWidth = imgWidth;
                                                    // Sizes the player from the decoded frame with the
                                                    // same width-to-height scaling used for static
                                                    // images.
                                                    realHeight = realWidth * loadedImage.getHeight()
                                                            / loadedImage.getWidth();
                                                    holder.gif_play_view.getLayoutParams().height = realHeight;
                                                    holder.gif_play_progresswheel.setVisibility(View.GONE);
                                                    holder.img_gif_snapshot.setVisibility(View.GONE);
                                                    holder.gif_play_view.setVisibility(View.VISIBLE);
                                                    try {
                                                        // GifDrawable reads the cached file directly. An
                                                        // IOException is printed, and the player is left
                                                        // visible but empty.
                                                        holder.gif_play_view.setImageDrawable(new GifDrawable(
                                                                localFile));
                                                    } catch (IOException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {
                                            }

                                        }, new ImageLoadingProgressListener() {

                                            @Override
                                            public void onProgressUpdate(String imageUri, View view, int current,
                                                    int total) {
                                                if (holder.gif_play_view.getTag() != item) {
                                                    return;
                                                }
                                                // The wheel takes degrees, so progress is scaled to
                                                // 0–360. For example, 50 of 200 bytes gives
                                                // round(360 * 0.25) = 90.
                                                holder.gif_play_progresswheel.setProgress(Math.round((float) 360
                                                        * (float) current / (float) total));
                                                // The "##%" pattern multiplies the ratio by 100 and
                                                // appends a percent sign, so 50 of 200 gives "25%".
                                                // The float division avoids the integer result of 0.
                                                DecimalFormat df1 = new DecimalFormat("##%");
                                                String baifenbi = df1.format((float) current / (float) total);
                                                holder.gif_play_progresswheel.setText(baifenbi);
                                            }
                                        });
                            }
                        }
                    });
                }
            }
        } else {
        	// With no images, all three image areas are hidden so a recycled row cannot keep a
        	// previous item's picture.
        	holder.mImageCantanter.setVisibility(View.GONE);
        	holder.mGifLayout.setVisibility(View.GONE);
        	holder.img_thu1.setVisibility(View.GONE);
        }
        
        // The number of replies sets how many of the three fixed reply blocks are visible. For
        // example, 2 replies show blocks one and two and hide the third, while 0 hides all.
        List<CommentEntity> commentItem = item.getCommentItem();
        int commentLong = commentItem.size();
        switch (commentLong) {
        case 1:
            holder.god_replies_layout1.setVisibility(View.VISIBLE);
            holder.god_replies_layout2.setVisibility(View.GONE);
            holder.god_replies_layout3.setVisibility(View.GONE);
            break;
        case 2:
            holder.god_replies_layout1.setVisibility(View.VISIBLE);
            holder.god_replies_layout2.setVisibility(View.VISIBLE);
            holder.god_replies_layout3.setVisibility(View.GONE);
            break;
        case 3:
            holder.god_replies_layout1.setVisibility(View.VISIBLE);
            holder.god_replies_layout2.setVisibility(View.VISIBLE);
            holder.god_replies_layout3.setVisibility(View.VISIBLE);
            break;
        case 0:
            holder.god_replies_layout1.setVisibility(View.GONE);
            holder.god_replies_layout2.setVisibility(View.GONE);
            holder.god_replies_layout3.setVisibility(View.GONE);
            break;
        // More than three replies show all three blocks. The loop below fills only indexes 0 to 2
        // and ignores the rest.
        default:
            holder.god_replies_layout1.setVisibility(View.VISIBLE);
            holder.god_replies_layout2.setVisibility(View.VISIBLE);
            holder.god_replies_layout3.setVisibility(View.VISIBLE);
            break;
        }
        // Each index from 0 to 2 fills its own block. The divider visibilities set in each case
        // overwrite the previous ones, so the last reply handled decides the final state: one
        // reply shows no divider, two show the first, three show both.
        for (int i = 0; i < commentLong; i++) {
            switch (i) {
            case 0:
                // The branches for indexes 0, 1 and 2 are the same apart from which holder fields
                // they write and which dividers they show.
                CommentEntity reply = commentItem.get(0);
                if (i == 0) {
                    holder.repliesNameTv1.setText(reply.getUsername());
                    holder.repliesTimeTv1.setText(reply.getPublishTime());
                    //默认隐藏Line
                    holder.god_line1.setVisibility(View.GONE);
                    holder.god_line2.setVisibility(View.GONE);
                    // Name and time are always set. The content text and reply image are rewritten
                    // only when the reply has at least one image-and-text entry.
                    if (reply.getImgAndTxtList().size()>0) {
                    	String mImage = "";
                    	String mText  = "";
	                    // Walks every entry. Non-empty texts are joined in order, while each
	                    // non-empty image replaces the last one, so only the final image URL is
	                    // shown.
	                    for (int im=0;im<reply.getImgAndTxtList().size();im++) {
	                    	ImgAndTxtEntity it = (ImgAndTxtEntity) reply.getImgAndTxtList().get(im);
	                    	// Skips null and empty values, and values identical to the literal
	                    	// "null", in both the image and the text checks.
	                    	if (it.getImg() != null && !it.getImg().equals("") && it.getImg() != "null") {
	                    		mImage = it.getImg();
	                    	}
	                    	if (it.getTxt() != null && !it.getTxt().equals("") && it.getTxt() != "null") {
	                    		mText+= it.getTxt();
	                    	}
	                    }
	                    // Shows the joined text as plain text, not parsed as HTML like the summary
	                    // above.
	                    holder.repliesContentTv1.setText(mText);
	                    // The reply image loads only if a URL was found and the preference is not
	                    // 2. Otherwise its view is hidden, and the same scaling to imgWidth is
	                    // applied on completion.
	                    if (!"".equals(mImage) && imageisshow != 2) {
	                        holder.comment_replies_pg11.setVisibility(View.VISIBLE);
	                        // Uses the loader's default display options instead of
	                        // displayImageOptions, so these reply images get no placeholder or
	                        // fade from this adapter.
	                        imageLoader.displayImage(mImage, holder.comment_replies_pg11,new ImageLoadingListener() {
	
	                            @Override
	                            public void onLoadingStarted(String imageUri, View view) {
	
	                            }
	
	                            @Override
	                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	
	                            }
	
	                            @Override
	                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	
	                                int realHeight = 1;
	                                int realWidth = imgWidth;
	                                realHeight = realWidth * loadedImage.getHeight() / loadedImage.getWidth();
	
	                                ImageView cImageView = (ImageView) view;
	                                cImageView.getLayoutParams().height = realHeight;
	                            }
	
	                            @Override
	                            public void onLoadingCancelled(String imageUri, View view) {
	
	                            }
	                        });
	                    } else {
	                        holder.comment_replies_pg11.setVisibility(View.GONE);
	                    }
                    }

                    // The quote container is hidden and emptied on every bind, because a recycled
                    // row would otherwise keep the previous item's quote views.
                    holder.comment_listitem_refers1.setVisibility(View.GONE);
                    holder.comment_listitem_refers1.removeAllViews();
                    if (reply.getRefersList().size() > 0) {
                        for (ReferEntity refer : reply.getRefersList()) {
                            // Only quotes with a non-empty title get a row. The container is still
                            // made visible whenever the quote list is non-empty, even if no row
                            // was added.
                            if (!"".equals(refer.getReferTitle()) && refer.getReferTitle() != null) {
                                View view = mInflater.inflate(R.layout.comment_refer, null);
                                TextView title = (TextView) view.findViewById(R.id.comment_refer_title);
                                TextView body = (TextView) view.findViewById(R.id.comment_refer_body);
                                title.setText(refer.getReferTitle());
                                // The quote body is the text of the first image-and-text entry, so
                                // each titled quote is expected to have at least one entry.
                                body.setText(((ImgAndTxtEntity) refer.getImgAndTxtList().get(0)).getTxt());
                                holder.comment_listitem_refers1.addView(view);
                            }
                        }
                        holder.comment_listitem_refers1.setVisibility(View.VISIBLE);
                    }

                } else {
                    holder.god_replies_layout1.setVisibility(View.GONE);
                }
                break;
            case 1:
                CommentEntity reply2 = commentItem.get(1);
                if (i == 1) {
                    holder.repliesNameTv2.setText(reply2.getUsername());
                    holder.repliesTimeTv2.setText(reply2.getPublishTime());
                    // The second reply turns on the first divider and hides the second. If a third
                    // reply is handled next, it turns both on.
                    holder.god_line1.setVisibility(View.VISIBLE);
                    holder.god_line2.setVisibility(View.GONE);
                    if (reply2.getImgAndTxtList().size()>0) {
                    	String mImage = "";
                    	String mText  = "";
	                    for (int im=0;im<reply2.getImgAndTxtList().size();im++) {
	                    	ImgAndTxtEntity it = (ImgAndTxtEntity) reply2.getImgAndTxtList().get(im);
	                    	if (it.getImg() != null && !it.getImg().equals("") && it.getImg() != "null") {
	                    		mImage = it.getImg();
	                    	}
	                    	if (it.getTxt() != null && !it.getTxt().equals("") && it.getTxt() != "null") {
	                    		mText+= it.getTxt();
	                    	}
	                    }
	                    holder.repliesContentTv2.setText(mText);
	                    if (!"".equals(mImage) && imageisshow != 2) {
	                        holder.comment_replies_pg22.setVisibility(View.VISIBLE);
	                        imageLoader.displayImage(mImage, holder.comment_replies_pg22, new ImageLoadingListener() {
	
	                            @Override
	                            public void onLoadingStarted(String imageUri, View view) {
	
	                            }
	
	                            @Override
	                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	
	                            }
	
	                            @Override
	                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	
	                                int realHeight = 1;
	                                int realWidth = imgWidth;
	                                realHeight = realWidth * loadedImage.getHeight() / loadedImage.getWidth();
	
	                                ImageView cImageView = (ImageView) view;
	                                cImageView.getLayoutParams().height = realHeight;
	                            }
	
	                            @Override
	                            public void onLoadingCancelled(String imageUri, View view) {
	
	                            }
	                        });
	                    } else {
	                        holder.comment_replies_pg22.setVisibility(View.GONE);
	                    }
                    }

                    holder.comment_listitem_refers2.setVisibility(View.GONE);
                    holder.comment_listitem_refers2.removeAllViews();
                    if (reply2.getRefersList().size() > 0) {
                        for (ReferEntity refer : reply2.getRefersList()) {
                            if (!"".equals(refer.getReferTitle()) && refer.getReferTitle() != null) {
                                View view = mInflater.inflate(R.layout.comment_refer, null);
                                TextView title = (TextView) view.findViewById(R.id.comment_refer_title);
                                TextView body = (TextView) view.findViewById(R.id.comment_refer_body);
                                title.setText(refer.getReferTitle());
                                body.setText(((ImgAndTxtEntity) refer.getImgAndTxtList().get(0)).getTxt());
                                holder.comment_listitem_refers2.addView(view);
                            }
                        }
                        holder.comment_listitem_refers2.setVisibility(View.VISIBLE);
                    }

                } else {
                    holder.god_replies_layout2.setVisibility(View.GONE);
                }
                break;

            case 2:
                CommentEntity reply3 = commentItem.get(2);
                if (i == 2) {
                    holder.repliesNameTv3.setText(reply3.getUsername());
                    holder.repliesTimeTv3.setText(reply3.getPublishTime());
                    // The third reply shows both dividers.
                    holder.god_line1.setVisibility(View.VISIBLE);
                    holder.god_line2.setVisibility(View.VISIBLE);
                    if (reply3.getImgAndTxtList().size()>0) {
                    	String mImage = "";
                    	String mText  = "";
	                    for (int im=0;im<reply3.getImgAndTxtList().size();im++) {
	                    	ImgAndTxtEntity it = (ImgAndTxtEntity) reply3.getImgAndTxtList().get(im);
	                    	if (it.getImg() != null && !it.getImg().equals("") && it.getImg() != "null") {
	                    		mImage = it.getImg();
	                    	}
	                    	if (it.getTxt() != null && !it.getTxt().equals("") && it.getTxt() != "null") {
	                    		mText+= it.getTxt();
	                    	}
	                    }
	                    holder.repliesContentTv3.setText(mText);
	                    if (!"".equals(mImage) && imageisshow != 2) {
	                        holder.comment_replies_pg33.setVisibility(View.VISIBLE);
	                        imageLoader.displayImage(mImage, holder.comment_replies_pg33, new ImageLoadingListener() {
	
	                            @Override
	                            public void onLoadingStarted(String imageUri, View view) {
	
	                            }
	
	                            @Override
	                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	
	                            }
	
	                            @Override
	                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	
	                                int realHeight = 1;
	                                int realWidth = imgWidth;
	                                realHeight = realWidth * loadedImage.getHeight() / loadedImage.getWidth();
	
	                                ImageView cImageView = (ImageView) view;
	                                cImageView.getLayoutParams().height = realHeight;
	                            }
	
	                            @Override
	                            public void onLoadingCancelled(String imageUri, View view) {
	
	                            }
	                        });
	                    } else {
	                        holder.comment_replies_pg33.setVisibility(View.GONE);
	                    }
                    }

                    holder.comment_listitem_refers3.setVisibility(View.GONE);
                    holder.comment_listitem_refers3.removeAllViews();
                    if (reply3.getRefersList().size() > 0) {
                        for (ReferEntity refer : reply3.getRefersList()) {
                            if (!"".equals(refer.getReferTitle()) && refer.getReferTitle() != null) {
                                View view = mInflater.inflate(R.layout.comment_refer, null);
                                TextView title = (TextView) view.findViewById(R.id.comment_refer_title);
                                TextView body = (TextView) view.findViewById(R.id.comment_refer_body);
                                title.setText(refer.getReferTitle());
                                body.setText(((ImgAndTxtEntity) refer.getImgAndTxtList().get(0)).getTxt());
                                holder.comment_listitem_refers3.addView(view);
                            }
                        }
                        holder.comment_listitem_refers3.setVisibility(View.VISIBLE);
                    }

                } else {
                    holder.god_replies_layout3.setVisibility(View.GONE);
                }
                break;
            }
        }
        // Set on every bind so the listener captures the current item. Tapping a row opens the
        // humor content screen for that item.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the id from getGrHid is filled in. The target screen receives an otherwise
                // empty HumorEntity.
                HumorEntity mHumorEntity = new HumorEntity();
                mHumorEntity.setHumorId(item.getGrHid());
                ActivityJumpControl.getInstance(mActivity).gotoHumorContent(mHumorEntity);
            }
        });
        return convertView;
    }

    /**
     * Holds one row's child views so getView can rebind a recycled row without any findViewById
     * calls. The numbered fields map to the three fixed reply blocks by reply index.
     */
    static class ViewHolder {
        public ImageView img_thu1;
        public ImageView img_gif_snapshot;
        public ProgressWheel gif_play_progresswheel;
        public RelativeLayout mGifLayout;
        public GifImageView gif_play_view;
        public TextView god_list_title;
        public TextView god_list_intro;
        public TextView time;
        public LinearLayout mImageCantanter;
        public LinearLayout god_replies_layout1, god_replies_layout2, god_replies_layout3;
        public TextView repliesNameTv1, repliesNameTv2, repliesNameTv3;
        public TextView repliesTimeTv1, repliesTimeTv2, repliesTimeTv3;
        public TextView repliesContentTv1, repliesContentTv2, repliesContentTv3;
        public ImageView comment_replies_pg11, comment_replies_pg22, comment_replies_pg33;
        public LinearLayout comment_listitem_refers1, comment_listitem_refers2, comment_listitem_refers3;
        public View god_line1,god_line2;
    }
}
