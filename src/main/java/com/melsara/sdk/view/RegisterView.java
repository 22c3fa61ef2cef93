/*
 * Builds the registration screen and drives two flows: phone registration with a verification
 * code, and ordinary account registration. Clicks are checked here, the input is copied into
 * userInfo, and one of the AsyncTasks is started. Those tasks read userInfo and the static
 * activity and listener, and a successful registration calls back into login. The static fields
 * are shared by every instance and by the tasks, so the constructor must run before any task
 * starts.
 */
package com.melsara.sdk.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melsara.sdk.WancmsSDKAppService;
import com.melsara.sdk.domain.OnLoginListener;
import com.melsara.sdk.domain.WancmsUserInfo;
import com.melsara.sdk.util.LoadingDialogUtil;
import com.melsara.sdk.util.Logger;
import com.melsara.sdk.util.MResource;

import java.util.regex.Pattern;

public class RegisterView extends BaseView
{

	// 注册成功后暂存的账号
	public static boolean registered = false;
	public static String username;
	public static String password;

	// 默认手机注册
	public static boolean mobileMode = true;
	//用户的的注册信息
	WancmsUserInfo userInfo;


	/**
	 * Static so the tasks can reach it; each new instance's constructor overwrites it.
	 */
	public static Activity activity = null;
	/**
	 * Read by LoginTask to report errors, and handed to TrumpetActivity on success.
	 */
	static OnLoginListener loginListener;


	// 默认账号
	private String initialUsername = "";
	// 密码显示隐藏标识。默认隐藏
	private boolean passwordVisible = false;
	// 是否同意用户协议。默认同意
	private boolean agreementChecked = true;



	public int state = 0;
	public  boolean enabled = false;

	private EditText usernameInput, passwordInput, yzmInput;
	private Button normalRegisterButton, gameInButton;
	/**
	 * Package-visible because GetIdentifyCodeTask starts its countdown on it.
	 */
	Button getCodeButton;
	private TextView quickUsernameView, cutView, agreementView, logoView;
	private ImageView agreeIcon, userIcon, pwdToggleIcon;
	private RelativeLayout usernameLayout, yzmLayout;

	/**
	 * Sets the static activity before initUserInfo, which reads it. Views are looked up by
	 * resource name, and every button routes to onClick here.
	 */
	public RegisterView(Activity activity, OnLoginListener loginListener) {
		this.activity = activity;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.loginListener = loginListener;
		rootView = this.inflater.inflate(MResource.getIdByName(activity,
				"layout", "wancms_register"), null);
		initUserInfo();
		usernameInput = (EditText) rootView.findViewById(MResource.getIdByName(activity,
				"id", "et_username"));
		passwordInput = (EditText) rootView.findViewById(MResource.getIdByName(activity,
				"id", "et_pwd"));
		quickUsernameView = (TextView) rootView.findViewById(MResource.getIdByName(activity,
				"id", "tv_quick_username"));
		cutView = (TextView) rootView.findViewById(MResource.getIdByName(activity,
				"id", "tv_cut"));
		agreementView = (TextView) rootView.findViewById(MResource.getIdByName(activity,
				"id", "tv_user_aggrement"));
		logoView = (TextView) rootView.findViewById(MResource.getIdByName(activity,
				"id", "tv_logo"));
		agreeIcon = (ImageView) rootView.findViewById(MResource.getIdByName(activity,
				"id", "iv_agree"));
		userIcon = (ImageView) rootView.findViewById(MResource.getIdByName(activity,
				"id", "iv_user"));
		pwdToggleIcon = (ImageView) rootView.findViewById(MResource.getIdByName(activity,
				"id", "iv_pwdishow"));
		gameInButton = (Button) rootView.findViewById(MResource.getIdByName(activity,
				"id", "btn_game_in"));
		getCodeButton = (Button) rootView.findViewById(MResource.getIdByName(activity,
				"id", "btn_get_identifycode"));
		normalRegisterButton = (Button) rootView.findViewById(MResource.getIdByName(activity,
				"id", "btn_normalregister"));
		yzmInput = (EditText) rootView.findViewById(MResource.getIdByName(activity,
				"id", "et_yzm"));
		usernameLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity,
				"id", "rl_username"));
		yzmLayout = (RelativeLayout) rootView.findViewById(MResource.getIdByName(activity,
				"id", "rl_yzm"));
		normalRegisterButton.setOnClickListener(this);
		gameInButton.setOnClickListener(this);
		agreementView.setOnClickListener(this);
		agreeIcon.setOnClickListener(this);
		pwdToggleIcon.setOnClickListener(this);
		getCodeButton.setOnClickListener(this);
		usernameInput.setText(initialUsername);
		preferences = this.activity.getSharedPreferences("config", Context.MODE_PRIVATE);
	}
	private SharedPreferences preferences;

	/**
	 * Device id and line number are read only when READ_PHONE_STATE is granted; otherwise fixed
	 * strings are stored instead. The agent comes from the service's static field.
	 */
	private void initUserInfo() {
		userInfo = new WancmsUserInfo();
		TelephonyManager teleManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED){
			userInfo.imeil = teleManager.getDeviceId();
			userInfo.deviceinfo = teleManager.getLine1Number() +"||android" + android.os.Build.VERSION.RELEASE;
		}else{
			userInfo.imeil = "0000";
			userInfo.deviceinfo = "amdroid4.4";
		}
		userInfo.agent = WancmsSDKAppService.agent;
	}


	public View getView() {
		return rootView;
	}

	/**
	 * Replaces the listener on the switch and agreement texts, so agreement clicks then go to the
	 * given listener instead of this view.
	 */
	public void setSecondaryClickListener(View.OnClickListener listener) {
		cutView.setOnClickListener(listener);
		agreementView.setOnClickListener(listener);
	}


	/**
	 * Shows the loading dialog before starting LoginTask; with isMobile false, that dialog is what
	 * lets LoginTask handle its result.
	 */
	public void login(String mobile, String pwd,boolean isMobile) {
		userInfo.username = mobile;
		userInfo.password = pwd;
		LoadingDialogUtil.show(activity, "正在登录...");
		new LoginTask(this,isMobile).execute(new Void[0]);
	}

	@Override
	public void onClick(View view) {
		if(view.getId() == MResource.getIdByName(activity, "id",
				"btn_game_in")){
			//判断是否接受协议
			if(!agreementChecked){
				Toast.makeText(activity, "您还没有同意用户协议!",Toast.LENGTH_SHORT).show();
				return;
			}

			// Both fields are trimmed before they are checked and stored.
			String username = usernameInput.getText().toString().trim();
			String pwd = passwordInput.getText().toString().trim();

			// The range covers common Chinese characters, so any such character rejects the value.
			Pattern pattern = Pattern.compile("[\u4e00-\u9fa5]");   // 汉字
			//正常注册
			if(!mobileMode){
				if(TextUtils.isEmpty(username)){
					Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
					return;
				}
				if(TextUtils.isEmpty(pwd)){
					Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}

				if((username.length()<6 || username.length()>12) || pattern.matcher(username).find()){
					Toast.makeText(activity, "账号只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
					return;
				}
				if((pwd.length()<6 || pwd.length()>12) || pattern.matcher(pwd).find()){
					Toast.makeText(activity, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
					return;
				}
				if (userInfo == null) {
					initUserInfo();
				}
				userInfo.username = username;
				userInfo.password = pwd;
				LoadingDialogUtil.show(activity, "正在注册帐号...");
				new RegisterTask(this).execute(new Void[0]);
			}else{//手机注册
				// Phone mode checks only that the number and code are non-empty; the password
				// rules match normal mode.
				if(TextUtils.isEmpty(username)){
					Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
					return;
				}
				String yzm = yzmInput.getText().toString().trim();
				if(yzm.equals("")){
					Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
					return;
				}

				if(TextUtils.isEmpty(pwd)){
					Toast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show();
					return;
				}

				//判断密码格式是否满足条件
				if((pwd.length()<6 || pwd.length()>12) || pattern.matcher(pwd).find()){
					Toast.makeText(activity, "密码只能由6到12位英文或数字组成", Toast.LENGTH_SHORT).show();
					return;
				}

				userInfo.username = username;
				userInfo.password = pwd;
				// The code is read from the field again and stored with the credentials that
				// MobileRegisterTask sends.
				userInfo.identifycode = yzmInput.getText().toString().trim();
				LoadingDialogUtil.show(activity, "正在注册帐号...");
				new MobileRegisterTask(this).execute(new Void[0]);
			}
		}

		// The remaining handlers are separate ifs, each matching one view by id.
		if(agreeIcon != null && agreeIcon.getId()==view.getId()){
			// Toggling agreement swaps the icon; the crossout drawable marks the agreed state.
			if(agreementChecked){
				agreementChecked = false;
				agreeIcon.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_corner_square"));
			}else{
				agreementChecked = true;
				agreeIcon.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_crossout"));
			}
		}
		if(pwdToggleIcon != null && view.getId()==pwdToggleIcon.getId()){
			if(passwordVisible){
				// 正在显示密码
				passwordVisible = false;
				pwdToggleIcon.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_eye_close"));
				// Restoring the password variation hides the text, and the cursor is then moved
				// back to the end of the text.
				passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				Editable text = passwordInput.getText();
				Selection.setSelection(text, text.length());
			}else{
				pwdToggleIcon.setImageResource(MResource.getIdByName(activity, "drawable", "wancms_eye_open"));
				passwordVisible = true;
				passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable text = passwordInput.getText();
				Selection.setSelection(text, text.length());
			}
		}

		// mobileMode is static, so the chosen mode persists for later instances. Switching to
		// normal clears the username field; switching back does not.
		if(normalRegisterButton != null && normalRegisterButton.getId() == view.getId()){
			if(mobileMode){
				mobileMode = false;
				this.yzmLayout.setVisibility(View.GONE);
				this.usernameInput.setHint("请输入6-12位账号");
				this.logoView.setText("普通注册");
				this.normalRegisterButton.setText("手机注册");
				usernameInput.setText("");
				Logger.msg("dsnadjsdbsjbfhdbbf -----1");
			}else{
				yzmLayout.setVisibility(View.VISIBLE);
				usernameInput.setHint("请输入手机号");
				logoView.setText("手机注册");
				normalRegisterButton.setText("普通注册");
				yzmInput.requestFocus();
				mobileMode = true;
				Logger.msg("dsnadjsdbsjbfhdbbf -----2");
			}
		}

		// The length test uses the untrimmed text, so the number must be exactly 11 characters as
		// typed. It is stored in userInfo.username for the code request.
		if(getCodeButton != null && view.getId() == getCodeButton.getId()){
			if(usernameInput.getText() != null && usernameInput.getText().toString().length() == 11){
				userInfo.username = usernameInput.getText().toString();
				new GetIdentifyCodeTask(this).execute(new Void[0]);
			}else{
				Toast.makeText(activity, "手机号码为空或者非11位数字号码", Toast.LENGTH_SHORT).show();
			}
		}

	}




}
