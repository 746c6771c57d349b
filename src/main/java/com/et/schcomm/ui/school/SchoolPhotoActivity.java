/*
 * Lists the school's photo albums in a pull-to-refresh grid and lets the user view, create, rename
 * or delete an album, each gated by menu rights under SCHOOL_PHOTO. Tapping a cell stores its
 * index in position and opens an action sheet whose items depend on the UPDATE and DELETE rights;
 * onOtherButtonClick maps the chosen index back to an action. Each server call goes through
 * requestWebService with a callback that closes the loading dialog. Creating an album reloads the
 * list through findSchoolAblum, while rename and delete edit data in place at position.
 */
package com.et.schcomm.ui.school;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.adapter.PicAdapter;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SchoolPic;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.ActionSheet;
import com.et.schcomm.widget.AddPhoneAlbumDialog;
import com.et.schcomm.widget.HeaderView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SchoolPhotoActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, ActionSheet.ActionSheetListener
{
    @InjectView(R.id.content_view)
    protected GridView gridview;
    @InjectView(R.id.swipe_container)
    protected SwipeRefreshLayout swipeContainer;
    @InjectView(R.id.headerView)
    protected HeaderView headView;
    private PicAdapter picAdapter;
    /**
     * Album list shown in the grid; a reload replaces it, and rename or delete change the entry at
     * position.
     */
    private ArrayList<SchoolPic> data;
    private AddPhoneAlbumDialog dialog;
    private int currentPage = 1;
    private int schoolId = 0;
    /**
     * Holds the new description between sending updateAlbumLog and its reply, so the success
     * branch can write it into the album at position.
     */
    private String modifyContent;
    /**
     * Index of the last tapped grid cell. The action sheet handlers, the rename dialog and the
     * rename and delete replies all read it again, so it must still point at the same album when a
     * reply arrives.
     */
    private int position;
    /**
     * Makes the next successful list reply replace data instead of appending; loadData sets it and
     * that reply clears it.
     */
    private boolean isRefresh = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school_photo);

        // Views must be bound before setListener and initData use them, and listeners are attached
        // before the first load starts.
        ButterKnife.inject(this);
        setListener();
        initData();
    }

    @Override
    protected void initData()
    {
        data = new ArrayList<SchoolPic>();

        picAdapter = new PicAdapter(this, data);
        gridview.setAdapter(picAdapter);

        swipeContainer.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);

        // Users without the INSERT right on SCHOOL_PHOTO don't get the header's add button.
        if (!this.checkMunuOperate("SCHOOL_PHOTO", "INSERT"))
        {
            headView.setShowAdd(false);
        }

        loadData();
    }

    protected void setListener()
    {
        headView.setOnAddClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showAddDialog();
            }
        });

        swipeContainer.setOnRefreshListener(this);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                SchoolPhotoActivity.this.position = position;
                showOperate();
            }
        });
    }

    /**
     * Builds the action sheet items in a fixed order: view always first, then rename if UPDATE is
     * granted, then delete if DELETE is granted. onOtherButtonClick decodes the index with the
     * same checks; for example, with only DELETE granted, the items are view and delete, so index
     * 1 means delete.
     */
    private void showOperate()
    {
        ArrayList<String> content = new ArrayList<String>();
        content.add("查看相片");
        if (checkMunuOperate("SCHOOL_PHOTO", "UPDATE"))
            content.add("修改相册");
        if (checkMunuOperate("SCHOOL_PHOTO", "DELETE"))
            content.add("删除相册");
        String[] items = content.toArray(new String[content.size()]);
        // This activity receives the user's choice through onOtherButtonClick.
        showBottom(items, this);
    }

    @Override
    public void onRefresh()
    {
        loadData();
    }

    private void loadData()
    {
        // Marks the coming reply as a full reload, so it replaces the grid contents rather than
        // appending to them.
        isRefresh = true;
        showLoadingDialog();
        schoolId = Session.getUser().getSchoolId();
        // The school id is sent as a string, and the reply arrives in onFindAlbumsListener.
        requestWebService("AlbumServiceImpl", "findSchoolAblum", new Object[]{"" + schoolId}, onFindAlbumsListener);
        currentPage = 1;
    }

    private BaseWebservice.OnCallbackListener onFindAlbumsListener = new BaseWebservice.OnCallbackListener()
    {
        @Override
        public void onCallback(Object result, int state)
        {
            // The refresh spinner and loading dialog are closed first, whatever the state, so a
            // failed reply still ends the pull-to-refresh gesture.
            swipeContainer.setRefreshing(false);
            dismissLoadingDialog();
            switch (state)
            {
                case 1:
                    try
                    {
                        // A null reply or the text "null" leaves the grid untouched, with no
                        // message.
                        if (result != null && !result.equals("null"))
                        {
                            JSONObject jo = new JSONObject(result.toString());
                            Type typeOfDest = new TypeToken<List<SchoolPic>>()
                            {
                            }.getType();
                            // The TypeToken keeps the element type SchoolPic, which a plain List
                            // class would lose at runtime, so the JSON is parsed into a Result
                            // holding SchoolPic objects.
                            Result<SchoolPic> albumResult = WebserviceTools.getBeanList(jo, typeOfDest, false);
                            if (albumResult.isSuccess())
                            {
                                // Since loadData sets the flag before each request, the append
                                // branch only runs for a reply that arrives after an earlier reply
                                // already cleared it.
                                if (isRefresh)
                                {
                                    data = albumResult.getData();
                                    isRefresh = false;
                                }
                                else
                                {
                                    data.addAll(albumResult.getData());
                                }
                                picAdapter.setData(data);
                            }
                            else
                            {
                                // A failed result with an empty message is shown as "no school
                                // albums".
                                if (Tools.isEmpty(albumResult.getMessage()))
                                {
                                    showCustomToast("暂无学校相册");
                                }
                                else
                                {
                                    showCustomToast(albumResult.getMessage());
                                }
                            }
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

    /**
     * A new dialog is created on each call and kept in dialog, which the create and rename replies
     * dismiss on success.
     */
    private void showAddDialog()
    {
        dialog = new AddPhoneAlbumDialog(this, dialogListener);
        dialog.show();
    }

    /**
     * The dialog calls add or modify; their replies arrive in addAlbumListener and
     * modifyAlbumListener.
     */
    AddPhoneAlbumDialog.OnCustomDialogListener dialogListener = new AddPhoneAlbumDialog.OnCustomDialogListener()
    {
        @Override
        public void add(String albumDesc)
        {
            addPhotoAlbum(albumDesc);
        }

        @Override
        public void modify(String albumDesc)
        {
            modifyPhotoAlbum(albumDesc);
        }
    };

    private void addPhotoAlbum(String albumDesc)
    {
        showLoadingDialog("正在创建...");
        // Arguments are positional: user name, the scope "school", an empty string, school id,
        // description, current time and user id; their order must match addAlbumLog.
        requestWebService("AlbumServiceImpl", "addAlbumLog", new Object[]{Session.getUser().getUserName(), "school", "", Session.getUser().getSchoolId(), albumDesc, Tools.getNowTime(), Session.getUser().getUserId()}, addAlbumListener);
    }

    private void modifyPhotoAlbum(String albumDesc){
        // Kept so modifyAlbumListener can apply the new text locally on success without reloading.
        modifyContent=albumDesc;
        // Takes the album at position, the cell whose action sheet led to the rename.
        SchoolPic schoolPic = (SchoolPic) picAdapter.getItem(position);
        showLoadingDialog("正在修改...");
        requestWebService("AlbumServiceImpl", "updateAlbumLog", new Object[]{Session.getUser().getUserId(), Session.getUser().getUserName(), "school", schoolPic.getAlbumId(), albumDesc}, modifyAlbumListener);
    }

    private BaseWebservice.OnCallbackListener addAlbumListener = new BaseWebservice.OnCallbackListener()
    {

        @Override
        public void onCallback(Object result, int state)
        {
            switch (state)
            {
                case 1:
                    dismissLoadingDialog();
                    if (result != null)
                    {
                        try
                        {
                            if (!result.equals("null"))
                            {
                                JSONObject jo = new JSONObject(result.toString());
                                // This service reports its outcome under isSuccess, unlike the
                                // success key read in the news read-count reply.
                                if (jo.getBoolean("isSuccess"))
                                {
                                    // On success, the whole list is reloaded rather than the new
                                    // album being inserted locally, so the new album appears where
                                    // the server lists it.
                                    loadData();
                                    dialog.dismiss();
                                    showCustomToast("创建成功");
                                    swipeContainer.setRefreshing(false);
                                }
                                else
                                {
                                    // The dialog stays open after a refused create, so the user
                                    // can change the text and try again.
                                    showShortToast(jo.getString("message"));
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            dismissLoadingDialog();
                        }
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
    private BaseWebservice.OnCallbackListener modifyAlbumListener = new BaseWebservice.OnCallbackListener()
    {

        @Override
        public void onCallback(Object result, int state)
        {
            switch (state)
            {
                case 1:
                    dismissLoadingDialog();
                    if (result != null)
                    {
                        try
                        {
                            if (!result.equals("null"))
                            {
                                JSONObject jo = new JSONObject(result.toString());
                                if (jo.getBoolean("isSuccess"))
                                {
                                    // Updates only the local copy: the album at position gets the
                                    // new text and the adapter redraws, without reloading from the
                                    // server.
                                    data.get(position).setAlbumDesc(modifyContent);
                                    picAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                    showCustomToast("修改成功");
                                    swipeContainer.setRefreshing(false);
                                }
                                else
                                {
                                    showShortToast(jo.getString("message"));
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            dismissLoadingDialog();
                        }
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

    /**
     * Closing the sheet does nothing, and position keeps the last tapped index.
     */
    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel)
    {

    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index)
    {
        // index is the item's place in the list built by showOperate, so cases 1 and 2 repeat its
        // permission checks to know which action was shown.
        switch (index)
        {
            case 0:
                SchoolPic schoolPic = (SchoolPic) picAdapter.getItem(position);
                Bundle bundle = new Bundle();
                // The detail screen gets the UPDATE right as the modify flag and the album id
                // under "id"; request code 1 sends its result to onActivityResult.
                if (checkMunuOperate("SCHOOL_PHOTO", "UPDATE"))
                    bundle.putBoolean("modify", true);
                else
                    bundle.putBoolean("modify", false);
                bundle.putSerializable("id", schoolPic.getAlbumId());
                startActivityForResult(SchoolPhotoDetailActivity.class, bundle, 1);
                break;
            case 1:
                // 无修改权限时，第二项为删除相册
                if (!checkMunuOperate("SCHOOL_PHOTO", "UPDATE")) {
                    showDeleteOperate();
                } else {
                    // Reuses the create dialog for renaming. setDescribe must come after
                    // showAddDialog, which creates the dialog object, and it fills in the current
                    // description.
                    SchoolPic schoolPic2 = (SchoolPic) picAdapter.getItem(position);
                    showAddDialog();
                    dialog.setDescribe(schoolPic2.getAlbumDesc());
                }
                break;
            case 2:
                // Index 2 exists only when both UPDATE and DELETE are granted, so it always means
                // delete.
                showDeleteOperate();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that carries modify set to true reloads the albums, whatever the request or
        // result code.
        if(data!=null) {
            if (data.getExtras() != null) {
                if (data.getExtras().containsKey("modify")) {
                    if (data.getBooleanExtra("modify", false)) {
                        onRefresh();
                    }
                }
            }
        }
    }

    /**
     * Confirm button of the delete prompt; it starts the deleteAlbumLog request.
     */
    DialogInterface.OnClickListener positiveClick = new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick(DialogInterface dialogInterface, int i)
        {
            deleteOperate();
        }
    };

    //不删除
    DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
        }
    };

    private void showDeleteOperate(){

        // Nothing is sent to the server until the user confirms in this dialog.
        showAlertDialog("提示", "该操作会删除相册已经相关的图片", "确认", positiveClick, "取消", negativeClick);
    }

    private void deleteOperate()
    {
        SchoolPic schoolPic = (SchoolPic) picAdapter.getItem(position);
        showLoadingDialog("正在删除...");
        // The album id is sent as a string, and the last argument is an empty string.
        requestWebService("AlbumServiceImpl", "deleteAlbumLog", new Object[]{Session.getUser().getUserId(), Session.getUser().getUserName(), "school", "" + schoolPic.getAlbumId(), ""}, deleteAlbumListener);
    }

    private BaseWebservice.OnCallbackListener deleteAlbumListener = new BaseWebservice.OnCallbackListener()
    {
        @Override
        public void onCallback(Object result, int state)
        {
            switch (state)
            {
                case 1:
                    dismissLoadingDialog();
                    if (result != null)
                    {
                        try
                        {
                            if (!result.equals("null"))
                            {
                                JSONObject jo = new JSONObject(result.toString());
                                if (jo.getBoolean("isSuccess"))
                                {
                                    // Removes the entry at position from the local list instead of
                                    // reloading, so position must still be the deleted album's
                                    // index when this reply arrives.
                                    data.remove(position);
                                    picAdapter.notifyDataSetChanged();
                                    showCustomToast("删除成功");
                                }
                                else
                                {
                                    // A refused delete always shows the same failure text; unlike
                                    // the create and rename replies, the server's message is not
                                    // shown.
                                    showCustomToast("删除失败");
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                            dismissLoadingDialog();
                        }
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
