/*
 * Reads a JSON list of share entries from shared storage, shows a share dialog for them, and
 * passes Weibo share results, lifecycle events and activity results on to that dialog. onCreate
 * parses the list with Gson and finishes with a toast when the stored text is empty or parses to
 * null. Otherwise showDialogWithList takes the first entry, sets the title and subtitle for
 * activity mode, registers a login observer and shows the dialog. When a login or social-login
 * result arrives, the subtitle is rebuilt from the new state and the dialog is destroyed and
 * recreated. The initializer's share callback is told of the show in onCreate and of the dismiss
 * in onDestroy.
 */
package com.dortefen.share.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.dortefen.share.R;
import com.dortefen.share.api.ActionLogUtils;
import com.dortefen.share.api.IShareJump;
import com.dortefen.share.api.IShareSettings;
import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.ShareLoginResp;
import com.dortefen.share.api.ShareObserver;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.taskcenter.TaskController;

import java.util.ArrayList;

public class ShareMainActivity extends BaseActivity implements WbShareCallback {

    private static final String TAG = "ShareMainActivity";
    private ArrayList<ShareInfoBean> mShareBeanList;
    private ShareDialogCtrl mShareDialog;
    /**
     * Default title, kept unless setCustomTitleAndContent replaces it in activity mode.
     */
    private String mShareTitle = "分享";
    /**
     * Either plain content or a SpannableString with a coloured, underlined clickable part; stays
     * null outside activity mode.
     */
    private CharSequence mShareSubTitle;
    private ShareInfoBean mShareInfoBean;
    /**
     * 1 means logged in with WeChat bound, 2 means not logged in, and 3 means logged in without
     * WeChat. It stays 0 outside activity mode, and it decides both the logged show event and
     * where the clickable subtitle leads.
     */
    private int mShareContentType;
    /**
     * Static flag that ShareToQQ sets to true once it hands a share to QQ; it is shared by every
     * instance and is never reset here.
     */
    public static boolean ISFINISHSHARE = false;

    private final IShareSettings mShareSettings;
    private final IShareJump mShareJump;

    /**
     * Both are read from the initializer singleton at construction, so the initializer must be
     * configured before this activity is created.
     */
    public ShareMainActivity() {
        mShareSettings = WubaShareInitializer.instance().getShareSettings();
        mShareJump = WubaShareInitializer.instance().getJump();
    }


    /**
     * Outcome hooks for a share; ShareToQQ's listener calls them through its mCallBack with the
     * activity as context.
     */
    public interface ShareCallBack {
        void onShareComplete(Context mContext);

        void onShareCancel(Context mContext);

        void onShareError(Context mContext, String errString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Turns off the open animation; finish does the same for the exit so the activity appears
        // and leaves without a transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        String shareInfos = WubaShareInitializer.instance().getShareStorage().getShareInfos();
        // Both failure paths return before any dialog exists. onDestroy then skips unregistering,
        // but still reports the dismiss.
        if (TextUtils.isEmpty(shareInfos)) {
            Toast.makeText(getApplicationContext(), "分享失败，分享的信息有误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        } else {
            // Gson yields null for JSON such as "null", which is treated the same as missing info.
            mShareBeanList = new Gson().fromJson(shareInfos, new TypeToken<ArrayList<ShareInfoBean>>() {
            }.getType());
            if (mShareBeanList == null) {
                Toast.makeText(getApplicationContext(), "分享失败，分享的信息有误", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        }
        showDialogWithList();
        WubaShareInitializer.instance().getShareCallback().onShareDialogShow();
    }

    /**
     * show share dialog with the share info
     *
     */
    private void showDialogWithList() {
        // Only the first entry decides activity mode and the texts, while the whole list goes to
        // the dialog.
        mShareInfoBean = mShareBeanList.get(0);
        // Must run before show so that mShareTitle and mShareSubTitle hold the texts for the
        // current login state.
        initActivityModeContent();
        // An existing dialog is reused; reshowDialog nulls it first to force a fresh one.
        if (mShareDialog == null) {
            mShareDialog = new ShareDialogCtrl(this);
        }
        // Runs on every show, including each rebuild after a login result, and only here, so a
        // registered observer always goes with a created dialog.
        registerLoginReceiver();//注册页面监听事件
        if (!mShareDialog.isShowing()) {
            // The content type is logged as text, for example "3" for logged in but unbound.
            if (mShareInfoBean.getActivityMode()) {
                ActionLogUtils.writeActionLog(this, "wxshare",
                        "show", mShareInfoBean.getBusinessLine(), String.valueOf(mShareContentType));
            }
            mShareDialog.show(mShareBeanList, mShareTitle, mShareSubTitle);
        }

    }

    //重新刷新item
    private void reshowDialog() {
        // Destroying and clearing the dialog makes showDialogWithList build a new one that shows
        // the updated subtitle.
        if (mShareDialog != null) {
            mShareDialog.destroy();
            mShareDialog = null;
        }
        showDialogWithList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ShareLogger.debug(TAG, "ShareMainActivity onResume()");
        if (mShareDialog != null) {
            mShareDialog.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ShareLogger.debug(TAG, "ShareMainActivity onPause()");
        if (mShareDialog != null) {
            mShareDialog.onPause();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Results of activities started for sharing reach the dialog only while it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != mShareDialog) {
            mShareDialog.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard matches registration, because the observer is only registered where the dialog
        // is created.
        if (mShareDialog != null) {
            unregisterLoginReceiver();
            mShareDialog.destroy();
        }
        // Called even when onCreate finished early, so every dismiss report follows a create.
        WubaShareInitializer.instance().getShareCallback().onShareDialogDismiss();
        ShareLogger.debug(TAG, "ShareMainActivity onDestroy()");
    }

    /**
     * Checks the coin task for a finished share.
     *
     * @param actionType  The share type
     * @param actionValue The task id
     */
    public void checkCoinTask(String actionType, String actionValue) {
        ShareLogger.debug(TAG, "分享type=" + actionType);
        TaskController.checkCoinTask(this, actionType, actionValue);
    }


    /**
     * Each Weibo SDK callback maps to one SinaErrorCode value, and is ignored when no dialog was
     * built.
     */
    @Override
    public void onComplete() {
        if (null != mShareDialog) {
            ShareLogger.debug(TAG, "mShareToWeiboDialog.onWbShareSuccess");
            mShareDialog.onSinaResponse(SinaErrorCode.ERR_OK);
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (null != mShareDialog) {
            android.util.Log.d(TAG, uiError.errorDetail);
            ShareLogger.debug(TAG, "mShareToWeiboDialog.onWbShareFail");
            mShareDialog.onSinaResponse(SinaErrorCode.ERR_FAIL);
        }
    }

    @Override
    public void onCancel() {
        if (null != mShareDialog) {
            ShareLogger.debug(TAG, "mShareToWeiboDialog.onWbShareCancel");
            mShareDialog.onSinaResponse(SinaErrorCode.ERR_CANCEL);
        }
    }

    /**
     * 活动模式下设置文案和任务奖励
     */
    private void initActivityModeContent() {
        // Outside activity mode the title stays at its default and the subtitle stays null.
        if (!mShareInfoBean.getActivityMode()) {
            return;
        }
        boolean isLogined = mShareSettings.isAppLogin();
        boolean isWeChatBind = mShareSettings.isWechatBound();
        // Three cases map to content types 1, 3 and 2. Only the unbound and logged-out texts get a
        // clickable phrase.
        if (isLogined) {
            if (isWeChatBind) {//已登录，已绑定微信
                mShareContentType = 1;
                setCustomTitleAndContent(getResources().getString(R.string.share_title_redbag), getResources().getString(R.string.share_content_login_bind_wx), null);
            } else {//已登录，未绑定微信
                mShareContentType = 3;
                setCustomTitleAndContent(getResources().getString(R.string.share_title_redbag), getResources().getString(R.string.share_content_login_unbind_wx),
                        "绑定微信");
            }
        } else {//未登录
            mShareContentType = 2;
            setCustomTitleAndContent(getResources().getString(R.string.share_title_redbag), getResources().getString(R.string.share_content_unlogin_wx),
                    "登录");
        }

    }

    //用于外部调用，自定义动态标题和内容
    public void setCustomTitleAndContent(String title, String content, String clickPartContent) {
        mShareTitle = title;
        if (!TextUtils.isEmpty(clickPartContent)) {
            int clickPartSize = clickPartContent.length();
            // The first occurrence of the phrase is used. For example, a phrase of length 4 at
            // index 6 gets both spans over [6, 10).
            int index = content.indexOf(clickPartContent);
            SpannableString spannable = new SpannableString(content);
            // The colour and clickable spans cover the same range, so the clickable phrase is the
            // highlighted one.
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#3d8af7"));
            spannable.setSpan(colorSpan, index, index + clickPartSize,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The target is chosen from the type at click time. Type 1 builds no clickable
                    // part, and other values do nothing.
                    if (mShareContentType == 3) {
                        ActionLogUtils.writeActionLog(ShareMainActivity.this, "wxshare",
                                "wxbdclick", mShareInfoBean.getBusinessLine());
                        mShareJump.jumpToBindWeChat();
                    } else if (mShareContentType == 2) {
                        ActionLogUtils.writeActionLog(ShareMainActivity.this, "wxshare",
                                "logclick", mShareInfoBean.getBusinessLine());
                        mShareJump.jumpToAppLogin();
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The underline is forced on top of the default link drawing.
                    ds.setUnderlineText(true);
                }
            };
            spannable.setSpan(clickableSpan, index, index + clickPartSize,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mShareSubTitle = spannable;
        } else {
            // With no clickable phrase, the content is used as plain text with no spans.
            mShareSubTitle = content;
        }
    }

    /**
     * Only results tagged "com.dortefen.share_action:login" with a non-null response are handled, and
     * none once the activity is finishing.
     */
    private ShareObserver.ObserverListener<ShareLoginResp> mLoginOberver = new ShareObserver.ObserverListener<ShareLoginResp>() {
        @Override
        public void notifyAll(String tag, ShareLoginResp obj) {
            onLoginResult(tag, obj);
        }

        // Results with another tag or a null response are ignored.
        public void onLoginResult(String tag, ShareLoginResp resp) {
            if ((!TextUtils.isEmpty(tag) && tag.equals("com.dortefen.share_action:login")) && resp != null) {
                // Results that arrive while the activity is finishing are dropped, so no dialog is
                // rebuilt on a closing activity.
                if (isFinishing()) {
                    return;
                }
                switch (resp.type) {
                    case ShareLoginResp.TYPE_APP_LOGIN:
                        // A successful app login picks type 1 or 3 from the current WeChat binding
                        // and rebuilds the dialog. A failed one leaves it unchanged, and
                        // exceptions during the rebuild are logged and swallowed.
                        try {
                            if (resp.success) {
                                if (mShareSettings.isWechatBound()) {
                                    mShareContentType = 1;
                                    setCustomTitleAndContent(getResources().getString(R.string.share_title_redbag), getResources().getString(R.string.share_content_login_bind_wx), null);
                                } else {
                                    mShareContentType = 3;
                                    setCustomTitleAndContent(getResources().getString(R.string.share_title_redbag), getResources().getString(R.string.share_content_login_unbind_wx),
                                            "绑定微信");
                                }
                                reshowDialog();
                            }
                        } catch (Exception e) {
                            ShareLogger.error(TAG, e.getMessage());
                        } finally {
                            ShareLogger.debug(TAG, "onLoginFinishReceived():");
                        }
                        break;
                    // A successful social login is treated as bound WeChat, so type 1 with no
                    // clickable phrase.
                    case ShareLoginResp.TYPE_SOCIAL_LOGIN:
                        if (resp.success) {
                            mShareContentType = 1;
                            setCustomTitleAndContent(getResources().getString(R.string.share_title_redbag), getResources().getString(R.string.share_content_login_bind_wx), null);
                            reshowDialog();
                        }
                        break;
                }
            }
        }
    };

    /**
     * Registers the same listener instance that unregisterLoginReceiver removes.
     */
    public void registerLoginReceiver() {
        ShareObserver.getInstance().register(mLoginOberver);
    }

    public void unregisterLoginReceiver() {
        ShareObserver.getInstance().unregister(mLoginOberver);
    }
}
