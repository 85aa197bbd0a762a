/*
 * Lists related jokes as one plain text row each, built on the platform's simple_list_item_1
 * layout.
 */
package com.lorlalix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorlalix.entity.RelationEntity;

import java.util.ArrayList;

/**
 * The jokes related to the one shown, a title a row.
 */
public class HumorRelationAdapter extends ArrayAdapter<RelationEntity> {

	public HumorRelationAdapter(Context context, ArrayList<RelationEntity> list) {
		super(context, android.R.layout.simple_list_item_1, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The parent class inflates or reuses the row, whose root is a TextView, and fills it from
		// toString(); the next line then replaces that text with the title.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getHumorTitle());
		return view;
	}
}
