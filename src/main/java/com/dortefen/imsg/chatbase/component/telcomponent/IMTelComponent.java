/*
 * Chat UI component that displays phone numbers and is the IIMTelView callback target of its own
 * IMTel. Bus events of type IMTelEvent drive it: type 1 fetches a number by the session's infoid,
 * type 0 shows a given tel action, and type 2 asks IMTel to pick the display path from the
 * session's invitation data. Every number path ends in CallPhoneUtils.showPhoneDialog, except the
 * free-tel dialog's free button and the relation-tel path, which jump to a page action instead.
 * onDestroy dismisses the phone dialog and cancels IMTel's requests.
 */
package com.dortefen.imsg.chatbase.component.telcomponent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.im.model.TelBean;
import com.dortefen.im.parser.IMTelParser;
import com.dortefen.im.utils.CallPhoneUtils;
import com.dortefen.im.views.DialChooseDialog;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * IM电话组件
 * 在线或离线
 */
public class IMTelComponent extends IMUIComponent implements IIMTelView {

    /**
     * Created lazily on the first number display and kept so that onDestroy can dismiss its
     * dialog.
     */
    CallPhoneUtils mCallPhoneUtils;
    IMTel mTel;

    public IMTelComponent(IMChatContext context) {
        super(context);
        mTel = new IMTel(context, this);
    }

    /**
     * 显示电话
     *
     * @param telAction telAction
     */
    @Override
    public void showTel(String telAction) {
        // The online flag and root category come from the session, not from the stored IMTel flag.
        showTel(getContext(), telAction, getIMSession().mIsOnline, getIMSession().mRootCateId);
    }

    /**
     * 显示电话，点击后弹出的电话框操作提示
     *
     * @param context context
     */
    private void showTel(Context context, String telAction, boolean isOnline, String rootcateid) {
        TelBean bean = IMTelParser.parserTelBean(telAction);
        bean.setRootCateId(rootcateid);
        showTel(context, bean, isOnline);
    }

    @Override
    public void showTel(Context context, TelBean bean, boolean isOnline) {

        // The dialog needs both a number and a len; if either is missing, the call is a silent
        // no-op.
        if (bean == null || TextUtils.isEmpty(bean.getEncryptNum()) || TextUtils.isEmpty(bean.getLen())) {
            return;
        }

        boolean isEncrypt = bean.getIsEncrypt();

        String number;
        // An encrypted number is already the full number from the server; otherwise len is parsed
        // as an int and passed with the raw number to StringUtils.getStr.
        if (isEncrypt) {
            number = bean.getEncryptNum();
        } else {
            number = StringUtils.getStr(bean.getEncryptNum(), Integer.valueOf(bean.getLen()));
        }
        number = IMTelParser.parseNumber(number);

        // The final number is written back into the bean before the bean goes to the dialog.
        bean.setPhoneNum(number);

        if (mCallPhoneUtils == null) {
            mCallPhoneUtils = new CallPhoneUtils();
        }

        mCallPhoneUtils.showPhoneDialog(context, bean, isOnline);

    }

    @Override
    public void showFreeTel(final String freeActionJson, final String telAction) {

        // An empty tel action shows a toast and stops before any dialog is built.
        if (TextUtils.isEmpty(telAction)) {
            ToastUtils.showToast(getContext(), "啊喔，网络有点儿堵呢，不要着急点人家啦~");
            return;
        }

        // If the free action JSON cannot be parsed or has no "title", the free option gets an
        // empty title.
        String title = "";
        try {
            JSONObject object = new JSONObject(freeActionJson);
            title = object.getString("title");
        } catch (JSONException e) {
            IMLogs.logE("showFreeTel", e);
        }

        TelBean telfromAction = IMTelParser.parserTelBean(telAction);
        boolean isEncrypt = telfromAction.getIsEncrypt();
        // The normal option keeps this fixed error text when the number is encrypted or parsing
        // throws; only unencrypted numbers are computed here.
        String tel = "电话获取出错";
        if (!isEncrypt) {
            try {
                tel = StringUtils.getStr(telfromAction.getEncryptNum(), Integer.parseInt(telfromAction.getLen()));
                tel = parseNumber(tel);
            } catch (Exception e) {
                IMLogs.logE("解析电话号码出错！", e);
            }
        }
        final DialChooseDialog dialog = new DialChooseDialog(getContext());
        dialog.setAlertGone();
        dialog.setFreeTitle(title);
        dialog.setNormalTitle(tel);
        dialog.setFreeClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActionLogUtils.writeActionLogNC(getContext(), "im", "confirmclick",
                        getIMSession().mIsOnline ? "online" : "offline",
                        getIMSession().mRootCateId,
                        getIMSession().mCateId);
                // The free option jumps to the page in freeActionJson instead of dialing.
                PageTransferManager.jump(getContext(), freeActionJson);
                dialog.dismiss();
            }
        });
        dialog.setNormalClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLogNC(getContext(), "im", "confirmclick",
                        getIMSession().mIsOnline ? "online" : "offline",
                        getIMSession().mRootCateId,
                        getIMSession().mCateId);
                // The normal option re-parses the tel action and opens the phone dialog, then
                // records the call.
                showTel(getContext(), telAction, getIMSession().mIsOnline, getIMSession().mRootCateId);
                sendCallLogUrl();
                dialog.dismiss();
            }
        });
        dialog.setCancelClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Only numbers starting with "400" are changed. With a "-" the length limit is 11, otherwise
     * 10; longer numbers lose their dashes and get ",," inserted at index 10. For example,
     * "4001234567-89" (13 chars) becomes "400123456789", then "4001234567,,89".
     */
    private String parseNumber(String number) {
        if (TextUtils.isEmpty(number) || !number.startsWith("400")) {
            return number;
        }

        //含"-"时按11位判断，否则按10位判断
        boolean isLarger11 = number.contains("-");
        int len = isLarger11 ? 11 : 10; //字符串的长度
        if (number.length() > len) {
            StringBuffer sb = new StringBuffer(number.replace("-", ""));
            sb.insert(10, ",,"); //在第11位插入",,"
            number = sb.toString();
        }
        return number;
    }

    public void sendCallLogUrl() {
        // Falls back to the anonymous uid when no user is logged in; if both are empty, no call
        // log is sent.
        String uid = LoginPreferenceUtils.getUserId();
        if (TextUtils.isEmpty(uid)) {
            uid = PublicPreferencesUtils.getAnonymousUid();
        }

        if (!TextUtils.isEmpty(uid) && mTel != null) {
            mTel.sendCallLogUrl(uid, getIMSession().mInfoid);
        }
    }

    private void callPhoneDialog() {
        mTel.showTel(getIMSession().mIsOnline);
    }

    @Override
    public int onViewId() {
        return 0;
    }

    @Override
    public void showRelaTel(final String relaTelAction) {
        ActionLogUtils.writeActionLogNC(getContext(), "im", "confirmclick",
                getIMSession().mIsOnline ? "online" : "offline",
                getIMSession().mRootCateId,
                getIMSession().mCateId);
        PageTransferManager.jump(getContext(), relaTelAction);
    }

    private void get400Tel() {
        mTel.getDetail400Phone(getIMSession().mInfoid, getIMSession().mRootCateId);
    }

    @Override
    public void onObservable() {

        super.onObservable();
        observable(IMTelEvent.class, new RxWubaSubsriber<IMTelEvent>() {
            @Override
            public void onNext(IMTelEvent event) {

                // Event types are checked in the order 1, 0, 2; any other type, or type 0 with an
                // empty tel action, is ignored.
                if (event.type == 1) {
                    get400Tel();
                } else if (event.type == 0 && !TextUtils.isEmpty(event.telAction)) {
                    showTel(event.telAction);
                } else if (event.type == 2) {
                    callPhoneDialog();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before IMTel's requests are cancelled and the base component is
        // destroyed.
        if (mCallPhoneUtils != null) {
            mCallPhoneUtils.dismissPhoneDialog();
        }
        if (mTel != null) {
            mTel.onDestroy();
        }
        super.onDestroy();
    }
}
