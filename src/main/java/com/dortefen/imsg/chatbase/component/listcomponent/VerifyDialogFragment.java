/*
 * Shows an image-captcha dialog that gates resending messages the IM client has held back as spam.
 * Building the view requests a captcha image, and OK sends the typed text with the current
 * captcha's response id. On success, every held message is retried through the presenter and
 * removed from the held list, then the dialog closes; on failure, a new image is requested and the
 * title shows an error. Cancel clears the held list and hands those messages back to the presenter
 * as a message event of type 7. Client callbacks reach the fragment through weak references and
 * are re-posted to the main thread, and every client call is routed by the source string from
 * getValidateSource.
 */
package com.dortefen.imsg.chatbase.component.listcomponent;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.gmacs.core.BusinessManager;
import com.common.gmacs.core.ClientManager;
import com.common.gmacs.parse.captcha.Captcha;
import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.imsg.event.MessageEvent;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.logic.common.BaseDialogFragment;
import com.dortefen.imsg.logic.convert.MessageConvert;
import com.dortefen.imsg.utils.IMLogs;

import java.lang.ref.WeakReference;
import java.util.List;

public class VerifyDialogFragment extends BaseDialogFragment {

    private static final String TAG = "VerifyDialogFragment";

    private static final String CODE_CONFIM = "2002";
    private static final String CODE_CANCEL = "2001";
    private static final String CODE_REFRESH = "2003";

    /**
     * Title states read only by titleShow, where each one picks the title text and its color.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_VARIFY_ING = 1;
    private static final int STATE_VARIFY_INPUT_ERROR = 2;
    private static final int STATE_VARIFY_TIME_OUT = 3;
    private static final int STATE_INPUT_NULL = 4;

    /**
     * Receives retried or returned spam messages; set through setChatController and nulled in
     * onDestroy, so each use is null-checked and getValidateSource falls back to "2" without it.
     */
    private IMChatListPresenter mImChatController;

    private TextView mTitle;

    private EditText mInput;

    private ImageView mVerifyImage;

    private Button mCancelButton;

    private Button mOKButton;

    /**
     * Bound to the main looper so results delivered on client threads can update views.
     */
    private Handler mUIHandler = new Handler(Looper.getMainLooper());

    /**
     * Captcha currently shown, whose responseId goes with the input and is matched against
     * validation results; it stays null until a captcha with a bitmap and non-empty id arrives and
     * is reset after a successful validation, and while null the OK button does nothing.
     */
    private Captcha mCurrentCaptcha;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setChatController(IMChatListPresenter chatController) {
        mImChatController = chatController;
    }

    @Override
    protected void onDismiss() {
        super.onDismiss();
        titleShow(mTitle, STATE_INIT);
        mInput.setText("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.im_verifi_dialog;
    }

    @Override
    protected void initView(View contentView) {
        mTitle = contentView.findViewById(R.id.verify_dialog_title);
        mInput = contentView.findViewById(R.id.verify_dialog_input);
        // Focuses the input and asks the window to show the soft keyboard when the dialog opens.
        mInput.requestFocus();
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        mVerifyImage = contentView.findViewById(R.id.verify_dialog_image);
        mCancelButton = contentView.findViewById(R.id.verify_dialog_cancel);
        mOKButton = contentView.findViewById(R.id.verify_dialog_ok);
        titleShow(mTitle, STATE_INIT);
        // The first captcha arrives asynchronously through GetCaptcha into onGetCaptcha, so
        // mCurrentCaptcha is null until then.
        IMClientManager.getInstance().getClient(getValidateSource()).getCaptcha(new GetCaptcha(this));

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // The held list is read before it is cleared so the same messages can still be
                // forwarded to the presenter.
                List<Message> spamMesages = IMClientManager.getInstance().getClient(getValidateSource()).getMessageHandle().getSendErrorMsgManager().getSpamMessages();
                IMClientManager.getInstance().getClient(getValidateSource()).getMessageHandle().getSendErrorMsgManager().clearSpamMessage();
                if (mImChatController != null && spamMesages != null && !spamMesages.isEmpty()) {
                    mImChatController.onReceiveMessageEvent(new MessageEvent(MessageConvert.convertMsgs(spamMesages), 7));
                }
            }
        });

        mOKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty input only changes the title to the empty-input prompt, and a missing
                // captcha stops silently, so nothing is sent in either case.
                if (interceptInput()) {
                    return;
                }

                if (mCurrentCaptcha == null) {
                    return;
                }

                titleShow(mTitle, STATE_VARIFY_ING);

                // ValidateCaptcha keeps the responseId from send time so onValidateCaptcha can
                // drop a result that belongs to an older captcha.
                IMClientManager.getInstance().getClient(getValidateSource()).validateCaptcha(
                        mCurrentCaptcha.responseId,
                        mInput.getText().toString(),
                        new ValidateCaptcha(VerifyDialogFragment.this, mCurrentCaptcha.responseId));
            }
        });

        mVerifyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image clears the input and asks for a replacement image; the result
                // goes through UpdateCaptcha into onGetCaptcha.
                mInput.setText("");
                updateVarifyImage();
            }
        });
    }

    private String getValidateSource() {
        if (mImChatController != null && mImChatController.getChatContext() != null) {
            return mImChatController.getChatContext().getCurrentPageSouce();
        }
        return "2";
    }

    /**
     * Shared by the initial fetch and by refreshes. With errorcode 0, a bitmap and a non-empty
     * responseId, the captcha becomes current and is drawn; any other result shows the flat
     * placeholder color and leaves mCurrentCaptcha as it was.
     */
    private void onGetCaptcha(final int errorcode, final String errormsg, final Captcha captcha) {

        if (!isVisible()) {
            return;
        }

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (errorcode == 0) {
                    if (captcha == null || captcha.bitmap == null || TextUtils.isEmpty(captcha.responseId)) {
                        showHolderVarifyImg();
                        return;
                    }
                    mCurrentCaptcha = captcha;
                    mVerifyImage.setImageBitmap(captcha.bitmap);
                } else {
                    showHolderVarifyImg();
                }
            }
        });
    }

    /**
     * Results are dropped unless their id matches the current captcha: if captcha A is submitted,
     * the image is refreshed to B, and then A's result arrives, the ids differ and nothing
     * happens.
     */
    private void onValidateCaptcha(final int errorcode, final String errormsg, final String responseId) {
        if (mCurrentCaptcha == null) {
            return;
        }

        if (!TextUtils.equals(responseId, mCurrentCaptcha.responseId)) {
            return;
        }

        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!isVisible()) {
                    return;
                }

                if (errorcode == 0) {
                    // Cleared so a repeated result or click cannot reuse a captcha that has
                    // already passed.
                    mCurrentCaptcha = null;
                    IMChatListPresenter chatController = mImChatController;
                    if (chatController != null) {
                        List<Message> spamMesages = IMClientManager.getInstance().getClient(getValidateSource()).getMessageHandle().getSendErrorMsgManager().getSpamMessages();
                        // Each held message is retried by its local id and then removed from the
                        // held list one by one.
                        for (Message msg : spamMesages) {
                            chatController.retrySendMsg(msg.mLocalId, true);
                            IMClientManager.getInstance().getClient(getValidateSource()).getMessageHandle().getSendErrorMsgManager().clearSapmMessage(msg.mLocalId);
                        }
                    }
                    // Exceptions from dismissing at this point are logged rather than allowed to
                    // propagate.
                    try {
                        dismiss();
                    } catch (Exception e) {
                        IMLogs.logE("onValidateCaptcha:", e);
                    }
                } else {
                    handleVarifyError(errorcode);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mImChatController = null;
    }

    /**
     * A failed check brings a new image and empty input for the next attempt. Codes of 40000 or
     * more show the wrong-input title and lower codes show the failure title; for example, 40001
     * gives the former and 500 the latter.
     */
    private void handleVarifyError(int errorCode) {
        updateVarifyImage();
        mInput.setText("");

        if (errorCode >= 40000) {
            titleShow(mTitle, STATE_VARIFY_INPUT_ERROR);
        } else {
            titleShow(mTitle, STATE_VARIFY_TIME_OUT);
        }
    }

    /**
     * 刷新验证图片
     */
    private void updateVarifyImage() {
        IMClientManager.getInstance().getClient(getValidateSource()).updateCaptcha(new UpdateCaptcha(VerifyDialogFragment.this));
    }

    /**
     * 获取新的验证码
     */
    private void getVarifyImage() {
        IMClientManager.getInstance().getClient(getValidateSource()).getCaptcha(new GetCaptcha(this));
    }

    /**
     * Skipped when the fragment is not visible, so no view is touched after the dialog is gone.
     */
    private void showHolderVarifyImg() {
        if (!isVisible()) {
            return;
        }
        mVerifyImage.setImageDrawable(new ColorDrawable(Color.parseColor("#d7d7d7")));
    }

    private boolean interceptInput() {
        if (TextUtils.isEmpty(mInput.getText().toString())) {
            titleShow(mTitle, STATE_INPUT_NULL);
            return true;
        }
        return false;
    }

    /**
     * A null view is ignored, and an unknown stage leaves the title unchanged.
     */
    private void titleShow(TextView textView, int stage) {

        if (null == textView) {
            return;
        }

        switch (stage) {
            case STATE_INIT:
                textView.setText("请输入图片验证码");
                textView.setTextColor(Color.parseColor("#333333"));
                break;
            case STATE_VARIFY_ING:
                textView.setText("验证中...");
                textView.setTextColor(Color.parseColor("#333333"));
                break;
            case STATE_VARIFY_INPUT_ERROR:
                textView.setText("填写错误，请重新输入");
                textView.setTextColor(Color.parseColor("#F43D32"));
                break;
            case STATE_VARIFY_TIME_OUT:
                textView.setText("验证失败，请重新输入");
                textView.setTextColor(Color.parseColor("#F43D32"));
                break;
            case STATE_INPUT_NULL:
                textView.setText("验证码不能为空，请输入");
                textView.setTextColor(Color.parseColor("#F43D32"));
                break;
            default:
                break;
        }

    }

    /**
     * 验证码验证
     */
    private static class ValidateCaptcha implements ClientManager.CallBack {

        /**
         * Weak reference, so a pending validation callback does not keep a destroyed fragment
         * reachable; a cleared reference drops the result.
         */
        private WeakReference<VerifyDialogFragment> managerWeakReference;
        private String mResponseId;

        public ValidateCaptcha(VerifyDialogFragment manager, String responseId) {
            this.managerWeakReference = new WeakReference<VerifyDialogFragment>(manager);
            mResponseId = responseId;
        }

        @Override
        public void done(int errorCode, String errorMsg) {
            LOGGER.d("im_new_wuba", "ValidateCaptcha");
            VerifyDialogFragment manager = managerWeakReference.get();
            if (manager != null) {
                manager.onValidateCaptcha(errorCode, errorMsg, mResponseId);
            }
        }
    }

    /**
     * 更新验证码
     */
    private static class UpdateCaptcha implements BusinessManager.UpdateCaptchaCb {

        private WeakReference<VerifyDialogFragment> managerWeakReference;

        public UpdateCaptcha(VerifyDialogFragment manager) {
            this.managerWeakReference = new WeakReference<VerifyDialogFragment>(manager);
        }

        @Override
        public void onUpdateCaptcha(int errorCode, String errorMsg, Captcha capt) {
            VerifyDialogFragment manager = managerWeakReference.get();
            if (manager != null) {
                manager.onGetCaptcha(errorCode, errorMsg, capt);
            }
        }
    }

    /**
     * 获取验证码
     */
    private static class GetCaptcha implements BusinessManager.GetCaptchaCb {

        private WeakReference<VerifyDialogFragment> managerWeakReference;

        public GetCaptcha(VerifyDialogFragment manager) {
            this.managerWeakReference = new WeakReference<VerifyDialogFragment>(manager);
        }

        @Override
        public void onGetCaptcha(int errorCode, String errorMsg, Captcha captcha) {
            VerifyDialogFragment manager = managerWeakReference.get();
            if (manager != null) {
                manager.onGetCaptcha(errorCode, errorMsg, captcha);
            }
        }
    }
}
