/*
 * Lets the user pick big, normal or small text size, shows a check image on the chosen row, and
 * saves the choice under the "word_size" preference. On start the stored value decides which check
 * shows. Each row click updates the checks and writes the new value at once, so leaving by the
 * back button needs no save step.
 */
package com.lorlalix.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import com.lorlalix.R;
import com.lorlalix.lynn.ISharedPref;

public class WordsizeActivity extends BaseActivity implements View.OnClickListener{

	ImageView wordsetting_back;
	TableRow bigsize,normalsize,littlesize;
	ImageView bigimage,normalimage,littleimage;
	
	/**
	 * This screen sends no requests, so replies are simply passed on to BaseActivity.
	 */
	@Override
	public void execute(int reqId, Bundle data) {
		super.execute(reqId, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wordsetting);
		initView();
	}

	private void initView(){
		wordsetting_back = (ImageView) findViewById(R.id.wordsetting_back);
		bigsize = (TableRow) findViewById(R.id.bigsize);
		normalsize = (TableRow) findViewById(R.id.normalsize);
		littlesize = (TableRow) findViewById(R.id.littlesize);
		bigimage = (ImageView) findViewById(R.id.bigimage);
		normalimage = (ImageView) findViewById(R.id.normalimage);
		littleimage = (ImageView) findViewById(R.id.littleimage);
		wordsetting_back.setOnClickListener(this);
		bigsize.setOnClickListener(this);
		normalsize.setOnClickListener(this);
		littlesize.setOnClickListener(this);
		// Only "big" and "small" are matched; the default "normal" and any other stored value show
		// the normal check.
		String wordSize = ISharedPref.getPref(getApplicationContext()).getString("word_size", "normal");
		if(wordSize.equals("big")){
			bigimage.setVisibility(View.VISIBLE);
			normalimage.setVisibility(View.GONE);
			littleimage.setVisibility(View.GONE);
		}else if(wordSize.equals("small")){
			bigimage.setVisibility(View.GONE);
			normalimage.setVisibility(View.GONE);
			littleimage.setVisibility(View.VISIBLE);
		}else{
			bigimage.setVisibility(View.GONE);
			normalimage.setVisibility(View.VISIBLE);
			littleimage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wordsetting_back:
			finish();
			break;
		// Each row stores the same words initView checks for: "big", "normal", and "small" for the
		// little row. A different spelling would fall back to normal on the next visit.
		case R.id.bigsize:
			bigimage.setVisibility(View.VISIBLE);
			normalimage.setVisibility(View.GONE);
			littleimage.setVisibility(View.GONE);
			ISharedPref.getPref(getApplicationContext()).putStringValue("word_size", "big");
			break;
		case R.id.normalsize:
			bigimage.setVisibility(View.GONE);
			normalimage.setVisibility(View.VISIBLE);
			littleimage.setVisibility(View.GONE);
			ISharedPref.getPref(getApplicationContext()).putStringValue("word_size", "normal");
			break;
		case R.id.littlesize:
			bigimage.setVisibility(View.GONE);
			normalimage.setVisibility(View.GONE);
			littleimage.setVisibility(View.VISIBLE);
			ISharedPref.getPref(getApplicationContext()).putStringValue("word_size", "small");
			break;
		default:
			break;
		}
	}
}
