/*
 * Switches the activity's list area among up to three HumorListFragment instances, one per
 * catalog, and sets the top title to match. Each fragment is added to R.id.listview_area under a
 * fixed tag and is afterwards only hidden or shown, so its loaded list stays alive between
 * switches. For each switch, toHumorFragment opens one transaction and hides the fragments in
 * fmList except the target. It then either adds a new fragment or shows the existing one, and
 * commits. The constructor needs top_main_text to be in the activity's view already.
 */
package com.lorlalix.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.lorlalix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment页面管理类：将fragment的各项操作统一化
 * @className:HumorMainFragmentManager
 * @packageName:com.lorlalix.view
 */
public class HumorMainFragmentManager {

	/**
	 * 对应的Activity主页面对象
	 */
	private FragmentActivity mParentActivity;

	/**
	 * Fragment管理类
	 */
	private FragmentManager fragmentManager;
	/**
	 * 管理底部的某些主要的fragment
	 */
	private List<Fragment> fmList=new ArrayList<Fragment>();
	
	/**
	 * 顶部标题的文字，包括1所有列表，2文字列表，3图片列表
	 */
	private TextView barTitle;
	


	/**
	 * 构造函数
	 * 
	 * @action 得到activity和fragmentManager
	 * 
	 * @param mParentActivity
	 */
	public HumorMainFragmentManager(FragmentActivity mParentActivity) {
		this.mParentActivity = mParentActivity;
		// 初始化title_title变量
		barTitle = (TextView) mParentActivity.findViewById(R.id.top_main_text);
		fragmentManager = mParentActivity.getSupportFragmentManager();
	}

	/**
	 * 若无此函数，每次切换fragment的时候，当前的inflater等常量会被重新加载
	 * 
	 * @action 隐藏除当前之外的Fragment
	 * 
	 * @param fragmentTransaction
	 * @param cur_fragment
	 */
	public void hideFragment(FragmentTransaction fragmentTransaction,Fragment cur_fragment) {
		// Compares by identity; when cur_fragment is null, every fragment in the list is hidden.
		for(Fragment fm :fmList){
			if (fm != cur_fragment) {
				fragmentTransaction.hide(fm);
			}
		}
	}

	/**
	 * 滑动选择栏目的处理
	 * 
	 * @param rid
	 */
	public void doSlide(int rid) {
		// Any rid other than 2 or 3 opens catalog 1.
		switch (rid) {
		case 1:
			this.toHumorFragment(1);
			break;
		case 2:
			this.toHumorFragment(2);
			break;
		case 3:
			this.toHumorFragment(3);
			break;
		default:
			this.toHumorFragment(1);
			break;
		}
	}

	/**
	 * 切换到对应栏目的fragment。
	 * 
	 * @action 如果最初没有导入，则重新导入
	 */
	public void toHumorFragment(int catalogId) {
		// 先隐藏掉另一个fragment，然后再将另一个fragment显示

		switch (catalogId) {
		case 1:
			this.barTitle.setText("捧腹笑话");
			/**普通的fragment事件处理，先获得Fragment事务，然后隐藏所有的主要的fragment，然后将给定的fragment加入这个事务，
			 * 然后提交提交之后在修改视图之类的*/
			FragmentTransaction allFragmentTransaction = fragmentManager
					.beginTransaction();
			// The tag identifies the fragment; the catalog check below also replaces a tagged
			// fragment that holds another catalog.
			HumorListFragment allhumorListFragment=(HumorListFragment)fragmentManager.findFragmentByTag("allHumorListFragment");
			hideFragment(allFragmentTransaction,allhumorListFragment);

			if (allhumorListFragment == null ||
					allhumorListFragment.getCatalog()!=1) {
					// The catalog is set before the fragment is added, so its onCreateView uses
					// catalog 1 as the request key.
					allhumorListFragment = new HumorListFragment();
					allhumorListFragment.setCatalog(1);
					// Recorded so that later switches to another catalog hide this fragment.
					fmList.add(allhumorListFragment);
					allFragmentTransaction.add(R.id.listview_area, allhumorListFragment,"allHumorListFragment")
					.commit();
				} else {
					allFragmentTransaction.show(allhumorListFragment).commit();
				}
			
			break;
		case 2:
			this.barTitle.setText("笑话段子");
			FragmentTransaction aFragmentTransaction = fragmentManager
					.beginTransaction();
			HumorListFragment articlehumorListFragment=(HumorListFragment)fragmentManager.findFragmentByTag("articleHumorListFragment");
			hideFragment(aFragmentTransaction,articlehumorListFragment);

			if (articlehumorListFragment == null ||
					articlehumorListFragment.getCatalog()!=2) {
					// Same steps as catalog 1, with the "articleHumorListFragment" tag and catalog
					// 2.
					articlehumorListFragment = new HumorListFragment();
					articlehumorListFragment.setCatalog(2);
					fmList.add(articlehumorListFragment);
					aFragmentTransaction.add(R.id.listview_area, articlehumorListFragment,"articleHumorListFragment")
					.commit();
				} else {
					aFragmentTransaction.show(articlehumorListFragment).commit();
				}

			break;
		case 3:
			this.barTitle.setText("搞笑图片");
			FragmentTransaction pFragmentTransaction = fragmentManager
					.beginTransaction();
			HumorListFragment picHumorListFragment=(HumorListFragment)fragmentManager.findFragmentByTag("picHumorListFragment");
			hideFragment(pFragmentTransaction,picHumorListFragment);

			if (picHumorListFragment == null ||
					picHumorListFragment.getCatalog()!=3) {
					// Same steps again, with the "picHumorListFragment" tag and catalog 3.
					picHumorListFragment = new HumorListFragment();
					picHumorListFragment.setCatalog(3);
					fmList.add(picHumorListFragment);
					pFragmentTransaction.add(R.id.listview_area, picHumorListFragment,"picHumorListFragment")
					.commit();
				} else {
					pFragmentTransaction.show(picHumorListFragment).commit();
				}
			break;
		default:
			// Any other catalog value gets the same title, tag and fragment as catalog 1.
			this.barTitle.setText("捧腹笑话");
			FragmentTransaction allFragmentTransaction2 = fragmentManager
					.beginTransaction();
			HumorListFragment allhumorListFragment2=(HumorListFragment)fragmentManager.findFragmentByTag("allHumorListFragment");
			hideFragment(allFragmentTransaction2,allhumorListFragment2);

			if (allhumorListFragment2 == null ||
					allhumorListFragment2.getCatalog()!=1) {
					allhumorListFragment2 = new HumorListFragment();
					allhumorListFragment2.setCatalog(1);
					fmList.add(allhumorListFragment2);
					allFragmentTransaction2.add(R.id.listview_area, allhumorListFragment2,"allHumorListFragment")
					.commit();
				} else {
					allFragmentTransaction2.show(allhumorListFragment2).commit();
				}
			break;
		}

	}

	

}
