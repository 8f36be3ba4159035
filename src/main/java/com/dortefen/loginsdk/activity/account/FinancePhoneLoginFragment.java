/*
 * Runs a login screen where the user enters an 11-digit mobile number, requests an SMS code
 * through PhoneCodeSenderPresenter and then logs in through UserCenter.loginByPhoneCode. The call
 * sends the phone, the code and the token returned by the code request. Text watchers re-check
 * button enablement on every edit, and a TimerPresenter runs a 60-second countdown that locks the
 * get-code button after a successful send. The SMS token lives in mTokenCode and is mirrored to
 * MemoryCache under TAG and to the saved instance state, so it survives fragment recreation.
 * Outcomes reach the host through LoginResultListener as code 0 (success), 1 (failure or
 * exception) or 2 (closed).
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.data.LoginInfoStore;
import com.dortefen.loginsdk.data.MemoryCache;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.internal.LoginResultListener;
import com.dortefen.loginsdk.login.LoginConstants;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.login.image.AdImageLoader;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also acts as an OnBackListener: onBack lets the host ask it to dismiss the loading view instead
 * of leaving the screen.
 */
public class FinancePhoneLoginFragment extends Fragment implements View.OnClickListener,OnBackListener{
	/**
	 * onActivityResult reports success for any result carrying this request code, whatever the
	 * resultCode.
	 */
	static final int REQUEST_CODE_FILL_PROFILE = 101;
	/**
	 * Static, so one flag is shared by every instance; when true, onCreateView fills the phone
	 * field with the remembered phone.
	 */
	private static boolean prefillPhoneEnabled = true;

	private EditText phoneEditText;
	private EditText verifyCodeEditText;
	private Button getCodeButton;
	private Button loginButton;
	private RequestLoadingView mLoadingView;
    private Animation shakeAnimation;
	private InputMethodManager inputMethodManager;
	private ImageView financeImageView;
	/**
	 * Set only when the host activity implements LoginResultListener, otherwise it stays null,
	 * which is why every notification checks for null first.
	 */
	LoginResultListener loginListener;
	private String phoneNumber;
	private String adUrl;
	/**
	 * 短信发送
	 */
	private PhoneCodeSenderPresenter phoneCodeSenderPresenter;
	/**
	 * 短信计时器
	 */
	private TimerPresenter mCountDownTimerPresenter;
	/**
	 * Token from the last successful SMS request. It stays empty until a code is sent or a value
	 * is restored from MemoryCache or saved state, and it is passed as-is to loginByPhoneCode.
	 */
	private String mTokenCode = "";
	/**
	 * 短信验证码
	 */
	private String mVerifyNumber;
	private RequestLoadingDialog loadingDialog;
	/**
	 * Also serves as the MemoryCache key for the SMS token.
	 */
	private String TAG = "FinancePhoneLoginFragment";
	/**
	 * 手机号码长度
	 */
	final int PHONE_LENGTH = 11;
	/**
	 * 短信验证码等待时间
	 */
	private final long SMS_COUNTING_MILLS =60 * 1000;
	/**
	 * 是否处于定时倒数状态
	 */
	private boolean mIsCountingOn = false;
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getActivity() instanceof LoginResultListener){
			loginListener = (LoginResultListener) getActivity();
		}
		// Both presenters are created here, before onCreateView calls setupPresenters to attach
		// their UI callbacks.
		phoneCodeSenderPresenter = new PhoneCodeSenderPresenter(getActivity());
		mCountDownTimerPresenter = new TimerPresenter();
	}
	/**
	 * onLeft returns the dialog to its normal state whatever data carries; onRight does nothing.
	 */
	private RequestLoadingDialog.OnButClickListener dialogClickListener = new RequestLoadingDialog.OnButClickListener() {

		@Override
		public void onLeft(RequestLoadingDialog.State state, Object data) {
			loadingDialog.stateToNormal();
			if (!(data instanceof Integer)) {
				return;
			}
			loadingDialog.stateToNormal();
		}

		@Override
		public void onRight(RequestLoadingDialog.State state, Object data) {

		}
	};
	/**
	 * Answers false to every back press from the loading dialog.
	 */
	private OnBackListener backListener = new OnBackListener() {

		@Override
		public boolean onBack() {
			return false;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.loginsdk_phone_dynamic_finlogin_view, container, false);
		LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "pageshow", LoginConstants.CLIENT_LOG_SOURCE);
		shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);
		getArguments();
		if (getArguments() != null) {
			// When there are no arguments or no such key, adUrl stays null and loadBackground
			// falls back to the bundled image.
			adUrl = getArguments().getString("com.dortefen:loginsdk:finance_login_adurl");
		}
		loginButton = (Button) view.findViewById(R.id.phone_dynamic_password_button);
		loginButton.setOnClickListener(this);
		getCodeButton = (Button) view.findViewById(R.id.get_affirm_button);
		verifyCodeEditText = (EditText) view.findViewById(R.id.affirm_dynamic_phone);
		getCodeButton.setOnClickListener(this);
		phoneEditText = (EditText) view.findViewById(R.id.dynamic_phone);
		phoneEditText.setOnClickListener(this);
		verifyCodeEditText.setOnClickListener(this);
		// 初始化获取验证码按钮和登录按钮的状态
		getCodeButton.setClickable(false);
		// The login button stays unclickable until updateLoginButtonState finds a valid phone and
		// code length.
		loginButton.setClickable(false);
		ImageButton leftButton = (ImageButton) view.findViewById(R.id.title_left_btn);
		
		leftButton.setOnClickListener(this);

		TextView title = (TextView) view.findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		loadingDialog = new RequestLoadingDialog(getActivity());
		loadingDialog.setOnButClickListener(dialogClickListener);
		loadingDialog.setBackListener(backListener);
		financeImageView = (ImageView) view.findViewById(R.id.dynamic_finance_layout);
		title.setText(R.string.login_user_title);
		Button titleButton = (Button) view.findViewById(R.id.title_right_btn);
		titleButton.setText(R.string.register_text);
		titleButton.setVisibility(View.VISIBLE);
		titleButton.setOnClickListener(this);
		loginButton.setText(R.string.dynamic_login_verify);
		TextView accountLoginButton = (TextView) view.findViewById(R.id.dynamic_relogin);
		accountLoginButton.setVisibility(View.VISIBLE);
		accountLoginButton.setOnClickListener(this);
		if(prefillPhoneEnabled){
			String phone = LoginInfoStore.getRememberedPhone();
			// A null remembered phone is replaced by an empty string, so setText never receives
			// null.
			if (phone == null || "".equals(phone)) {
				phone = "";
			}
			phoneEditText.setText(phone);
		}
		// Phone edits change both buttons, since each one depends on the phone length.
		phoneEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateGetCodeButton();
				updateLoginButtonState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Code edits can only change the login button; the get-code button ignores the code field.
		verifyCodeEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateLoginButtonState();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		updateGetCodeButton();

		// Restores the token from MemoryCache when the field is empty. onViewStateRestored runs
		// later in the lifecycle, so a saved-state token still overrides this value.
		if(TextUtils.isEmpty(mTokenCode)){
			mTokenCode = MemoryCache.getInstance().get(TAG);
		}
		// Must run after the views are bound, because both callbacks write to getCodeButton.
		setupPresenters();
		String username = LoginInfoStore.getLastLoginName();
		if (TextUtils.isEmpty(username)) {
			username = "";
		}
		// The watchers are already installed, so setting this text re-evaluates both buttons.
		phoneEditText.setText(username);
		mLoadingView = (RequestLoadingView) view.findViewById(R.id.request_loading);
		mLoadingView.setOnButClickListener(null);
		loadBackground();
		updateLoginButtonState();
		return view;
	};
	/**
	 * 保存短信验证码 token
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null) {
			// The key "tokencode" must match the one read in onViewStateRestored.
			outState.putString("tokencode", mTokenCode);
		}
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
		if (savedInstanceState != null) {
			// Defaults to an empty string when the key is absent.
			mTokenCode = savedInstanceState.getString("tokencode", "");
		}
	}

	private void updateLoginButtonState() {
		int verityCodeLength = verifyCodeEditText.getText().length();
		// Lengths are taken from the raw untrimmed text. A 5-character code such as "12345" or a
		// 6-character one with an 11-character phone enables login; 4 or 7 characters, or a
		// 10-character phone, disable it.
		if ((verityCodeLength == 5 || verityCodeLength == 6)&& phoneEditText.getText().length() == PHONE_LENGTH) {
			loginButton.setTextColor(Color.WHITE);
			loginButton.setClickable(true);
			loginButton.setBackgroundColor(getResources().getColor(R.color.dynamic_login_verify_color));
		} else {
			loginButton.setTextColor(getResources().getColor(R.color.unlogin_text_grey));
			loginButton.setClickable(false);
			loginButton.setBackgroundColor(getResources().getColor(R.color.unlogin_bg_grey));
		}
	}
	private void loadBackground() {
		// An empty or null URL shows the bundled picture. Otherwise an AdImageLoader fetches the
		// URL, told whether the network is available, and is kept in a field so onDestroy can quit
		// it.
		if(TextUtils.isEmpty(adUrl)){
			//默认图片
			BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.loginsdk_finance_login_pic);
			financeImageView.setImageBitmap(bd.getBitmap());
		}else{
			imageLoader = new AdImageLoader();
			imageLoader.load(financeImageView,adUrl,NetworkUtil.isNetworkAvailable());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked; resultCode and data are ignored.
		if (requestCode == REQUEST_CODE_FILL_PROFILE) {
			notifyLoginSuccess();
		} 
	}
	private void notifyLoginSuccess() {
		if(loginListener !=null){
			// Code 0 signals success; the loading view is handed to the listener.
			loginListener.onLoginResult(0, "登录成功", mLoadingView);
		}
	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);
		// inputMethodManager is first set here, and onResume and onClick depend on it being
		// non-null.
		inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		//弹出键盘
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		phoneEditText.requestFocus();
		inputMethodManager.showSoftInput(phoneEditText, 0);
	}

	@Override
	public void onResume() {
		super.onResume();
		//拉起键盘
		phoneEditText.requestFocus();
		inputMethodManager.showSoftInput(phoneEditText, 0);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.phone_dynamic_password_button) {
			// Without a network the click only shows a toast and leaves the button state
			// untouched.
			if (!NetworkUtil.isNetworkAvailable()) {
				ToastUtils.showToastById(R.string.net_unavailable_exception_msg);
				return;
			}
			LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "enter", LoginConstants.CLIENT_LOG_SOURCE);
			// 登录按钮
			loginButton.setClickable(false);
			// Hides the keyboard before validation, so error toasts and the shake animation are
			// not covered by it.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			// 判断登录信息是否正确，如果正确则登录
			phoneNumber = phoneEditText.getText().toString().trim();
			mVerifyNumber = verifyCodeEditText.getText().toString().trim();
			if (!validatePhoneAndCode(phoneNumber, mVerifyNumber)) {
				return;
			}
			phoneNumber = phoneEditText.getText().toString().trim();
			mVerifyNumber = verifyCodeEditText.getText().toString().trim();
			
			boolean checkOK = validatePhoneAndCode(phoneNumber, mVerifyNumber);
			if (!checkOK) {
				loginButton.setClickable(true);
				return;
			}
			// The callback is registered before the request so no result is missed; every callback
			// path removes it again.
			mLoadingView.stateToLoading(getString(R.string.login_wait_alert));
			UserCenter.getInstance().addLoginCallback(loginCallback);
			// The last three arguments are passed as two empty strings and null; the token comes
			// from the SMS step.
			UserCenter.getInstance().loginByPhoneCode(phoneNumber, mVerifyNumber, mTokenCode, "", "", null);

		}else if (v.getId() == R.id.dynamic_phone) {
			//拉起键盘
			phoneEditText.requestFocus();
			inputMethodManager.showSoftInput(phoneEditText, 0);

		}else if (v.getId() == R.id.affirm_dynamic_phone) {
			//拉起键盘
			verifyCodeEditText.requestFocus();
			inputMethodManager.showSoftInput(verifyCodeEditText, 0);

		} else if (v.getId() == R.id.get_affirm_button) {
			//发送短信
			LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "getcode", LoginConstants.CLIENT_LOG_SOURCE);
			if (!NetworkUtil.isNetworkAvailable()) {
				ToastUtils.showToastById(R.string.net_unavailable_exception_msg);
				return;
			}
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			//检查手机号码是否符合要求
			phoneNumber = phoneEditText.getText().toString().trim();
			// Requests a code only when checkPhone accepts the number; checkPhone has already
			// shown any error itself.
			if (checkPhone(phoneNumber)) {
				String scene = "0";
				phoneCodeSenderPresenter.requestPhoneCode(phoneNumber, scene);
			}
		} else if (v.getId() == R.id.title_left_btn) {
			LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "close", LoginConstants.CLIENT_LOG_SOURCE);
			//关闭登录界面
			if(loginListener !=null){
				// Code 2 reports that the user closed the login screen.
				loginListener.onLoginResult(2, "登录关闭" );
			}
		} else if (v.getId() == R.id.title_right_btn) {
			// The next line casts the host to UserPhoneFragmentActivity, so any other host type
			// throws a ClassCastException.
			LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "register", LoginConstants.CLIENT_LOG_SOURCE);
			((UserPhoneFragmentActivity)getActivity()).showPage("register");
		} else if (v.getId() == R.id.dynamic_relogin) {
			LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "account", LoginConstants.CLIENT_LOG_SOURCE);
			
			getActivity().onBackPressed();
			
			// Uses the clicked view's window token, which stays usable after the back press is
			// dispatched.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		
	}
	

	/**
	 * 注册短信验证 Presenter 的相应回调。
	 */
	private void setupPresenters() {
		// 短信发送结束监听
		phoneCodeSenderPresenter.attach(this);
		// Receives a pair of a success flag and the response bean. The guard drops results that
		// arrive after the activity is gone or finishing.
		phoneCodeSenderPresenter.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
			@Override
			public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> pair) {
				if (getActivity() == null || getActivity().isFinishing()) {return;}
				// Success needs both the flag and a non-null bean. mIsCountingOn is set before
				// updateGetCodeButton so the button locks at once for the 60000 ms countdown.
				if (pair.first && pair.second != null) {
					mTokenCode = pair.second.getTokenCode();
					//写入内存
					MemoryCache.getInstance().put(TAG, mTokenCode);
					mCountDownTimerPresenter.startCounting(SMS_COUNTING_MILLS);
					mIsCountingOn = true;
					updateGetCodeButton();
				} else {
					String msg;
					// A null bean yields a generic network message, otherwise the server message
					// is shown.
					if (pair.second == null) {
						msg = getString(R.string.network_login_unuseable);
					} else {
						msg = pair.second.getMsg();
					}
					ToastUtils.showToast(msg);
				}
			}
		});
		mCountDownTimerPresenter.attach(this);
		mCountDownTimerPresenter.addTimerCountDownAction(new UIAction<Integer>() {

			@Override
			public void onUpdateUIElements(Integer countDownTimer) {
				// A tick of 0 ends the countdown and re-enables the button according to the phone
				// length. Any other value is formatted into the counting label, for example 42
				// seconds remaining.
				if (countDownTimer == 0) {
					mIsCountingOn = false;
					getCodeButton.setText(R.string.sms_request_retry);
					updateGetCodeButton();
				} else {
					String counting = getResources().getString(R.string.sms_request_counting, countDownTimer);
					getCodeButton.setText(counting);
				}
			}
		});
	}
	/**
	 * While counting, the button stays disabled regardless of input. Otherwise an 11-character
	 * phone enables it and, say, 10 characters disable it.
	 */
	private void updateGetCodeButton() {
		if (mIsCountingOn) {
			getCodeButton.setEnabled(false);
			getCodeButton.setClickable(false);			
		} else {
			if(phoneEditText.getText().length() == PHONE_LENGTH){
				getCodeButton.setEnabled(true);
				getCodeButton.setClickable(true);
			}else{
				getCodeButton.setEnabled(false);
				getCodeButton.setClickable(false);				
			}
		}
	}

	@Override
	public boolean onBack() {
		// In Loading or Error state the view is reset and true tells the host the press was
		// consumed. In any other state false lets the host handle back normally.
		RequestLoadingView.State state = mLoadingView.getState();
		if (state == RequestLoadingView.State.Loading) {
			mLoadingView.stateToNormal();
			return true;
		} else if (state == RequestLoadingView.State.Error) {
			mLoadingView.stateToNormal();
			return true;
		} else {
			return false;
		}
	}
	private boolean checkPhone(String phoneStr) {
		String errMsg = null;
		// Input containing "*" is taken as a masked number. The phoneNumber field, not the
		// argument, is replaced with the stored user phone, and no error is raised.
		if(phoneStr.contains("*")){
			phoneNumber = LoginInfoStore.getUserPhone();
		}else if(TextUtils.isEmpty(phoneStr)) {
			errMsg = "请输入手机号";
		} else if(!isMobileNum(phoneStr)) {
			errMsg = "请输入正确的手机号";
		}
		if(errMsg != null){
			phoneEditText.requestFocus();
			phoneEditText.startAnimation(shakeAnimation);
			ToastUtils.showToast(errMsg);
			return false;
		}
		return true;
	}
	/**
	 * Applies the same phone rules as checkPhone, then requires a non-empty code. Each failure
	 * focuses and shakes the offending field. Code length is not checked here; only
	 * updateLoginButtonState enforces 5 or 6 characters.
	 */
	private boolean validatePhoneAndCode(String phoneStr,String verifyStr) {
		String errMsg = null;
		if(phoneStr.contains("*")){
			phoneNumber = LoginInfoStore.getUserPhone();
		}else if(TextUtils.isEmpty(phoneStr)) {
			errMsg = "请输入手机号";
		} else if(!isMobileNum(phoneStr)) {
			errMsg = "请输入正确的手机号";
		}
		if(errMsg != null){
			phoneEditText.requestFocus();
			phoneEditText.startAnimation(shakeAnimation);
			ToastUtils.showToast(errMsg);
			return false;
		}
		if (TextUtils.isEmpty(verifyStr)) {
			errMsg = "请输入验证码";
		} 
		if(errMsg != null){
			verifyCodeEditText.requestFocus();
			verifyCodeEditText.startAnimation(shakeAnimation);
			ToastUtils.showToast(errMsg);
			return false;
		}
		return true;
	}
	
	private boolean validateImageCode(String verifyStr) {
		String errMsg = null;
		if (TextUtils.isEmpty(verifyStr)) {
			errMsg = "请输入图片验证码";
		} 
		if(errMsg != null){
			ToastUtils.showToast(errMsg);
			return false;
		}
		return true;
	}

	/**
	 * 是否是手机号码
	 * 
	 * @param phoneStr
	 * @return
	 */
	public boolean isMobileNum(String phoneStr) {
		Pattern p;
		// Requires a 1, then a digit from 3 to 9, then eight more digits, 11 in all. "13812345678"
		// matches, while "12812345678" and any 10-digit string fail. The pattern is compiled on
		// every call.
		p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[0-9])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(phoneStr);
		return m.matches();
	}
	
	/**
	 * Each callback removes itself from UserCenter first, so repeated login attempts never leave
	 * several copies registered.
	 */
	UserCenter.LoginCallback loginCallback = new UserCenter.LoginCallback() {

		@Override
		public void onLoginSuccess(PassportCommonBean passportCommonBean) {
			LoginActionLog.writeClientLog(getActivity(), "loginmoneymobi", "entersuc", LoginConstants.CLIENT_LOG_SOURCE);
			UserCenter.getInstance().removeLoginCallback(loginCallback);
			// 防重复点击
			loginButton.setClickable(false);
			notifyLoginSuccess();
		}

		@Override
		public void onLoginFailed(PassportCommonBean passportCommonBean) {
			UserCenter.getInstance().removeLoginCallback(loginCallback);
			// Re-enables the button and resets the loading view before the detached check, so
			// these steps run even without an activity; the toast needs one for getString.
			loginButton.setClickable(true);
			mLoadingView.stateToNormal();
			if(getActivity()==null){
				return;
			}
			
			if(passportCommonBean == null){
				ToastUtils.showToast(getString(R.string.login_check_fail));
			}else{
				ToastUtils.showToast(passportCommonBean.getMsg());
			}
			if(loginListener !=null){
				loginListener.onLoginResult(1, "登录失败" );
			}
		}

		@Override
		public void onLoginException(Exception ex) {
			// The exception path reports code 1 together with the loading view. It shows the
			// network toast only when an exception object is present.
			UserCenter.getInstance().removeLoginCallback(loginCallback);
			loginButton.setClickable(true);
			mLoadingView.stateToNormal();
			if(loginListener !=null){
				loginListener.onLoginResult(1, "登录异常",mLoadingView);
			}
			if (ex != null) {
				ToastUtils.showToastById(R.string.network_login_unuseable);
			}
		}
	};
	/**
	 * Assigned only in loadBackground when an ad URL is given; it stays null otherwise.
	 */
	private AdImageLoader imageLoader;
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		releaseImageLoader();
		// Removes the login callback, so a login still in flight cannot call back into a destroyed
		// fragment.
		UserCenter.getInstance().removeLoginCallback(loginCallback);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The presenters are detached with the view because their callbacks touch view widgets;
		// the null checks cover the case where onCreate never ran.
		if (phoneCodeSenderPresenter != null) {
			phoneCodeSenderPresenter.detach();
		}
		if (mCountDownTimerPresenter != null) {
			mCountDownTimerPresenter.detach();
		}
	}
	
	private void releaseImageLoader() {
		if(imageLoader != null){
			imageLoader.quit();
		}
	}
	
}
