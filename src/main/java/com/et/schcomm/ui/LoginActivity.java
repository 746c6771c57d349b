/*
 * Runs the login screen. If a stored login-success flag is set, it jumps straight to HomeActivity.
 * Otherwise it binds views, draws a QR code for a fixed download address, wires the username and
 * password widgets, and starts analytics. login checks the inputs and sends the username and
 * password to a remote service. onLoginListener parses the reply: on success it saves the flag and
 * the user in Session and opens HomeActivity; on failure it clears both fields. The remember-me
 * choice lives in the settings store and prefills the fields from Session. The static
 * currentSelectedPosition is shared by the delete icon and the account list adapter.
 */
package com.et.schcomm.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.et.schcomm.BaseActivity;
import com.et.schcomm.R;
import com.et.schcomm.config.Settings;
import com.et.schcomm.model.Result;
import com.et.schcomm.model.SysUser;
import com.et.schcomm.utils.Session;
import com.et.schcomm.utils.SharedPreferencesHelper;
import com.et.schcomm.utils.Tools;
import com.et.schcomm.utils.WebserviceTools;
import com.et.schcomm.webservice.BaseWebservice;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 功能：登陆
 */
public class LoginActivity extends BaseActivity {

	@InjectView(R.id.tv_forgetpassworld)
	TextView forgetpassworld;
	@InjectView(R.id.iv_password_bottom_bg)
	ImageView iv_password_bottom_bg;
	@InjectView(R.id.cb_remeberme)
	CheckBox cb_remeberme;
	@InjectView(R.id.iv_login_pwd)
	ImageView iv_login_pwd;
	@InjectView(R.id.btn_login)
	ImageView btn_login;
	@InjectView(R.id.iv_username_bottom_bg)
	ImageView iv_username_bottom_bg;
	@InjectView(R.id.et_username)
	EditText et_username;
	@InjectView(R.id.et_password)
	EditText et_password;
	@InjectView(R.id.iv_login_username)
	ImageView iv_login_username;
	@InjectView(R.id.iv_qrCode)
	ImageView iv_QrCode;
	@InjectView(R.id.iv_del)
	ImageView iv_del;

	/**
	 * Text encoded into the QR image that createQRImage shows in iv_QrCode.
	 */
	private static final String down_url = "http://203.0.113.10:8888/app/qrcode/qrcode_download.jsp";

	/**
	 * These are static, so their values carry over to later instances of the activity in the same
	 * process. Only the indicator click handler flips them.
	 */
	private static boolean isVisible = false; 
	private static boolean isIndicatorUp = false;

	/**
	 * -1 means no account row is selected. Row deletions and clearing the username field keep it
	 * in step.
	 */
	public static int currentSelectedPosition = -1;

	/**
	 * Both values are set to half the display width, so the QR image is square.
	 */
	private int QR_WIDTH;
	private int QR_HEIGHT;

	ImageView listIndicatorButton = null;
	ImageView deleteButtonOfEdit = null;
	ImageView currentUserImage = null;
	EditText passwordEdit = null;

	/**
	 * from and to pair the "username" column with the tv_user_account text view in each list row.
	 */
	String[] from = new String[] { "username" };
	int[] to = { R.id.tv_user_account };

	/**
	 * Keyed by column name. Each value is an array indexed by row position, as getView reads it.
	 */
	HashMap<String, Object[]> accounts = null;
	MyLoginListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// The flag is written only after a successful reply in onLoginListener. On this path the
		// views are never injected, because the activity finishes at once.
		if (SharedPreferencesHelper.get().getBoolean("login_success", false)) {
			Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
			intent.putExtra("isAutoLoad", true);
			startActivity(intent);
			finish();
		} else {
			// Injection has to come first, because both createQRImage and initData use the
			// injected fields.
			ButterKnife.inject(this);
			createQRImage(down_url);
			initData();

			// The analytics setup sits in its own try block, so a failure there only logs and the
			// login screen still works.
			try {
				MobclickAgent.setDebugMode(true);
				MobclickAgent.openActivityDurationTrack(false);
				MobclickAgent.setSessionContinueMillis(1000);
				MobclickAgent.updateOnlineConfig(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Encodes url into a QR BitMatrix, turns each module into one black or white pixel, and shows
	 * the result. For example, a display 1080 px wide gives a 540x540 code and a pixel array of
	 * 291600 entries.
	 */
	public void createQRImage(String url) {
		try {

			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// The size is computed before the URL check, so the fields are set even when the
			// method returns early on an empty URL.
			QR_WIDTH = dm.widthPixels / 2;
			QR_HEIGHT = dm.widthPixels / 2;
			// 判断URL合法性
			if (url == null || "".equals(url) || url.length() < 1) {
				return;
			}
			// The hint makes the encoder treat the text as UTF-8.
			Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			BitMatrix bitMatrix = new QRCodeWriter().encode(url,
					BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
			for (int y = 0; y < QR_HEIGHT; y++) {
				for (int x = 0; x < QR_WIDTH; x++) {
					if (bitMatrix.get(x, y)) {
						// Pixels are stored row by row at y*width+x. With width 540, the module at
						// x=3, y=2 lands at index 1083.
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {
						pixels[y * QR_WIDTH + x] = 0xffffffff;
					}
				}
			}
			// RGB_565 has no alpha channel, which does not matter here because every pixel is
			// opaque black or white.
			Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
					Bitmap.Config.RGB_565);
			bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
			iv_QrCode.setImageBitmap(bitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initData() {
		// The indicator button is not an injected field, so it is looked up by id here.
		listIndicatorButton = (ImageView) findViewById(R.id.qqListIndicator);
		et_username.addTextChangedListener(textWatcher);

		iv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_username.setText("");
				// Clearing the name also drops any account-list selection.
				currentSelectedPosition = -1;
				iv_del.setVisibility(View.GONE);
			}
		});

		et_username.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap shows the delete icon only when the field has text. The textWatcher keeps
				// it in sync while typing.
				if (!et_username.getText().toString().equals("")) {
					iv_del.setVisibility(View.VISIBLE);
				}
			}
		});

		// Both focus listeners call setUIStatus, which works out for itself which field now holds
		// focus.
		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				setUIStatus();
			}
		});

		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				setUIStatus();
			}
		});

		// When remember-me is on and Session holds a user, that user's saved name and password are
		// filled in.
		boolean isRememberMe = Settings.getSettingDb().getBoolean(
				"rememberme", false);
		if (isRememberMe) {
			cb_remeberme.setChecked(true);
			// 判断当前用户是否存在。如果存在，则加载其用户名和密码
			if (Session.getUser() != null) {
				et_username.setText(Session.getUser().getUserName());
				et_password.setText(Session.getUser().getPassword());
			}
		}

		// The adapter is built over accounts, which nothing in this class assigns after its null
		// initial value.
		adapter = new MyLoginListAdapter(this, accounts, R.layout.list_login_item,
				from, to);
		listIndicatorButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Each click toggles the two flags. The adapter is refreshed only when the list is
				// being opened.
				if (isIndicatorUp) {
					isIndicatorUp = false;
					isVisible = false;
				} else {
					isIndicatorUp = true;
					isVisible = true;
					adapter.notifyDataSetChanged();
				}

			}
		});

	}

	/**
	 * state -1 and 0 both show the network-failure toast, and 1 means a reply arrived. Any other
	 * state only closes the loading dialog.
	 */
	private BaseWebservice.OnCallbackListener onLoginListener = new BaseWebservice.OnCallbackListener() {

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
					// A reply that is Java null or the literal text "null" is ignored without a
					// message.
					if (result != null && !result.equals("null")) {
						JSONObject jo = new JSONObject(result.toString());
						Type typeOfDest = new TypeToken<List<SysUser>>() {
						}.getType();
						// getBeanList turns the JSON into a Result whose data is a list of
						// SysUser, using the TypeToken for the element type.
						Result<SysUser> userinfo = WebserviceTools.getBeanList(
								jo, typeOfDest, true);
						if (userinfo.isSuccess()) {
							SharedPreferencesHelper.get().edit()
									.putBoolean("login_success", true).commit();
							// The first user in the list is kept. Its password is set to the
							// trimmed text from the password field.
							SysUser sysUser = userinfo.getData().get(0);
							sysUser.setPassword(et_password.getText().toString()
									.trim());
							// Session receives both the user object and the raw reply JSON.
							Session.setUser(sysUser, jo.toString());
							startActivity(HomeActivity.class);
							finish();
						} else {
							showCustomToast("用户名或密码错误");
							dismissLoadingDialog();
							clearEditText(et_username);
							clearEditText(et_password);
							et_username.requestFocus();
						}
					}
				} catch (Exception e) {
					// Parsing errors are only logged, and the loading dialog has already been
					// closed at the top of onCallback.
					e.printStackTrace();
				}
				break;
			}
		}
	};

	/**
	 * 监听输入内容
	 * 
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The delete icon follows the username field: hidden when it is empty, shown
			// otherwise.
			if (Tools.isEmpty(et_username.getText())) {
				iv_del.setVisibility(View.GONE);
			} else {
				iv_del.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	/**
	 * The username is checked before the password, so only one toast appears. The service receives
	 * the arguments in the order username, password.
	 */
	@OnClick(R.id.btn_login)
	public void login() {
		String username = et_username.getText().toString();
		String password = et_password.getText().toString();
		if (Tools.isEmpty(username)) {
			showCustomToast("用户名不能为空");
		} else if (Tools.isEmpty(password)) {
			showCustomToast("密码不能为空");
		} else {
			showLoadingDialog("正在验证中...");
			requestWebService("LoginServiceImpl", "userLogin",
					new String[] { username, password }, onLoginListener);
		}
	}

	@OnCheckedChanged(R.id.cb_remeberme)
	void rememberMe(CompoundButton buttonView, boolean isChecked) {
		// The checkbox state is saved at once, so initData reads it on the next launch to decide
		// whether to prefill.
		Settings.getSettingDb().edit()
				.putBoolean("rememberme", isChecked)
				.commit();
		SysUser user = Session.getUser();
		if (user != null) {
			user.setUserName(user.getUserName());
			user.setPassword(user.getPassword());
		}

	}

	@OnClick(R.id.tv_forgetpassworld)
	public void forget() {
		Intent forgetIntent = new Intent(this, CodeActivity.class);
		startActivity(forgetIntent);
	}

	/**
	 * 对输入框焦点变化设置界面状态
	 */
	private void setUIStatus() {
		if (this.et_username.hasFocus()) {
			iv_username_bottom_bg
					.setBackgroundResource(R.drawable.login_bottom_bg_selected);

			iv_password_bottom_bg
					.setBackgroundResource(R.drawable.login_bottom_bg);

			iv_login_pwd.setImageResource(R.drawable.login_pwd);

			iv_login_username
					.setImageResource(R.drawable.login_username_selected);
		} else if (this.et_password.hasFocus()) {
			iv_username_bottom_bg
					.setBackgroundResource(R.drawable.login_bottom_bg);

			iv_password_bottom_bg
					.setBackgroundResource(R.drawable.login_bottom_bg_selected);

			iv_login_pwd.setImageResource(R.drawable.login_pwd_selected);

			iv_login_username.setImageResource(R.drawable.login_username);
		}

	}

	/**
	 * Feeds the account rows from the map of column arrays, giving each row a delete button tied
	 * to its position.
	 */
	public class MyLoginListAdapter extends BaseAdapter {

		protected Context context;
		protected HashMap<String, Object[]> list;
		protected int itemLayout;
		protected String[] from;
		protected int[] to;

		public MyLoginListAdapter(Context context,
				HashMap<String, Object[]> list, int itemLayout, String[] from,
				int[] to) {
			this.context = context;
			this.list = list;
			this.itemLayout = itemLayout;
			this.from = from;
			this.to = to;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(itemLayout,
						null);
				holder = new ViewHolder();
				holder.username = (TextView) convertView
						.findViewById(R.id.tv_user_account);
				holder.deleteButton = (ImageView) convertView
						.findViewById(R.id.iv_user_del);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The row text is the entry at this position in the "username" array.
			holder.username.setText((String) list.get("username")[position]);

			// A fresh listener is attached on every bind, so it holds the position the view
			// currently shows.
			holder.deleteButton.setOnClickListener(new ListOnClickListener(
					position));
			return convertView;
		}

		class ViewHolder {
			public TextView username;
			public ImageView deleteButton;
		}

		class ListOnClickListener implements View.OnClickListener {
			private int position;

			public ListOnClickListener(int position) {
				this.position = position;
			}

			/**
			 * After the removal the selection is adjusted. Deleting the selected row clears the
			 * name and resets the selection to -1. Deleting an earlier row moves the selection
			 * down by one, so a selection at 3 becomes 2 after row 1 is deleted.
			 */
			public void onClick(View v) {
				list.remove(position);
				if (position == currentSelectedPosition) {
					et_username.setText("");
					currentSelectedPosition = -1;
				} else if (position < currentSelectedPosition) {
					currentSelectedPosition -= 1;
				}
				MyLoginListAdapter.this.notifyDataSetChanged();
			}
		}

	}
}
