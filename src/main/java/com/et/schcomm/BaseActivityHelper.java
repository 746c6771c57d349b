package com.et.schcomm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Spinner;
import android.widget.Toast;

import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.Session;
import com.et.schcomm.webservice.BaseWebservice;

import java.util.Arrays;

/**
 * What BaseActivity and BaseFragment share: web-service calls, toasts, the loading dialog,
 * alert dialogs, the user's menu rights and spinner values. Only requestWebService works
 * without a Context.
 */
public class BaseActivityHelper {
	private final Context context;
	private ProgressDialog loadingDialog;

	public BaseActivityHelper(Context context) {
		this.context = context;
	}

	public void requestWebService(String service, String method, Object[] params,
			BaseWebservice.OnCallbackListener listener) {
		BaseWebservice.request(service, method, params, listener);
	}

	public void showCustomToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public void showShortToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public void showLoadingDialog(String text) {
		if (loadingDialog == null) {
			loadingDialog = new ProgressDialog(context);
			loadingDialog.setCanceledOnTouchOutside(false);
		}
		loadingDialog.setMessage(text);
		loadingDialog.show();
	}

	/** Safe to call when no dialog shows, more than once, and off the UI thread. */
	public void dismissLoadingDialog() {
		ProgressDialog dialog = loadingDialog;
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showAlertDialog(String title, String message, String positiveText,
			DialogInterface.OnClickListener positive, String negativeText,
			DialogInterface.OnClickListener negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title)
				.setMessage(message).setPositiveButton(positiveText, positive);
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negative);
		}
		builder.show();
	}

	public void startActivity(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	/** True when the signed-in user's menus hold the code. */
	public boolean checkMenu(String menuCode) {
		SysUser user = Session.getUser();
		return user != null && user.getMenus() != null && user.getMenus().containsKey(menuCode);
	}

	/** True when the user's operations on the menu include operate (INSERT, UPDATE or DELETE). */
	public boolean checkMunuOperate(String menuCode, String operate) {
		if (!checkMenu(menuCode)) {
			return false;
		}
		String operations = Session.getUser().getMenus().get(menuCode);
		return operations != null && Arrays.asList(operations.split(",")).contains(operate);
	}

	/** The selected SpinnerItem's value as text; "" when nothing is selected. */
	public String getSelSpinnerVal(Spinner spinner) {
		Object item = spinner.getSelectedItem();
		if (item instanceof SpinnerItem && ((SpinnerItem) item).getValue() != null) {
			return ((SpinnerItem) item).getValue().toString();
		}
		return "";
	}
}
