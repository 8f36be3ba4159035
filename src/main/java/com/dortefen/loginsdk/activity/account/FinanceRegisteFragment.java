/*
 * Runs the phone quick-registration screen: the user enters a phone number, asks for an SMS code,
 * then submits the code and a password to UserCenter. Text watchers on the three fields keep the
 * "get code" and "register" buttons enabled only when the input has the right lengths. A
 * successful SMS request stores a token code in KeyValueCache, which registration later sends
 * along, and starts a 60-second countdown that keeps the "get code" button locked. The
 * registration outcome goes to the host activity through FragmentCallback: 0 for success, 1 for
 * failure or error, and 2 for close. If the SMS reply reports that the account already exists, a
 * dialog offers to replace this fragment with the phone login fragment.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.data.KeyValueCache;
import com.dortefen.loginsdk.data.UserPreferences;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.internal.FragmentCallback;
import com.dortefen.loginsdk.login.LoginConfig;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.login.TimerPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.ContentChecker;
import com.dortefen.loginsdk.utils.DeviceUtils;
import com.dortefen.loginsdk.utils.LoginProtocolController;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * 快速注册
 */
public class FinanceRegisteFragment extends Fragment implements View.OnClickListener, OnBackListener {

    private ImageView mBackgroundImage;

    private EditText mPhoneEdit;
    private EditText mCodeEdit;
    private EditText mPasswordEdit;
    private Button mGetCodeButton;
    private Button mRegisterButton;

    private RequestLoadingDialog mLoadingDialog;
    private RequestLoadingView mLoadingView; // 正在请求数据的界面
    private Animation mShakeAnimation; // 抖动动画

    private String mPhone;
    private String mPassword;
    private String mAdUrl;


    /**
     * Static, so it is shared by every instance. initAnimation sets it to true each time a view is
     * created, and onRight clears it after pushing the login fragment, so pressing the dialog's
     * confirm button again does not push a second login fragment.
     */
    private static boolean mShouldSwitchToLogin;

    FragmentCallback mCallback;

    /**
     * Compared with the code of the SMS reply; a match opens the dialog that offers to switch to
     * login.
     */
    final int mAccountExistCode = 514; // 账号存在请登录

    /**
     * Both button updaters check only the length; the number's format is checked by validatePhone
     * when the code is requested.
     */
    final int PHONE_LENGTH = 11;

    private com.dortefen.loginsdk.login.image.AdImageLoader mImageLoader;

    private PhoneCodeSenderPresenter mPhoneCodeSender;
    private TimerPresenter mCountDownTimerPresenter;

    // 短信计数
    private final long SMS_COUNTING_MILLS = 60 * 1000;

    /**
     * True from a successful SMS send until the countdown reports 0; while it is true,
     * updateGetCodeButton keeps the button disabled whatever the phone field holds.
     */
    private boolean mIsCountingOn = false;
    private String TAG = FinanceRegisteFragment.class.getSimpleName();
    /**
     * Token from the SMS reply, sent with registerByPhone. It is kept in KeyValueCache under TAG
     * and in the saved state under "tokencode", so a recreated fragment still has it.
     */
    private String mTokenCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the host does not implement FragmentCallback, mCallback stays null and results are
        // not reported to it.
        if (getActivity() instanceof FragmentCallback) {
            mCallback = (FragmentCallback) getActivity();
        }
        mPhoneCodeSender = new PhoneCodeSenderPresenter(getActivity());
        mCountDownTimerPresenter = new TimerPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginsdk_quick_financeregister, container, false);

        // Logs that the page was shown; the same category string is used for every click event
        // logged below.
        LoginActionLog.writeClientLog(getActivity(), "loginmoneymobiregi", "pageshow", LoginConfig.sourceType);
        if (getArguments() != null) {
            mAdUrl = getArguments().getString("com.dortefen:loginsdk:finance_reigst_adurl");
        }

        // Falls back to the value cached under TAG only when no token is held, for example after
        // the fragment is recreated.
        if (TextUtils.isEmpty(mTokenCode)) {
            mTokenCode = KeyValueCache.getInstance().get(TAG);
        }

        // initViews must run before loadBackground, which uses mBackgroundImage found there.
        // Presenters are bound first so their callbacks are in place before any request.
        bindPresenters();
        initAnimation();
        initTitleBar(view);
        initViews(view);
        loadBackground();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString("tokencode", mTokenCode);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // onViewStateRestored runs after onCreateView, so a saved token replaces the one read
            // from the cache. A missing key sets the token to the empty default.
            String tokenCode = savedInstanceState.getString("tokencode", "");
            mTokenCode = tokenCode;
        }
    }

    /**
     * 从网络加载或者本地，加载背景
     */
    private void loadBackground() {
        // With no ad URL, the bundled drawable is shown, cast as a BitmapDrawable. Otherwise an
        // AdImageLoader fetches the URL and is told whether a network is available; onDestroy
        // quits it.
        if (TextUtils.isEmpty(mAdUrl)) {
            BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.loginsdk_finance_registe_pic);
            mBackgroundImage.setImageBitmap(bd.getBitmap());
        } else {
            mImageLoader = new com.dortefen.loginsdk.login.image.AdImageLoader();
            mImageLoader.load(mBackgroundImage, mAdUrl, NetworkUtil.isNetworkAvailable());
        }
    }

    private void initAnimation() {
        mShakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);
        // Resets the shared switch flag for this new view; see the field comment.
        mShouldSwitchToLogin = true;
    }

    private void initTitleBar(View view) {
        ((ImageButton) view.findViewById(R.id.title_left_btn)).setOnClickListener(FinanceRegisteFragment.this);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.quick_reg);

        Button manager = (Button) view.findViewById(R.id.title_right_btn);
        manager.setText(R.string.login_manager_btn_text);
        manager.setVisibility(View.VISIBLE);
        manager.setOnClickListener(FinanceRegisteFragment.this);
    }

    /**
     * 初始化视图
     * 1. 请求对话框
     * 2. 手机号码/验证码/密码的输入框
     * 3. 事件监听
     * 4. 自动填写手机号
     * 5. 请求视图
     * 6. 输入监听
     *
     * @param view
     */
    private void initViews(View view) {

        // The dialog is used only for the account-exists prompt: its left button dismisses it, and
        // its right button switches to login.
        mLoadingDialog = new RequestLoadingDialog(getActivity());
        mLoadingDialog.setOnButClickListener(mDialogClickListener);
        mLoadingDialog.setBackListener(mDialogBackListener);

        mPhoneEdit = (EditText) view.findViewById(R.id.dynamic_phone);
        mCodeEdit = (EditText) view.findViewById(R.id.affirm_dynamic_phone);
        mPasswordEdit = (EditText) view.findViewById(R.id.affirm_pwd_phone);
        mGetCodeButton = (Button) view.findViewById(R.id.get_affirm_button);
        mRegisterButton = (Button) view.findViewById(R.id.reg_dynamic_password_button);
        mBackgroundImage = (ImageView) view.findViewById(R.id.dynamic_finance_layout);
        mGetCodeButton.setOnClickListener(this);
        // Starts disabled; the updateGetCodeButton call at the end of this method sets the real
        // state once the phone field has been prefilled.
        mGetCodeButton.setClickable(false);
        mRegisterButton.setOnClickListener(this);
        mRegisterButton.setClickable(true);
        // Overrides the setClickable(true) above: with empty code and password fields the button
        // turns grey and unclickable.
        updateRegisterButton();

        // Prefills the last saved phone. The watchers are added only after setText, so this does
        // not fire them.
        String phone = UserPreferences.getPhone();
        if (phone == null || "".equals(phone)) {
            phone = "";
        }
        mPhoneEdit.setText(phone);
        mLoadingView = (RequestLoadingView) view.findViewById(R.id.request_loading);
        mLoadingView.setOnButClickListener(null);

        mPhoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The phone length affects both buttons; the code and password watchers refresh
                // only the register button.
                updateGetCodeButton();
                updateRegisterButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateRegisterButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Needed because the prefilled phone was set before the watcher existed; an 11-character
        // saved phone enables the button here.
        updateGetCodeButton();

        TextView privateProtocolTextView = (TextView) view.findViewById(R.id.loginsdk_protocol);
        LoginProtocolController loginProtocolController = new LoginProtocolController();
        // The protocol text view is filled from the same arguments the host passed in.
        loginProtocolController.parseCompact(getArguments(), privateProtocolTextView, LoginProtocolController.REGISTER_TIPS);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Hides the keyboard by default for the window, then shows it explicitly for the phone
        // field, which gets the focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        mPhoneEdit.requestFocus();
        DeviceUtils.showSoftInput(getContext(), mPhoneEdit);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 更新快速注册按钮
     */
    @SuppressWarnings("deprecation")
    private void updateRegisterButton() {
        // Example: code "12345" (5 characters), an 11-character phone and password "abc123" (6
        // characters) enable the button; a 5-character password or a 4-character code makes it
        // grey and unclickable.
        int codeLength = mCodeEdit.getText().length();
        if ((codeLength == 6 || codeLength == 5) && mPhoneEdit.getText().length() == PHONE_LENGTH &&
                mPasswordEdit.getText().length() >= 6) {
            mRegisterButton.setTextColor(Color.WHITE);
            mRegisterButton.setClickable(true);
            int color = getResources().getColor(R.color.dynamic_login_verify_color);
            mRegisterButton.setBackgroundColor(color);
        } else {
            int color = getResources().getColor(R.color.unlogin_text_grey);
            mRegisterButton.setTextColor(color);
            mRegisterButton.setClickable(false);
            int bg_color = getResources().getColor(R.color.unlogin_bg_grey);
            mRegisterButton.setBackgroundColor(bg_color);
        }
    }


    @Override
    public boolean onBack() {
        // While a request is loading or has failed, back only resets the loading view and is
        // consumed; otherwise it returns false and the activity handles back.
        RequestLoadingView.State state = mLoadingView.getState();
        if (state == RequestLoadingView.State.Loading || state == RequestLoadingView.State.Error) {
            mLoadingView.stateToNormal();
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_right_btn) {

            // Asks the host activity to flip to the login page; the cast assumes the host is
            // UserPhoneFragmentActivity.
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobiregi", "login", LoginConfig.sourceType);
            ((UserPhoneFragmentActivity) getActivity()).showPage(UserPhoneFragmentActivity.TYPE_LOGIN);
        } else if (v.getId() == R.id.title_left_btn) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobiregi", "close", LoginConfig.sourceType);
            // Code 2 makes UserPhoneFragmentActivity report a cancel and finish.
            if (mCallback != null)
                mCallback.onResult(2, "注册关闭");
        } else if (v.getId() == R.id.dynamic_phone) {
            mPhoneEdit.requestFocus();
            DeviceUtils.showSoftInput(getContext(), mPhoneEdit);
        } else if (v.getId() == R.id.affirm_dynamic_phone) {
            mCodeEdit.requestFocus();
            DeviceUtils.showSoftInput(getContext(), mCodeEdit);
        } else if (v.getId() == R.id.affirm_pwd_phone) {
            mPasswordEdit.requestFocus();
            DeviceUtils.showSoftInput(getContext(), mPasswordEdit);
        } else if (v.getId() == R.id.get_affirm_button) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobiregi", "getcode", LoginConfig.sourceType);
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils.showToastRes(R.string.net_unavailable_exception_msg);
                return;
            }

            DeviceUtils.hideSoftInputFromWindow(getContext(), v.getWindowToken());
            // Kept in mPhone so that doRegister and the switch to login can use the number the
            // code was sent to.
            mPhone = mPhoneEdit.getText().toString().trim();
            if (validatePhone(mPhone)) {
                mPhoneCodeSender.requestPhoneCode(mPhone, "1");
            }
        } else if (v.getId() == R.id.reg_dynamic_password_button) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobiregi", "enter", LoginConfig.sourceType);
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtils.showToastRes(R.string.net_unavailable_exception_msg);
                return;
            }

            DeviceUtils.hideSoftInputFromWindow(getContext(), v.getWindowToken());
            // Locked before registering. It is made clickable again by each listener callback, or
            // by the password check in doRegister.
            mRegisterButton.setClickable(false);
            doRegister();
        }

    }

    private void bindPresenters() {
        // The attached presenter delivers the SMS result through the action below.
        mPhoneCodeSender.attach(this);
        // 短信验证回调
        mPhoneCodeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> result) {
                // Drops the result if the activity is gone or finishing, since the code below
                // touches views and resources.
                Activity activity = getActivity();
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                // Only a successful reply with a body stores the token, starts the 60-second
                // countdown and locks the button.
                if (result.first && result.second != null) {
                    mTokenCode = result.second.getTokenCode();
                    KeyValueCache.getInstance().put(TAG, mTokenCode);
                    mCountDownTimerPresenter.startCounting(SMS_COUNTING_MILLS);
                    mIsCountingOn = true;
                    updateGetCodeButton();
                }
                // 账号已存在，提示跳转到登录
                if (result.second != null && result.second.getCode() == mAccountExistCode) {
                    // The dialog's right button leads to onRight, which saves the phone and opens
                    // the login fragment.
                    mLoadingDialog.stateToResult("", getActivity().getString(R.string.register_jump_dynlogin), "取消", "确定");
                }
            }
        });

        mCountDownTimerPresenter.attach(this);
        // 短信计时回调
        mCountDownTimerPresenter.addTimerCountDownAction(new UIAction<Integer>() {
            @Override
            public void onUpdateUIElements(Integer result) {
                // 0 means the countdown has ended: the button gets the retry text and is
                // re-enabled if the phone still has 11 characters. Other values are shown as the
                // remaining count, formatted into the button text.
                if (result == 0) {
                    mIsCountingOn = false;
                    mGetCodeButton.setText(R.string.sms_request_retry);
                    updateGetCodeButton();
                } else {
                    String smsRequestCounting = getResources().getString(R.string.sms_request_counting, result);
                    mGetCodeButton.setText(smsRequestCounting);
                }
            }
        });
    }

    private void updateGetCodeButton() {
        // A running countdown wins over a valid phone length.
        if (mIsCountingOn) {
            mGetCodeButton.setEnabled(false);
            mGetCodeButton.setClickable(false);
        } else {
            if (mPhoneEdit.getText().length() == PHONE_LENGTH) {
                mGetCodeButton.setEnabled(true);
                mGetCodeButton.setClickable(true);
            } else {
                mGetCodeButton.setEnabled(false);
                mGetCodeButton.setClickable(false);
            }
        }
    }

    private void doRegister() {
        // When the field is empty, mPhone keeps any value stored by an earlier "get code" click.
        if (mPhoneEdit.getText().toString().trim().equals("")) {
        } else {
            mPhone = mPhoneEdit.getText().toString().trim();
        }
        String code = mCodeEdit.getText().toString().trim();
        String password = mPasswordEdit.getText().toString().trim();

        // Checks run in order: a missing code, then a missing password. The first missing one is
        // focused, shaken and named in a toast.
        if (TextUtils.isEmpty(code)) {
            mCodeEdit.requestFocus();
            mCodeEdit.startAnimation(mShakeAnimation);
            ToastUtils.showToast("验证码未填写");
        } else if (TextUtils.isEmpty(password)) {
            mPasswordEdit.requestFocus();
            mPasswordEdit.startAnimation(mShakeAnimation);
            ToastUtils.showToast("密码未填写");
        } else {
            mPassword = password;
            // A password that is too simple or contains Chinese characters stops the request. The
            // button is made clickable again so the user can retry after editing.
            if (ContentChecker.isPasswordTooSimple(getContext(), mPassword) ||
                    ContentChecker.checkIsStrContainCHI(getContext(), mPassword)) {
                mRegisterButton.setClickable(true);
                mPasswordEdit.requestFocus();
                mPasswordEdit.startAnimation(mShakeAnimation);
                return;
            }
            mLoadingView.stateToLoading(getString(R.string.reg_wait_alert));
            // The listener is added just before the request; each callback removes it, and
            // onDestroy removes it too in case the fragment dies first.
            UserCenter.getInstance().addListener(mPhoneRegisterListener);
            // Sends the token from the SMS step together with the phone, code and password.
            UserCenter.getInstance().registerByPhone(LoginConfig.sourceType, mPhone, code, password, mTokenCode, "", "", null);
        }
    }

    /**
     * Returns false, focusing and shaking the phone field with a toast, when the phone is empty or
     * fails UserUtils.isMobileNum; otherwise returns true.
     */
    private boolean validatePhone(String phone) {
        String errorMsg = null;
        if (TextUtils.isEmpty(phone)) {
            errorMsg = "请输入手机号";
        } else if (!UserUtils.isMobileNum(phone)) {
            errorMsg = "请输入正确的手机号";
        }
        if (errorMsg != null) {
            mPhoneEdit.requestFocus();
            mPhoneEdit.startAnimation(mShakeAnimation);
            ToastUtils.showToast(errorMsg);
            return false;
        } else {
            return true;
        }
    }

    UserCenter.PassportListener mPhoneRegisterListener = new UserCenter.PassportListener() {
        @Override
        public void onSuccess(PassportCommonBean data) {
            LoginActionLog.writeClientLog(getActivity(), "loginmoneymobiregi", "entersuc", LoginConfig.sourceType);
            // Removes itself first so a later registration does not call this listener twice.
            UserCenter.getInstance().removeListener(mPhoneRegisterListener);
            mLoadingView.stateToNormal();
            mRegisterButton.setClickable(true);
            ToastUtils.showToast("注册成功");
            if (mCallback != null) {
                // Passes the loading view so the host can start its finish timer with it.
                mCallback.onResult(0, "注册成功", mLoadingView);
            }
        }

        @Override
        public void onFailure(PassportCommonBean data) {
            UserCenter.getInstance().removeListener(mPhoneRegisterListener);
            mLoadingView.stateToNormal();
            mRegisterButton.setClickable(true);
            // Views are reset before this check; once the fragment is detached, the toast and the
            // callback are skipped.
            if (getActivity() == null) {
                return;
            }
            // A null response gets a generic check-failed message; otherwise the server message is
            // shown.
            if (data == null) {
                ToastUtils.showToast(getString(R.string.login_check_fail));
            } else {
                ToastUtils.showToast(data.getMsg());
            }
            if (mCallback != null) {
                mCallback.onResult(1, "注册失败");
            }
        }

        @Override
        public void onError(Exception e) {
            UserCenter.getInstance().removeListener(mPhoneRegisterListener);
            mLoadingView.stateToNormal();
            if (mCallback != null) {
                // Reported to the host as a failure (code 1), like onFailure, but with the loading
                // view attached. The toast is shown only when an exception object is present.
                mCallback.onResult(1, "注册异常", mLoadingView);
            }
            mRegisterButton.setClickable(true);
            if (e != null) {
                ToastUtils.showToastRes(R.string.network_login_unuseable);
            }
        }

    };

    private RequestLoadingDialog.OnButClickListener mDialogClickListener = new RequestLoadingDialog.OnButClickListener() {

        @Override
        public void onLeft(RequestLoadingDialog.State state, Object data) {
            mLoadingDialog.stateToNormal();
        }

        @Override
        public void onRight(RequestLoadingDialog.State state, Object data) {
            mLoadingDialog.stateToNormal();
            // Saves mPhone to UserPreferences, the same store initViews reads its prefill from,
            // then replaces this fragment with FinancePhoneLoginFragment.
            if (mShouldSwitchToLogin) {
                UserPreferences.savePhone(mPhone);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                FinancePhoneLoginFragment fragment = new FinancePhoneLoginFragment();
                // The login fragment gets the same arguments this fragment was created with.
                fragment.setArguments(getArguments());
                transaction.setCustomAnimations(R.anim.loginsdk_push_left_in, R.anim.loginsdk_push_left_out,
                        R.anim.loginsdk_push_right_in, R.anim.loginsdk_push_right_out);
                transaction.replace(R.id.container, fragment);
                // Added to the back stack so that back returns to registration.
                transaction.addToBackStack(null);
                transaction.commit();
                mShouldSwitchToLogin = false;
            }
        }
    };


    private OnBackListener mDialogBackListener = new OnBackListener() {

        @Override
        public boolean onBack() {
            // Always returns false, so back presses are never consumed by the dialog.
            return false;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The image loader exists only when an ad URL was given; the null check covers the
        // bundled-image case.
        releaseImageLoader();
        UserCenter.getInstance().removeListener(mPhoneRegisterListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mPhoneCodeSender != null) {
            // The presenters' actions update this fragment's views, so they are detached together
            // with the view.
            mPhoneCodeSender.detach();
        }
        if (mCountDownTimerPresenter != null) {
            mCountDownTimerPresenter.detach();
        }
    }

    /**
     * 释放加载背景的加载器
     */
    private void releaseImageLoader() {
        if (mImageLoader != null) {
            mImageLoader.quit();
        }
    }
}
