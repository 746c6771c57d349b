package com.et.schcomm;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.Spinner;

import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.ActionSheet;

/**
 * Base of every screen. Subclasses call initData() themselves once their views are bound.
 */
public abstract class BaseActivity extends FragmentActivity {
	protected Context mContext;
	private BaseActivityHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		helper = new BaseActivityHelper(this);
	}

	protected abstract void initData();

	public void showCustomToast(String text) {
		helper.showCustomToast(text);
	}

	public void showShortToast(String text) {
		helper.showShortToast(text);
	}

	public void showLoadingDialog() {
		helper.showLoadingDialog("正在加载...");
	}

	public void showLoadingDialog(String text) {
		helper.showLoadingDialog(text);
	}

	public void showLoadingDialog(int resId) {
		helper.showLoadingDialog(getString(resId));
	}

	public void dismissLoadingDialog() {
		helper.dismissLoadingDialog();
	}

	public void requestWebService(String service, String method, Object[] params,
			BaseWebservice.OnCallbackListener listener) {
		helper.requestWebService(service, method, params, listener);
	}

	public boolean checkMunuOperate(String menuCode, String operate) {
		return helper.checkMunuOperate(menuCode, operate);
	}

	public String getSelSpinnerVal(Spinner spinner) {
		return helper.getSelSpinnerVal(spinner);
	}

	public String getEditTextText(EditText editText) {
		return editText.getText().toString().trim();
	}

	public void clearEditText(EditText editText) {
		editText.setText("");
	}

	/** Leaves the app from its home screen. */
	public void exit() {
		finish();
	}

	/** A bottom sheet of items and 取消; the listener gets the index of the item chosen. */
	public void showBottom(String[] items, ActionSheet.ActionSheetListener listener) {
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles(items).setCancelableOnTouchOutside(true).setListener(listener).show();
	}

	public void showAlertDialog(String title, String message, String positiveText,
			DialogInterface.OnClickListener positive) {
		helper.showAlertDialog(title, message, positiveText, positive, null, null);
	}

	public void showAlertDialog(String title, String message, String positiveText,
			DialogInterface.OnClickListener positive, String negativeText,
			DialogInterface.OnClickListener negative) {
		helper.showAlertDialog(title, message, positiveText, positive, negativeText, negative);
	}

	public void startActivity(Class<?> cls) {
		helper.startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Bundle extras) {
		helper.startActivity(cls, extras);
	}

	public void startActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	public void startActivityForResult(Class<?> cls, Bundle extras, int requestCode) {
		startActivityForResult(new Intent(this, cls).putExtras(extras), requestCode);
	}

	/**
	 * A nested fragment's request goes out as its top-level parent's: support-v4 routes the result
	 * by the fragment's index in this activity's manager, where only top-level fragments are. The
	 * parent hands it on to the child.
	 */
	@Override
	public void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
		while (fragment.getParentFragment() != null) {
			fragment = fragment.getParentFragment();
		}
		super.startActivityFromFragment(fragment, intent, requestCode);
	}
}
