/*
 * Shows the school phone add or modify layout and nothing else; initData is empty, so no data is
 * loaded or bound.
 */
package com.et.schcomm.ui.school;

import android.os.Bundle;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;

/**
 * @see 校内号码修改添加类
 * 
 */
public class SchollPhoneAddModifyActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_school_phone_add_modify);
    }

    @Override
    protected void initData() {
    }

}
