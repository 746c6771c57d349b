/*
 * Lets a user write a new notice, or view and then edit an existing one, with audio, video and
 * image attachments. initData picks the mode from intent extras: without "news" it treats the
 * screen as a new post, and for type 2 it loads teacher groups into the spinner; with "news" it
 * fills and locks the fields and requests details by noticeId. Submit runs uploadFile, which
 * validates the input. It then either sends the add/update request at once or uploads the files on
 * a single-thread executor. The upload callbacks store the returned ids in picIds and post to
 * handler, which sends the request; the listeners finish with RESULT_OK on success.
 */
package com.et.schcomm.ui.school;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;
import com.et.schcomm.config.Settings;
import com.et.schcomm.model.Accessory;
import com.et.schcomm.model.Classes;
import com.et.schcomm.model.News;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SpinnerItem;
import com.et.schcomm.model.Student;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.model.TeacherGroup;
import com.et.schcomm.model.TeacherNews;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.UploadUtil;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.AccessoryView;
import com.et.schcomm.widget.HeaderView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 校园通知发布
 */
public class SchoolNewsWriteActivity extends BaseActivity implements UploadUtil.OnUploadMoreProcessListener {

    @InjectView(R.id.et_school_news_write_content)
    EditText et_school_news_write_content;
    @InjectView(R.id.class_photo_spin)
    Spinner classSpin;
    @InjectView(R.id.school_news_write_av)
    AccessoryView aView;
    @InjectView(R.id.headerview)
    HeaderView headview;
    @InjectView(R.id.et_school_news_write_title)
    EditText et_school_news_write_title;

    /**
     * Holds one parameter map per attachment kind that is present (audio, video, image, in that
     * order), rebuilt on each submit and passed to UploadUtil with uploadPaths.
     */
    private List<Map<String, String>> paramsList;

    /**
     * Holds file paths in the order audio, video, then images, matching the order of paramsList
     * entries.
     */
    private String[] uploadPaths;
    private String fileKey;
    private static final int TO_UPLOAD_FILE = 1;
    protected static final int UPLOAD_SUCC = 2;
    protected static final int UPLOAD_ERR = -1;

    /**
     * Server ids of uploaded attachments, parsed from the upload responses. They are joined with
     * commas into the add or update request.
     */
    private List<String> picIds = new ArrayList<>();
    /**
     * Set from the "type" extra, or from "newsType" in the "content" JSON. It chooses the spinner
     * contents (3 fills classes, 2 fills groups, other values hide the spinner) and who may see
     * the edit button.
     */
    private int noticeType;
    /**
     * Numeric string or empty. Submit passes it through Integer.valueOf, with empty mapped to
     * "-1", which stands for no class.
     */
    private String classId;
    /**
     * Zero means unset; initClassAddSchool then fills it from the session user's school.
     */
    private int schoolId;
    //添加标志位
    private boolean add = true;
    /**
     * Stays empty unless a new type-2 notice takes it from the spinner selection. It is sent only
     * with the add request.
     */
    private String groupId = "";
    /**
     * Must hold an integer string, because the detail and update requests parse it with
     * Integer.valueOf.
     */
    private String noticeId;
    /**
     * True once an existing notice is loaded. It stops initClassAddSchool from replacing classId
     * and groupId with the spinner selection.
     */
    private boolean modify = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_news_write);
        // Views must be injected before setListener and initData touch them.
        ButterKnife.inject(this);
        // A single worker thread makes submitted uploads run one at a time, off the main thread.
        uploadExecutor = Executors.newSingleThreadExecutor();
        setListener();
        // initData runs before initSpinner because initSpinner reads the noticeType it sets. For
        // types other than 3, initSpinner then hides the spinner and sets classId to "-1".
        initData();
        initSpinner();
        setEditTextOnTouch();
    }

    private void setListener() {
        headview.setSubmit(true);
        // Submit validates the input, uploads any attachments and then sends the request.
        headview.setOnSubmitClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //点击上传文件
                uploadFile();
            }
        });
        // The add button switches a displayed notice into edit mode. It shows submit, enables
        // adding attachments and makes both text fields editable. add stays false, so submit will
        // update rather than create.
        headview.setOnAddClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                headview.setShowAdd(false);
                headview.setSubmit(true);
                aView.setAdd(true, false);
                et_school_news_write_content.setFocusable(true);
                et_school_news_write_content.setFocusableInTouchMode(true);
                et_school_news_write_title.setFocusable(true);
                et_school_news_write_title.setFocusableInTouchMode(true);

            }
        });
    }

    //****************************************************************************
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets onResume's getIntent see the extras of a relaunch onto
        // this instance.
        setIntent(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        // Only an intent with a "content" extra is handled here. The extra is a JSON string with
        // integer "id" and "newsType". Since this runs on every resume, the detail request repeats
        // each time the activity returns to the front.
        if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("content")) {
        } else {
            try {
                JSONObject object = new JSONObject(intent.getStringExtra("content"));
                modify = true;
                noticeId = object.getInt("id") + "";
                noticeType = object.getInt("newsType");
                // The reply is applied by onNewsDetailListener, which fills the text fields and
                // attachment view.
                requestWebService("NoticeServiceImpl", "queryNoticeDetailById", new Object[]{Integer.valueOf(noticeId)}, onNewsDetailListener);
                headview.setSubmit(false);
                headview.setTitle("通知详情");

            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // getIntExtra returns 1 only when the key holds no int. With no "type" key at all,
            // noticeType stays 0 and the spinner is hidden.
            if (intent.getExtras().containsKey("type")) {
                noticeType = intent.getIntExtra("type", 1);
            }
            // Intents with "content" are handled in onResume instead.
            if (!intent.getExtras().containsKey("content")) {
                if (!intent.getExtras().containsKey("news")) {
                    // No existing notice was passed, so this is a new post. Only type 2 needs work
                    // here: loading groups.
                    initTeacherGroup();
                } else {
                    modify = true;
                    headview.setTitle("通知详情");
                    // The mere presence of "modify" hides the edit button here. The branches below
                    // may show it again depending on its boolean value.
                    if (intent.getExtras().containsKey("modify")) {
                        headview.setShowAdd(false);
                    }

                    //如果是老师群公告
                    if (noticeType == 2) {
                        // In view mode the edit button appears only when the caller allows editing
                        // ("modify") and for the user type ids checked here.
                        if (intent.getBooleanExtra("modify", false) && (Session.getUser().getUserTypeId() == 1 || Session.getUser().getUserTypeId() == 3)) {
                            headview.setShowAdd(true);
                        }
                        // For type 2 the "news" extra must be a TeacherNews; for other types it
                        // must be a News, otherwise the cast throws ClassCastException.
                        TeacherNews tNews = (TeacherNews) intent.getSerializableExtra("news");
                        classSpin.setVisibility(View.GONE);
                        classId = "-1";
                        schoolId = tNews.getReceiveSchool();
                        headview.setSubmit(false);
                        aView.setAdd(false, false);
                        // From here on, submit sends an update.
                        add = false;
                        et_school_news_write_title.setText(tNews.getNewsTitle());
                        et_school_news_write_content.setText(tNews.getContent());
                        // The fields stay read-only until the add button's listener makes them
                        // editable.
                        et_school_news_write_title.setFocusable(false);
                        et_school_news_write_title.setFocusableInTouchMode(false);
                        et_school_news_write_content.setFocusable(false);
                        et_school_news_write_content.setFocusableInTouchMode(false);
                        // tNews.getNoticeId must be a numeric string for the Integer.valueOf
                        // below.
                        noticeId = tNews.getNoticeId();
                        //加载详情数据
                        showLoadingDialog("正在加载数据...");
                        requestWebService("NoticeServiceImpl", "queryNoticeDetailById", new Object[]{Integer.valueOf(noticeId)}, onNewsDetailListener);
                    } else {
                        News news = (News) intent.getSerializableExtra("news");
                        classSpin.setVisibility(View.GONE);
                        classId = news.getReceiveClasses();
                        // The receiving school arrives as a string and must parse as an int.
                        schoolId = Integer.valueOf(news.getReceiveSchool());
                        // The edit button needs "modify" true plus a matching type and user type
                        // id. Worked example: type 3 with user type 3 shows it; type 1 with user
                        // type 3 hides it.
                        if (!intent.getBooleanExtra("modify", false)) {
                            headview.setShowAdd(false);
                        } else if (noticeType == 1 && Session.getUser().getUserTypeId() == 1) {
                            headview.setShowAdd(true);
                        } else if (noticeType == 3 && (Session.getUser().getUserTypeId() == 1 || Session.getUser().getUserTypeId() == 3)) {
                            headview.setShowAdd(true);
                        } else {
                            headview.setShowAdd(false);
                        }
                        headview.setSubmit(false);
                        aView.setAdd(false, false);
                        add = false;
                        et_school_news_write_title.setText(news.getNewsTitle());
                        et_school_news_write_content.setText(news.getContent());
                        et_school_news_write_title.setFocusable(false);
                        et_school_news_write_title.setFocusableInTouchMode(false);
                        et_school_news_write_content.setFocusable(false);
                        et_school_news_write_content.setFocusableInTouchMode(false);
                        noticeId = news.getNoticeId();
                        //加载详情数据
                        showLoadingDialog("正在加载数据...");
                        requestWebService("NoticeServiceImpl", "queryNoticeDetailById", new Object[]{Integer.valueOf(news.getNoticeId())}, onNewsDetailListener);
                    }
                }
            }
        }
    }

    /**
     * Builds and sends the add request. The Object array is positional, so its order must match
     * the service method's parameters.
     */
    private void writeSchoolNews() {
        SysUser user = Session.getUser();
        int userId = user.getUserId();
        String titleImage = "";
        String newsTitle = et_school_news_write_title.getText().toString();
        String content = et_school_news_write_content.getText().toString();
        // Called first because it fills classId, groupId and schoolId, which the request below
        // reads.
        initClassAddSchool();
        StringBuffer sb = new StringBuffer();
        // Joins ids with commas and no trailing separator: ["12","15"] gives "12,15", and an empty
        // list gives "".
        for (int i = 0; i < picIds.size(); i++) {
            sb.append(picIds.get(i));
            if ((i + 1) != picIds.size()) {
                sb.append(",");
            }
        }
        requestWebService("NoticeServiceImpl", "addJOBNoticeLog", new Object[]{Session.getUser().getUserName(), noticeType, userId, titleImage, newsTitle, content, Integer.valueOf(TextUtils.isEmpty(classId) ? "-1" : classId), schoolId, sb.toString(), groupId}, onWriteNewsListener);
    }

    /**
     * Normalises the targeting values before a request. An empty classId becomes "-1". A new
     * type-3 notice replaces a non-empty classId with the spinner selection, and a new type-2
     * notice takes groupId from it. A zero schoolId falls back to the session user's school.
     */
    private void initClassAddSchool() {
        if (TextUtils.isEmpty(classId)) {
            classId = "-1";
        } else {
            if (noticeType == 3 && modify == false) {
                //如果是班级
                classId = getSelSpinnerVal(classSpin);
            }
        }
        if (noticeType == 2 && modify == false) {
            groupId = getSelSpinnerVal(classSpin);
        }
        if (schoolId == 0) {
            schoolId = Session.getUser().getSchoolId();
        }
    }

    /**
     * Builds and sends the update request for noticeId. It carries the newly uploaded ids in
     * picIds and the ids of attachments the user removed, taken from aView.
     */
    private void modifySchoolNews() {
        SysUser user = Session.getUser();
        String newsTitle = et_school_news_write_title.getText().toString();
        String content = et_school_news_write_content.getText().toString();
        StringBuffer sb = new StringBuffer("");
        initClassAddSchool();
        for (int i = 0; i < picIds.size(); i++) {
            sb.append(picIds.get(i));
            if ((i + 1) != picIds.size()) {
                sb.append(",");
            }
        }
        // Joins removed attachment ids the same way: a delete list of [3, 7] gives "3,7".
        StringBuffer sbBuffer = new StringBuffer("");
        for (int j = 0; j < aView.getDeleteId().size(); j++) {
            sbBuffer.append(aView.getDeleteId().get(j));
            if (aView.getDeleteId().size() != j + 1) {
                sbBuffer.append(",");
            }
        }
        requestWebService("NoticeServiceImpl", "updateNoticeLog", new Object[]{
                        noticeType,
                        user.getUserId(), user.getUserName(), "",
                        newsTitle, Integer.valueOf(noticeId),
                        content,
                        Integer.valueOf(TextUtils.isEmpty(classId) ? "-1" : classId), schoolId,
                        sb.toString(), sbBuffer.toString()},
                onModifyListener
        );
    }

    /**
     * 网络获取数据，监听
     */
    private BaseWebservice.OnCallbackListener onNewsDetailListener
            = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int state) {
            dismissLoadingDialog();
            switch (state) {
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
                        // A null result or the literal text "null" leaves the form unchanged.
                        if (result == null || result.equals("null")) {

                        } else {
                            JSONObject jo = new JSONObject(result.toString());
                            if (!jo.getBoolean("isSuccess")) {
                                showCustomToast("获取数据失败，请重试");
                                return;
                            }
                            et_school_news_write_content.setText(jo.getJSONObject("data").getString("content"));
                            et_school_news_write_title.setText(jo.getJSONObject("data").getString("newsTitle"));
                            // music and video are single objects reused for every matching entry,
                            // so a later AUDIO or VIDEO entry overwrites an earlier one. Each
                            // IMAGE gets its own Accessory.
                            Accessory music = new Accessory();
                            Accessory video = new Accessory();
                            ArrayList<Accessory> pics = new ArrayList<>();
                            JSONArray array = jo.getJSONObject("data").getJSONArray("attachList");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject file = array.getJSONObject(i);
                                if (file.getString("attachmentType").equals("AUDIO")) {
                                    //音频
                                    music.setType(Accessory.Type.MUSIC);
                                    music.setoType(Accessory.OperationType.INVARIANT);
                                    music.setNewFile(false);
                                    music.setId(file.getInt("attachmentId") + "");
                                    // Attachment URLs are relative and get the web service
                                    // endpoint prepended.
                                    music.setUrl(Settings.getWSEndPointPro() + "/" + file.getString("attachmentUrl"));
                                } else if (file.getString("attachmentType").equals("VIDEO")) {
                                    video.setType(Accessory.Type.VIDEO);
                                    video.setoType(Accessory.OperationType.INVARIANT);
                                    video.setNewFile(false);
                                    video.setId(file.getInt("attachmentId") + "");
                                    video.setUrl(Settings.getWSEndPointPro() + "/" + file.getString("attachmentUrl"));
                                } else if (file.getString("attachmentType").equals("IMAGE")) {
                                    Accessory picAccessory = new Accessory();
                                    picAccessory.setType(Accessory.Type.PICTURE);
                                    picAccessory.setoType(Accessory.OperationType.INVARIANT);
                                    picAccessory.setNewFile(false);
                                    picAccessory.setId(file.getInt("attachmentId") + "");
                                    picAccessory.setUrl(Settings.getWSEndPointPro() + "/" + file.getString("attachmentUrl"));
                                    pics.add(picAccessory);
                                }
                            }
                            // The empty music and video objects are passed even when the reply had
                            // no such entry.
                            aView.setData(music, video, pics, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                    }
                    break;
            }
        }
    };

    //****************************************************************************
    /** 网络请求写通知/公告监听 */
    private BaseWebservice.OnCallbackListener onWriteNewsListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int state) {

            switch (state) {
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
                        if (result == null || result.equals("null")) {
                        } else {
                            JSONObject jo = new JSONObject(result.toString());
                            if (jo.getBoolean("isSuccess")) {
                                //发布成功
                                dismissLoadingDialog();
                                showCustomToast("发布成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                //发布不成功
                                dismissLoadingDialog();
                                showCustomToast("发布出错，请重试");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                    }
                    break;
                // Any state other than -1, 0 or 1 just dismisses the dialog.
                default:
                    dismissLoadingDialog();
                    break;
            }
        }
    };

    /**修改监听*/
    private BaseWebservice.OnCallbackListener onModifyListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int state) {
            switch (state) {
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
                        if (result == null || result.equals("null")) {

                        } else {
                            JSONObject jo = new JSONObject(result.toString());
                            if (jo.getBoolean("isSuccess")) {
                                //修改成功
                                dismissLoadingDialog();
                                showCustomToast("修改成功");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                //修改不成功
                                dismissLoadingDialog();
                                showCustomToast("发布出错，请重试");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                    }
                    break;
                default:
                    dismissLoadingDialog();
                    break;
            }
        }
    };

    //****************************************************************************
    /** 线程执行对象 */
    ExecutorService uploadExecutor;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Picker results are forwarded to aView, which stores the chosen attachments that
        // uploadFile later reads.
        aView.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 校验输入后上传附件，无附件时直接提交
     */
    private void uploadFile() {
        // Inputs are trimmed first, so a title or content of only spaces is rejected.
        if (TextUtils.isEmpty(et_school_news_write_title.getText().toString().trim())) {
            showCustomToast("请输入标题");
        } else if (TextUtils.isEmpty(et_school_news_write_content.getText().toString().trim())) {
            showCustomToast("请输入内容");
        } else {
            // Worked example: one audio file and three pictures give pathsList of four paths and
            // paramsList of two maps, AUDIO then IMAGE.
            paramsList = new ArrayList<>();
            List<String> pathsList = new ArrayList<>();
            List<String> music = aView.getVoice();
            if (music.size() != 0) {
                pathsList.addAll(music);
                Map<String, String> params = new HashMap<>();
                params.put("otherId", "-1");
                params.put("otherTypeId", noticeType + "");
                params.put("attachType", "AUDIO");
                paramsList.add(params);
            }
            List<String> video = aView.getVideo();
            if (video.size() != 0) {
                pathsList.addAll(video);
                Map<String, String> params = new HashMap<>();
                params.put("otherId", "-1");
                params.put("otherTypeId", noticeType + "");
                params.put("attachType", "VIDEO");
                paramsList.add(params);
            }
            List<String> pics = aView.getpicsFile();
            if (pics.size() != 0) {
                pathsList.addAll(pics);
                Map<String, String> params = new HashMap<>();
                params.put("otherId", "-1");
                params.put("otherTypeId", noticeType + "");
                params.put("attachType", "IMAGE");
                paramsList.add(params);
            }
            showLoadingDialog("正在操作...");
            // With no files to upload, the request goes out at once with the current picIds.
            if (pathsList.size() == 0) {
                if (add) {
                    writeSchoolNews();
                } else {
                    modifySchoolNews();
                }
            } else {
                // uploadPaths and fileKey are stored in fields because UploadThread reads them on
                // the worker thread after execute.
                uploadPaths = pathsList.toArray(new String[pathsList.size()]);
                // The same field name is used for every attachment kind.
                fileKey = "pic";
                uploadExecutor.execute(new UploadThread());
            }
        }
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there.
     * Upload callbacks reach the UI only through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPLOAD_SUCC:
                    // picIds was already filled by onUploadDone before this message was sent.
                    if (add) {
                        writeSchoolNews();
                        dismissLoadingDialog();
                    } else {
                        //修改
                        modifySchoolNews();
                    }
                    break;
                case UPLOAD_ERR:
                    dismissLoadingDialog();
                    showCustomToast("操作失败,请重试");
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Runs on uploadExecutor. It registers this activity for upload callbacks, then sends
     * uploadPaths with paramsList to the file upload servlet.
     */
    class UploadThread implements Runnable {
        @Override
        public void run() {
            UploadUtil uploadUtil = UploadUtil.getInstance();
            uploadUtil.setOnUploadMoreProcessListener(SchoolNewsWriteActivity.this);
            uploadUtil.uploadFiles(uploadPaths, fileKey, Settings.getWSEndPointPro() + "/servlet/FileUploadServlet", paramsList);
        }
    }

    @Override
    public void onUploadFail(int responseCode,List<String> messageSucc,String message) {
        handler.sendEmptyMessage(UPLOAD_ERR);
    }

    @Override
    public void onUploadDone(int responseCode, List<String> message) {
        // The ids must be stored before the message, so the request sent by handler includes them.
        initPicId(message);
        handler.sendEmptyMessage(UPLOAD_SUCC);
    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    /**
     * Rebuilds picIds from upload replies. This relies on the list's toString giving "[a, b]",
     * which turns JSON object strings into a JSON array. Example: one reply
     * {"isSuccess":true,"objBean":"12"} yields ["12"]. Entries with isSuccess false are skipped,
     * and a parse error leaves picIds as filled so far.
     */
    private void initPicId(List<String> list) {
        try {
            if (picIds != null) {
                picIds.clear();
            }
            JSONArray jArray = new JSONArray(list.toString());
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject jObject = jArray.getJSONObject(i);
                if (jObject.getBoolean("isSuccess")) {
                    picIds.add(jObject.getString("objBean"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the spinner for class notices (type 3) and hides it otherwise. Group notices fill it
     * later in initTeacherSpinner.
     */
    private void initSpinner() {
        if (noticeType != 3) {
            classSpin.setVisibility(View.GONE);
            classId = "-1";
        } else {
            List<Classes> classes = Session.getUser().getClassesList();
            // With no classes in the session, user type 2 gets one entry per student, keyed by
            // that student's class id; other users take the branch below.
            if (classes == null || classes.size() == 0) {
                SysUser user = Session.getUser();
                if (user.getUserTypeId() == 2) {
                    List<Student> students = user.getStudentList();
                    ArrayList<SpinnerItem> items = new ArrayList<>();
                    if (students == null || students.size() == 0) {
                        showCustomToast("获取小孩信息出错，请重试");
                        // Returning here leaves the spinner without an adapter.
                        return;
                    } else {
                        for (Student stu : students) {
                            SpinnerItem item = new SpinnerItem(stu.getClassesId(), stu.getStudentName());
                            items.add(item);
                        }
                        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(BaseApplication.getInstance(), R.layout.spinner_item, R.id.spinner_text, items);
                        classSpin.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // Selecting the first entry without animation gives classId a value before
                        // the user picks anything.
                        classSpin.setSelection(0, false);
                        classId = getSelSpinnerVal(classSpin);
                    }
                } else {
                    List<Classes> classes2 = user.getClassesList();
                    if (classes2 == null || classes2.size() == 0) {
                        showCustomToast("获取班级信息出错，请重试");
                        finish();
                    } else {
                        ArrayList<SpinnerItem> items = new ArrayList<>();
                        for (Classes cla : classes) {
                            SpinnerItem item = new SpinnerItem(cla.getClassesId(), cla.getClassesName());
                            items.add(item);
                        }
                        ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, R.id.spinner_text, items);
                        classSpin.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        classSpin.setSelection(0, false);
                        classId = getSelSpinnerVal(classSpin);
                    }
                }

            } else {
                // When the session has classes, classId defaults to the first class, which matches
                // the spinner's initial selection.
                classId = "" + classes.get(0).getClassesId();
                ArrayList<SpinnerItem> items = new ArrayList<>();
                for (Classes cla : classes) {
                    SpinnerItem item = new SpinnerItem(cla.getClassesId(), cla.getClassesName());
                    items.add(item);
                }
                ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, R.id.spinner_text, items);
                classSpin.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                classSpin.setSelection(0, false);
            }
        }
    }

    /**
     * Only type 2 loads groups. initClassAddSchool runs first so schoolId is no longer zero when
     * sent.
     */
    private void initTeacherGroup() {
        if (noticeType == 2) {
            //请求获取分组信息
            showLoadingDialog("正在加载数据...");
            initClassAddSchool();
            requestWebService("GroupServiceImpl", "getGroupBySchoolId", new Object[]{schoolId + ""}, groupBackListener);
        }
    }

    /**
     * An empty group list closes the screen, since a group notice needs a group. Otherwise the
     * spinner, hidden by initSpinner for type 2, is shown with one entry per group.
     */
    private void initTeacherSpinner(ArrayList<TeacherGroup> groups) {
        if (groups == null || groups.size() == 0) {
            showCustomToast("获取教师分组信息出错，请重试");
            finish();
        } else {
            classSpin.setVisibility(View.VISIBLE);
            ArrayList<SpinnerItem> items = new ArrayList<>();
            for (TeacherGroup tGroup : groups) {
                SpinnerItem item = new SpinnerItem(tGroup.getGroupId(), tGroup.getGroupName());
                items.add(item);
            }
            ArrayAdapter<SpinnerItem> adapter = new ArrayAdapter<>(this, R.layout.spinner_item, R.id.spinner_text, items);
            classSpin.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            classSpin.setSelection(0, false);
        }
    }

    /**
     * 请求分组信息的监听
     **/
    private BaseWebservice.OnCallbackListener groupBackListener = new BaseWebservice.OnCallbackListener() {
        @Override
        public void onCallback(Object result, int state) {
            dismissLoadingDialog();
            switch (state) {
                case -1:
                    showCustomToast("网络连接失败");
                    break;
                case 0:
                    showCustomToast("网络连接失败");
                    break;
                case 1:
                    try {
                        if (result == null || result.equals("null")) {

                        } else {
                            JSONObject jo = new JSONObject(
                                    result.toString());
                            Type typeOfDest = new TypeToken<List<TeacherGroup>>() {
                            }.getType();

                            Result<TeacherGroup> groupInfo = WebserviceTools
                                    .getBeanList(jo, typeOfDest, false);
                            if (!groupInfo.isSuccess()) {
                                showCustomToast("获取分组信息失败");
                                finish();
                            } else {
                                ArrayList<TeacherGroup> groups = groupInfo.getData();
                                if (groups == null || groups.size() == 0) {
                                    showCustomToast("无分组信息");
                                    finish();
                                } else {
                                    initTeacherSpinner(groups);
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                default:
                    break;

            }

        }

    };

    /**
     * Lets the content field scroll its own text inside a scrolling parent. While a finger is
     * down, the parent is told not to intercept.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setEditTextOnTouch() {
        et_school_news_write_content.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (view.getId() == R.id.et_school_news_write_content) {
                    view.getParent().requestDisallowInterceptTouchEvent(true); // 通知父类不要拦截
                    // ACTION_MASK strips the pointer index bits, so multi-touch actions compare
                    // correctly.
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            // On lift, interception is allowed again so the parent can scroll on
                            // the next gesture.
                            view.getParent().requestDisallowInterceptTouchEvent(false); // 通知父类可以拦截当前事件
                            break;
                    }
                }
                // Returning false lets the EditText still handle the touch for focus and cursor
                // placement.
                return false;
            }
        });
    }
}
