/*
 * Works as a pass-through screen that asks for login and, once the receiver gets a successful
 * result, jumps to the page built from its own launch extras before closing. onCreate registers
 * the receiver, then requests login, then runs parseData. For the configured IM trade line and
 * page type, parseData records the scene and logs an impression. The receiver logs success for IM
 * launches, forwards the extras to PageTransferManager, finishes, and unregisters itself.
 * onDestroy unregisters again.
 */
package com.dortefen.imsg.jump;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.IMTradelineConfig;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import org.json.JSONObject;

public class IMJumpMiddleActivity extends Activity {

    /**
     * IM_LOGIN is the code passed to login(), while REQUEST_CODE_IM_LOGIN is the code the receiver
     * below is constructed with.
     */
    private static final int IM_LOGIN = 102;
    private static final int REQUEST_CODE_IM_LOGIN = 106;

    private String mTradeline;
    private String mPagetype;
    private String mScene;
    /**
     * Set only when the protocol's action is "im"; it gates the success log in the receiver.
     */
    private boolean mIsStartIM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoginPreferenceUtils.registerReceiver(mReceiver);
        LoginPreferenceUtils.login(IM_LOGIN);
        parseData(getIntent());
    }

    /**
     * Returns early and leaves mScene null when protocol is empty or has no refer object;
     * malformed JSON is caught and only logged, and the activity goes on waiting for the login
     * result either way.
     */
    private void parseData(Intent intent) {
        try {
            mPagetype = intent.getStringExtra("pagetype");
            mTradeline = intent.getStringExtra("tradeline");
            // 需要登陆，跳转到im聊天页面
            if (IMTradelineConfig.TRADE_LINE.equals(mTradeline) &&
                    IMTradelineConfig.PAGE_TYPE.equals(mPagetype)) {
                // 解析协议，获取数据
                String protocolStr = intent.getStringExtra("protocol");
                if (TextUtils.isEmpty(protocolStr)) {
                    return;
                }
                JSONObject jsonObject = new JSONObject(protocolStr);
                String action = jsonObject.optString("action");
                if ("im".equals(action)) {
                    mIsStartIM = true;
                    JSONObject refer = jsonObject.optJSONObject("refer");
                    if (null == refer) {
                        return;
                    }
                    // optString yields an empty string for a missing key, so mScene ends up ""
                    // rather than null here.
                    mScene = TextUtils.isEmpty(refer.optString("scene")) ? "" : refer.optString("scene");
                    ActionLogUtils.writeActionLogNC(this, "imlogin", "show", mScene);
                }
            }
        } catch (Exception e) {
            LOGGER.e("im_wuba", "JumpMiddleActivity:parseData", e);
        }
    }

    LoginPreferenceUtils.Receiver mReceiver = new LoginPreferenceUtils.Receiver(REQUEST_CODE_IM_LOGIN) {
        @Override
        public void onLoginFinishReceived(int requestCode, boolean state, Intent data) {
            super.onLoginFinishReceived(requestCode, state, data);
            try {
                // On a failed login nothing is opened; the activity just closes.
                if (state) {
                    if (mIsStartIM) {
                        ActionLogUtils.writeActionLogNC(IMJumpMiddleActivity.this, "imlogin", "success", mScene);
                    }
                    // Rebuilds the target protocol from the launch intent's extras, not from the
                    // login result data.
                    Uri uri = PageTransferManager.getCompleteProtocol(getIntent().getExtras());
                    PageTransferManager.jump(IMJumpMiddleActivity.this, uri);
                }
                finish();
            } catch (Exception e) {
                LOGGER.e("IMJumpMiddleActivity", "onLoginFinishReceived", e);
            } finally {
                // Runs even if the jump throws, so the receiver is released here whatever happens
                // in the try block.
                LoginPreferenceUtils.unregisterReceiver(mReceiver);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The finally block above may already have unregistered it; this covers an activity
        // destroyed before any login result arrives.
        if (mReceiver != null) {
            LoginPreferenceUtils.unregisterReceiver(mReceiver);
        }
    }
}
