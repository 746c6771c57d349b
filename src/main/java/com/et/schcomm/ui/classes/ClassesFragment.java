/*
 * Shows a grid of class feature tiles and opens the matching activity when a tile is tapped. A
 * tile appears only when checkMenu accepts its menu key. onCreateView inflates the layout, binds
 * the views, wires the listeners and then runs initData. initData builds two parallel lists:
 * classesItems for navigation and dataList for the grid adapter. Because both lists are filled in
 * the same loop, grid position i always maps to classesItems entry i. A separate message row opens
 * ClassesFindMessageActivity, and the header's share button calls showShare.
 */
package com.et.schcomm.ui.classes;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import com.et.schcomm.BaseApplication;
import com.et.schcomm.BaseFragment;
import com.et.schcomm.R;
import com.et.schcomm.model.ClassesItem;
import com.et.schcomm.widget.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("ValidFragment")
public class ClassesFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Message row; initView hides it unless checkMenu accepts MESSAGE_BOARD.
     */
    RelativeLayout rltt_classes_talk;
    GridView gv = null;
    /**
     * Entry i holds the activity opened by grid cell i; it is kept the same size and order as
     * dataList.
     */
    List<ClassesItem> classesItems = null;
    /**
     * Adapter rows keyed "icon" and "name", matching the from array passed to SimpleAdapter in
     * initData.
     */
    ArrayList<HashMap<String, Object>> dataList = null;


    private HeaderView headerView;

    public ClassesFragment(BaseApplication application, Activity activity, Context ctContext) {
        super(application, activity, ctContext);
    }

    @Override
    @SuppressLint("ValidFragment")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before setListener and initData run, because both dereference
        // gv, rltt_classes_talk and headerView.
        mView = inflater.inflate(R.layout.fragment_classes, container, false);
        findViewById();
        setListener();
        initData();

        return mView;
    }

    protected void findViewById() {
        gv = (GridView) mView.findViewById(R.id.gv_classes);
        rltt_classes_talk = (RelativeLayout) mView.findViewById(R.id.rltt_classes_talk);
        headerView=(HeaderView) mView.findViewById(R.id.headerview);
    }

    protected void setListener() {
        rltt_classes_talk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ClassesFindMessageActivity.class);

            }
        });

        headerView.setOnShareClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    @Override
    protected void initData() {
        constructClasses();
        // "icon" holds a drawable resource id, which SimpleAdapter loads into the image view;
        // "name" fills the text view.
        SimpleAdapter sa = new SimpleAdapter(getActivity(), dataList, R.layout.classes_items, new String[]{"icon", "name"}, new int[]{R.id.tv_classes_itemImage, R.id.tv_classes_itemText});
        gv.setAdapter(sa);
        gv.setOnItemClickListener(this);


        initView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is valid for classesItems because the grid's rows come from dataList, which
        // is built in step with it.
        Class cls = classesItems.get(position).getActivity();
        startActivity(cls);
    }

    /**
     * 构造班级对信息
     */
    public void constructClasses() {

        // Each accepted key appends to all three lists at once, so their indices stay aligned. For
        // example, if only CLASS_NOTICE and HOMEWORK pass, index 0 opens ClassesNewsActivity and
        // index 1 opens ClassesHomeworkActivity.
        List<Integer> resIdList = new ArrayList<Integer>();
        List<String> namesList = new ArrayList<String>();
        List<Class> classesList = new ArrayList<Class>();

        if (checkMenu("CLASS_PHOTO")) {
            resIdList.add(R.drawable.ic_classes_photo);
            namesList.add("班级相册");
            classesList.add(ClassPhotoActivity.class );

        }
        if (checkMenu("CLASS_NOTICE")) {
            resIdList.add(R.drawable.ic_classes_news);
            namesList.add("班级通知");
            classesList.add(ClassesNewsActivity.class );

        }
        if (checkMenu("DAILY_LESSON")) {
            resIdList.add(R.drawable.ic_classes_dailylesson);
            namesList.add("每周课程");
            classesList.add(ClassesWorkActivity.class );

        }
        if (checkMenu("HOMEWORK")) {
            resIdList.add(R.drawable.ic_classes_dailyhomework);
            namesList.add("每日作业");
            classesList.add(ClassesHomeworkActivity.class );

        }
        if (checkMenu("IN_OR_OUT")) {
            resIdList.add(R.drawable.ic_classes_inorout);
            namesList.add("入校离校");
            classesList.add(ClassesInOrOutActivity.class );

        }


        // Both lists are recreated on each call, so tiles never accumulate. If no key passes, both
        // lists stay empty and the grid shows nothing.
        classesItems = new ArrayList<ClassesItem>();
        dataList = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < resIdList.size(); i++) {
            ClassesItem classesItem = new ClassesItem(resIdList.get(i), namesList.get(i), classesList.get(i));
            classesItems.add(classesItem);
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("icon", resIdList.get(i));
            map.put("name", namesList.get(i));
            dataList.add(map);
        }
    }

    private void initView(){
        // The message row stays visible only when MESSAGE_BOARD is accepted.
        if (!checkMenu("MESSAGE_BOARD")) {
            rltt_classes_talk.setVisibility(View.GONE);
        }
    }

}
