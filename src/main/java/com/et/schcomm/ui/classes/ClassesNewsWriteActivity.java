/*
 * Screen for writing a class news post, with a content field and a photo button that opens an
 * action sheet offering cancel plus two options. onCreate inflates the layout and injects the
 * views before calling the hooks findViewById, setListener and initData, all of which are empty
 * here. The activity itself listens to the sheet, and choosing option 0 or 1 only shows a toast.
 */
package com.et.schcomm.ui.classes;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.widget.ActionSheet;

public class ClassesNewsWriteActivity extends BaseActivity implements ActionSheet.ActionSheetListener{

	@InjectView(R.id.iv_classes_news_write_add_photo)
	ImageView iv_classes_news_write_add_photo;
	@InjectView(R.id.et_classes_news_write_content)
	EditText et_classes_news_write_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classes_news_write);
		ButterKnife.inject(this);
		findViewById();
		setListener();
		initData();
	}

	protected void findViewById() {
		
	}

	protected void setListener() {
		
	}

	@OnClick(R.id.iv_classes_news_write_add_photo)
	public void addPhoto(View view){
		showActionSheet();
	}
	
	@Override
	protected void initData() {
		
	}

	public void showActionSheet()
	{
		// Passing this as the listener routes option clicks to onOtherButtonClick and dismissals
		// to onDismiss.
		ActionSheet.createBuilder(this, getSupportFragmentManager()).setCancelButtonTitle("取消")
		.setOtherButtonTitles("拍照","从相册中选取")
		.setCancelableOnTouchOutside(true)
		.setListener(this)
		.show();
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
		
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		// The index follows the order given to setOtherButtonTitles: 0 is the first entry and 1
		// the second; any other index does nothing.
		if(index==0){
			showCustomToast("修改");
		}else if(index==1){
			showCustomToast("删除");
		} 
	}

}
