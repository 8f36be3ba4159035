/*
 * Builds the "about me" screen: initView finds the views, then initData asks the presenter for the
 * about list, wires the logout button, the account-cancellation row and the recommendation switch,
 * and subscribes to login and logout events. onRequestSuccess turns each list entry into a
 * tappable row that routes by link, by action or by its title. Login state reaches the screen
 * three ways: bus events, the NewCarLoginInfoListener callbacks and direct checks. Each of them
 * only changes whether the logout button and cancellation row are visible. onDestroy undoes the
 * listener registration and both bus subscriptions made in initData.
 */
package com.dortefen.newcar.about;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.newcar.about.event.LogoutEvent;
import com.dortefen.newcar.base.client.NewCarClientManager;
import com.dortefen.newcar.base.event.BaseLoginEvent;
import com.dortefen.newcar.base.login.LoginHelper;
import com.dortefen.newcar.base.login.LoginPreferenceUtils;
import com.dortefen.newcar.base.login.NewCarLoginInfoListener;
import com.dortefen.newcar.base.mvp.CarBaseFragment;
import com.dortefen.newcar.base.mvp.ICarViewContract;
import com.dortefen.newcar.base.utils.DeviceInfoUtils;
import com.dortefen.newcar.base.utils.ToastUtils;
import com.dortefen.newcar.commonlib.R;
import com.dortefen.platformservice.bean.LoginUserBean;
import com.dortefen.rx.RxDataManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.wbrouter.core.WBRouter;

import org.json.JSONObject;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class AboutMeFragment extends CarBaseFragment<ICarViewContract, NewCarAboutPresenter> implements View.OnClickListener, NewCarLoginInfoListener, NewCarAboutContract.IView {
    TextView tv_version;
    private LinearLayout containerView;
    private Button btnLogout;
    private Switch switch_recommend;
    private View rl_cancellation;
    /**
     * Built by createDialog the first time the switch is turned off, then reused for later ones.
     */
    private AlertDialog dialog;
    /**
     * Both subscriptions are kept so onDestroy can unsubscribe them; otherwise the bus handlers
     * would keep touching this fragment's views after it is destroyed.
     */
    private Subscription loginSubscription;
    private Subscription logoutSubscription;

    /**
     * Builds the confirmation shown when the recommendation switch is turned off. Cancel turns the
     * switch back on, which fires the change listener with isChecked true and so does not reopen
     * the dialog. Confirm sets it off, which it already is, so CompoundButton fires no listener at
     * all.
     */
    private void createDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("关闭后看不到感兴趣的内容了");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //将状态信息维持到开启情况
                switch_recommend.setChecked(true);
            }
        });
        builder.setPositiveButton("确认关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //切换关闭状态信息
                switch_recommend.setChecked(false);


            }
        });
        dialog = builder.create();
        // Outside taps are ignored, so a stray touch cannot close the dialog while the switch
        // already shows off.
        dialog.setCanceledOnTouchOutside(false);
        // Button colours are set on show because AlertDialog creates its buttons only then;
        // getButton returns null before that.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AlertDialog dialog = (AlertDialog) dialogInterface;
                Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                positiveButton.setTextColor(Color.parseColor("#ff552e"));
                Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                negativeButton.setTextColor(Color.parseColor("#333333"));
            }
        });
    }

    @Override
    public void initView() {
        View rootView = getView();
        // Lookups run only when the root view exists. initData uses these fields without null
        // checks, so it relies on this method having found them.
        if (rootView != null) {
            containerView = (LinearLayout) rootView.findViewById(R.id.ll_container);
            tv_version = (TextView) rootView.findViewById(R.id.tv_version);
            tv_version = (TextView) rootView.findViewById(R.id.tv_version);
            btnLogout = (Button) rootView.findViewById(R.id.btn_login_out);
            switch_recommend = (Switch) rootView.findViewById(R.id.switch_recommend);
            rl_cancellation = rootView.findViewById(R.id.rl_cancellation);
        }
    }


    @Override
    public void initData() {
        super.initData();
        if (getPresenter() != null) {
            getPresenter().loadAboutData();
        }
        // Shows the version name with a V prefix; for example, version name 2.1.0 is shown as
        // V2.1.0.
        tv_version.setText("V" + DeviceInfoUtils.getVersionName(getContext()));

        btnLogout.setOnClickListener(this);
        rl_cancellation.setOnClickListener(this);
        // Only unchecking reacts: it opens the lazily built confirmation dialog, and that dialog
        // decides whether the switch stays off. Turning the switch on does nothing here.
        switch_recommend.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (!isChecked) {
                //展示弹窗
                if (dialog == null) {
                    createDialog();
                }
                dialog.show();
            }

        });
        // Sets the starting state. It can only make the views visible, so when nobody is logged in
        // they keep the visibility set in the layout.
        setLoginStatus();

        // Bus handlers are moved to the main thread because they change view visibility.
        loginSubscription = RxDataManager.getBus().observeEvents(BaseLoginEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<BaseLoginEvent>() {
                    @Override
                    public void onNext(BaseLoginEvent baseLoginEvent) {
                        setLoginStatus();
                    }
                });
        logoutSubscription = RxDataManager.getBus().observeEvents(LogoutEvent.class).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<LogoutEvent>() {
                    @Override
                    public void onNext(LogoutEvent logoutEvent) {
                        // Hides the same two views as onLogoutFinished, but also confirms the
                        // logout with a toast.
                        btnLogout.setVisibility(View.GONE);
                        rl_cancellation.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "注销成功", Toast.LENGTH_SHORT).show();
                    }
                });
        // Registers this fragment for the login callbacks below; onDestroy unregisters it again.
        LoginPreferenceUtils.INSTANCE.registerReceiver(getContext(), this);
    }

    /**
     * Only ever shows the two login-only views. Hiding them is left to the LogoutEvent handler and
     * onLogoutFinished, so calling this after a logout changes nothing.
     */
    private void setLoginStatus() {
        if (LoginClient.isLogin()) {
            btnLogout.setVisibility(View.VISIBLE);
            rl_cancellation.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_about_me;
    }

    @Override
    public NewCarAboutPresenter createPresenter() {
        return new NewCarAboutPresenter();
    }


    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void onRequestFail(String failMsg) {

    }

    @Override
    public void onRequestSuccess(NewCarHomeAboutBean newCarHomeAboutBean) {
        // Each call appends one row per entry to the container without clearing it first, so two
        // successful loads show every entry twice.
        if (newCarHomeAboutBean != null) {
            List<AboutBean> aboutList = newCarHomeAboutBean.getList();
            for (AboutBean aboutBean : aboutList) {
                //生成UI
                View addView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_about_me_list, null);
                TextView about_item_tv = addView.findViewById(R.id.text_about_item);
                about_item_tv.setText(aboutBean.getTitle());
                // A click uses the first non-empty field in this order: link URL, then action,
                // then title. For example, an entry with both a link URL and an action only opens
                // the link.
                addView.setOnClickListener(view -> {
                    if (!TextUtils.isEmpty(aboutBean.getLinkUrl())) {
                        // Builds a router command with action pagetrans whose content holds the
                        // title, the fixed page type common and the URL. A JSON error is only
                        // printed, and the object as built so far is still routed.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            JSONObject contentObj = new JSONObject();
                            contentObj.put("title", aboutBean.getTitle());
                            contentObj.put("pagetype", "common");
                            contentObj.put("url", aboutBean.getLinkUrl());
                            jsonObject.put("content", contentObj);
                            jsonObject.put("action", "pagetrans");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WBRouter.navigation(getContext(), jsonObject.toString());
                    } else if (!TextUtils.isEmpty(aboutBean.getAction())) {
                        try {
                            // The personal-information-download entry needs a login first. Its
                            // action is routed only when LoginHelper reports success, and nothing
                            // happens when the fragment has no activity.
                            if (!TextUtils.isEmpty(aboutBean.getTitle()) && aboutBean.getTitle().equals("个人信息下载")) {
                                if (getActivity() != null) {
                                    LoginHelper.Companion.handleLogin(getActivity(), ((isSuccess, loginUserBean, i) -> {
                                        if (isSuccess) {
                                            WBRouter.navigation(getContext(), aboutBean.getAction());
                                        }
                                        return null;
                                    }));
                                }
                            } else {
                                WBRouter.navigation(getContext(), aboutBean.getAction());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (!TextUtils.isEmpty(aboutBean.getTitle())) {
                        // Entries with neither link nor action are matched by their title text;
                        // the cache entry only shows a success toast.
                        if (aboutBean.getTitle().contains("清除缓存")) {
                            Toast.makeText(getContext(), "清除成功", Toast.LENGTH_SHORT).show();
                        } else if (aboutBean.getTitle().contains("撤回授权同意隐私政策")) {
                            // Consent is withdrawn only when a handler exists and consent was
                            // given, but logOut runs in every case of this branch.
                            if (NewCarClientManager.Companion.obtainHandler() != null) {
                                boolean isAgree = NewCarClientManager.Companion.obtainHandler().isAgreePrivacyAccess();
                                if (!isAgree) {
                                    Toast.makeText(getContext(), "您当前未授权同意隐私政策", Toast.LENGTH_SHORT).show();
                                } else {
                                    NewCarClientManager.Companion.obtainHandler().handlePrivacyAccess(false);
                                    Toast.makeText(getContext(), "已成功撤回授权同意隐私政策", Toast.LENGTH_SHORT).show();
                                }
                            }
                            logOut();
                        }
                    }
                });
                containerView.addView(addView);
            }
        }
    }



    @Override
    public void onClick(View view) {
        // One listener serves both the logout button and the cancellation row, so it dispatches on
        // the view id.
        int id = view.getId();
        if (id == R.id.btn_login_out) {
            logOut();
        } else if (id == R.id.rl_cancellation) {
            // The off-account flow starts only when LoginPreferenceUtils reports a login;
            // otherwise a toast asks the user to log in first.
            if (LoginPreferenceUtils.INSTANCE.isLogin()) {
                LoginPreferenceUtils.doLaunchOffAccount(getContext());
            } else {
                ToastUtils.showToast(getContext(), "先登录再注销");
            }
        }
    }

    /**
     * Used by the logout button and by the privacy-withdrawal row. The views are hidden later by
     * onLogoutFinished or the LogoutEvent handler, not here.
     */
    private void logOut() {
        LoginPreferenceUtils.logout();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginPreferenceUtils.INSTANCE.unregisterReceiver(getContext(), this);
        // The null checks cover the case where initData never ran, so no subscription was made.
        if (loginSubscription != null) {
            loginSubscription.unsubscribe();
        }
        if (logoutSubscription != null) {
            logoutSubscription.unsubscribe();
        }
    }


    @Override
    public void onLoginFinished(boolean isSuccess, LoginUserBean loginUserBean, int i) {
        // A failed login leaves the views as they were.
        if (isSuccess) {
            setLoginStatus();
        }
    }

    @Override
    public void onLogoutFinished(boolean isSuccess) {
        if (isSuccess) {
            btnLogout.setVisibility(View.GONE);
            rl_cancellation.setVisibility(View.GONE);
        }
    }

    @Override
    public void onOffAccountFinished(boolean isSuccess, String reason) {
        // The reason text is shown only on success; a failure shows nothing here.
        if (isSuccess) {
            ToastUtils.showToast(getContext(), reason);
        }
    }



    @Override
    public void onBindPhoneFinished(boolean isSuccess) {

    }
}
