/*
 * Keeps one shared list of permission requests that are waiting for an answer.
 * requestPermissionsIfNecessaryForResult checks each permission and calls the action at once when
 * none are missing. Otherwise it stores the missing set with its action and asks the activity.
 * notifyPermissionsChange is fed the activity's callback: it removes each answered permission from
 * every waiting request and fires onDenied or onGranted once a request is settled. Both of these
 * paths lock on the singleton.
 */
package com.dortefen.commons.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Checks runtime permissions, asks for the missing ones and hands the answer, which the activity
 * forwards from onRequestPermissionsResult, to the waiting actions.
 */
public class PermissionsManager {
    /**
     * Every request uses the same code, so results are matched to requests by permission name, not
     * by code.
     */
    private static final int REQUEST_CODE = 1;
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    private final List<PendingRequest> mPending = new ArrayList<>();

    /**
     * permissions holds what is still unanswered for one action; this copy shrinks as results
     * arrive.
     */
    private static class PendingRequest {
        final List<String> permissions = new ArrayList<>();
        final PermissionsResultAction action;

        PendingRequest(List<String> permissions, PermissionsResultAction action) {
            this.permissions.addAll(permissions);
            this.action = action;
        }
    }

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public boolean hasPermission(Context context, String permission) {
        return context != null && permission != null
                && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasAllPermissions(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        // An empty array gives true.
        boolean all = true;
        for (String permission : permissions) {
            all &= hasPermission(context, permission);
        }
        return all;
    }

    /**
     * Grants right away what is already granted; asks the activity for the rest, and the action
     * hears the result when it is forwarded through notifyPermissionsChange.
     */
    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                    PermissionsResultAction action) {
        if (activity == null || permissions == null) {
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                action.onGranted();
            }
            return;
        }
        // Without an action nothing is stored, but the missing permissions are still requested.
        if (action != null) {
            mPending.add(new PendingRequest(missing, action));
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void notifyPermissionsChange(Activity activity, String[] permissions, int[] results) {
        notifyPermissionsChangeInternal(activity, permissions, results);
    }

    /**
     * Each waiting action whose permissions are all answered hears the outcome: denied with the
     * first refused permission, else granted.
     */
    public synchronized void notifyPermissionsChangeInternal(Activity activity, String[] permissions, int[] results) {
        if (permissions == null || results == null) {
            return;
        }
        int size = Math.min(permissions.length, results.length);
        // Iterates over a copy so that settled requests can be removed from mPending inside the
        // loop.
        Iterator<PendingRequest> iterator = new ArrayList<>(mPending).iterator();
        while (iterator.hasNext()) {
            PendingRequest request = iterator.next();
            String denied = null;
            for (int i = 0; i < size; i++) {
                // remove marks the permission answered for this request, so only permissions it
                // was waiting for count, and the first refused one is kept; e.g. results {GRANTED,
                // DENIED} for {A, B} give denied B.
                if (request.permissions.remove(permissions[i]) && denied == null
                        && results[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = permissions[i];
                }
            }
            if (denied != null) {
                mPending.remove(request);
                request.action.onDenied(denied);
            } else if (request.permissions.isEmpty()) {
                mPending.remove(request);
                request.action.onGranted();
            }
        }
    }
}
