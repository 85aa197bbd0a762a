/*
 * Feeds a comment list, loading pictures through ImageUtil.setThumbnailView with a callback
 * supplied by the caller. setList installs a CommentListEntity, appendList extends it, and getView
 * binds each comment into a recycled replylist_item row with one comment_refer block per quoted
 * comment. Only the first image/text part of a comment or quote is shown, and the imageisshow
 * preference can hide every picture.
 */
package com.lorlalix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.entity.CommentEntity;
import com.lorlalix.entity.CommentListEntity;
import com.lorlalix.entity.ImgAndTxtEntity;
import com.lorlalix.entity.ReferEntity;
import com.lorlalix.utils.DateTimeUtils;
import com.lorlalix.utils.ImageUtil;
import com.lorlalix.utils.SharedPreferencesUtil;

/**
 * 内容详情评论列表
 */
public class ContentCommentAdapter extends BaseAdapter {
    private CommentListEntity dataList;
    private Context mContext;
    LayoutInflater mInflater;
    /**
     * Passed to every thumbnail load; what happens with the loaded image is decided by whoever
     * built the adapter.
     */
    private ImageUtil.ImageCallback callBack;

    public ContentCommentAdapter(Context context, ImageUtil.ImageCallback getImageCallback) {
        this.mContext = context;
        this.callBack = getImageCallback;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Must run before the list asks for a count, because getCount reads dataList directly.
     */
    public void setList(CommentListEntity mList) {
        this.dataList = mList;
        this.notifyDataSetChanged();
    }

    /**
     * Adds a further page to the end of the current list; a null or empty page only refreshes.
     */
    public void appendList(CommentListEntity mList) {
        if (mList != null && mList.getItems() != null
                && mList.getItems().size() > 0) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentListViewHolder holder;
        // Child views are found once per inflated row and kept in the holder stored as the tag.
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
        int imageisshow = SharedPreferencesUtil.getPref(mContext).getInt(
                "imageisshow", 1);// 1显示,2不显示

        // Only the first part is used here, so text and pictures from later parts are not shown.
        if (item.getImgAndTxtList().size() > 0) {
            ImgAndTxtEntity mentity = item.getImgAndTxtList()
                    .get(0);
            holder.mIntro.setText(mentity.getTxt());
            String image = mentity.getImg();
            // A blank or "null" URL, or the hide setting (value 2), collapses the picture, which
            // also clears one left from a recycled row.
            if (image.equals("") || "null".equals(image)) {
                holder.mCommentImage.setVisibility(View.GONE);
            } else {
                if (imageisshow == 2) {
                    holder.mCommentImage.setVisibility(View.GONE);
                } else {
                    // Loading goes through ImageUtil with the shared callback, and the view is
                    // made visible at once.
                    ImageUtil.setThumbnailView(image,
                            holder.mCommentImage, mContext,
                            callBack, false);
                    holder.mCommentImage.setVisibility(View.VISIBLE);
                }
            }
        }
        // Cleared on every bind so a recycled row's previous quotes do not remain.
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
                // Each quote shows its title plus the text and picture of its first part, so every
                // quote needs at least one part.
                body.setText(refer
                        .getImgAndTxtList().get(0)
                        .getTxt());
                String referUrl = refer
                        .getImgAndTxtList().get(0)
                        .getImg();
                if (referUrl.equals("")
                        || "null".equals(referUrl)) {
                    referimage.setVisibility(View.GONE);
                } else {
                    if (imageisshow == 2) {
                        referimage.setVisibility(View.GONE);
                    } else {
                        ImageUtil.setThumbnailView(referUrl,
                                referimage, mContext,
                                callBack, false);
                        referimage.setVisibility(View.VISIBLE);
                    }
                }
                holder.refers.addView(view);
            }
            // Shown only when at least one quote block was added.
            holder.refers.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class CommentListViewHolder {
        TextView mUser;
        TextView mDate;
        TextView mIntro;
        TextView mFloor;
        ImageView mCommentImage;
        LinearLayout refers;
    }

}
