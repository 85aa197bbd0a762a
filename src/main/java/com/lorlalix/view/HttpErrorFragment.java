/*
 * Fragment shown when a network request fails, inflating the load-failed layout and attaching a
 * click listener to its failure area.
 */
package com.lorlalix.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorlalix.R;
import com.lorlalix.entity.HumorListEntity;

public class HttpErrorFragment extends Fragment {

	HumorListEntity mHumorList = new HumorListEntity();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the layout's root attributes are not resolved against the
		// container.
		View view=inflater.inflate(R.layout.load_failed_layout, null);
		LinearLayout loading=(LinearLayout) view.findViewById(R.id.view_load_fail);
		// The click handler does nothing, so tapping the failure area starts no retry.
		loading.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}

}
