/*
 * Shows the About layout and fills its version label from the package manager.
 */
package com.et.schcomm.ui.mymessage;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;

/**
 * About screen: the app's name and its version name.
 */
public class AboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Must follow setContentView, since initData looks up about_version_tv in that layout.
		initData();
	}

	@Override
	protected void initData() {
		// If the lookup below throws, the label shows the prefix with no version after it.
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.about_version_tv)).setText("版本 " + version);
	}
}
