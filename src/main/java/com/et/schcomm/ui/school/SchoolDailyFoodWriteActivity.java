/*
 * Lets a user pick a date and type a meal plan, then sends it to the web service either as a new
 * entry or as an edit of a DailyFood passed in the launching Intent. onCreate binds the views and
 * wires the date picker and submit button. initData then prefills both fields when the Intent
 * carries a DailyFood under "date", and onResume does the same for "data". The modify flag, set by
 * either path, chooses which callback reads the reply. writeDailyFood checks both fields, splits
 * the date text at the weekday marker and calls the service; on isSuccess the screen closes with
 * RESULT_OK.
 */
package com.et.schcomm.ui.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.DailyFood;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.DateUtil;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.webservice.BaseWebservice;
import com.et.schcomm.widget.HeaderView;
import com.pickerview.TimePopupWindow;

import java.util.Date;

import org.json.JSONObject;

public class SchoolDailyFoodWriteActivity extends BaseActivity
{
	@InjectView(R.id.et_school_dailyfood_write_content)EditText et_school_dailyfood_write_content;
	@InjectView(R.id.headerview)HeaderView 		headview;
	@InjectView(R.id.et_school_dailyfood_write_time)EditText et_school_dailyfood_write_time;
	/**
	 * Year-month-day picker built in setListener; each date chosen in it is written as text into
	 * the time field.
	 */
	TimePopupWindow 	pwTime;
	
	//true 表示修改，否则发布
	private boolean modify = false;
	
	/**
	 * ButterKnife.inject must come after setContentView because it looks the injected views up in
	 * that layout. setListener and initData both use those fields, so they must run after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_dailyfood_write);
		ButterKnife.inject(this);
		
		setListener();
		initData();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// This runs after onCreate and again on every return to the foreground. A "data" extra
		// fills both fields on the first run only (modify is still false then), so a return keeps
		// the user's edits. initData reads the key "date" instead; either key switches the form to
		// modify mode.
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null && intent.getExtras().containsKey("data") && !modify)
		{
			DailyFood dFood = (DailyFood)intent.getSerializableExtra("data");
			if(dFood != null)
			{
				modify = true;
				// Only the text before the first space is passed to DateUtil.getTime; a value with
				// no space is passed whole.
				String[] time = dFood.getFoodDate().split(" ");
				et_school_dailyfood_write_time.setText(DateUtil.getTime(time[0]));
				et_school_dailyfood_write_content.setText(dFood.getFoodDetail());	
			}
		}
	}
	
	private void setListener()
	{
		pwTime 		= new TimePopupWindow(this, TimePopupWindow.Type.YEAR_MONTH_DAY);
		
		pwTime.setOnTimeSelectListener(new TimePopupWindow.OnTimeSelectListener() {
			
			@Override
			public void onTimeSelect(Date date)
			{
				// A null date empties the field, which writeDailyFood then rejects with the
				// choose-a-date toast.
				et_school_dailyfood_write_time.setText(date==null?"":DateUtil.getTime(date));
			}
		});
		
		et_school_dailyfood_write_time.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				// The picker opens at the bottom of the screen on the current date, not on the
				// date already in the field.
				pwTime.showAtLocation(et_school_dailyfood_write_time, Gravity.BOTTOM, 0, 0, new Date());
			}
		});
		  
		headview.setOnSubmitClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				writeDailyFood();
			}
		});
	}
	

	@Override
	protected void initData() {
		// The time field takes focus, and the soft keyboard stays hidden until the user taps the
		// content field.
		et_school_dailyfood_write_time.requestFocus();
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		Intent intent = this.getIntent();
		if(intent!= null&&intent.getExtras()!= null&&intent.getExtras().containsKey("date"))
		{
			//这里是修改
			DailyFood dailyFood = (DailyFood)intent.getSerializableExtra("date");
			String[] time = dailyFood.getFoodDate().split(" ");
			et_school_dailyfood_write_time.setText(DateUtil.getTime(time[0]));
			et_school_dailyfood_write_content.setText(dailyFood.getFoodDetail());
			// Setting modify here also makes onResume skip its own prefill on the first run.
			modify = true;
		}
	}
	
	
	/**
	 * 发布或修改食谱
	 */
	private void writeDailyFood()
	{
		SysUser user = Session.getUser();
		
		String dateAndWeek = et_school_dailyfood_write_time.getText().toString();
		if(Tools.isEmpty(dateAndWeek))
		{
			showCustomToast("请选择日期");
			return;
		}
		
		// The text is cut at the first "星期". Everything from it onward becomes week and everything
		// before it becomes date, including any separating space. If the marker is absent, indexOf
		// returns -1 and substring throws.
		String week = dateAndWeek.substring(dateAndWeek.indexOf("星期"));
		String date = dateAndWeek.substring(0,dateAndWeek.indexOf("星期"));
		
		String content = et_school_dailyfood_write_content.getText().toString();
		if (Tools.isEmpty(content)) 
		{
			showCustomToast("请输入食谱内容");
			return;
		}
		
		int schoolId = user.getSchoolId();
		// The dialog stays up until one of the two callbacks dismisses it.
		showLoadingDialog();
		
		// Both branches send the same service method and arguments. modify only picks which
		// listener reads the reply, which changes the toast wording.
		if(!modify)
		{
			requestWebService("DailyFoodServiceImpl", "addDailyFoodLog", new Object[]{Session.getUser().getUserId(),
					Session.getUser().getUserName(), 
					schoolId, 
					date,
					week,
					content	}, onWriteDailyFoodListener);
		}
		else
		{
			requestWebService("DailyFoodServiceImpl", "addDailyFoodLog", new Object[]{Session.getUser().getUserId(),
					Session.getUser().getUserName(), 
					schoolId, 
					date,
					week,
					content}, onModifyFoodListener);
		}

	}
	
	/**
	 * State 1 means a reply arrived. The reply is parsed as JSON, and its isSuccess flag decides
	 * whether the screen closes with RESULT_OK. A null or "null" result only dismisses the dialog.
	 * States -1 and 0 show the same network-failure toast.
	 */
	private BaseWebservice.OnCallbackListener onWriteDailyFoodListener = new BaseWebservice.OnCallbackListener()
	{
		@Override
		public void onCallback(Object result, int state)
		{
			dismissLoadingDialog();
			switch (state) 
			{
			case 1:
				try 
				{
					if(result!=null&&!result.equals("null"))
					{
						// Text that is not JSON, or that lacks isSuccess, throws into the catch
						// below. The screen then stays open with no toast.
						JSONObject jo = new JSONObject(result.toString());
						boolean isSuccess = jo.getBoolean("isSuccess");
						if (isSuccess) 
						{
							dismissLoadingDialog();
							showCustomToast("发布成功");
							setResult(RESULT_OK);
							finish();
						} else
						{
							dismissLoadingDialog();
							showCustomToast("发布出错，请重试");
						}
					}
				} catch (Exception e) 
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
	 * Handles replies the same way as onWriteDailyFoodListener, but with edit wording in the
	 * toasts.
	 */
	private BaseWebservice.OnCallbackListener onModifyFoodListener = new BaseWebservice.OnCallbackListener()
	{

		@Override
		public void onCallback(Object result, int state) 
		{
			dismissLoadingDialog();
			switch(state)
			{
			case 1:
				try
				{
					if(result!=null&&!result.equals("null"))
					{
						JSONObject jo = new JSONObject(result.toString());
						boolean isSuccess = jo.getBoolean("isSuccess");
						if (isSuccess) 
						{
							showCustomToast("修改成功");
							setResult(RESULT_OK);
							finish();
						} else
						{
							showCustomToast("修改出错，请重试");
						}
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				break;
			case -1:
				showCustomToast("网络连接失败");
				break;
			case 0:
				showCustomToast("网络连接失败");
				break;
			default:
				break;
			}
		}
		
	};
	
}
