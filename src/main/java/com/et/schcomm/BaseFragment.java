/*
 * Gives tab and page fragments the same toolbox as BaseActivity by handing each call to one
 * BaseActivityHelper built on the Context given at construction, plus a plain-text share chooser.
 * Toasts, dialogs, activity starts and menu-right checks therefore run against that Context, not
 * the activity the fragment later attaches to.
 */
package com.et.schcomm;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Spinner;

import com.et.schcomm.webservice.BaseWebservice;

/**
 * Base of the tab and page fragments, built by their host with the application, the host
 * activity and a Context. Subclasses inflate mView and call initData() themselves.
 */
public abstract class BaseFragment extends Fragment {
	protected BaseApplication mApplication;
	protected Activity mActivity;
	protected Context mContext;
	protected View mView;
	/**
	 * One helper per fragment, so showLoadingDialog and dismissLoadingDialog act on the same
	 * reused ProgressDialog.
	 */
	private final BaseActivityHelper helper;

	public BaseFragment(BaseApplication application, Activity activity, Context context) {
		mApplication = application;
		mActivity = activity;
		mContext = context;
		// Built here so every helper call works as soon as the fragment exists, before any
		// lifecycle method runs.
		helper = new BaseActivityHelper(context);
	}

	protected abstract void initData();

	public boolean checkMenu(String menuCode) {
		return helper.checkMenu(menuCode);
	}

	/**
	 * False unless checkMenu passes; then operate must match one entry of the menu's
	 * comma-separated operations, so "INSERT,UPDATE" allows UPDATE but not DELETE.
	 */
	public boolean checkMunuOperate(String menuCode, String operate) {
		return helper.checkMunuOperate(menuCode, operate);
	}

	public void showCustomToast(String text) {
		helper.showCustomToast(text);
	}

	public void showLoadingDialog() {
		helper.showLoadingDialog("正在加载...");
	}

	public void showLoadingDialog(String text) {
		helper.showLoadingDialog(text);
	}

	public void dismissLoadingDialog() {
		helper.dismissLoadingDialog();
	}

	public void requestWebService(String service, String method, Object[] params,
			BaseWebservice.OnCallbackListener listener) {
		helper.requestWebService(service, method, params, listener);
	}

	public String getSelSpinnerVal(Spinner spinner) {
		return helper.getSelSpinnerVal(spinner);
	}

	public void showAlertDialog(String title, String message, String positiveText,
			DialogInterface.OnClickListener positive, String negativeText,
			DialogInterface.OnClickListener negative) {
		helper.showAlertDialog(title, message, positiveText, positive, negativeText, negative);
	}

	/** Shares the app's name through the apps that can send text. */
	public void showShare() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.app_name));
		// Started through mContext, not the fragment, so no result comes back to this fragment.
		mContext.startActivity(Intent.createChooser(send, "分享"));
	}

	public void startActivity(Class<?> cls) {
		helper.startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Bundle extras) {
		helper.startActivity(cls, extras);
	}
}
