/*
 * Shows a fixed list of entries from a MoreAppList as rows with a title, a description and an
 * icon. The list is given to the constructor, and getCount, getItem and getView read it directly.
 * Icons load asynchronously through the shared image loader.
 */
package com.lorlalix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.lorlalix.R;
import com.lorlalix.entity.MoreAppItemEntity;
import com.lorlalix.entity.MoreAppList;

/**
 * 设置更多应用列表
 */
public class MoreAppAdapter extends BaseAdapter{
	MoreAppList dataList = null;
	Context mContext = null;
	LayoutInflater mInflater;	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions  displayImageOptions;
	/**
	 * There is no setter, so the list passed here must be non-null for the adapter's whole life.
	 */
	public MoreAppAdapter(Context context, MoreAppList list) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		dataList = list;
		// Adds a 500 ms fade-in to memory and disk caching with RGB_565 decoding.
		displayImageOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.imageScaleType(ImageScaleType.NONE)
		.resetViewBeforeLoading(false)
		.considerExifParams(false)
		.displayer(new FadeInBitmapDisplayer(500))
		.build();
	}

	@Override
	public int getCount() {
		return dataList.getDetailList().size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.getDetailList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.moreapp_list_item, null);
			holder = new ViewHolder();
			holder.title = (TextView)convertView.findViewById(R.id.appname);
			holder.ptitle = (TextView)convertView.findViewById(R.id.appdesc);
			holder.Icon = (ImageView)convertView.findViewById(R.id.appimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.title.setText(dataList.getDetailList().get(position).getTitle());
		holder.ptitle.setText(dataList.getDetailList().get(position).getDesc());
		String urlString = dataList.getDetailList().get(position).getPicture();
		// Rows with a null or blank URL start no load.
		if (urlString != null && !urlString.trim().equals("")) {
			// This two-argument overload applies the loader's global default options, not the
			// displayImageOptions built in the constructor.
			imageLoader.displayImage(urlString, holder.Icon);
		}
		return convertView;
	}

	class ViewHolder {
		TextView title,ptitle;
		ImageView Icon;
	}
}
