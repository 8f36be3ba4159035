/*
 * Hosts the quick-registration and phone-login fragments in one container, choosing the first one
 * from the Request carried by the intent. Page flips requested through showPage go through a
 * PageSwitcher, whose listener then replaces the fragment in the container. Fragments report
 * outcomes through onResult, which turns them into LoginResultHelper success, failure or cancel
 * notifications. Back presses are offered to the current fragment first, and only fall through to
 * a cancel notification if it does not consume them.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseFragmentActivity;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.FragmentCallback;
import com.dortefen.loginsdk.internal.LoginResultHelper;
import com.dortefen.loginsdk.login.switcher.PageSwitchListener;
import com.dortefen.loginsdk.login.switcher.PageSwitcher;
import com.dortefen.loginsdk.views.base.RequestLoadingView;

/**
 * 快速注册&动态登录页面
 */
public class UserPhoneFragmentActivity extends LoginBaseFragmentActivity implements FragmentCallback {

    /**
     * These type strings select the page in showPage and replaceFragment. TYPE_LOGIN_58 is
     * recognised only by showPage, where it switches exactly like TYPE_LOGIN.
     */
    public static final String TYPE_REGISTER = "register";
    public static final String TYPE_LOGIN = "login";
    public static final String TYPE_LOGIN_58 = "login_58";

    private PageSwitcher mPageSwitcher;

    Request mRequest;

    CountDownTimer mCountDownTimer;

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_account_fragment_group);

        // The request supplies the fragment arguments and is passed to every result notification.
        mRequest = LoginResultHelper.getRequest(getIntent());
        // Only the first creation adds a fragment; after recreation the fragment manager restores
        // the existing one.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // Operate value 15 starts with the login fragment; any other value starts with
            // registration.
            if (mRequest.getOperate() == 15) {
                FinanceLoginFragment loginFragment = new FinanceLoginFragment();
                loginFragment.setArguments(mRequest.getParams());
                transaction.add(R.id.container, loginFragment);
            } else {
                FinanceRegisteFragment registeFragment = new FinanceRegisteFragment();
                registeFragment.setArguments(mRequest.getParams());
                transaction.add(R.id.container, registeFragment);
            }
            transaction.commit();

        }
        // The switcher animates the container; its register and login callbacks replace the
        // fragment once the switch happens.
        mPageSwitcher = new PageSwitcher((ViewGroup) findViewById(R.id.container), this);
        mPageSwitcher.setSwitchListener(new PageSwitchListener() {
            @Override
            public void onSwitchToRegister() {
                replaceFragment(TYPE_REGISTER);
            }

            @Override
            public void onSwitchToLogin() {
                replaceFragment(TYPE_LOGIN);
            }

            @Override
            public void onSwitchStart() {

            }

            @Override
            public void onSwitchEnd() {

            }
        });
    }


    @Override
    public void onBackPressed() {
        // Only if the fragment does not consume back does the default handling run, followed by a
        // cancel notification.
        if (!onBack()) {
            super.onBackPressed();
            LoginResultHelper.notifyCancel("登录取消", mRequest);
        }
    }

    @Override
    public void onResult(int code, String msg, RequestLoadingView... loadView) {
        switch (code) {
            case 0:
                // Success keeps the timer from startFinishTimer so onDestroy can cancel it. The
                // activity is not finished directly in this case.
                mCountDownTimer = LoginResultHelper.startFinishTimer(this,
                        LoginResultHelper.notifySuccess(this, msg, mRequest), mRequest);
                break;
            case 1:
                LoginResultHelper.notifyFailure(msg, mRequest);
                break;
            case 2:
                LoginResultHelper.notifyCancel(msg, mRequest);
                finish();
                break;
            default:
                break;
        }

    }

    public boolean onBack() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment == null) {
            return false;
        }
        // The cast requires every fragment placed in the container to implement OnBackListener.
        return ((OnBackListener) fragment).onBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * 由Fragment调用切换UI界面
     *
     * @param type TYPE_REGISTER表示快速注册页面 TYPE_LOGIN表示动态登陆页面
     */
    public void showPage(String type) {
        // Hides the keyboard for the focused view before the page flip.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = getCurrentFocus();
        if (currentFocus != null) {
            imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
        if (TYPE_REGISTER.equals(type)) {
            // Register and login pass opposite rotation angles; TYPE_LOGIN_58 uses the same
            // arguments as TYPE_LOGIN.
            mPageSwitcher.switchPage(0, 0F, -90F);
        } else if (TYPE_LOGIN.equals(type)) {
            mPageSwitcher.switchPage(-1, 0F, 90F);
        } else if (TYPE_LOGIN_58.equals(type)) {
            mPageSwitcher.switchPage(-1, 0F, 90F);
        }
    }

    private void replaceFragment(String type) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (TYPE_REGISTER.equals(type)) {
            FinanceRegisteFragment registeFragment = new FinanceRegisteFragment();
            registeFragment.setArguments(mRequest.getParams());
            transaction.replace(R.id.container, registeFragment);
        } else if (TYPE_LOGIN.equals(type)) {
            FinanceLoginFragment loginFragment = new FinanceLoginFragment();
            loginFragment.setArguments(mRequest.getParams());
            transaction.replace(R.id.container, loginFragment);
        }

        // Allows the commit even after the state has been saved, since the switch callback can
        // arrive at any time.
        transaction.commitAllowingStateLoss();
    }


}
