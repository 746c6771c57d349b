/*
 * Builds the school tab: a grid of feature entries, each added only when checkMenu allows it, plus
 * the rltt_master_email row and a share button in the header. onCreateView inflates the layout,
 * finds the views and wires the listeners. initData then fills the grid, and initView hides the
 * rltt_master_email row when "MAILBOX" is off. constructSchool fills schoolItems and al in the
 * same loop, so a grid position is the same index in both lists.
 */
package com.et.schcomm.ui.school;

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
import com.et.schcomm.model.SchoolItem;
import com.et.schcomm.utils.Session;
import com.et.schcomm.widget.HeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The fragment's constructor takes arguments, which Android lint flags because the system
 * recreates fragments through a no-argument constructor. The annotation silences that check.
 */
@SuppressLint("ValidFragment")
public class SchoolFragment extends BaseFragment implements AdapterView.OnItemClickListener 
{
	private HeaderView headerView;
	RelativeLayout rltt_master_email;
	GridView gv = null;
	/**
	 * Rebuilt by each constructSchool call. Index i here and in al describe the same grid cell: al
	 * feeds the adapter and schoolItems gives the click target.
	 */
	List<SchoolItem> schoolItems = null; 
	ArrayList<HashMap<String, Object>> al = null;

	public SchoolFragment(BaseApplication app, Activity parentActivity, Context context)
	{
		super(app,parentActivity,context);
	}
	
	@SuppressLint("ValidFragment")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) 
	{
		// mView, from BaseFragment, must be set first because findViewById reads every view from
		// it.
		mView = inflater.inflate(R.layout.fragment_school, container, false);
		findViewById();
		setListener();
		initData();
		initView();
		return mView;
	}
	
	protected void findViewById() 
	{
		//获得grideview对象
		 gv = (GridView) mView.findViewById(R.id.gv_school);
		 rltt_master_email = (RelativeLayout) mView.findViewById(R.id.rltt_master_email);
		 headerView = (HeaderView)mView.findViewById(R.id.headerview);
	}
	
	private void initView()
	{
		if(!checkMenu("MAILBOX"))
		{
			rltt_master_email.setVisibility(View.GONE);
		}
	}
	
	protected void setListener() {
		rltt_master_email.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(SchoolMasterEmailActivity.class);
			}
		});
		
		headerView.setOnShareClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				showShare();
			}
		});
	}
	
	@Override
	protected void initData() 
	{
		constructSchool();
		
		//制作适配器
		 SimpleAdapter sa=new SimpleAdapter(getActivity(),al, R.layout.school_item,
				 new String[]{"icon","name"},
				 new int[]{R.id.itemImage,R.id.itemText});

		//获取ArrayList Map对象进行适配
		gv.setAdapter(sa);//对grideview进行适配器设置
		
		//添加点击事件
		gv.setOnItemClickListener(this);
	}
	/**
	 * 选择菜单项目
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		// position indexes schoolItems directly. This holds because al, which drives the grid, was
		// filled in the same order.
		Class cls = schoolItems.get(position).getActivity();
		startActivity(cls);
	}
	
	/**构建学校页面*/
	public void constructSchool()
	{
		// These three lists grow together in a fixed order, so index i in each belongs to the same
		// entry.
		List<Integer> resIdList = new ArrayList<Integer>();
		List<String> namesList  = new ArrayList<String>();
		List<Class> classesList = new ArrayList<Class>();
		
		if (checkMenu("SCHOOL_INFO")) 
		{
			resIdList.add(R.drawable.ic_school_introduce);//学校介绍
			namesList.add("学校介绍");
			classesList.add(SchoolIntroduceActivity.class);
		}
		if (checkMenu("SCHOOL_PHOTO")) 
		{
			resIdList.add(R.drawable.ic_school_photo);	//相册
			namesList.add("学校相册");
			classesList.add(SchoolPhotoActivity.class);
		}
		if (checkMenu("FOOD")) 
		{
			resIdList.add(R.drawable.ic_school_meal);	//每日食谱
			namesList.add("每日食谱");
			classesList.add(SchoolDailyFoodActivity.class);
		}
		if (checkMenu("SCHOOL_NOTICE")) 
		{
			resIdList.add(R.drawable.ic_school_news);	//学校通知
			namesList.add("学校通知");
			classesList.add(SchoolNewsActivity.class);
		}
		// Teacher notices are also left out when the session user's type id is 2.
		if (checkMenu("TEACHER_NOTICE") && 2 != Session.getUser().getUserTypeId()) 
		{
			resIdList.add(R.drawable.ic_school_teacher_news);	//教师通知
			namesList.add("教师通知");
			classesList.add(TeacherNewsActivity.class);
		}
		
		schoolItems = new ArrayList<SchoolItem>();
		al=new ArrayList<HashMap<String, Object>>();
		
		// For example, if only SCHOOL_INFO and FOOD pass checkMenu, the loop adds two cells.
		// Position 0 opens SchoolIntroduceActivity and position 1 opens SchoolDailyFoodActivity.
		for (int i = 0; i < resIdList.size(); i++) 
		{
			SchoolItem schoolItem = new SchoolItem(resIdList.get(i),namesList.get(i),classesList.get(i));
			schoolItems.add(schoolItem);
			HashMap<String, Object> hm=new HashMap<String, Object>();
			hm.put("icon", resIdList.get(i));
			hm.put("name", namesList.get(i));
			al.add(hm);
		}
	}
	

}
