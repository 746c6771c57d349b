/*
 * Shows one teacher notice passed as the "news" extra: views are injected, then initData writes
 * the creator name, title and content into the text views and sets a fixed placeholder image.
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

public class TeacherNewsDetailsActivity extends BaseActivity {

    @InjectView(R.id.tv_teacher_news_details_content)
    TextView tv_teacher_news_details_content;
    @InjectView(R.id.tv_teacher_news_details_title)
    TextView tv_teacher_news_details_title;
    @InjectView(R.id.tv_teacher_news_details_user)
    TextView tv_teacher_news_details_user;
    @InjectView(R.id.iv_teacher_news_details_image)
    ImageView iv_teacher_news_details_image;
    @InjectView(R.id.iv_teacher_news_details_user)
    ImageView userPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_news_details);
        ButterKnife.inject(this);
        // Must follow inject, since initData writes into the injected views.
        initData();
    }


    @Override
    protected void initData() {
        // The extra must be a serialized News; if it is missing, news is null and the first
        // setText call throws.
        News news= (News) getIntent().getSerializableExtra("news");

        tv_teacher_news_details_user.setText(news.getCreatorName());
        tv_teacher_news_details_title.setText(news.getNewsTitle());
        tv_teacher_news_details_content.setText(news.getContent());
        // The image is always the same drawable, whatever the notice holds.
        iv_teacher_news_details_image.setImageResource(R.drawable.focus_image);

    }
}
