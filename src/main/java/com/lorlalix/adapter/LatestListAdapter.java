/*
 * Binds LatestEventsEntity rows showing the title, a relative time, the reply count, an intro
 * rendered as HTML and at most one thumbnail. setList installs the backing entity and appendList
 * adds pages into it, so setList must come first. Each bind wires three click targets: the button
 * opens comment entry, the layout opens the comment list or asks about replying when there are no
 * replies, and the whole row opens the content screen. Every navigation casts mContext to
 * Activity, so the adapter must be built with an Activity.
 */
package com.lorlalix.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorlalix.R;
import com.lorlalix.assistant.ActivityJumpControl;
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.entity.ImageItem;
import com.lorlalix.entity.LatesEventsListEntity;
import com.lorlalix.entity.LatestEventsEntity;
import com.lorlalix.utils.DateTimeUtils;
import com.lorlalix.utils.ImageUtil;
import com.lorlalix.utils.SharedPreferencesUtil;

public class LatestListAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	/**
	 * Passed unchanged to ImageUtil.setThumbnailView for each thumbnail load.
	 */
	private ImageUtil.ImageCallback callBack;
	private LatesEventsListEntity dataList;
	private Context mContext;
	
	public LatestListAdapter(Context context, ImageUtil.ImageCallback callBack) {
		mContext = context;
		this.callBack=callBack;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setList(LatesEventsListEntity mList) {
		dataList = mList;
		notifyDataSetChanged();
	}
	/**
	 * Adds items into the current entity's list in place. This requires an earlier setList, and
	 * null or empty input only triggers a redraw.
	 */
	public void appendList(LatesEventsListEntity mList) {
		if (mList != null && mList.getItems() != null && mList.getItems().size() > 0) {
			dataList.getItems().addAll(mList.getItems());
		}
		notifyDataSetChanged();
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
		ViewHolder holder;
		final LatestEventsEntity item = dataList.getItems().get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.latest_list_item, null);
			holder.latest_title = (TextView) convertView.findViewById(R.id.latest_title);
			holder.latest_list_title = (TextView) convertView.findViewById(R.id.latest_list_title);
			holder.latest_list_intro = (TextView) convertView.findViewById(R.id.latest_list_intro);
			holder.time = (TextView) convertView.findViewById(R.id.latest_list_time);
			holder.img_thu1 = (ImageView) convertView.findViewById(R.id.latest_list_image1);
			holder.img_thu2 = (ImageView) convertView.findViewById(R.id.latest_list_image2);
			holder.img_thu3 = (ImageView) convertView.findViewById(R.id.latest_list_image3);
			holder.img_thu4 = (ImageView) convertView.findViewById(R.id.latest_list_image4);
			holder.latest_button = (Button) convertView.findViewById(R.id.latest_button);
			holder.latest_layout = (RelativeLayout) convertView.findViewById(R.id.latest_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.latest_list_title.setText(item.getLeTitle());
		holder.time.setText(DateTimeUtils.getDateDiff(item.getLePtime()));
		// Shows the reply count followed by a fixed suffix character.
		holder.latest_title.setText(item.getLeRcount() + "位");
		holder.latest_list_intro.setVisibility(View.VISIBLE);
		String str = item.getLeIntor();
		if (str != null && !str.equals("")) {
			// For example, a 250-character intro keeps 200 characters, then gets " ..." and a
			// colored font tag appended. Every intro goes through Html.fromHtml, so any markup in
			// the text is interpreted.
			if (str.length() > 200) {
				str = str.substring(0, 200);
				str = str + "  ...";
				str = str + "<font color=\"#61932A\">[点击查看更多]</font>";
			}
			Spanned msp = Html.fromHtml(str);
			holder.latest_list_intro.setText(msp);
		} else {
			holder.latest_list_intro.setVisibility(View.GONE);
		}
		// Only the first image is shown, in img_thu1. The other three views are always hidden.
		if (item.getImages().getIamgeList().size() > 0) {
			holder.img_thu1.setVisibility(View.VISIBLE);
			holder.img_thu2.setVisibility(View.GONE);
			holder.img_thu3.setVisibility(View.GONE);
			holder.img_thu4.setVisibility(View.GONE);
			String urlString = item.getImages().getIamgeList().get(0).getPicture();
			int imageisshow = SharedPreferencesUtil.getPref(mContext).getInt("imageisshow", 1);  
			// A stored imageisshow value of 2 skips the load, and img_thu1 stays visible.
			if (urlString != null && !urlString.trim().equals("") && imageisshow != 2) {
				ImageUtil.setThumbnailView(urlString,holder.img_thu1, mContext, callBack, false, 4);
			}
		} else {
			holder.img_thu1.setVisibility(View.GONE);
			holder.img_thu2.setVisibility(View.GONE);
			holder.img_thu3.setVisibility(View.GONE);
			holder.img_thu4.setVisibility(View.GONE);
			
		}
		
		// Listeners are set again on every bind so that they capture this position's item rather
		// than the one the recycled row showed before.
		holder.latest_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ActivityJumpControl.getInstance((Activity)mContext).gotoComment(item.getLeHid());
			}
		});

	    holder.latest_layout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// With zero replies, a dialog whose positive button opens comment entry is
					// shown instead of the empty list. Otherwise the comment list opens directly.
					if (item.getLeRcount() == 0) {
						new AlertDialog.Builder(mContext)
						.setTitle(R.string.friendTitle)
						.setMessage("立刻回复，占领一楼")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setNegativeButton("取消", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton("回复", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								ActivityJumpControl.getInstance((Activity)mContext).gotoComment(item.getLeHid());
								dialog.dismiss();
							}

						}).show();
					} else {
						ActivityJumpControl.getInstance((Activity)mContext).gotoCommentList(item.getLeHid());
					}
				}
			});
	    convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the id is filled in on the HumorEntity passed to the content screen.
				HumorEntity mHumorEntity = new HumorEntity();
				mHumorEntity.setHumorId(item.getLeHid());
				ActivityJumpControl.getInstance((Activity)mContext).gotoHumorContent(mHumorEntity);
			}
		});
		return convertView;
	}
	static class ViewHolder {
		
		public TextView latest_title;
		
		public TextView time;
		
		public TextView latest_list_title;
		
		public TextView latest_list_intro;

		public Button latest_button;
		
		public ImageView img_thu1;
		
		public ImageView img_thu2;
		
		public ImageView img_thu3;
		
		public ImageView img_thu4;
		
		public RelativeLayout latest_layout;
		
	}
}
