/*
 * Keeps one in-app banner view and moves it between the content roots of activities as they attach
 * and detach. It shows that view with a notification payload and handles clicks on it. The root is
 * held through a weak reference that is null whenever no page can host the banner.
 * showMessageNotificationView creates the view lazily on the current root, configures it and logs
 * a show event; the click handler reads the last shown payload. IMNotificationManager calls the
 * show method from a main-looper handler.
 */
package com.dortefen.imsg.notification;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.utils.BangBangNotifierUtils;
import com.dortefen.imsg.chatbase.view.IMMessageNotificationView;
import com.dortefen.imsg.lifecycle.IMLifeCycleManager;
import com.dortefen.imsg.utils.IMLogger;
import com.dortefen.wbrouter.core.WBRouter;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class IMNotificationViewManager {
    private static final String TAG = IMNotificationViewManager.class.getName();
    /**
     * 横幅对应的root节点
     */
    private WeakReference<FrameLayout> mRootLayout;

    /**
     * 当前横幅的通知栏对象
     */
    private BangBangNotifierUtils.APS mCurrentAps;

    /**
     * 横幅View
     */
    private IMMessageNotificationView mNotificationView;

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and exactly once, on the first getInstance
     * call.
     */
    private static class SingletonHandler {
        private static final IMNotificationViewManager INSTANCE = new IMNotificationViewManager();
    }

    private IMNotificationViewManager() {
    }

    public static IMNotificationViewManager getInstance() {
        return SingletonHandler.INSTANCE;
    }

    /**
     * 进行Activity相关内容的绑定。
     * @param activity 前台activity对象。
     */
    public void attach(final Activity activity) {
        // The lifecycle manager is told about the activity even when no content root is found.
        IMLifeCycleManager.attachActivity(activity);
        final FrameLayout root = getActivityRoot(activity);
        if (root == null) {
            mRootLayout = null;
            return;
        }
        // Already hosted by this page's root, so neither a move nor a reset of visibility is
        // needed.
        if (mNotificationView != null && mNotificationView.getParent() == root) {
            return;
        }
        // removeRelativeView
        if (mRootLayout != null && mRootLayout.get() != null) {
            if (mNotificationView != null && mNotificationView.getParent() == mRootLayout.get()) {
                mRootLayout.get().removeView(mNotificationView);
            }
        }
        mRootLayout = new WeakReference<>(root);
        if (mNotificationView != null) {
            // A parent other than the new root is removed from first, because addView rejects a
            // view that already has a parent; a non-ViewGroup parent leaves the view unmoved and
            // unattached.
            if (mNotificationView.getParent() != null && mNotificationView.getParent() != root) {
                ViewParent parent = mNotificationView.getParent();
                if (parent instanceof ViewGroup) {
                    // 从原来的父节点移除
                    ((ViewGroup) parent).removeView(mNotificationView);
                    // 添加到当前root上
                    root.addView(mNotificationView);
                    mNotificationView.setVisibility(View.GONE);
                }
                return;
            }
            root.addView(mNotificationView);
            // Hidden on every move, so a banner still showing on the previous page does not carry
            // over.
            mNotificationView.setVisibility(View.GONE);
        }
    }

    /**
     * 解绑
     * @param activity 需要解绑的对象
     */
    public void detach(Activity activity) {
        IMLifeCycleManager.detachActivity(activity);
        FrameLayout root = getActivityRoot(activity);
        // Removal happens only when the banner is attached to a window.
        if (mNotificationView != null && root != null && ViewCompat.isAttachedToWindow(mNotificationView)) {
            root.removeView(mNotificationView);
        }
        // Cleared only when the detaching page owns the current root; for example, attach A,
        // attach B, detach A keeps B's root.
        if (mRootLayout != null && mRootLayout.get() == root) {
            mRootLayout = null;
        }
    }

    /**
     * 展示融合的横幅通知栏目
     * @param aps 展示的数据对象
     */
    public void showMessageNotificationView(final BangBangNotifierUtils.APS aps) {
        // No payload or no live root means nothing can be shown; the payload is not stored in that
        // case.
        if (aps == null || mRootLayout == null || mRootLayout.get() == null) {
            IMLogger.logDebugWLog("showMessageNotificationView", "aps = null || mRootLayout = null || mRootLayout.get() = null");
            return;
        }
        mCurrentAps = aps;
        if (mNotificationView == null) {
            Context context = mRootLayout.get().getContext();
            mNotificationView = new IMMessageNotificationView(context.getApplicationContext());
            mNotificationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickMessageNotification();
                }
            });
            mNotificationView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            mRootLayout.get().addView(mNotificationView);
            // Brought to the front so the banner draws over the page's existing children.
            mRootLayout.get().bringChildToFront(mNotificationView);   //置顶
            // Kept hidden until showNotification below makes it visible.
            mNotificationView.setVisibility(View.GONE);
        }
        mNotificationView.setStyle(aps.style);
        mNotificationView.setShowTime(aps.showTime);
        mNotificationView.setupMessagePush(aps);
        mNotificationView.showNotification();
        HashMap<String, Object> hashMap = new HashMap<>(1);
        hashMap.put("userid", aps.userId);
        // bannertype is "1" for styleA and "2" for any other style, a null one included.
        hashMap.put("bannertype", TextUtils.equals(aps.style, "styleA") ? "1" : "2");

        // usertype "1" marks a styleB banner while jump-to-center is enabled, the same case in
        // which a click broadcasts instead of routing.
        if (TextUtils.equals(mCurrentAps.style, "styleB") && IMNotificationConfigManager
                .getInstance().isJumpCenter()) {
            hashMap.put("usertype", "1");
        } else {
            hashMap.put("usertype", "0");
        }
        ActionLogUtils.writeActionLogNCWithMap(mRootLayout.get().getContext(), "im", "topbannershow", hashMap);
    }

    /**
     * 点击通知栏内容展示
     */
    private void onClickMessageNotification() {
        // Clicks on a banner whose page is finishing, destroyed or gone are ignored.
        if (mCurrentAps == null || !isActivityActive() || mRootLayout == null || mRootLayout.get() == null) {
            return;
        }
        Context ctx = mRootLayout.get().getContext();
        HashMap<String, Object> hashMap = new HashMap<>(1);
        hashMap.put("userid", mCurrentAps.userId);
        hashMap.put("bannertype", TextUtils.equals(mCurrentAps.style, "styleA") ? "1" : "2");
        if (TextUtils.equals(mCurrentAps.style, "styleB") && IMNotificationConfigManager
                .getInstance().isJumpCenter()) {
            Intent intent = BangBangNotifierUtils.getNotifyIntent(mCurrentAps);
            intent.putExtra("jumpInternal", true);
            // Limiting the broadcast to this app's package keeps other apps from receiving the
            // notify intent.
            intent.setPackage(ctx.getPackageName());
            ctx.sendBroadcast(intent);
            hashMap.put("usertype", "1");
        } else {
            // 通过WBRouter跳详请
            WBRouter.navigation(ctx, mCurrentAps.jump_action);
            hashMap.put("usertype", "0");
        }
        ActionLogUtils.writeActionLogNCWithMap(ctx, "im", "topbannerclick", hashMap);
    }

    /**
     * 判断横幅所在页面是否仍处于活动状态
     */
    private boolean isActivityActive() {
        if (mRootLayout == null || mRootLayout.get() == null) {
            return false;
        }
        Context context = mRootLayout.get().getContext();
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // isDestroyed is checked as well as isFinishing, because a destroyed page's context
            // must not start navigation.
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // A root whose context is not an Activity is treated as active.
        return true;
    }

    private FrameLayout getActivityRoot(Activity activity) {
        if (activity == null) {
            return null;
        }
        try {
            // A content view that is not a FrameLayout makes the cast throw; the exception is
            // logged and null is returned, which attach treats as no root.
            ViewGroup view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            return (FrameLayout) view;
        } catch (Exception e) {
            LOGGER.e(TAG, Log.getStackTraceString(e));
        }
        return null;
    }
}
