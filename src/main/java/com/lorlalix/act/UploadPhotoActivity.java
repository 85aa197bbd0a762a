/*
 * Shows a two-option upload setting screen, compress or distinct, and marks the chosen row by
 * hiding one check image and showing the other. Requests go out through an UploadContrellor with a
 * Bundle whose "upload" key names the option. Replies are handled in execute, keyed by request id.
 * A startup request is sent as soon as the views exist, and its reply may mark either option.
 */
package com.lorlalix.act;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;

import com.lorlalix.R;
import com.lorlalix.control.UploadContrellor;

public class UploadPhotoActivity extends BaseActivity implements
		View.OnClickListener {

	String TAG = "UploadPhotoActivity";
	ImageView photosetting_back;
	TableRow commpressTableRow, distinctTableRow;
	ImageView commpressimage, distinctimage;
	Bundle bundle;
	UploadContrellor contrellor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploadphoto);
		// The controller must be built and registered before passBundle runs, because passBundle
		// calls sendRequest on it straight away. The views must also exist by then, since execute
		// changes their visibility.
		contrellor = new UploadContrellor();
		initContreller(contrellor);
		getController().setCommandListener(this);
		initView();
		passBundle();
	}

	private void initView() {
		photosetting_back = (ImageView) findViewById(R.id.photosetting_back);
		commpressTableRow = (TableRow) findViewById(R.id.commpressitablerow);
		distinctTableRow = (TableRow) findViewById(R.id.distincttablerow);
		commpressimage = (ImageView) findViewById(R.id.commpress);
		distinctimage = (ImageView) findViewById(R.id.distinct);
		photosetting_back.setOnClickListener(this);
		commpressTableRow.setOnClickListener(this);
		distinctTableRow.setOnClickListener(this);
	}

	private void passBundle() {
		bundle = new Bundle();
		bundle.putString("upload", "commpress");
		contrellor.sendRequest(10013001, bundle,
				this);
	}

	private void setCommpress() {
		bundle = new Bundle();
		bundle.putString("upload", "commpress");
		contrellor.sendRequest(10012001, bundle,
				this);
	}

	private void setDistinct() {
		bundle = new Bundle();
		bundle.putString("upload", "distinct");
		contrellor.sendRequest(10011001, bundle,
				this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photosetting_back:
			finish();
			break;
		case R.id.commpressitablerow:
			setCommpress();
			break;
		case R.id.distincttablerow:
			setDistinct();
			break;
		default:
			break;

		}
	}

	@Override
	public void execute(int reqId, Bundle data) {
		super.execute(reqId, data);
		switch (reqId) {
		case 10011002:
			// setVisibility(8) is View.GONE and 0 is View.VISIBLE. Only an empty "type" string
			// skips the update; a missing or null type still passes this check and shows the
			// distinct mark.
			if (!"".equals(data.getString("type"))) {
				commpressimage.setVisibility(8);
				distinctimage.setVisibility(0);
			}
			break;
		case 10012002:
			if (!"".equals(data.getString("type"))) {
				distinctimage.setVisibility(8);
				commpressimage.setVisibility(0);
			}
			break;
		case 10013002:
			if (!"".equals(data.getString("type"))) {
				// Any type other than "commpress", such as "distinct" or null, falls to the else
				// branch and marks distinct.
				if ("commpress".equals(data.getString("type"))) {
					distinctimage.setVisibility(8);
					commpressimage.setVisibility(0);
				} else {
					distinctimage.setVisibility(0);
					commpressimage.setVisibility(8);
				}
			}
			break;
		default:
			break;
		}
	}
}
