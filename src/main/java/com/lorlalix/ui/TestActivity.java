/*
 * Displays the ui_test layout inside a BaseActivity and adds no behaviour beyond that.
 */
package com.lorlalix.ui;

import android.os.Bundle;

import com.lorlalix.R;
import com.lorlalix.ui.base.BaseActivity;

public class TestActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_test);
    }

}
