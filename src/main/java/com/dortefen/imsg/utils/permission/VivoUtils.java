/*
 * Checks whether one app operation is allowed for this package and opens a system security app's
 * main screen so the user can grant it. checkFloatWindowPermission passes a fixed op code to
 * checkOp. checkOp calls AppOpsManager's hidden checkOp(int, int, String) through reflection. Any
 * failure there is logged and read as not allowed.
 */
package com.dortefen.imsg.utils.permission;

import android.app.AppOpsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;

import com.dortefen.imsg.utils.IMLogs;

import java.lang.reflect.Method;

public class VivoUtils {

    private static final String TAG = "OppoUtils";


    public static boolean checkFloatWindowPermission(Context context) {
        return checkOp(context, 24);
    }

    /**
     * 获取Vivo权限判断
     *
     * @param context
     * @param op
     */
    private static boolean checkOp(Context context, int op) {
        AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Class c = AppOpsManager.class;
            Method m = c.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            // The uid comes from Binder.getCallingUid, which outside an incoming binder call is
            // this process's own uid. Only MODE_ALLOWED counts as granted; every other mode
            // returns false.
            return AppOpsManager.MODE_ALLOWED == (int) m.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
        } catch (Exception e) {
            IMLogs.logE(TAG, e);
        }
        return false;
    }

    /**
     * 跳转到Vivo权限管理页面
     */
    public static void applyVivoPermission(Context context) {
        // The target activity may not exist on the device. The resulting exception is caught and
        // printed, so the call never throws to the caller.
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.iqoo.secure", "com.iqoo.secure.MainActivity");// 悬浮窗管理页面
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
