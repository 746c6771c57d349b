/*
 * Shows one school news item passed in through the launching Intent and tells the server it was
 * read. onCreate sets the layout, binds the annotated views, then calls initData. initData opens a
 * loading dialog, reads the serialized News extra under "news", sends its notice id to
 * addReadCount, and fills the views from that same object without waiting for the reply. The reply
 * listener closes the loading dialog, adding a network-failure toast when the server reports
 * failure or the state is 0 or -1.
 */
package com.et.schcomm.ui.school;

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

public class SchoolNewsDetailsActivity extends BaseActivity {

    @InjectView(R.id.tv_school_news_details_content)
    TextView tv_school_news_details_content;
    @InjectView(R.id.iv_school_news_details_image)
    ImageView iv_school_news_details_image;
    @InjectView(R.id.tv_school_news_details_title)
    TextView tv_school_news_details_title;
    @InjectView(R.id.tv_school_news_details_user)
    TextView tv_school_news_details_user;
    @InjectView(R.id.iv_school_news_details_user)
    ImageView userPhoto;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_news_details);

        // Binding must follow setContentView, because the views are looked up in the layout it
        // inflates; initData uses the fields right after.
        ButterKnife.inject(this);
        initData();
    }

    @Override
    protected void initData() {
        showLoadingDialog();
        // The launching Intent must carry a News under "news"; without it, news is null and
        // getNoticeId fails on the next line.
        News news=(News) getIntent().getSerializableExtra("news");
        requestWebService("SchoolServiceImpl", "addReadCount", new String[]{news.getNoticeId()}, onReadCountAddListener);

        // Runs right after the request is sent, so the text appears while the read-count call is
        // still pending; the reply does not change what is shown.
        loadNewsDetails(news);
    }

    /**
     * 加载校园新闻
     * @param news 新闻
     */
    private void loadNewsDetails(News news){
        tv_school_news_details_user.setText(news.getCreatorName());
        tv_school_news_details_title.setText(news.getNewsTitle());
        tv_school_news_details_content.setText(news.getContent());
        // The image is always the same bundled drawable, whatever the news item holds.
        iv_school_news_details_image.setImageResource(R.drawable.focus_image);
    }

    private BaseWebservice.OnCallbackListener onReadCountAddListener = new BaseWebservice.OnCallbackListener()
    {
        @Override
        public void onCallback(Object result, int state)
        {
            // State 1 means a reply arrived; 0 and -1 both end in the same failure toast; any
            // other state only closes the dialog.
            switch (state)
            {
                case 1:
                    try
                    {
                        // A null reply or the literal text "null" only closes the dialog, with no
                        // message.
                        if (result != null && !result.equals("null"))
                        {
                            JSONObject jo = new JSONObject(result.toString());
                            // getBoolean throws if "success" is missing or not a boolean; the
                            // catch below still closes the dialog.
                            if (jo.getBoolean("success"))
                            {
                                dismissLoadingDialog();
                            }
                            else
                            {
                                dismissLoadingDialog();
                                showCustomToast("网络连接失败");
                            }
                        }
                        else
                        {
                            dismissLoadingDialog();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        dismissLoadingDialog();
                    }
                    break;
                case -1:
                    dismissLoadingDialog();
                    showCustomToast("网络连接失败");
                    break;
                case 0:
                    dismissLoadingDialog();
                    showCustomToast("网络连接失败");
                    break;
                default:
                    dismissLoadingDialog();
                    break;
            }
        }
    };
}
