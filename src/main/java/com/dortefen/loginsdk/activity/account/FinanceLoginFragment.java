/*
 * Runs the account-and-password login screen: it builds the form, prefills the username from
 * stored preferences, and enables the login button once both fields are long enough. A login
 * button tap checks the network, validates a mobile-number username and the credential format,
 * then calls UserCenter.login with the shared userCenterCallback registered just before. That
 * callback reports results to the host activity. Failure code 785 opens an image-captcha dialog
 * whose confirm repeats the login with the code and key, and code 786 reloads the image. Pause,
 * back and destroy cancel the image request, recycle the captcha bitmap, dismiss the dialog and
 * unregister the callback.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.ActivityUtils;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginResultListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginConstants;
import com.dortefen.loginsdk.login.banner.BannerLoader;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.network.ImageCodeRequest;
import com.dortefen.loginsdk.network.RequestCanceler;
import com.dortefen.loginsdk.storage.LoginPreferences;
import com.dortefen.loginsdk.task.MainThreadExecutor;
import com.dortefen.loginsdk.task.callback.ICallback;
import com.dortefen.loginsdk.utils.NetworkUtil;
import com.dortefen.loginsdk.utils.ToastUtil;
import com.dortefen.loginsdk.views.LoginAuthenticationDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

import java.io.UnsupportedEncodingException;

import okhttp3.Call;

/**
 * Back presses reach onBack through the OnBackListener contract. Register and captcha handling
 * cast the host to UserPhoneFragmentActivity, so the fragment expects to live in that activity.
 */
public class FinanceLoginFragment extends Fragment implements View.OnClickListener, OnBackListener {

    private EditText usernameInput;
    private EditText passwordInput;
    private ImageView bannerImage;
    private Button loginButton;
    private String cachedValue;
    private Animation shakeAnimation;

    private String mUsername;
    private String mPassword;
    /**
     * Static, so the key from the last 785 failure stays across instances of this fragment until
     * the next 785 overwrites it. Both the captcha image request and the captcha login send it.
     */
    private static String mVcodekey = "";
    /**
     * The only captcha image kept; the previous one is recycled before a new one replaces it, and
     * lifecycle exits recycle it as well.
     */
    private Bitmap captchaBitmap;
    /**
     * The most recent captcha call; the load callback checks it for cancellation, so results that
     * arrive after a cancel are ignored.
     */
    private Call imageRequest;

    private RequestLoadingView mLoadingView;

    private LoginAuthenticationDialog mLoginAuthenticationDialog;
    /**
     * A new rotate animation is made for each captcha load; the same instance is passed to start
     * and to stop the dialog's spinner.
     */
    private Animation mSuggestLoading;

    private String savedUsername;
    /**
     * Stays null when the host activity does not implement LoginResultListener, so every use is
     * null-checked.
     */
    LoginResultListener loginListener;
    private InputMethodManager inputMethodManager;

    private String adUrl;
    private BannerLoader bannerLoader;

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

        if (getActivity() instanceof LoginResultListener) {
            loginListener = (LoginResultListener) getActivity();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Banner URL from the arguments; when it is missing, loadBannerImage falls back to the
        // bundled picture.
        if (getArguments() != null) {
            adUrl = getArguments().getString("com.dortefen:loginsdk:finance_login_adurl");
        }

        View view = inflater.inflate(
                R.layout.loginsdk_account_finlogin_view, container, false);
        LoginActionLog.writeClientLog(getActivity(), "loginmoney", "pageshow", LoginConstants.logSource);
        ImageButton backButton = (ImageButton) view.findViewById(R.id.title_left_btn);
        backButton.setOnClickListener(this);

        // 注册
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title.setText(R.string.login_user_title);
        Button registerBtn = (Button) view.findViewById(R.id.title_right_btn);
        registerBtn.setText(R.string.register_text);
        registerBtn.setVisibility(View.VISIBLE);
        registerBtn.setOnClickListener(this);

        usernameInput = (EditText) view.findViewById(R.id.login_username);
        usernameInput.requestFocus();
        passwordInput = (EditText) view.findViewById(R.id.login_password);

        bannerImage = (ImageView) view.findViewById(R.id.dynamic_finance_layout);

        loginButton = (Button) view.findViewById(R.id.login_login_button);
        loginButton.setOnClickListener(this);
        // Starts disabled; updateLoginButtonState decides clickability from the field lengths.
        loginButton.setClickable(false);

        view.findViewById(R.id.username_layout).setOnClickListener(this);
        view.findViewById(R.id.password_layout).setOnClickListener(this);
        view.findViewById(R.id.forget_password).setOnClickListener(this);
        view.findViewById(R.id.dynamic_login).setOnClickListener(this);//动态登录

        mLoadingView = (RequestLoadingView) view.findViewById(R.id.request_loading);
        mLoadingView.setOnButClickListener(null);

        //从公共存储区获取上次成功登录过的账号
        String latestAccount = LoginPreferences.getLatestAccount();
        // Turns a null account into an empty string before it goes into the field.
        if (latestAccount == null || "".equals(latestAccount)) {
            latestAccount = "";
        }
        // The text is set before any TextWatcher is attached, so the button state is refreshed
        // explicitly right after.
        usernameInput.setText(latestAccount);

        // 根据输入更新登录按钮状态
        updateLoginButtonState();

        // 设置金融前置登录页图片
        loadBannerImage();

        // Both watchers re-evaluate the button on every keystroke, so it follows edits, pasting
        // and programmatic setText alike.
        usernameInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                updateLoginButtonState();
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButtonState();
            }

            public void afterTextChanged(Editable s) {

            }
        });
        TextView protocol = (TextView) view.findViewById(R.id.loginsdk_protocol);

        // Runs after the latest-account prefill and overrides it: a non-empty saved username
        // replaces the field text, and otherwise both fields are cleared. The watchers are
        // attached by now, so the button state follows.
        fillSavedAccount();

        return view;
    }

    /**
     * 更新登陆按钮状态
     */
    private void updateLoginButtonState() {
        // Checks character counts, not bytes. For example, username "ab" with password "123456"
        // enables the button, while password "12345" keeps it grey. Only clickability and colours
        // change; the full format checks happen in onClick.
        if (usernameInput.getText().length() >= 2 && passwordInput.getText().length() >= 6) {
            loginButton.setTextColor(Color.WHITE);
            loginButton.setClickable(true);
            int color = getResources().getColor(R.color.dynamic_login_verify_color);
            loginButton.setBackgroundColor(color);
        } else {
            int color = getResources().getColor(R.color.unlogin_text_grey);
            loginButton.setTextColor(color);
            loginButton.setClickable(false);
            int bgColor = getResources().getColor(R.color.unlogin_bg_grey);
            loginButton.setBackgroundColor(bgColor);
        }

    }

    /**
     * 加载头部图片
     */
    private void loadBannerImage() {
        // TextUtils.isEmpty covers both null and "", so any missing URL shows the bundled
        // drawable. Otherwise a BannerLoader is created and kept so onDestroy can quit it.
        if (TextUtils.isEmpty(adUrl)) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getResources().getDrawable(R.drawable.loginsdk_finance_login_pic);
            bannerImage.setImageBitmap(bitmapDrawable.getBitmap());
        } else {
            bannerLoader = new BannerLoader();
            bannerLoader.load(bannerImage, adUrl, NetworkUtil.isNetworkAvailable());
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // A captcha dialog still open from before the pause, for example after onPause skipped it
        // because it was not showing, is resumed.
        if (mLoginAuthenticationDialog != null && mLoginAuthenticationDialog.isShowing()) {
            mLoginAuthenticationDialog.resumeDialog();

        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The shake animation is loaded here, and both validators play it on the field that
        // failed.
        shakeAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_shake);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        //始终显示输入法
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // 用户名
        usernameInput.setFocusable(true);
        inputMethodManager.showSoftInput(usernameInput, 0);

    }

    @Override
    public void onClick(View v) {
        // Casts the host to UserPhoneFragmentActivity to switch to the register page.
        if (v.getId() == R.id.title_right_btn) { // 注册按钮
            LoginActionLog.writeClientLog(getActivity(), "loginmoney", "register", LoginConstants.logSource);
            ((UserPhoneFragmentActivity) getActivity()).showPage("register");
        } else if (v.getId() == R.id.login_login_button) { // 登录按钮
            LoginActionLog.writeClientLog(getActivity(), "loginmoney", "enter", LoginConstants.logSource);
            // Without a network, only a toast is shown and nothing is validated or sent.
            if (!NetworkUtil.isNetworkAvailable()) {
                ToastUtil.showResource(R.string.net_unavailable_exception_msg);
                return;
            }
            // 收起键盘
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            // The trimmed values are kept in fields because the captcha confirm re-sends them
            // later and saveUsername stores them after success.
            mUsername = usernameInput.getText().toString().trim();
            mPassword = passwordInput.getText().toString().trim();
            // The phone-number check runs first, and checkCredentials then applies the
            // byte-length, character and password rules. A failure in either returns before any
            // request is sent.
            if (!validateUsername(mUsername)) {
                return;
            }
            if (checkCredentials(mUsername, mPassword)) {
                // The callback must be registered before login so the result is delivered. Each
                // result path unregisters it again.
                UserCenter.getInstance().addCallback(userCenterCallback);
                // The first attempt sends an empty captcha code and key; only a 785 reply leads to
                // a captcha attempt.
                UserCenter.getInstance().login(mUsername, mPassword, "", "", null);
                // The loading state is cleared by onFailure and onError, or by onBack, which also
                // drops the callback.
                mLoadingView.stateToLoading(getString(R.string.login_wait_alert));
            }
        } else if (v.getId() == R.id.username_layout) {
            usernameInput.requestFocus();
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(usernameInput, 0);
            }
        } else if (v.getId() == R.id.password_layout) {
            passwordInput.requestFocus();
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(passwordInput, 0);
            }
        } else if (v.getId() == R.id.title_left_btn) { // 返回按钮
            LoginActionLog.writeClientLog(getActivity(), "loginmoney", "close", LoginConstants.logSource);
            if (loginListener != null) {
                // Result code 2 marks a user-closed login, separate from 0 (success) and 1
                // (failure) used by the callback.
                loginListener.onLoginResult(2, "登录关闭");
            }
            ActivityUtils.closeDialogAcitvityTrans(getActivity());
        } else if (v.getId() == R.id.forget_password) { // 忘记密码
            LoginActionLog.writeClientLog(getActivity(), "loginmoney", "forget", LoginConstants.logSource);
            startPasswordRetrieve();
        } else if (v.getId() == R.id.dynamic_login) { // 动态登录
            LoginActionLog.writeClientLog(getActivity(), "loginmoney", "mobile", LoginConstants.logSource);
            // 进入动态登陆界面
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            FinancePhoneLoginFragment financePhoneLoginFragment = new FinancePhoneLoginFragment();
            financePhoneLoginFragment.setArguments(getArguments());
            transaction.setCustomAnimations(R.anim.loginsdk_push_left_in, R.anim.loginsdk_push_left_out, R.anim.loginsdk_push_right_in, R.anim.loginsdk_push_right_out);
            transaction.replace(R.id.container, financePhoneLoginFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    /**
     * 启动找回密码界面
     */
    private void startPasswordRetrieve() {
        // Operation code 20 opens the password retrieval flow. The phone number is filled in only
        // when the typed username already looks like a mobile number.
        Request.Builder builder = new Request.Builder()
                .setOperate(20);

        String username = usernameInput.getText().toString();
        if (UserUtils.isMobileNum(username)) {
            builder.setPhoneNumber(username);
        }
        Request request = builder.create();
        // 304 is the request code passed along with the request to PhoneRetrievePasswordActivity.
        PhoneRetrievePasswordActivity.start(FinanceLoginFragment.this.getActivity(), 304, request);
    }

    /**
     * 保存用户名
     */
    private void saveUsername() {
        // Both fields are set only once onClick has started a login, so nothing is saved before a
        // real attempt.
        if (mUsername == null || mPassword == null) {
            return;
        }

        LoginPreferences.saveUsername(mUsername);
    }


    /**
     * 填充存储的用户名
     */
    private void fillSavedAccount() {
        // Keeps the stored value in savedUsername and, when it is non-empty, shows it in place of
        // whatever is in the field.
        savedUsername = LoginPreferences.getSavedUsername();

        if (!TextUtils.isEmpty(savedUsername)) {
            if (!TextUtils.isEmpty(savedUsername)) {
                usernameInput.setText(savedUsername);
            }
        } else {
            usernameInput.setText("");
            passwordInput.setText("");
        }
    }

    /**
     * 显示验证码
     */
    private void showCaptchaDialog() {
        // Created lazily and reused; onPause nulls it when it was showing, so the next call builds
        // a fresh dialog.
        if (mLoginAuthenticationDialog == null) {
            mLoginAuthenticationDialog = new LoginAuthenticationDialog(getActivity());
        }
        // 加载图片
        loadCaptchaImage();
        mLoginAuthenticationDialog.setListener(new LoginAuthenticationDialog.ActionListener() {
            @Override
            public void onConfirm(Object obj) {
                LoginActionLog.writeClientLog(getActivity(), "picturecode", "enter", LoginConstants.logSource);
                // The callback is removed first and re-added just before login, so repeated
                // confirm taps never register it twice. An empty code leaves it unregistered until
                // a later confirm.
                UserCenter.getInstance().removeCallback(userCenterCallback);
                String vCode = mLoginAuthenticationDialog.getInputCode();
                if (TextUtils.isEmpty(vCode) && mLoginAuthenticationDialog != null) {
                    mLoginAuthenticationDialog.showError(true, "请输入图片验证码");
                    return;
                }
                UserCenter.getInstance().addCallback(userCenterCallback);
                UserCenter.getInstance().login(mUsername, mPassword, vCode, mVcodekey, null);
            }

            @Override
            public void onCancel(Object obj) {
                // Cancel drops both the pending image and the login callback, so a late login
                // reply no longer reaches this fragment.
                cancelImageRequest();
                UserCenter.getInstance().removeCallback(userCenterCallback);
                if (mLoginAuthenticationDialog != null && mLoginAuthenticationDialog.isShowing()) {
                    mLoginAuthenticationDialog.dismiss();
                }
                LoginActionLog.writeClientLog(getActivity(), "picturecode", "cancel", LoginConstants.logSource);
            }

            @Override
            public void onReload(Object obj) {
                loadCaptchaImage();
            }

            @Override
            public void onRefresh(Object obj) {

                //点击刷新
                loadCaptchaImage();

            }
        });

        mLoginAuthenticationDialog.setTitleText(R.string.login_phone_verify_title);
        LoginActionLog.writeClientLog(getActivity(), "picturecode", "pageshow", LoginConstants.logSource);
        // A second 785 while the dialog is open only reloads the image; the dialog is not prepared
        // or shown again.
        if (!mLoginAuthenticationDialog.isShowing()) {

            mLoginAuthenticationDialog.prepareToShow();
            mLoginAuthenticationDialog.show();

        }
    }

    /**
     * 加载图片验证码
     */
    private void loadCaptchaImage() {
        mSuggestLoading = AnimationUtils.loadAnimation(getActivity(), R.anim.loginsdk_area_refresh_rotate);
        if (mLoginAuthenticationDialog != null) {
            mLoginAuthenticationDialog.setLoading(mSuggestLoading, true);
        }

        // Cancelling the previous call first means only the newest image is applied: an older call
        // finishes as cancelled and takes the failure branch.
        cancelImageRequest();
        imageRequest = ImageCodeRequest.request(mVcodekey, "", new ICallback() {

            @Override
            public void call(Object t) {
                // The network callback passes the Bitmap as a plain Object. onCaptchaLoaded posts
                // the handling to the main thread because it touches views.
                onCaptchaLoaded((Bitmap) t);
            }

            public void onCaptchaLoaded(final Bitmap bitmap) {
                MainThreadExecutor.post(new Runnable() {
                    public void run() {
                        // The dialog may have been nulled by onPause while the request was in
                        // flight.
                        if (mLoginAuthenticationDialog == null) {
                            return;
                        }
                        mLoginAuthenticationDialog.setLoading(mSuggestLoading, false);

                        // Stops when the fragment has detached or the host is not a live
                        // UserPhoneFragmentActivity, so nothing is drawn into a dead window.
                        if (getActivity() == null || !(getActivity() instanceof UserPhoneFragmentActivity) || ((UserPhoneFragmentActivity) getActivity()).isDestroyed()) {
                            return;
                        }

                        // The image is used only when the current request was not cancelled and
                        // the bitmap is still usable. Any other case shows the dialog's
                        // load-failed state with a network toast.
                        if (imageRequest != null && !imageRequest.isCanceled() && bitmap != null && !bitmap.isRecycled()) {
                            if (captchaBitmap != null && !captchaBitmap.isRecycled()) {
                                captchaBitmap.recycle();
                            }

                            captchaBitmap = bitmap;

                            mLoginAuthenticationDialog.setCodeImage(captchaBitmap);
                            mLoginAuthenticationDialog.showLoadFailed(false);
                        } else {
                            mLoginAuthenticationDialog.showLoadFailed(true);
                            ToastUtil.showResource(R.string.network_login_unuseable);
                        }
                    }
                });
            }
        });
    }

    /**
     * 取消图片加载请求
     */
    private void cancelImageRequest() {
        RequestCanceler.cancel(imageRequest);
    }

    /**
     * 验证用户名跟密码
     */
    private boolean checkCredentials(String mUsername, String mPassword) {

        // Username length is measured in GBK bytes, where a Chinese character takes two bytes and
        // ASCII takes one. For example, "张三" is 4 bytes and passes the minimum of 2, while 26
        // Chinese characters are 52 bytes and exceed 50.
        try {
            String feedback = null;
            if (TextUtils.isEmpty(mUsername)) {
                feedback = getString(R.string.login_check_format_5);
            } else if (mUsername.getBytes("GBK").length > 50) {
                feedback = getString(R.string.login_check_1);
            } else if (mUsername.getBytes("GBK").length < 2) {
                feedback = getString(R.string.login_check_2);
            } else if (UserUtils.hasIllegalCode(mUsername)) {
                feedback = getString(R.string.login_check_3);
            }

            // Only username problems reach this point; the password is checked only after the
            // username passes.
            if (null != feedback) {
                usernameInput.requestFocus();
                usernameInput.startAnimation(shakeAnimation);
                ToastUtil.show(feedback);
                return false;
            }

            if (TextUtils.isEmpty(mPassword)) {
                feedback = getString(R.string.reg_check_format_6);
            } else if (!mPassword.matches("^(.){6,16}$")) {
                feedback = getString(R.string.login_check_4);
            }

            if (null != feedback) {
                passwordInput.requestFocus();
                passwordInput.startAnimation(shakeAnimation);
                ToastUtil.show(feedback);
                return false;
            }
            return true;
        } catch (UnsupportedEncodingException e) {
        }

        // Reached only when GBK encoding is unsupported; the login is then refused with no
        // message.
        return false;

    }

    @Override
    public boolean onBack() {

        LOGGER.d("LoginDebug", "login back");
        // The state is read before cleanup, so the decision below reflects what the user saw when
        // pressing back.
        RequestLoadingView.State state = mLoadingView.getState();

        if (captchaBitmap != null && !captchaBitmap.isRecycled()) {
            captchaBitmap.recycle();
        }

        // 取消验证码图片请求
        cancelImageRequest();

        // 关闭验证码对话框
        if (mLoginAuthenticationDialog != null && mLoginAuthenticationDialog.isShowing()) {

            mLoginAuthenticationDialog.dismiss();
        }

        // 移除用户中心回调
        UserCenter.getInstance().removeCallback(userCenterCallback);

        // 拦截返回事件
        if (state == RequestLoadingView.State.Loading) {
            // During Loading, removing the callback above means a late login result is ignored
            // once the form is usable again.
            mLoadingView.stateToNormal();
            return true;
        } else if (state == RequestLoadingView.State.Error) {
            mLoadingView.stateToNormal();
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Frees the captcha bitmap and cancels its request whenever the fragment leaves the
        // foreground.
        if (captchaBitmap != null && !captchaBitmap.isRecycled()) {
            captchaBitmap.recycle();
        }

        cancelImageRequest();

        // 会话验证框失效
        if (mLoginAuthenticationDialog != null && mLoginAuthenticationDialog.isShowing()) {
            mLoginAuthenticationDialog.dismiss();
            // Nulling makes a late image callback return early and makes the next captcha prompt
            // build a new dialog. This only happens when the dialog was showing.
            mLoginAuthenticationDialog = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Repeats the pause cleanup, then unregisters the login callback and stops the banner
        // loader.
        if (captchaBitmap != null && !captchaBitmap.isRecycled()) {
            captchaBitmap.recycle();
        }

        cancelImageRequest();

        // 会话验证框失效
        if (mLoginAuthenticationDialog != null && mLoginAuthenticationDialog.isShowing()) {
            mLoginAuthenticationDialog.dismiss();
        }

        UserCenter.getInstance().removeCallback(userCenterCallback);
        stopBannerLoader();
    }

    private void stopBannerLoader() {
        if (bannerLoader != null) {
            bannerLoader.quit();
        }
    }

    /**
     * A single shared instance, because UserCenter add and remove calls must see the same object
     * to pair up.
     */
    UserCenter.LoginCallback userCenterCallback = new UserCenter.LoginCallback() {

        @Override
        public void onSuccess(PassportCommonBean passportCommonBean) {
            // Results arriving after the fragment detached are dropped, and the callback stays
            // registered in that case.
            if (getActivity() == null) {
                return;
            }

            LoginActionLog.writeClientLog(getActivity(), "loginmoney", "entersuc", LoginConstants.logSource);
            UserCenter.getInstance().removeCallback(userCenterCallback);
            if (loginListener != null) {
                // Success reports code 0 and hands the loading view to the host, which decides
                // what it shows next.
                loginListener.onLoginResultWithView(0, "登录成功", mLoadingView);
            }

            if (mLoginAuthenticationDialog != null && mLoginAuthenticationDialog.isShowing()) {
                mLoginAuthenticationDialog.dismiss();
            }
            // The username is saved only after a successful login.
            saveUsername();
        }

        @Override
        public void onFailure(PassportCommonBean passportCommonBean) {
            // The loading view is reset before the detach check, so it returns to Normal even when
            // the rest is skipped.
            mLoadingView.stateToNormal();
            if (getActivity() == null) {
                return;
            }

            // 移除用户中心回调
            UserCenter.getInstance().removeCallback(userCenterCallback);

            // A failure with no details gets a generic toast and code 1.
            if (passportCommonBean == null) {
                ToastUtil.show(getString(R.string.login_check_fail));
                if (loginListener != null) {
                    loginListener.onLoginResult(1, "登录失败");
                }
                return;
            }
            int errCode = passportCommonBean.getCode();
            // Code 785: the server's key is stored, and the captcha dialog opens over the restored
            // form; the user's confirm sends the next login.
            if (errCode == 785) { // 需要输入验证码
                mVcodekey = passportCommonBean.getVcodekey();
                showCaptchaDialog();
            } else if (errCode == 786) { // 验证码不正确或者失效
                // 验证码有误后更新
                loadCaptchaImage();
                if (mLoginAuthenticationDialog != null) {
                    mLoginAuthenticationDialog.showError(true, "验证码填写错误");

                }
                LoginActionLog.writeClientLog(getActivity(), "picturecode", "error", LoginConstants.logSource);

            } else {
                // Any other code closes the captcha dialog, reports code 1 and shows the server's
                // message.
                if (mLoginAuthenticationDialog != null && mLoginAuthenticationDialog.isShowing()) {
                    mLoginAuthenticationDialog.dismiss();
                }
                if (loginListener != null) {
                    loginListener.onLoginResult(1, "登录失败");
                }
                ToastUtil.show(passportCommonBean.getMsg());
            }
        }

        @Override
        public void onError(Exception exception) {
            mLoadingView.stateToNormal();

            if (getActivity() == null) {
                return;
            }
            if (loginListener != null) {
                // Unlike onFailure, the error path hands the loading view to the host along with
                // code 1.
                loginListener.onLoginResultWithView(1, "登录异常", mLoadingView);
            }
            // 移除用户中心回调
            UserCenter.getInstance().removeCallback(userCenterCallback);

            if (mLoginAuthenticationDialog != null && mLoginAuthenticationDialog.isShowing()) {
                mLoginAuthenticationDialog.dismiss();
            }

            // The network toast appears only when an exception object was actually passed.
            if (exception != null) {
                ToastUtil.showResource(R.string.network_login_unuseable);
            }
        }
    };

    /**
     * The username has to be a mobile number, judged by UserUtils.isMobileNum. An empty value and
     * a wrong format get different prompts, and either one shakes and focuses the username field.
     */
    private boolean validateUsername(String username) {
        String errorMsg = null;
        if (TextUtils.isEmpty(username)) {
            errorMsg = "请输入手机号";
        } else if (!UserUtils.isMobileNum(username)) {
            errorMsg = "请输入正确的手机号";
        }


        if (null != errorMsg) {
            usernameInput.requestFocus();
            usernameInput.startAnimation(shakeAnimation);
            ToastUtil.show(errorMsg);
            return false;
        }

        return true;
    }

}
