/*
 * Keeps process-wide static state for the IM screens: a weak reference to the current activity, a
 * count of started IM screens, and two weakly held listener lists. Screens call onStart and onStop
 * in pairs, and the count drives onEnter and onExit callbacks to registered IActivityIMLifeCycle
 * listeners and answers isInIM. isNeedToPush combines that count, the registered IMessageToPush
 * filters and a manifest meta-data flag on the attached activity to decide whether a Message
 * should be pushed. Listeners are held weakly, so a caller must keep its own strong reference for
 * as long as it wants callbacks.
 */
package com.dortefen.imsg.lifecycle;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.common.gmacs.parse.message.Message;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.PublicPreferencesUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IMLifeCycleManager {
    private static final String TAG = "IMLifeCycleManager";
    /**
     * Weak so that keeping the activity here does not hold it alive after it finishes; read by
     * getAttachActivity and the blacklist check.
     */
    private static WeakReference<Activity> mAttachActivity;
    /**
     * Deduplicated by equals on registration; entries whose referent was collected are skipped by
     * the loops over the list but stay in it.
     */
    private static List<WeakReference<IActivityIMLifeCycle>> mActivityIMLifeCycleList = new ArrayList<>();
    private static List<WeakReference<IMessageToPush>> mMessageToPushs = new ArrayList<>();
    /**
     * Number of onStart calls minus onStop calls; any nonzero value makes isInIM true.
     */
    private static int mRefCount = 0;
    /**
     * Meta-data key read from the attached activity's manifest entry; a true value makes
     * isNeedToPush return false.
     */
    private static final String KEY_IM_PUSH_BLACKLIST = "IMPushBlacklist";

    /**
     * Values passed to onStart and onStop and forwarded unchanged to onEnter and onExit.
     */
    public static class IMLifeCycleAttachType {
        public static final int HomeActivity = 1;
        public static final int IMChatFragment = 2;
        public static final int MessageCenterActivity = 3;
        public static final int BaseAVFragment = 4;
        public static final int IMChatBasePage = 5;
        public static final int IMTradelineMessageCenter = 6;
        public static final int IMTribeMessageCenterActivity = 7;
    }

    public static void attachActivity(Activity activity) {
        mAttachActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Clears only when the given activity is the attached one, so a late detach from an older
     * screen does not drop a newer attachment.
     */
    public static void detachActivity(Activity activity) {
        if (mAttachActivity != null && mAttachActivity.get() != null) {
            if (mAttachActivity.get() == activity) {
                mAttachActivity = null;
            }
        }
    }

    public static boolean isInIM() {
        return mRefCount != 0;
    }

    public static Activity getAttachActivity() {
        if (mAttachActivity != null) {
            return mAttachActivity.get();
        }
        return null;
    }

    public static boolean isAppBackground() {
        return PublicPreferencesUtils.isBackGround();
    }

    public interface IMessageToPush {
        boolean isNeedToPush(Message cMessage);
    }

    private IMLifeCycleManager() {
    }

    /**
     * Filters are asked in registration order and the loop stops at the first one that returns
     * true.
     */
    public static boolean isNeedToPush(Message cMessage) {
        boolean isAddToPush = false;
        for (WeakReference<IMessageToPush> message2Push : mMessageToPushs) {
            if (message2Push != null) {
                IMessageToPush messageToPush = message2Push.get();
                if (messageToPush != null) {
                    if (messageToPush.isNeedToPush(cMessage)) {
                        isAddToPush = true;
                        break;
                    }
                }
            }
        }

        // With one IM screen started (count 1), no filter accepting and no blacklist, this is true
        // && (false || false) = false; with count 0 it is true whatever the filters say.
        return !isInIMPushBlacklist() && (!isInIM() || isAddToPush);
    }

    private static boolean isInIMPushBlacklist() {
        if (mAttachActivity != null && mAttachActivity.get() != null) {
            Activity activity = mAttachActivity.get();

            // Uses the activity's own class so the lookup reaches that activity's manifest entry
            // and its meta-data.
            ComponentName componentName = new ComponentName(activity, activity.getClass());
            try {
                Bundle metaData = activity.getPackageManager().getActivityInfo(componentName, PackageManager.GET_META_DATA).metaData;
                if (metaData != null && metaData.containsKey(KEY_IM_PUSH_BLACKLIST)) {
                    // A missing bundle or key falls through to false, and a failed lookup is
                    // logged and also yields false.
                    return metaData.getBoolean(KEY_IM_PUSH_BLACKLIST);
                }
            } catch (Exception e) {
                LOGGER.e(TAG, Log.getStackTraceString(e));
            }
        }
        return false;
    }

    public static void onStart(int iMLifeCycleAttachType) {
        // Every start notifies while the incremented count is positive, so a second nested screen
        // sends onEnter again.
        if (++mRefCount > 0) {
            for (WeakReference<IActivityIMLifeCycle> iImEnterExit : mActivityIMLifeCycleList) {
                if (iImEnterExit != null && iImEnterExit.get() != null) {
                    try {
                        // Each listener's exception is caught and logged so the remaining
                        // listeners still run.
                        iImEnterExit.get().onEnter(iMLifeCycleAttachType);
                    } catch (Exception e) {
                        LOGGER.e(TAG, "IActivityIMLifeCycle callback onEnter() exception");
                    }
                }
            }
        }
    }

    public static void onStop(int iMLifeCycleAttachType) {
        // Exit fires only when the count reaches zero or below: two starts then two stops give
        // counts 1 (no onExit) and 0 (onExit).
        if (--mRefCount <= 0) {
            for (WeakReference<IActivityIMLifeCycle> iImEnterExit : mActivityIMLifeCycleList) {
                if (iImEnterExit != null && iImEnterExit.get() != null) {
                    try {
                        iImEnterExit.get().onExit(iMLifeCycleAttachType);
                    } catch (Exception e) {
                        LOGGER.e(TAG, "IActivityIMLifeCycle callback onExit() exception");
                    }
                }
            }
        }
    }

    /**
     * Ignores null and listeners already present by equals, so registering twice does not produce
     * duplicate callbacks.
     */
    public static void registerActivityIMLifeCycle(IActivityIMLifeCycle IActivityIMLifeCycle) {
        if (IActivityIMLifeCycle == null) {
            return;
        }
        boolean isContains = false;
        for (WeakReference<IActivityIMLifeCycle> WeakReferenceIActivityIMLifeCycle : mActivityIMLifeCycleList) {
            if (WeakReferenceIActivityIMLifeCycle != null && WeakReferenceIActivityIMLifeCycle.get() != null) {
                if (WeakReferenceIActivityIMLifeCycle.get().equals(IActivityIMLifeCycle)) {
                    isContains = true;
                    break;
                }
            }
        }

        if (!isContains) {
            mActivityIMLifeCycleList.add(new WeakReference<IActivityIMLifeCycle>(IActivityIMLifeCycle));
        }
    }

    /**
     * Removes the first entry whose live referent equals the listener; a listener that is not
     * found leaves the list unchanged.
     */
    public static void unRegisterActivityIMLifeCycle(IActivityIMLifeCycle IActivityIMLifeCycle) {
        if (IActivityIMLifeCycle == null) {
            return;
        }

        WeakReference<IActivityIMLifeCycle> needRemoveItem = null;
        for (WeakReference<IActivityIMLifeCycle> WeakReferenceIActivityIMLifeCycle : mActivityIMLifeCycleList) {
            if (WeakReferenceIActivityIMLifeCycle != null && WeakReferenceIActivityIMLifeCycle.get() != null) {
                if (WeakReferenceIActivityIMLifeCycle.get().equals(IActivityIMLifeCycle)) {
                    needRemoveItem = WeakReferenceIActivityIMLifeCycle;
                    break;
                }
            }
        }
        if (needRemoveItem != null) {
            mActivityIMLifeCycleList.remove(needRemoveItem);
        }
    }

    /**
     * Same deduplication rule as registerActivityIMLifeCycle, applied to the filters consulted by
     * isNeedToPush.
     */
    public static void registerMessageToPush(IMessageToPush message2Push) {
        if (message2Push == null) {
            return;
        }
        boolean isContains = false;
        for (WeakReference<IMessageToPush> iMessageToPushWeakReference : mMessageToPushs) {
            if (iMessageToPushWeakReference != null && iMessageToPushWeakReference.get() != null) {
                if (iMessageToPushWeakReference.get().equals(message2Push)) {
                    isContains = true;
                    break;
                }
            }
        }

        if (!isContains) {
            mMessageToPushs.add(new WeakReference<IMessageToPush>(message2Push));
        }
    }

    /**
     * Mirrors unRegisterActivityIMLifeCycle for push filters, removing at most one matching entry.
     */
    public static void ungisterMessageToPush(IMessageToPush message2Push) {
        if (message2Push == null) {
            return;
        }

        WeakReference<IMessageToPush> needRemoveItem = null;
        for (WeakReference<IMessageToPush> iMessageToPushWeakReference : mMessageToPushs) {
            if (iMessageToPushWeakReference != null && iMessageToPushWeakReference.get() != null) {
                if (iMessageToPushWeakReference.get().equals(message2Push)) {
                    needRemoveItem = iMessageToPushWeakReference;
                    break;
                }
            }
        }

        if (needRemoveItem != null) {
            mMessageToPushs.remove(needRemoveItem);
        }
    }
}
