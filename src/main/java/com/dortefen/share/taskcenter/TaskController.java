package com.dortefen.share.taskcenter;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.share.api.ActionLogUtils;

/**
 * Reports a share that finishes a coin task, so the task center can grant its reward.
 */
public final class TaskController {

    private TaskController() {
    }

    public static void checkCoinTask(Context context, String actionType, String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        ActionLogUtils.writeActionLog(context, "taskcenter", "sharefinish", actionType == null ? "" : actionType, taskId);
    }
}
