/*
 * Sends a message to a chosen school master. On creation it takes the school id from the session
 * user and asks for that school's masters. The reply is kept in userList_ and fills the spinner
 * with a placeholder row followed by one real name per master. The spinner keeps the chosen
 * position in index_. The header submit button checks the choice, title and content, then posts
 * the message, and a successful reply sets RESULT_OK and closes the screen. index_ is offset by
 * one from userList_ because of the placeholder row.
 */
package com.et.schcomm.ui.school;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.HeaderView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 写校长信箱
 * 
 */
public class SchoolMasterWriteActivity extends BaseActivity {
  /**
   * 头view
   */
  @InjectView(R.id.headerview)
  HeaderView headerView;
  /**
   * 选择 校长
   */
  @InjectView(R.id.sp_choose_teacher)
  Spinner sp_choose_teacher;
  /**
   * 写留言标题
   */
  @InjectView(R.id.et_classes_leavemessage_write_title)
  EditText et_classes_leavemessage_write_title;
  /**
   * 写留言内容
   */
  @InjectView(R.id.et_classes_leavemessage_write_content)
  EditText et_classes_leavemessage_write_content;
  /**
   * 下拉选择 layout
   */
  @InjectView(R.id.llyt_classes_spinner)
  LinearLayout llyt_classes_spinner;

  /**
   * 接收用户 id
   */
  private int receivedId;
  /**
   * 用户集合
   */
  private List<SysUser> userList_;
  /**
   * 下标id
   */
  private int index_ = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // The layout must be set before ButterKnife.inject, and injection must come before setListener
    // and initData, because both use the injected views.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_classes_leavemessage_write);
    ButterKnife.inject(this);
    setListener();
    initData();
  }

  /**
   * 监听对象
   */
  protected void setListener() {
    /* 头监听 */
    headerView.setOnSubmitClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        writeMessage();
      }
    });
    // 选择校长下拉
    sp_choose_teacher.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view,
          int position, long id) {
        // The stored position counts the placeholder as 0, so 0 means no master has been chosen
        // yet.
        index_ = position;
      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {
      }
    });
  }

  /**
   * 发送 留言
   */
  protected void writeMessage() {
    String title = getEditTextText(et_classes_leavemessage_write_title);
    String content = getEditTextText(et_classes_leavemessage_write_content);
    // sendId is the session user's id, and that id is also sent again as a string in the request.
    SysUser user = Session.getUser();
    int sendId = user.getUserId();
    // Checks run in a fixed order: master first, then title, then content. Only the first failing
    // check shows a toast, and nothing is sent.
    if (index_ <= 0) {
      showCustomToast("请选择校长");
    } else if (TextUtils.isEmpty(title)) {
      showCustomToast("请输入主题");
    } else if (TextUtils.isEmpty(content)) {
      showCustomToast("请输入内容");
    } else {
      showLoadingDialog();
      // Turns the spinner position into a list index by subtracting the placeholder row. For
      // example, picking the third spinner row (position 2) sends to userList_ element 1.
      receivedId = userList_.get(index_ - 1).getUserId();
      // The arguments go in this order: sender id as a string, sender name, receiver id, sender
      // id, title, content and -1. The reply is handled by onSendMailListener.
      requestWebService("MasterMailboxServiceImpl", "addMailboxMessageLog",
          new Object[] {
              String.valueOf(Session.getUser().getUserId()),
              Session.getUser().getUserName(), receivedId, sendId, title,
              content, -1 }, onSendMailListener);
    }
  }

  @Override
  protected void initData() {
    requestMaster();
  }
  
  /**
   * 请求校长
   */
  private void requestMaster() {
    // Picks the school id by user type. Type 2 uses the school of the user's first student, which
    // needs a non-empty student list. Type 3 uses the user's own school id.
    SysUser user = Session.getUser();
    StringBuffer sb = new StringBuffer();
    if(user.getUserTypeId() == 2 ){
      sb.append(user.getStudentList().get(0).getSchoolId());
    }else if(user.getUserTypeId() == 3 ){
      sb.append(user.getSchoolId());
    }

    // Asks for the masters of that school. onLoadMasterListener fills userList_ and the spinner
    // from the reply.
    requestWebService("MasterMailboxServiceImpl", "findSchoolMasterBySchoolId", new Object[] { sb.toString()},
        onLoadMasterListener);
  }

  /**************************** 异步执行回调 ****************************/
  /**
   * 发信
   */
  private BaseWebservice.OnCallbackListener onSendMailListener = new BaseWebservice.OnCallbackListener() {
    @Override
    public void onCallback(Object result, int state) {
      // The loading dialog is closed for every state. States -1 and 0 both report a connection
      // failure, and state 1 carries the reply text.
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
          // A null reply, or the text "null", is ignored without a toast.
          if (result != null && !result.equals("null")) {
            JSONObject jo = new JSONObject(result.toString());
            boolean isSuccess = jo.getBoolean("isSuccess");
            if (isSuccess) {
              showCustomToast("发信成功");
              // RESULT_OK tells the calling screen that a message was sent before this screen
              // closes.
              setResult(RESULT_OK);
              finish();
            }else{
              showCustomToast("发信失败");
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
   * 请求校长
   */
  private BaseWebservice.OnCallbackListener onLoadMasterListener = new BaseWebservice.OnCallbackListener() {
    @Override
    public void onCallback(Object result, int state) {
      // The reply is read as a Result of SysUser. When the data list is null or empty, userList_
      // and the spinner are left unchanged.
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
          if (result != null && !result.equals("null")) {
            JSONObject jo = new JSONObject(result.toString());
            Type typeOfDest = new TypeToken<List<SysUser>>() {
            }.getType();
            Result<SysUser> masterResult = WebserviceTools.getBeanList(jo,
                typeOfDest, false);
            ArrayList<SysUser> userList = masterResult.getData();
            if (userList != null && userList.size() != 0) {
              // userList_ must be set before loadTeacher, which reads it to build the spinner
              // rows.
              userList_ = userList;
              loadTeacher();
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
   * Builds one row more than there are masters. Row 0 is the placeholder text and row i holds the
   * real name of userList_ element i-1. For example, two masters give three rows. This offset is
   * what writeMessage undoes with index_ - 1.
   */
  protected void loadTeacher() {
    int lenth = userList_.size();
    String[] arr = new String[lenth + 1];
    arr[0] = "请选择校长";
    for (int i = 1; i < lenth + 1; i++) {
      arr[i] = userList_.get(i - 1).getRealname();
    }
    ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
        android.R.layout.simple_spinner_item, arr);
    sp_choose_teacher.setAdapter(arrayAdapter);
  }
}
