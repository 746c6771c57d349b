/*
 * Shows one class news item passed in by the caller and reports a read of it to the server.
 * initData opens a loading dialog and sends addReadCount for the item's notice id. It then fills
 * the views at once from the passed News, without waiting for the reply. onReadCountAddListener
 * only closes the dialog, and shows a toast on some failures.
 */
package com.et.schcomm.ui.classes;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.News;
import com.et.schcomm.webservice.BaseWebservice;

import org.json.JSONObject;

/**
 * 班级动态详情页面
 */
public class ClassesInDetailsActivity extends BaseActivity {
	@InjectView(R.id.tv_school_news_details_title) TextView tv_school_news_details_title;
	@InjectView(R.id.iv_school_news_details_image) ImageView iv_school_news_details_image;
	@InjectView(R.id.tv_school_news_details_content) TextView tv_school_news_details_content;
	@InjectView(R.id.tv_school_news_details_user) TextView tv_school_news_details_user;
	@InjectView(R.id.iv_school_news_details_user) ImageView userPhoto;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classes_news_details);
		ButterKnife.inject(this);

		initData();
	}

	@Override
	protected void initData() {
		showLoadingDialog();
		// The starting Intent has to carry a Serializable News under "news"; otherwise news is
		// null and the next call throws.
		News news = (News) getIntent().getSerializableExtra("news");

		// 增加阅读量
		requestWebService("SchoolServiceImpl", "addReadCount",
				new String[] { news.getNoticeId() }, onReadCountAddListener);

		loadNewsDetails(news);
	}

	/**
	 * 回调函数- 增加阅读量
	 */
	private BaseWebservice.OnCallbackListener onReadCountAddListener = new BaseWebservice.OnCallbackListener() {
		@Override
		public void onCallback(Object ret, int retcode) {
			// Every branch dismisses the dialog. A toast appears only for codes -1 and 0, or when
			// the reply's success flag is false; a null reply or a parse error stays silent.
			switch (retcode) {
			case -1:
				dismissLoadingDialog();
				showCustomToast("网络连接失败");
				break;
			case 0:
				dismissLoadingDialog();
				showCustomToast("网络连接失败");
				break;
			case 1:
				try {
					if (ret != null && !ret.equals("null")) {
						JSONObject json = new JSONObject(ret.toString());
						if (json.getBoolean("success")) {
							dismissLoadingDialog();
						} else {
							dismissLoadingDialog();
							showCustomToast("网络连接失败");
						}
					} else {
						dismissLoadingDialog();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dismissLoadingDialog();
				}
				break;
			default:
				dismissLoadingDialog();
			}
		}
	};
	
	/**
	 * 加载详情
	 */
	private void loadNewsDetails(News bean) {
		tv_school_news_details_user.setText(bean.getCreatorName());
		tv_school_news_details_title.setText(bean.getNewsTitle());
		tv_school_news_details_content.setText(bean.getContent());
		// The image is always the fixed focus_image drawable, whatever the item holds, and
		// userPhoto is never set here.
		iv_school_news_details_image.setImageResource(R.drawable.focus_image);
	}
}
