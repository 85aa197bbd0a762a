/*
 * Feeds a list with comment rows: setList installs a CommentListEntity, appendList adds later
 * pages to it, and getView binds each CommentEntity into a recycled replylist_item row. A row
 * shows the user name, relative publish time, floor number, the joined text of the comment's
 * image/text parts with at most one picture, and one comment_refer block per quoted comment.
 * Pictures load through the shared ImageLoader, and each finished load resizes its view to the
 * available width while keeping the aspect ratio. The imageisshow preference can hide every
 * picture.
 */
package com.lorlalix.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorlalix.R;
import com.lorlalix.entity.CommentEntity;
import com.lorlalix.entity.CommentListEntity;
import com.lorlalix.entity.ImgAndTxtEntity;
import com.lorlalix.entity.ReferEntity;
import com.lorlalix.utils.CommonUtil;
import com.lorlalix.utils.DateTimeUtils;
import com.lorlalix.utils.SharedPreferencesUtil;

/**
 * 评论列表
 */
public class CommentListAdapter extends BaseAdapter {
    /**
     * Must be set through setList before the list asks for a count; getCount, getItem and
     * appendList all dereference it.
     */
    private CommentListEntity dataList;
    private Context mActivity;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    LayoutInflater mInflater;
    /**
     * This starting value is replaced in the constructor by the screen width minus 32 dp. It is
     * the target width used when sizing loaded images.
     */
    protected int imgWidth = 480;
    protected DisplayImageOptions displayImageOptions;

    public CommentListAdapter(Activity context) {
        this.mActivity = context;
        mInflater = LayoutInflater.from(context);
        // The same loading drawable is shown while loading, on failure and for an empty URI.
        displayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.jiazaizhong)
                .showImageOnFail(R.drawable.jiazaizhong)
                .showImageForEmptyUri(R.drawable.jiazaizhong).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.NONE).resetViewBeforeLoading(false)
                .considerExifParams(false)
                .displayer(new FadeInBitmapDisplayer(500)).build();
        // For example, on a 1080 px wide screen where 32 dp converts to 96 px, imgWidth becomes
        // 984.
        imgWidth = context.getWindowManager().getDefaultDisplay().getWidth()
                - CommonUtil.dip2px(context, 32);
    }

    /**
     * Replaces the data entirely. The passed entity becomes the backing list, so appendList later
     * adds into its own items list.
     */
    public void setList(CommentListEntity mList) {
        this.dataList = mList;
        this.notifyDataSetChanged();
    }

    /**
     * A null or empty page only triggers a refresh. Otherwise its items are added to the end of
     * the current list, which must already be set.
     */
    public void appendList(CommentListEntity mList) {
        if (mList != null && mList.getItems() != null && mList.getItems().size() > 0) {
            dataList.getItems().addAll(mList.getItems());
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.getItems().size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply row positions, not comment identifiers.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentListViewHolder holder;
        // Child views are looked up once per inflated row and kept in the tag, so recycled rows
        // reuse the holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.replylist_item, null);
            holder = new CommentListViewHolder();
            holder.mUser = (TextView) convertView
                    .findViewById(R.id.repliesNameTv);
            holder.mDate = (TextView) convertView
                    .findViewById(R.id.repliesTimeTv);
            holder.mFloor = (TextView) convertView
                    .findViewById(R.id.repliesFloor);
            holder.mIntro = (TextView) convertView
                    .findViewById(R.id.repliesContentTv);
            holder.refers = (LinearLayout) convertView
                    .findViewById(R.id.comment_listitem_refers);
            holder.mCommentImage = (ImageView) convertView
                    .findViewById(R.id.comment_listitem_image);
            convertView.setTag(holder);
        } else {
            holder = (CommentListViewHolder) convertView.getTag();
        }

        CommentEntity item = dataList.getItems().get(position);
        holder.mUser.setText(item.getUsername());
        holder.mDate.setText(DateTimeUtils.getDateDiff(item.getPublishTime()));
        holder.mFloor.setText(String.valueOf(item.getFloor()));
        // Read on every bind, so a change to the setting shows up as soon as rows are redrawn.
        int imageisshow = SharedPreferencesUtil.getPref(mActivity).getInt(
                "imageisshow", 1);// 1显示,2不显示

        if (item.getImgAndTxtList().size() > 0) {
            String mImage = "";
            String mText = "";
            // Non-empty text parts are joined in order, but only the last non-empty image is kept.
            // For example, parts (txt "a", img X) and (txt "b", img Y) give text "ab" and image Y.
            // The string "null" counts as empty.
            for (int i = 0; i < item.getImgAndTxtList().size(); i++) {
                ImgAndTxtEntity mentity = item.getImgAndTxtList().get(i);
                if (mentity.getImg() != null && !mentity.getImg().equals("")
                        && !"null".equals(mentity.getImg())) {
                    mImage = mentity.getImg();
                }
                if (mentity.getTxt() != null && !mentity.getTxt().equals("")
                        && !"null".equals(mentity.getTxt())) {
                    mText += mentity.getTxt();
                }

            }
            holder.mIntro.setText(mText);
            // A comment with no usable image hides the view, which also clears a picture left from
            // a recycled row.
            if (mImage.equals("") || "null".equals(mImage)) {
                holder.mCommentImage.setVisibility(View.GONE);
            } else {
                if (imageisshow == 2) {
                    holder.mCommentImage.setVisibility(View.GONE);
                } else {
                    imageLoader.displayImage(mImage,
                            holder.mCommentImage,
                            displayImageOptions, new ImageLoadingListener() {

                                @Override
                                public void onLoadingStarted(String imageUri,
                                        View view) {
                                }

                                @Override
                                public void onLoadingFailed(String imageUri,
                                        View view,
                                        FailReason failReason) {
                                }

                                @Override
                                public void onLoadingComplete(String imageUri,
                                        View view,
                                        Bitmap loadedImage) {
                                    // Keeps the aspect ratio at imgWidth: imgWidth 984 and a
                                    // 600×400 bitmap give 984 × 400 / 600 = 656 px, and integer
                                    // division rounds down.
                                    int realHeight = imgWidth * loadedImage.getHeight()
                                            / loadedImage.getWidth();
                                    ImageView cImageView = (ImageView) view;
                                    cImageView.getLayoutParams().height = realHeight;
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri,
                                        View view) {
                                }
                            });
                    // Made visible before the asynchronous load finishes, so the loading drawable
                    // shows in the meantime.
                    holder.mCommentImage.setVisibility(View.VISIBLE);
                }
            }
        }
        // Quote blocks are rebuilt on every bind because a recycled row may still hold another
        // comment's quotes.
        holder.refers.setVisibility(View.GONE);
        holder.refers.removeAllViews();
        if (item.getRefersList().size() > 0) {
            for (ReferEntity refer : item.getRefersList()) {
                View view = mInflater.inflate(R.layout.comment_refer,
                        null);
                TextView title = (TextView) view
                        .findViewById(R.id.comment_refer_title);
                TextView body = (TextView) view
                        .findViewById(R.id.comment_refer_body);
                ImageView referimage = (ImageView) view
                        .findViewById(R.id.refer_item_image);

                title.setText(refer.getReferTitle());
                // Only the first image/text part of a quote is shown, so each quote needs at least
                // one part for get(0).
                body.setText(refer
                        .getImgAndTxtList().get(0)
                        .getTxt());
                String referUrl = refer
                        .getImgAndTxtList().get(0)
                        .getImg();
                // Same rule as the main picture: a blank or "null" URL, or the hide setting,
                // collapses the quote's image.
                if (referUrl.equals("")
                        || "null".equals(referUrl)) {
                    referimage.setVisibility(View.GONE);
                } else {
                    if (imageisshow == 2) {
                        referimage.setVisibility(View.GONE);
                    } else {
                        imageLoader.displayImage(referUrl, referimage, displayImageOptions,
                                new ImageLoadingListener() {

                                    @Override
                                    public void onLoadingStarted(String imageUri,
                                            View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri,
                                            View view,
                                            FailReason failReason) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri,
                                            View view,
                                            Bitmap loadedImage) {
                                        // Same aspect-ratio resizing as the main comment picture,
                                        // based on the shared imgWidth.
                                        int realHeight = imgWidth * loadedImage.getHeight()
                                                / loadedImage.getWidth();
                                        ImageView cImageView = (ImageView) view;
                                        cImageView.getLayoutParams().height = realHeight;
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri,
                                            View view) {

                                    }
                                }
                        );
                        referimage.setVisibility(View.VISIBLE);
                    }
                }
                holder.refers.addView(view);
            }
            // The container is shown only when at least one quote block was added.
            holder.refers.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds a row's child views so rebinding a recycled row skips findViewById.
     */
    class CommentListViewHolder {
        TextView mUser;
        TextView mDate;
        TextView mIntro;
        TextView mFloor;
        ImageView mCommentImage;
        LinearLayout refers;
    }

}
