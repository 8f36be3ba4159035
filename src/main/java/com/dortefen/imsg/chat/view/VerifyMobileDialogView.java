/*
 * The body of a verification dialog: a mobile field shown in 3-4-4 digit groups, a code field, and
 * a countdown button that asks the server for a code. Both fields report the digits-only mobile
 * and the code to an optional listener on every change. The button is enabled only while the
 * mobile has 11 digits and no countdown is running. Call onDestroy to stop the timer and cancel a
 * pending request.
 */
package com.dortefen.imsg.chat.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.im.R;
import com.dortefen.im.model.IMVerifyMobileBean;
import com.dortefen.im.network.IMApi;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerifyMobileDialogView extends LinearLayout implements View.OnClickListener {

    private EditText mVerifyCodeEditTv;

    private EditText mMobileEditTv;

    private CountDownButton mCodeButton;

    private TextView mDialogTitle;

    private View contentView;

    private Context mContext;

    /**
     * Tracks the pending code request, so that only one request runs at a time and onDestroy can
     * cancel it.
     */
    private Subscription mRequestVerifyCodeSub;

    private MobileInputListener mobileInputListener;

    public VerifyMobileDialogView(Context context) {
        this(context, null);
    }

    public VerifyMobileDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * All setup happens here. The single-argument constructor reaches it by passing null
     * attributes.
     */
    public VerifyMobileDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        contentView = inflate(context, R.layout.mobile_verify_dialog_view, this);
        mMobileEditTv = ((EditText) contentView.findViewById(R.id.et_mobile));
        mVerifyCodeEditTv = (EditText) contentView.findViewById(R.id.et_verify_code);
        mDialogTitle = ((TextView) contentView.findViewById(R.id.tv_title));
        mCodeButton = ((CountDownButton) contentView.findViewById(R.id.btn_get_code));

        // The button counts down for 60 seconds after a tap, using the before and after labels and
        // colours.
        mCodeButton.setTextAfter("s后重新获取").setTextBefore("获取验证码")
                .setTextColorBefore(R.color.job_verify_before).setTextColorAfter(R.color.job_resume_select)
                .setTimeLength(60 * 1000);
        mCodeButton.setOnClickListener(this);

        mMobileEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s == null || s.length() == 0) {
                    return;
                }
                // Drops every space except one at index 3 or 8, and inserts a space whenever the
                // text reaches 4 or 9 characters. Example: "12345678901" becomes "123 4567 8901".
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < s.length(); i++) {
                    if (i == 3 || i == 8 || s.charAt(i) != ' ') {
                        sb.append(s.charAt(i));
                        if (sb.length() == 4 || sb.length() == 9) {
                            if (sb.charAt(sb.length() - 1) != ' ') {
                                sb.insert(sb.length() - 1, ' ');
                            }
                        }
                    }
                }
                // setText triggers this watcher again, but the second pass yields the same string,
                // so this check stops the loop.
                if (!sb.toString().equals(s.toString())) {
                    // The cursor starts just after the edited spot. If a space now sits there,
                    // typing moves past it and deleting moves before it. A single-character delete
                    // elsewhere returns the cursor to start.
                    int index = start + 1;
                    if (start < sb.length() && sb.charAt(start) == ' ') {
                        if (before == 0) {
                            index++;
                        } else {
                            index--;
                        }
                    } else {
                        if (before == 1) {
                            index--;
                        }
                    }
                    mMobileEditTv.setText(sb.toString());
                    mMobileEditTv.setSelection(Math.min(index, sb.length()));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts digits only, ignoring the grouping spaces.
                int length = s.toString().trim().replace(" ", "").length();
                // Puts the cursor at the end of the text after every change.
                mMobileEditTv.setSelection(mMobileEditTv.getText().toString().length());
                if (length == 11) {
                    // While the countdown runs, the button keeps its timer state even when 11
                    // digits are present.
                    if (!mCodeButton.isTiming()) {
                        mCodeButton.setEnabled(true);
                        mCodeButton.setTextColor(getResources().getColor(R.color.job_resume_select));
                    }
                } else {
                    mCodeButton.setEnabled(false);
                    mCodeButton.setTextColor(getResources().getColor(R.color.job_dialog_text_normal));
                }
                // The mobile is reported without spaces, together with the current code text.
                if (mobileInputListener != null) {
                    mobileInputListener.onVerifyTextChanged(s.toString().trim().replace(" ", ""), mVerifyCodeEditTv.getText().toString());
                }
            }
        });

        mVerifyCodeEditTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mobileInputListener != null) {
                    mobileInputListener.onVerifyTextChanged(mMobileEditTv.getText().toString().trim().replace(" ", ""), s.toString());
                }
            }
        });
    }

    public void setMobile(String mobile) {
        // Only a value of exactly 11 characters is set, and setting it runs the formatting
        // watcher.
        if (!TextUtils.isEmpty(mobile) && mobile.length() == 11) {
            mMobileEditTv.setText(mobile);
        }
    }

    public String getInputMobile() {
        return mMobileEditTv.getText().toString().trim().replace(" ", "");
    }

    public void setTvTitle(String title) {
        mDialogTitle.setText(title);
    }

    public String getVerifyCode() {
        return mVerifyCodeEditTv.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {

        int i = v.getId();
        if (i == R.id.btn_get_code) {
            // The countdown starts before the request, and it still starts when an earlier request
            // is pending and this one is skipped.
            mCodeButton.startTimer();
            requestVerifyCode(mMobileEditTv.getText().toString().trim().replace(" ", ""));

        }
    }

    /**
     * 释放资源
     */
    public void onDestroy() {
        // Stops the countdown and cancels any pending request. Without this, they keep running
        // after the dialog is gone.
        if (mCodeButton != null) {
            mCodeButton.clearTimer();
        }
        RxUtils.unsubscribeIfNotNull(mRequestVerifyCodeSub);
    }

    /**
     * 向服务器请求验证码
     */
    private void requestVerifyCode(String mobile) {
        // A new request is made only if none was made before or the last one has finished or been
        // cancelled.
        if (mRequestVerifyCodeSub == null || mRequestVerifyCodeSub.isUnsubscribed()) {
            mRequestVerifyCodeSub = IMApi.getVerifyCode(mobile)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RxWubaSubsriber<IMVerifyMobileBean>() {
                        @Override
                        public void onNext(IMVerifyMobileBean verifyMobileBean) {
                            if (verifyMobileBean == null) {
                                return;
                            }
                            // Only a failed result with a message shows a toast. Success and null
                            // results show nothing.
                            if (!verifyMobileBean.isSuccess && verifyMobileBean.errorMsg != null) {
                                ToastUtils.showToast(mContext, verifyMobileBean.errorMsg);
                            }
                        }
                    });
        }
    }

    public void setMobileInputListener(MobileInputListener listener) {
        mobileInputListener = listener;
    }

    public interface MobileInputListener {
        /**
         * 文本内容发生变化时调取此接口
         */
        void onVerifyTextChanged(String mobile, String verifyCode);
    }
}
