/*
 * Builds the share panel in code and drives one share from tap to result. show lays out the title,
 * an optional subtitle, a row of platform buttons and a cancel line. A tap calls share, which
 * picks a ShareBase, records the platform, wires the toasting callback and dismisses the panel
 * before starting the share. The mShared flag links the two paths: once it is set, cancelling no
 * longer broadcasts a cancel result. The host must forward onActivityResult and onSinaResponse so
 * the current platform sees them, and must call destroy to drop the panel.
 */
package com.dortefen.share.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.share.api.ShareInfoBean;
import com.dortefen.share.api.ShareLogger;
import com.dortefen.share.api.WubaShareInitializer;
import com.dortefen.share.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The share panel: one button per platform named in the beans' shareto or extshareto (WEIXIN, FRIENDS, QQ,
 * SINA). A tap hands the bean to that platform; the outcome is toasted and broadcast, and the
 * activity closes. Closing the panel without a choice counts as cancel.
 */
public class ShareDialogCtrl {

    private static final String TAG = "ShareDialogCtrl";

    /**
     * The host activity, which is finished after a cancel, a failed start or a Sina response.
     */
    private final ShareMainActivity mActivity;
    private Dialog mDialog;
    /**
     * Set only by share; onActivityResult and onSinaResponse route through it and do nothing
     * before a platform is picked.
     */
    private ShareBase mCurrentShare;
    private ShareInfoBean mCurrentBean;
    /**
     * Set by share and never reset; while it is true, the cancel listener neither broadcasts nor
     * finishes the activity.
     */
    private boolean mShared;

    /**
     * Handed to every platform; each outcome only shows a toast, and an error shows its text or a
     * default when the text is empty.
     */
    private final ShareMainActivity.ShareCallBack mCallBack = new ShareMainActivity.ShareCallBack() {
        @Override
        public void onShareComplete(Context context) {
            Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onShareCancel(Context context) {
            Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onShareError(Context context, String errString) {
            Toast.makeText(context, TextUtils.isEmpty(errString) ? "分享失败" : errString, Toast.LENGTH_SHORT).show();
        }
    };

    public ShareDialogCtrl(ShareMainActivity activity) {
        this.mActivity = activity;
    }

    public boolean isShowing() {
        // False before show and after destroy, because mDialog is null at those times.
        return mDialog != null && mDialog.isShowing();
    }

    /**
     * Each call builds a fresh Dialog and keeps it in mDialog.
     */
    public void show(List<ShareInfoBean> beans, String title, CharSequence subTitle) {
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = dp(16);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(mActivity);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView);
        if (!TextUtils.isEmpty(subTitle)) {
            TextView subTitleView = new TextView(mActivity);
            subTitleView.setText(subTitle);
            // Lets links inside a styled subtitle be tapped.
            subTitleView.setMovementMethod(LinkMovementMethod.getInstance());
            subTitleView.setGravity(Gravity.CENTER);
            root.addView(subTitleView);
        }

        LinearLayout platforms = new LinearLayout(mActivity);
        platforms.setOrientation(LinearLayout.HORIZONTAL);
        platforms.setPadding(0, padding, 0, padding);
        // Buttons follow bean order, then platform order. A platform named by two beans gets a
        // button for each bean, because platformsOf removes repeats only within one bean.
        for (ShareInfoBean bean : beans) {
            for (String platform : platformsOf(bean)) {
                // Zero width with weight 1 splits the row evenly, so four buttons each take a
                // quarter.
                platforms.addView(createButton(platform, bean),
                        new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        root.addView(platforms);

        TextView cancel = new TextView(mActivity);
        cancel.setText("取消");
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(0, dp(12), 0, 0);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls cancel rather than dismiss so that the cancel listener runs.
                mDialog.cancel();
            }
        });
        root.addView(cancel);

        mDialog.setContentView(root);
        mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Reached by the back key or the cancel line. When no platform was picked, the
                // host hears result 2 and the activity closes.
                if (!mShared) {
                    ShareUtils.sendShareResultBroadCast(mActivity, "2");
                    mActivity.finish();
                }
            }
        });
        // The window may be null; when it exists, the panel sits at the bottom and spans the full
        // screen width.
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
        }
        mDialog.show();
    }

    /**
     * Joins shareto and extshareto, splits on commas, trims and upper-cases each part, and drops
     * empties and repeats: shareto "weixin, qq" with extshareto "QQ,sina" gives WEIXIN, QQ, SINA.
     */
    private List<String> platformsOf(ShareInfoBean bean) {
        List<String> result = new ArrayList<>();
        for (String shareTo : new String[]{bean.getShareto(), bean.getExtshareto()}) {
            if (TextUtils.isEmpty(shareTo)) {
                continue;
            }
            for (String part : shareTo.split(",")) {
                // Locale.ROOT keeps the upper-casing the same in any device language, so the
                // results match the switch labels.
                String platform = part.trim().toUpperCase(Locale.ROOT);
                if (!platform.isEmpty() && !result.contains(platform)) {
                    result.add(platform);
                }
            }
        }
        return result;
    }

    private View createButton(final String platform, final ShareInfoBean bean) {
        TextView button = new TextView(mActivity);
        button.setText(labelOf(platform));
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor("#333333"));
        button.setPadding(0, dp(12), 0, dp(12));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(platform, bean);
            }
        });
        return button;
    }

    /**
     * Unknown names are shown as given (already upper-cased), and share then refuses them with a
     * toast.
     */
    private static String labelOf(String platform) {
        switch (platform) {
            case "WEIXIN":
                return "微信好友";
            case "FRIENDS":
                return "朋友圈";
            case "QQ":
                return "QQ好友";
            case "SINA":
                return "新浪微博";
            default:
                return platform;
        }
    }

    /**
     * An unknown platform shows a toast and returns before any state changes, so the panel stays
     * open and mShared stays false.
     */
    void share(String platform, ShareInfoBean bean) {
        ShareBase share;
        switch (platform) {
            case "WEIXIN":
                // WEIXIN and FRIENDS both use ShareToWeChat and differ only in the boolean passed.
                share = new ShareToWeChat(mActivity, false);
                break;
            case "FRIENDS":
                share = new ShareToWeChat(mActivity, true);
                break;
            case "QQ":
                // Only QQ gets the bean at construction, though every platform still receives it
                // through setShareInfoBean below.
                share = new ShareToQQ(mActivity, bean);
                break;
            case "SINA":
                share = new ShareToSina(mActivity);
                break;
            default:
                Toast.makeText(mActivity, "暂不支持该分享方式", Toast.LENGTH_SHORT).show();
                return;
        }
        // State is recorded before the share starts, so later results reach this platform.
        mShared = true;
        mCurrentShare = share;
        mCurrentBean = bean;
        // The platform is stored before the share is attempted, so it is kept even when starting
        // fails.
        WubaShareInitializer.instance().getShareStorage().saveSharePlatform(platform);
        share.setCallBack(mCallBack);
        share.setShareInfoBean(bean);
        // Guarded because share may run while no panel is showing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // If starting the share throws, the error is logged, passed to the crash handler and shown
        // in a toast, then result 0 is broadcast and the activity is finished.
        try {
            share.shareToPlatform();
        } catch (Throwable e) {
            ShareLogger.error(TAG, "share failed", e);
            WubaShareInitializer.instance().getCrashHandler().handle(e);
            mCallBack.onShareError(mActivity, "分享失败");
            ShareUtils.sendShareResultBroadCast(mActivity, "0");
            mActivity.finish();
        }
    }

    /**
     * Does nothing before a platform is picked. Otherwise it hands the code and bean to that
     * platform, then closes the activity whatever the code was.
     */
    public void onSinaResponse(SinaErrorCode code) {
        if (mCurrentShare != null) {
            mCurrentShare.onSinaResponse(code, mCurrentBean);
            mActivity.finish();
        }
    }

    /**
     * Unlike onSinaResponse, this leaves the activity open and lets the platform decide what
     * follows.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mCurrentShare != null) {
            mCurrentShare.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Clears the cancel listener before dismissing, then drops the dialog and the platform;
     * mCurrentBean and mShared are left unchanged.
     */
    public void destroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.setOnCancelListener(null);
            mDialog.dismiss();
        }
        mDialog = null;
        mCurrentShare = null;
    }

    /**
     * Converts dp to pixels with the activity's display metrics and truncates the result: 12dp at
     * density 1.5 gives 18.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mActivity.getResources().getDisplayMetrics());
    }
}
