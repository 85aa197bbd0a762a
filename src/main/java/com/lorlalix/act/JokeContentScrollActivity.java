/*
 * Shows a list of jokes passed in through the intent as a swipeable pager with one page per joke.
 * Each page is the decor view of an embedded JokeContentActivity started through the group's
 * LocalActivityManager. onCreate reads the list, start position and page number, builds every page
 * up front in loadAllViews, then jumps to the chosen position. The adapter only attaches and
 * detaches those prebuilt views. Reaching the last page offers a return to the list, and onDestroy
 * recycles page bitmaps and stops any further page building.
 */
package com.lorlalix.act;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorlalix.R;
import com.lorlalix.control.JokeController;
import com.lorlalix.model.JokeMessageModel;
import com.lorlalix.model.JokeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @ClassName: JokeContentScrollActivity
 * @Description: 文字详情页 (滑动展示)
 */
@SuppressWarnings("all")
public class JokeContentScrollActivity extends BaseActivityGroup {
	private ViewPager myViewPager;
	Bundle bundle;
	private MyPagerAdapter myAdapter;
	private JokeController jokeController;
	private List<View> mListViews;
	private ArrayList<JokeModel> dataList;
	/**
	 * Holds the start index from the intent. After setup, the adapter's setPrimaryItem keeps it
	 * equal to the page on screen.
	 */
	private int dataPosition = 0;
	/**
	 * Overwritten in onCreate by the "page" extra. It only feeds the ids of the embedded
	 * activities.
	 */
	private int listpage = 2;
	private ImageView jokemessage_refresh_btn,jokemessage_quxiao_btn;
	ArrayList<JokeMessageModel> jokeArrayList = null;
	/**
	 * Set in onDestroy. Once it is true, loadAllViews stops adding pages.
	 */
	boolean isDesc=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ui_scrolljoke);
		myAdapter = new MyPagerAdapter();
		myViewPager = (ViewPager) findViewById(R.id.viewpagerLayout);
		mListViews = new ArrayList<View>();
		myViewPager.setAdapter(myAdapter);
		jokeController = new JokeController();
		initContreller(jokeController);
		getController().setCommandListener(this);
		dataList = (ArrayList<JokeModel>) getIntent().getExtras().getSerializable("list");
		dataPosition = this.getIntent().getExtras().getInt("position");
		listpage = this.getIntent().getExtras().getInt("page");
		loadAllViews(dataList);

		// A negative start position falls back to the first page.
		if (dataPosition < 1) {
			myViewPager.setCurrentItem(0);
		} else {
			myViewPager.setCurrentItem(dataPosition);
		}
		myViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// True only on the last page. With 20 jokes, selecting position 19 gives 20 == 19
				// + 1, and the dialog appears.
				if (mListViews.size() == position+1) {
					new AlertDialog.Builder(JokeContentScrollActivity.this).setTitle("提示")
					.setMessage("您已浏览完第一页全部内容，返回列表可浏览更多笑话！")
					.setPositiveButton("返回列表", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
							dialog.dismiss();
							JokeContentScrollActivity.this.finish();
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,	int which) {
							dialog.dismiss();
						}
					}).show();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				Log.d("k", "onPageScrolled - " + position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				Log.d("k", "onPageScrollStateChanged - " + state);
			}
		});

		jokemessage_refresh_btn = (ImageView) findViewById(R.id.photoContent_refresh_btn);
		jokemessage_quxiao_btn = (ImageView) findViewById(R.id.photoContent_quxiao_btn);

		jokemessage_refresh_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Resetting the adapter redraws the pages. The visible page is saved first,
				// so the pager stays on the page being read.
				int current = myViewPager.getCurrentItem();
				myViewPager.setAdapter(myAdapter);
				myViewPager.setCurrentItem(current);
			}
		});
		
		jokemessage_quxiao_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		// Set before the bitmaps are recycled, so the loop in loadAllViews builds no further
		// pages.
		isDesc = true;
		for (View page : mListViews) {
			recyclePageBitmap(page);
		}
		myViewPager =null;
		super.onDestroy();
		System.gc();
	}

	/**
	 * Looks up the photo ImageView inside one page and recycles its bitmap. Pages without that
	 * view are skipped by the null check. Any exception is swallowed, so one bad page cannot stop
	 * the loop in onDestroy.
	 */
	private void recyclePageBitmap(View view) {
		try {
			ImageView img = (ImageView) view
					.findViewById(R.id.photomessage_photo);
			if (img != null) {
				Drawable drawable = img.getDrawable();
				if(drawable!=null && drawable instanceof BitmapDrawable){
					Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
					if (bitmap != null) {
						bitmap.recycle();
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	private void loadAllViews( ArrayList<JokeModel> jokes) {
		mListViews.clear();
		for (int i = 0; i < jokes.size() && !isDesc; i++) {
			JokeModel preJoke = jokes.get(i);
			Intent intent = new Intent(this, JokeContentActivity.class);
			intent.putExtra("id", preJoke.getHumorId());
			intent.putExtra("title",preJoke.getTitles());
			intent.putExtra("writer",preJoke.getWriter());
			intent.putExtra("showtime",preJoke.getShowTime());
			intent.putExtra("url",preJoke.getPhoto());
			// Picture jokes get an empty summary.
			String  preSummer = preJoke.isPicture?"":preJoke.getSummary();
			intent.putExtra("summe",preSummer);
			// Only the joke at the opened position is flagged isshow; every other joke gets false.
			if (i == dataPosition) {
				intent.putExtra("isshow", true);
			}else {
				intent.putExtra("isshow", false);
			}
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The id is plain string concatenation of index and page number, so joke 3 on page 2
			// gets "joke32".
			mListViews.add(getLocalActivityManager().startActivity(
					"joke" +i+listpage, intent).getDecorView());
		}
		
	}
	
	/**
	 * Pages are never created here, only attached and detached, so getCount and every position
	 * follow mListViews.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			Log.d("k", "restoreState");
		}

		@Override
		public Parcelable saveState() {
			// Returning null means no pager state is saved.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
	    public void setPrimaryItem(ViewGroup container, int position,
	            Object object) {
			dataPosition = position;
			super.setPrimaryItem(container, position, object);
		
		}
	}

}
