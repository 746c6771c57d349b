/*
 * Shows the session user's school introduction as HTML in a WebView. onCreate binds the views and
 * configures the WebView, then initData shows a loading dialog and asks the web service for that
 * school's info. The callback parses the JSON reply into a list of SchoolInfo and loads the first
 * entry's content. Otherwise it shows the server's message or a default error toast.
 */
package com.et.schcomm.ui.school;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SchoolInfo;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;

public class SchoolIntroduceActivity extends BaseActivity
{
	@InjectView(R.id.webView)	protected WebView webView;
	@InjectView(R.id.school_content)	TextView schoolContent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_introduce);
		ButterKnife.inject(this);
		
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//增加自适应屏幕
		
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new webViewClient());
		initData();
	}
	
	/**
	 * 加载图文内容
	 */
	protected void loadSchoolInfo(SchoolInfo schoolInfo) 
	{
		// The base URL is empty, so relative links in the HTML have nothing to resolve against.
		// The content string is loaded as UTF-8 text/html.
		webView.loadDataWithBaseURL("", schoolInfo.getNewsContent(), "text/html", "UTF-8", "");
		webView.getSettings().setJavaScriptEnabled(true);
	}
	
	/**
	 * Only forwards progress to the superclass, so it behaves like the default chrome client.
	 */
	public class WebChromeClient extends android.webkit.WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			super.onProgressChanged(view, newProgress);
		}
		
	}
	
	/**
	 * Returning true after loadUrl keeps each clicked link inside this WebView instead of handing
	 * it to another app.
	 */
	class webViewClient extends WebViewClient
	{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) 
		{
			view.loadUrl(url);
			return true;
		}
	}
	
	@Override
	protected void initData() 
	{
		showLoadingDialog();
		int schoolId = Session.getUser().getSchoolId();
		
		// The school id is sent as a decimal string, not an int.
		requestWebService("SchoolServiceImpl", "findSchoolInfo", new Object[]{schoolId+""},
								onFindSchoolInfoListener);
	}
	
	/**
	 * State 1 carries a reply to parse. States -1 and 0 show a network-failure toast, and any
	 * other state only dismisses the dialog.
	 */
	private BaseWebservice.OnCallbackListener onFindSchoolInfoListener = new BaseWebservice.OnCallbackListener()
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
						JSONObject jo = new JSONObject(result.toString());
						Type typeOfDest =new TypeToken<List<SchoolInfo>>(){}.getType();
						Result<SchoolInfo> schoolInfo = WebserviceTools.getBeanList(jo, typeOfDest, true);
						if(schoolInfo.isSuccess())
						{
							// Only the first item is shown; an empty list throws, and the catch
							// shows the failure toast.
							loadSchoolInfo(schoolInfo.getData().get(0));
						}else
						{
							// The server's own message is preferred; the fixed default text is
							// used only when that message is empty.
							if(Tools.isEmpty(schoolInfo.getMessage()))
							{
								showCustomToast("加载学校信息出错，请稍后再试");
							}else
							{
								showCustomToast(schoolInfo.getMessage());
							}
						}
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
					showCustomToast("加载学校信息出错，请稍后再试");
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
