/*
 * Sends an sms-code request through UserCenter and forwards the (success, answer) pair to the UI
 * actions the page registered. The page attaches itself before requesting. Answers that arrive
 * after detach are dropped, because detach clears both the view and the actions.
 */
package com.dortefen.loginsdk.login;

import android.content.Context;
import android.util.Pair;

import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests sms codes for a page; the page hears (sent?, answer) while it is attached.
 */
public class PhoneCodeSenderPresenter {

    private final List<UIAction<Pair<Boolean, VerifyMsgBean>>> actions = new ArrayList<>();
    private Object view;

    public PhoneCodeSenderPresenter(Context context) {
    }

    public void attach(Object view) {
        this.view = view;
    }

    public void detach() {
        this.view = null;
        actions.clear();
    }

    public void addSMSCodeSentAction(UIAction<Pair<Boolean, VerifyMsgBean>> action) {
        actions.add(action);
    }

    public void requestPhoneCode(String phone, String scene) {
        UserCenter.getInstance().requestPhoneCode(phone, scene, new UserCenter.VerifyCallback() {
            @Override
            public void onResult(boolean success, VerifyMsgBean bean) {
                // view serves only as a presence check; an answer that arrives after detach is
                // ignored.
                if (view == null) {
                    return;
                }
                // Iterates a copy, so an action may register more actions while it runs.
                for (UIAction<Pair<Boolean, VerifyMsgBean>> action : new ArrayList<>(actions)) {
                    action.onUpdateUIElements(new Pair<>(success, bean));
                }
            }
        });
    }
}
