/*
 * Hosts five fragment tabs in a ViewPager under a fading tab indicator and registers the session
 * user with JPush push tags. When the intent sets isAutoLoad, onCreate logs in again with the
 * stored session credentials. A successful reply replaces the session user, while an unsuccessful
 * one posts MSG_SET_ALERTDIALOG, whose dialog clears saved login data and returns to
 * LoginActivity. initData starts JPush and has setTag build the tag set, which mHandler hands to
 * JPush; the callbacks repost the same message after 60 seconds on timeout code 6002.
 */
package com.et.schcomm.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.BaseApplication;
import com.et.schcomm.R;
import com.et.schcomm.adapter.HomeFragmentPagerAdapter;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.ui.classes.ClassesFragment;
import com.et.schcomm.ui.growup.GrowupFragment;
import com.et.schcomm.ui.market.MarketFragment;
import com.et.schcomm.ui.mymessage.MyMessageFragment;
import com.et.schcomm.ui.school.SchoolFragment;
import com.et.schcomm.utils.ExampleUtil;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.SharedPreferencesHelper;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.FadeTabIndicator;
import com.google.gson.reflect.TypeToken;
import com.umeng.update.UmengUpdateAgent;

import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

    private FadeTabIndicator fadeTabIndicator;
    private ViewPager viewPager;
    private String username, password;
    private boolean isAutoLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // The flag defaults to false, so only an explicit extra triggers the login request.
        isAutoLoad = getIntent().getBooleanExtra("isAutoLoad", false);
        if (isAutoLoad) {
            username = Session.getUser().getUserName();
            // password is kept in a field because onLoginListener copies it onto the user returned
            // by the server.
            password = Session.getUser().getPassword();
            requestWebService("LoginServiceImpl", "userLogin", new String[]{username, password}, onLoginListener);
        }
        fadeTabIndicator = (FadeTabIndicator)findViewById(R.id.fade_tab_indicator);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        // Pager index i maps to the icon arrays in FadeTabFragmentPagerAdapter, so this order and
        // count must match their five entries.
        Fragment[] fragment = new Fragment[]{
                new SchoolFragment(BaseApplication.getInstance(),this,this),
                new ClassesFragment(BaseApplication.getInstance(),this,this),
                new GrowupFragment(BaseApplication.getInstance(),this,this),
                new MarketFragment(BaseApplication.getInstance(),this,this),
                new MyMessageFragment(BaseApplication.getInstance(),this,this)
        };
        viewPager.setAdapter(new FadeTabFragmentPagerAdapter(HomeActivity.this, getSupportFragmentManager(), fragment));
        // Opens on index 2, the GrowupFragment tab.
        viewPager.setCurrentItem(2);
        fadeTabIndicator.setViewPager(viewPager);
        initData();
        UmengUpdateAgent.update(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning false without calling super keeps the default back handling from running;
            // exit() decides what happens instead.
            exit();
            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }


    @Override
    protected void initData() {
        // Any exception from JPush setup or tag building, such as from a null session user or
        // class list, is printed and swallowed so the screen still opens.
        try {
            JPushInterface.init(getApplicationContext());
            setTag();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void setTag(){
        SysUser user = Session.getUser();
        // A LinkedHashSet keeps insertion order and drops repeats: a type-2 user in school 5 with
        // students 11 and 12 both in class 7 yields schoolId_5, classesId_7, studentId_11,
        // studentId_12.
        Set<String> tags = new LinkedHashSet<String>();
        tags.add("schoolId_" + user.getSchoolId());
        // Type 3 adds teacher, class and group tags; a null group list is skipped.
        if (user.getUserTypeId() == 3) {
            tags.add("teacherId_" + user.getUserId());
            for (int i = 0; i < user.getClassesList().size(); i++) {
                tags.add("classesId_" + user.getClassesList().get(i).getClassesId());
            }
            if (user.getGroupList() != null) {
                for (int i = 0; i < user.getGroupList().size(); i++) {
                    tags.add("teacherGroudId_" + user.getGroupList().get(i).getGroupId());
                }
            }
        }
        if (user.getUserTypeId() == 2) {
            for (int i = 0; i < user.getStudentList().size(); i++) {
                tags.add("classesId_" + user.getStudentList().get(i).getClassesId());
                tags.add("studentId_" + user.getStudentList().get(i).getStudentId());
            }
        }
        // Tags go through mHandler so the JPush call happens in handleMessage, the same path the
        // timeout retry reuses.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tags));
    }
    private BaseWebservice.OnCallbackListener onLoginListener = new BaseWebservice.OnCallbackListener() {

        @Override
        public void onCallback(Object o, int state) {
            dismissLoadingDialog();
            switch (state) {
                case 1:
                    // A null or "null" reply is ignored without a toast.
                    if (o != null && !o.equals("null")) {
                        try {
                            JSONObject jo = new JSONObject(o.toString());
                            Type type = new TypeToken<List<SysUser>>() {
                            }.getType();
                            Result<SysUser> userinfo = WebserviceTools.getBeanList(jo, type, true);
                            if (userinfo.isSuccess()){
                                // Only the first user of the list is used; an empty list throws
                                // and is caught below, leaving the session unchanged.
                                SysUser sysUser = userinfo.getData().get(0);
                                sysUser.setPassword(password);
                                Session.setUser(sysUser,jo.toString());
                            }else {
                                // An unsuccessful login with the stored credentials shows, through
                                // mHandler, the dialog that sends the user back to login.
                                Message message = Message.obtain();
                                message.what = MSG_SET_ALERTDIALOG;
                                mHandler.sendMessage(message);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Label order does not matter here: state 0 and any state other than 1 and -1
                // reach default, which closes the dialog with no toast.
                default:
                    dismissLoadingDialog();
                    break;
                case -1:
                    dismissLoadingDialog();
                    showCustomToast("网络连接失败");
                    break;
            }
        }
    };

    /**
     * Supplies FadeTabIndicator with per-tab icon and text colour resources by tab index; the
     * colours are the same for every tab.
     */
    private class FadeTabFragmentPagerAdapter extends HomeFragmentPagerAdapter implements FadeTabIndicator.FadingTab {

        /**
         * Both arrays are index-aligned with the fragment array passed in; an index above 4 throws
         * ArrayIndexOutOfBoundsException.
         */
        private int[] noSelectIcon = {R.drawable.ic_1_1, R.drawable.ic_2_1, R.drawable.ic_3_1, R.drawable.ic_4_1, R.drawable.ic_5_1};
        private int[] selectIcon = {R.drawable.ic_1_0, R.drawable.ic_2_0, R.drawable.ic_3_0, R.drawable.ic_4_0, R.drawable.ic_5_0};

        public FadeTabFragmentPagerAdapter(Context context, FragmentManager supportFragmentManager, Fragment[] fragments) {
            super(context, supportFragmentManager, fragments);
        }

        @Override
        public int getTabNormalIconResId(int i) {
            return noSelectIcon[i];
        }

        @Override
        public int getTabSelectIconResId(int i) {
            return selectIcon[i];
        }

        @Override
        public int getTabNormalTextColorResId(int i) {
            return R.color.text_normal;
        }

        @Override
        public int getTabSelectTextColorResId(int i) {
            return R.color.theme_orange;
        }
    }

    /**
     * Message.what codes for mHandler; in this class MSG_SET_ALIAS is posted only by
     * mAliasCallback's own retry.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
    private final static int MSG_SET_ALERTDIALOG = 1003;

    /**
     * Handles setAliasAndTags results: 0 is success, and 6002 is a timeout that reposts the alias
     * after 1000 * 60 = 60000 ms when connected. Other codes are only reported, and every outcome
     * is shown as a toast.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    }
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
            }
            ExampleUtil.showToast(logs, getApplicationContext());
        }

    };

    /**
     * Only the timeout code is acted on; success and all other codes pass without a toast.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 6002:
                    // On timeout the received set is sent again 60 s later if connected: one
                    // retry per timeout, as for the alias.
                    if (ExampleUtil.isConnected(getApplicationContext())) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
                    }
                    break;
            }
        }

    };

    /**
     * Clears the login flag and saved credentials, opens LoginActivity, then finishes so Back
     * cannot return to this screen.
     */
    DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // commit writes synchronously, so the cleared values are stored before the login
            // screen starts.
            SharedPreferencesHelper.get().edit().putBoolean("login_success", false).remove("userName").remove("password").remove("userAllMessage").remove("rememberme").commit();
            startActivity(LoginActivity.class);
            finish();
        }
    };

    /**
     * Created with the activity on the main thread, so every message here, delayed retries
     * included, is handled there.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
                    break;
                case MSG_SET_TAGS:
                    // msg.obj is always the Set<String> posted by setTag or mTagsCallback, which
                    // is what lets this unchecked cast hold.
                    JPushInterface.setTags(getApplicationContext(), (Set<String>) msg.obj, mTagsCallback);
                    break;
                case MSG_SET_ALERTDIALOG:
                    showAlertDialog("提示", "密码已经修改，请重新登陆", "确认", positiveClick);
                    break;
                default:
                    break;
            }
        }
    };
}
