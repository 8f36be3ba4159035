/*
 * The form is built in code: phone, send-code button, code, new password and submit. Send-code
 * checks the phone and asks PhoneCodeSenderPresenter for an sms, and its callback stores
 * tokenCode. Submit checks every input and passes the token to UserCenter.resetPassword.
 * resetListener is added before each reset call and removes itself on any outcome. onDestroy
 * detaches the presenter and removes the listener as well.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.activity.LoginBaseFragmentActivity;
import com.dortefen.loginsdk.activity.UserUtils;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.login.PhoneCodeSenderPresenter;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.ContentChecker;
import com.dortefen.loginsdk.utils.ToastUtils;

/**
 * Password retrieval: an sms code to the phone, then a new password. The result is
 * RESULT_OK once the password was reset.
 */
public class PhoneRetrievePasswordActivity extends LoginBaseFragmentActivity {

    /**
     * Scene value sent with every code request from this page.
     */
    private static final String SCENE_RETRIEVE = "2";

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private PhoneCodeSenderPresenter codeSender;
    /**
     * Token from the last successful code request, sent with the reset; it stays empty if submit
     * is pressed before any code was sent.
     */
    private String tokenCode = "";

    /**
     * A requestCode of 0 or less starts the page with no result expected. The request only
     * supplies the phone to prefill, and a null request leaves the field empty.
     */
    public static void start(Activity activity, int requestCode, Request request) {
        Intent intent = new Intent(activity, PhoneRetrievePasswordActivity.class);
        intent.putExtra("phone", request == null ? null : request.getPhoneNumber());
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp in pixels for this screen, for example 32 px at density 2.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(this);
        title.setText("找回密码");
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        root.addView(title);
        phoneEdit = addInput(root, "请输入手机号", InputType.TYPE_CLASS_PHONE);
        phoneEdit.setText(getIntent().getStringExtra("phone"));
        Button sendCode = new Button(this);
        sendCode.setText("获取验证码");
        root.addView(sendCode);
        codeEdit = addInput(root, "请输入验证码", InputType.TYPE_CLASS_NUMBER);
        passwordEdit = addInput(root, "请输入新密码", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button submit = new Button(this);
        submit.setText("确定");
        root.addView(submit);
        setContentView(root);

        codeSender = new PhoneCodeSenderPresenter(this);
        // The presenter is bound to this page before its callback is set; onDestroy undoes this
        // with detach.
        codeSender.attach(this);
        codeSender.addSMSCodeSentAction(new UIAction<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onUpdateUIElements(Pair<Boolean, VerifyMsgBean> result) {
                // Success needs both the flag and a bean. A failure with a bean shows the server's
                // message, and one without a bean shows a network error.
                if (result.first && result.second != null) {
                    // A later successful send replaces the earlier token, so only the newest
                    // code's token is submitted.
                    tokenCode = result.second.getTokenCode();
                    ToastUtils.showToast("验证码已发送");
                } else {
                    ToastUtils.showToast(result.second == null ? "网络异常，请稍后再试" : result.second.getMsg());
                }
            }
        });
        sendCode.setOnClickListener(v -> {
            String phone = phoneEdit.getText().toString().trim();
            // For example, 13812345678 passes (11 digits, 1 then 3-9), while 12812345678 and
            // 1381234567 fail.
            if (!UserUtils.isMobileNum(phone)) {
                ToastUtils.showToast("请输入正确的手机号");
                return;
            }
            codeSender.requestPhoneCode(phone, SCENE_RETRIEVE);
        });
        submit.setOnClickListener(v -> submit());
    }

    private EditText addInput(LinearLayout root, String hint, int inputType) {
        EditText edit = new EditText(this);
        edit.setHint(hint);
        edit.setInputType(inputType);
        edit.setSingleLine();
        root.addView(edit);
        return edit;
    }

    /**
     * Checks run in order, and the first failure stops the submit. When a ContentChecker check
     * returns true, this method returns without a toast of its own.
     */
    private void submit() {
        String phone = phoneEdit.getText().toString().trim();
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (!UserUtils.isMobileNum(phone)) {
            ToastUtils.showToast("请输入正确的手机号");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast("请输入验证码");
            return;
        }
        if (ContentChecker.isPasswordTooSimple(this, password) || ContentChecker.checkIsStrContainCHI(this, password)) {
            return;
        }
        // Added before the request starts, so a quick reply still finds the listener.
        UserCenter.getInstance().addListener(resetListener);
        UserCenter.getInstance().resetPassword(phone, code, password, tokenCode);
    }

    /**
     * Each outcome removes the listener first. A failure or error leaves the page open for another
     * try.
     */
    private final UserCenter.PassportListener resetListener = new UserCenter.PassportListener() {
        @Override
        public void onSuccess(PassportCommonBean data) {
            UserCenter.getInstance().removeListener(this);
            ToastUtils.showToast("密码已重置，请重新登录");
            // Tells the caller of start() that the password was reset.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(PassportCommonBean data) {
            UserCenter.getInstance().removeListener(this);
            ToastUtils.showToast(data.getMsg());
        }

        @Override
        public void onError(Exception e) {
            UserCenter.getInstance().removeListener(this);
            ToastUtils.showToast("网络异常，请稍后再试");
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        codeSender.detach();
        // Removes the listener too, in case the page closes while a reset is still pending.
        UserCenter.getInstance().removeListener(resetListener);
    }
}
