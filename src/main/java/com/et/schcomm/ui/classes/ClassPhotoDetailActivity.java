/*
 * Shows the photos of one album in a grid with pull-to-refresh. onCreate binds the views, attaches
 * listeners and then calls initData, which gives the adapter an empty list and calls loadData;
 * onRefresh calls loadData again. loadData reads the album id from the launching intent and asks
 * the photo service for that album's photos. onFindPhotoListener parses the reply into
 * SchoolDetail items, hands them to the adapter, and closes the loading dialog and the refresh
 * spinner.
 */
package com.et.schcomm.ui.classes;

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
import com.et.schcomm.adapter.PicDetailAdapter;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SchoolDetail;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.HeaderView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ClassPhotoDetailActivity extends BaseActivity implements
                SwipeRefreshLayout.OnRefreshListener{
        
         /**
          * Album id as text, read once from the intent extra and reused by later refreshes.
          */
         private String pidId ;
        @InjectView(R.id.content_view)
        protected GridView gridview; 
    
        @InjectView(R.id.headerView)
        protected HeaderView headView;
        
        @InjectView(R.id.swipe_container)
        protected SwipeRefreshLayout swipeContainer;
        
        private int currentPage = 1;
        private int schoolId = 0;
        /**
         * Set by each loadData call; the first successful reply replaces the list and clears the
         * flag, and replies that arrive while it is false append instead.
         */
        private boolean isRefresh = true;
        private PicDetailAdapter picAdapter;
        private ArrayList<SchoolDetail> data;
    
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_school_photo);
            // Binding must happen before setListener and initData, because both use the injected
            // views.
            ButterKnife.inject(this);
            setListener();
            initData();
        }
    
        @Override
        protected void initData() {
            data = new ArrayList<SchoolDetail>();
            // The adapter starts with an empty list, which setData swaps out when photos arrive.
            picAdapter = new PicDetailAdapter(this, data);
            gridview.setAdapter(picAdapter);
            
            swipeContainer.setColorSchemeResources(
                            android.R.color.holo_blue_light,
                            android.R.color.holo_red_light,
                            android.R.color.holo_orange_light,
                            android.R.color.holo_green_light);
            loadData();
        }
    
        protected void setListener() {
            headView.setOnAddClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            swipeContainer.setOnRefreshListener(this);
            
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
                }
    
            });
        }
    
        @Override
        public void onRefresh() {
            loadData();
        }
    
        private void loadData() {
            // Because each load starts with this flag set, a pull-to-refresh replaces the shown
            // photos rather than adding to them.
            isRefresh = true;
            getId();
            showLoadingDialog();
            schoolId = Session.getUser().getSchoolId();
            // The request runs asynchronously; its reply reaches onFindPhotoListener, which closes
            // the dialog shown above.
            requestWebService("PhotoServiceImpl", "findAlbumPhoto", new Object[]{pidId},
                            onFindPhotoListener);
            currentPage = 1;
        }
    private void getId() {
        // The extra is read only while no id is cached. The int extra, with a default of -1,
        // becomes a string, so an extra of 42 gives "42"; without an "id" key pidId stays null and
        // is sent as null.
        if (pidId == null || "".equals(pidId)) {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null
                            && intent.getExtras().containsKey("id")) {
                pidId = intent.getIntExtra("id", -1) + "";
            }
        }
    }
    
        /**
         * 获取相册照片
         */
        private BaseWebservice.OnCallbackListener onFindPhotoListener = new BaseWebservice.OnCallbackListener() {
            @Override
            public void onCallback(Object result, int state) {
    
                // States -1 and 0 both end as a network failure, state 1 carries the reply text,
                // and any other state only closes the dialog.
                switch (state) {
    
                case -1:
                    dismissLoadingDialog();
                    swipeContainer.setRefreshing(false);
                    showCustomToast("网络连接失败");
    
                    break;
                case 0:
                    dismissLoadingDialog();
                    swipeContainer.setRefreshing(false);
                    showCustomToast("网络连接失败");
                    break;
                case 1:
    
                    try {
                        swipeContainer.setRefreshing(false);
                        // The literal text "null" is treated like no reply: the dialog closes and
                        // the grid is left unchanged.
                        if (result == null || result.equals("null")) {
                            dismissLoadingDialog();
                        } else {
                            // 包装成JSON对象
                            JSONObject jo = new JSONObject(result.toString());
                            Type typeOfDest = new TypeToken<List<SchoolDetail>>() {
                            }.getType();
                            // 转换成 Result 对象
                            Result<SchoolDetail> photoInfo = WebserviceTools
                                            .getBeanList(jo, typeOfDest, false);
                            if (photoInfo.isSuccess()) {
    
                                if (isRefresh) {
                                    data = new ArrayList<SchoolDetail>();
                                    // On a fresh load the returned list becomes the backing list,
                                    // replacing the previous photos.
                                    data = photoInfo.getData();
                                    isRefresh = false;
                                } else {
                                    data.addAll(photoInfo.getData());
                                }
                                picAdapter.setData(data);
                                
                                dismissLoadingDialog();
                            } else {
                                dismissLoadingDialog();
                                // A fixed message is used when the service sends none.
                                if (Tools.isEmpty(photoInfo.getMessage())) {
                                    showCustomToast("加载学校相册出错，请稍后再试");
                                } else {
                                    showCustomToast(photoInfo.getMessage());
                                }
    
                            }
    
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        dismissLoadingDialog();
                        showCustomToast("加载学校相册出错，请稍后再试");
                    }
                    break;
                default:
                    dismissLoadingDialog();
                    break;
                }
            }
    
        };
    
    }
