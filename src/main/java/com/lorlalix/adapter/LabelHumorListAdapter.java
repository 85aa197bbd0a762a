/*
 * Binds a list of humor items from a LabelHumorListEntity into rows showing the title, a relative
 * time, a shortened summary and the item's first image. setList installs the backing entity and
 * appendList adds items into that same list, so setList must run before the list is drawn or
 * appended to. Plain images load straight into img_1. URLs ending in _play.jpg or .gif first show
 * a still snapshot, and tapping it downloads the animated GIF and plays it from the disk cache
 * while a progress wheel tracks the download. Image heights are scaled to imgWidth, which the
 * constructor computes once from the screen width. The current item is stored as the tag of each
 * row's GIF view, so download callbacks that arrive after the row has been recycled for another
 * item change nothing.
 */
package com.lorlalix.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.lorlalix.entity.HumorEntity;
import com.lorlalix.entity.HumorListEntity;
import com.lorlalix.entity.ImageItem;
import com.lorlalix.entity.LabelHumorListEntity;
import com.lorlalix.utils.CommonUtil;
import com.lorlalix.utils.DateTimeUtils;
import com.lorlalix.utils.SharedPreferencesUtil;
import com.lorlalix.widget.ProgressWheel;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LabelHumorListAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	private Activity mActivity;
	private LabelHumorListEntity dataList;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions  displayImageOptions;
	/**
	 * Target width in pixels used to scale every loaded image's height. 480 is only the starting
	 * value, because the constructor always overwrites it.
	 */
	protected int imgWidth = 480;
	
	public LabelHumorListAdapter(Activity context) {
		mActivity = context;
		mInflater = LayoutInflater.from(context);

		// Images are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel) and not
		// rescaled. Because resetViewBeforeLoading is false, getView has to clear recycled image
		// views itself.
		displayImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.NONE)
		.resetViewBeforeLoading(false)
		.considerExifParams(false)
		.build();

		WindowManager wm = context.getWindowManager();
		int screenWidth = wm.getDefaultDisplay().getWidth();
		// Leaves 32 dp of horizontal margin. For example, a 1080 px screen where dip2px returns 96
		// gives an imgWidth of 984.
		imgWidth = screenWidth - CommonUtil.dip2px(context, 32);
	}
	
	/**
	 * Replaces the backing entity wholesale. dataList starts out null, so getCount and appendList
	 * depend on this having been called first.
	 */
	public void setList(LabelHumorListEntity mList) {
		dataList = mList;
		notifyDataSetChanged();
	}
	
	/**
	 * Adds the new page's items into the current entity's list in place. Null or empty input adds
	 * nothing but still triggers a redraw.
	 */
	public void appendList(HumorListEntity mList) {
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
		// Ids are just positions, so they are not stable across setList or appendList.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final HumorEntity item = dataList.getItems().get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.humor_list_item, null);
			holder.title_ = (TextView) convertView.findViewById(R.id.humor_list_title);
			holder.time = (TextView) convertView.findViewById(R.id.humor_list_time);
			holder.summary = (TextView) convertView.findViewById(R.id.humor_list_intro);
			holder.text_content_more_mark = (ImageView) convertView.findViewById(R.id.text_content_more_mark);
			holder.mImageLayout = (LinearLayout) convertView.findViewById(R.id.humor_list_image_layout);
			holder.img_1 = (ImageView) convertView.findViewById(R.id.humor_list_image1);
			holder.image_more_mark = (ImageView) convertView.findViewById(R.id.image_more_mark);
			holder.mGifLayout = (RelativeLayout) convertView.findViewById(R.id.humor_list_gif_layout);
			holder.img_gif_snapshot = (ImageView) convertView.findViewById(R.id.image_gif_snapshot);
			holder.gif_play_progresswheel = (ProgressWheel) convertView.findViewById(R.id.gif_play_progresswheel);
			holder.gif_play_view = (GifImageView) convertView.findViewById(R.id.gif_play_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// When a row is recycled, this clears the previous item's picture and puts the
			// placeholder back on the snapshot. Without it, the old image would stay visible until
			// the new load finishes.
			holder.img_1.setImageDrawable(null);
			holder.img_gif_snapshot.setImageResource(R.drawable.jiazaizhong);
		}
		// The row's identity marker: the GIF callbacks compare this tag to their captured item by
		// reference.
		holder.gif_play_view.setTag(item);
		holder.title_.setText(item.getTitles());
		holder.title_.setVisibility(View.VISIBLE);

		holder.time.setText(DateTimeUtils.getDateDiff(item.getShowTime()));
		holder.time.setVisibility(View.VISIBLE);

		holder.summary.setVisibility(View.VISIBLE);
		String str = item.getSummary();
		// For example, a 450-character summary shows its first 300 characters plus the more mark,
		// while exactly 300 characters show in full with no mark. A null or empty summary hides
		// both views.
		if (str != null && !str.equals("")) {
			if (str.length() > 300) {
				str = str.substring(0, 300);
				holder.text_content_more_mark.setVisibility(View.VISIBLE);
			} else {
				holder.text_content_more_mark.setVisibility(View.GONE);
			}
			holder.summary.setText(str);
		} else {
			holder.summary.setVisibility(View.GONE);
			holder.text_content_more_mark.setVisibility(View.GONE);
		}
        //过滤测试数据
		if (item.getTitles().equals("ceshi")) {
			holder.title_.setVisibility(View.GONE);
			holder.time.setVisibility(View.GONE);
			holder.summary.setVisibility(View.GONE);
		}
		// Only the first image is displayed. The count is used only to decide whether to show the
		// more mark.
		int length = item.getImages().getIamgeList().size();
		if (length > 0) {
			holder.mImageLayout.setVisibility(View.VISIBLE);
			String urlString = item.getImages().getIamgeList().get(0).getPicture();
			boolean isPlay = false;
			// The suffix test here ignores case. When it matches, the GIF layout is shown in place
			// of img_1.
			if (urlString.toLowerCase().endsWith("_play.jpg") || urlString.toLowerCase().endsWith(".gif")) {
				isPlay = true;
				holder.img_1.setVisibility(View.GONE);
				holder.mGifLayout.setVisibility(View.VISIBLE);
			} else {
				holder.img_1.setVisibility(View.VISIBLE);
				holder.mGifLayout.setVisibility(View.GONE);
			}
			// All three GIF views are hidden on every bind, so a recycled row never keeps showing
			// the previous item's animation or progress.
			holder.gif_play_progresswheel.setVisibility(View.GONE);
			holder.img_gif_snapshot.setVisibility(View.GONE);
			holder.gif_play_view.setVisibility(View.GONE);
			// When the stored imageisshow preference equals 2, no load starts and the more mark is
			// left untouched. The value defaults to 1 if the key is missing.
			int imageisshow = SharedPreferencesUtil.getPref(mActivity).getInt("imageisshow", 1);
			if (urlString != null && !urlString.trim().equals("") && imageisshow != 2) {
				if (isPlay) {
					// These are final copies so the anonymous listeners below can capture the URL
					// and this row's holder.
					final String path = urlString;
					final ViewHolder gifHolder = holder;
					holder.img_gif_snapshot.setVisibility(View.VISIBLE);
					imageLoader.displayImage(urlString, holder.img_gif_snapshot, displayImageOptions   
							, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(
										String imageUri, View view) {
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									// Integer math that keeps the aspect ratio at imgWidth. For
									// example, with imgWidth 984 and a 400×300 bitmap, the height
									// is 984*300/400 = 738.
									int realheight = imgWidth * loadedImage.getHeight() / loadedImage.getWidth();
									ImageView cImageView = (ImageView)view;
									android.view.ViewGroup.LayoutParams params = cImageView.getLayoutParams();
									params.height = realheight;
									// Once the snapshot has arrived, the wheel appears over it
									// labelled Gif with zero progress.
									gifHolder.gif_play_progresswheel.setVisibility(View.VISIBLE);
									gifHolder.gif_play_progresswheel.setText("Gif");
									gifHolder.gif_play_progresswheel.setProgress(0);
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}

							});
					holder.img_gif_snapshot.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (path.endsWith("_play.jpg") || path.endsWith(".gif")) {
								// The GIF URL is derived from the snapshot path and loaded with no
								// target view. The returned bitmap supplies only the dimensions.
								// The animation itself is read from the disk-cache file, because a
								// decoded Bitmap holds just one frame.
								imageLoader.loadImage(CommonUtil.getGifUrl(path), null, displayImageOptions, new ImageLoadingListener() {

									@Override
									public void onLoadingStarted(String imageUri, View view) {
										gifHolder.gif_play_progresswheel.setProgress(0);
										gifHolder.gif_play_progresswheel.setText("0%");
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										// findInCache returns null when the file is not on disk.
										// The tag check skips this step if the row now shows a
										// different item.
										File localFile = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
										if (localFile != null && gifHolder.gif_play_view.getTag() == item) {
											int realheight = imgWidth * loadedImage.getHeight() / loadedImage.getWidth();
											android.view.ViewGroup.LayoutParams params = gifHolder.gif_play_view.getLayoutParams();
											params.height = realheight;
											gifHolder.gif_play_progresswheel.setVisibility(View.GONE);
											gifHolder.img_gif_snapshot.setVisibility(View.GONE);
											gifHolder.gif_play_view.setVisibility(View.VISIBLE);
											try {
												// If GifDrawable cannot read the file, the stack
												// trace is printed and the GIF view stays visible
												// but empty, since the snapshot was already hidden.
												gifHolder.gif_play_view.setImageDrawable(new GifDrawable(localFile));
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
										// Progress events for an item whose row has been recycled
										// are dropped.
										if (gifHolder.gif_play_view.getTag() != item) {
											return;
										}
										// The wheel's full circle is 360 units. For example, 512
										// of 1024 bytes gives 180.
										gifHolder.gif_play_progresswheel.setProgress(Math.round(360.0f*current/total));
										DecimalFormat df1 = new DecimalFormat("##%");
										// The % pattern multiplies by 100, so 0.5 formats as
										// "50%".
										String baifenbi = df1.format(1.0f*current/total);
										gifHolder.gif_play_progresswheel.setText(baifenbi);
									}
								});
							}
						}
					});
				} else {
					// Static image path: the completion callback resizes img_1 to the scaled
					// height using the same formula as for the snapshot.
					imageLoader.displayImage(urlString, holder.img_1, displayImageOptions   
							, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(
										String imageUri, View view) {

								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {

								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap loadedImage) {
									int realheight = imgWidth * loadedImage.getHeight() / loadedImage.getWidth();
									ImageView cImageView = (ImageView)view;
									android.view.ViewGroup.LayoutParams params = cImageView.getLayoutParams();
									params.height = realheight;
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {

								}

							});
				}
				if (length > 1) {
					holder.image_more_mark.setVisibility(View.VISIBLE);
				} else {
					holder.image_more_mark.setVisibility(View.GONE);
				}
			}
		} else {
			// With no images, the whole image area, GIF layout and more mark are hidden.
			holder.image_more_mark.setVisibility(View.GONE);
			holder.mImageLayout.setVisibility(View.GONE);
			holder.mGifLayout.setVisibility(View.GONE);
			holder.img_1.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the looked-up child views on the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {

		public TextView title_;

		public TextView time;

		public TextView summary;

		public LinearLayout mImageLayout;

		public RelativeLayout mGifLayout;

		public ImageView img_1;
		
		public ImageView img_gif_snapshot;

		public ImageView img_gif_mark;
		
		public ImageView text_content_more_mark;
		
		public ImageView image_more_mark;

		public ProgressWheel gif_play_progresswheel;

		public GifImageView gif_play_view;
	}
}
