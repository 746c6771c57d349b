/*
 * Shows one clock record: student name, time, a type text and its photo. initData fills the views
 * from a Clock the list screen passes under inorout. When the intent carries a content string
 * instead, onResume fetches the record by id, and onFindClockListener fills the same views from
 * the JSON reply. Both paths map marking 1 to 4 to a type text and build the photo URL from the
 * endpoint in Settings and photoStr.
 */
package com.et.schcomm.ui.classes;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;
import com.et.schcomm.config.Settings;
import com.et.schcomm.model.Clock;
import com.et.schcomm.webservice.BaseWebservice;

import org.json.JSONObject;

public class ClassesInOrOutDetailActivity extends BaseActivity {

    @InjectView(R.id.tv_classes_in_out_studentName)
    TextView classes_tv_studentName;
    @InjectView(R.id.tv_classes_in_out_type)
    TextView inOutType ;
    @InjectView(R.id.tv_classes_in_out_time)
    TextView classes_time;
    @InjectView(R.id.iv_classes_in_out)
    ImageView classes_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classes_in_out_details);
        ButterKnife.inject(this);
        // Runs after injection so the views exist. When a content extra is present, onResume
        // follows and its reply overwrites what initData set.
        initData();
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // Without extras or the inorout key, the views keep their layout contents.
        if (intent==null || intent.getExtras()==null || !intent.getExtras().containsKey("inorout")){
            return ;
        }
        Clock content = intent.getParcelableExtra("inorout");
        classes_tv_studentName.setText(content.getStudentName());
        classes_time.setText(content.getTime());
        // A marking outside 1 to 4 leaves the type text unchanged.
        if(content.getMarking().equals("1")){
            inOutType.setText("入校");
        }else if(content.getMarking().equals("2")){
            inOutType.setText("离校");
        }else if(content.getMarking().equals("3")) {
            inOutType.setText("上车");
        }else if(content.getMarking().equals("4")) {
            inOutType.setText("下车");
        }
        // The image path is read from getPhotoStr, with backslashes turned into slashes.
        BaseApplication.getInstance().iamgeViewLoader(classes_iv, Settings.getWSEndPointPro() + content.getPhotoStr().replaceAll("\\\\", "/"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();

        if (intent != null && intent.getExtras()!=null && intent.getExtras().containsKey("content")) {
            String content = intent.getStringExtra("content");
            try {
                showLoadingDialog();
                // content must be JSON with an integer id, which is sent as text. A parse failure
                // is caught: the dialog closes and nothing is sent.
                requestWebService("ClockReceptionImpl", "findClockRecptionById",
                        new Object[]{new JSONObject(content).getInt("id") + ""}, onFindClockListener);
            } catch (Exception e) {
                dismissLoadingDialog();
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so the onResume that follows reads its content extra.
        setIntent(intent);
    }

    /**
     * 入校离校详情回调
     */
    private BaseWebservice.OnCallbackListener onFindClockListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int code) {
            // The dialog closes before the switch, so every reply code ends it.
            dismissLoadingDialog();
            switch (code) {
                // Codes -1 and 0 both show the network-failure toast and leave the views as they
                // were.
                case -1:
                    showCustomToast("网络连接失败");
                    break;
                case 0:
                    showCustomToast("网络连接失败");
                    break;
                case 1:

                    try {
                        if (result == null || result.equals("null")) {
                            return;
                        }
                        JSONObject object = new JSONObject("" + result);
                        // Views change only when the message is "success".
                        if (object.getString("message").equals("success")) {
                            // Fields are read from the nested data object. getString throws on a
                            // missing key; that is caught and logged, and fields already set keep
                            // their new values.
                            object = object.getJSONObject("data");
                            classes_tv_studentName.setText(object.getString("studentName"));
                            classes_time.setText(object.getString("time"));
                            if(object.getString("marking").equals("1")){
                                inOutType.setText("入校");
                            }else if(object.getString("marking").equals("2")){
                                inOutType.setText("离校");
                            }else if(object.getString("marking").equals("3")){
                                inOutType.setText("上车");
                            }else if(object.getString("marking").equals("4")){
                                inOutType.setText("下车");
                            }
                            BaseApplication.getInstance().iamgeViewLoader(classes_iv ,Settings.getWSEndPointPro() + object.getString("photoStr").replaceAll("\\\\", "/"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

}
