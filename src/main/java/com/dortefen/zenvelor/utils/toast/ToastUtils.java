/*
 * Shows short toasts from a string or a string resource, using either the normal show path or a
 * reflective one when notifications appear disabled. showToast resolves resource ids and drops
 * null contexts. show builds the toast and asks isNotificationEnabled which path to take. On first
 * use, showSystemToast replaces Toast's static sService with a dynamic proxy over
 * INotificationManager. The real service is kept in a static field that all later calls share, and
 * the proxy is installed only while that field is still null.
 */
package com.dortefen.zenvelor.utils.toast;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public final class ToastUtils {

    /**
     * Real service object returned by Toast.getService, to which the proxy forwards every call;
     * once it is non-null, showSystemToast skips building and installing the proxy.
     */
    private static Object iNotificationManagerObj;

    public static void showToast(Context context, int musgResId) {
        if (context == null) {
            return;
        }
        showToast(context, context.getResources().getString(musgResId));
    }
    public static void showToast(Context context, String msg) {
        if (context == null) {
            return;
        }
        show(context, msg, Toast.LENGTH_SHORT);
    }
    @SuppressLint("ShowToast")
    private static void show(Context context, String msg, int duration) {
        Toast toast = WubaToast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setText(msg);
        toast.setDuration(Toast.LENGTH_SHORT);
        // With notifications enabled the stock path is used; otherwise the toast is routed through
        // the proxied service.
        if (isNotificationEnabled(context)) {
            toast.show();
        } else {
            showSystemToast(toast);
        }
    }
    private static void showSystemToast(Toast toast) {
        try {
            Class toastClazz = Class.forName(Toast.class.getName());
            Method getServiceMethod = toastClazz.getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            if (null == iNotificationManagerObj) {
                iNotificationManagerObj = getServiceMethod.invoke(null);
                Class iNotificationManagerCla = Class.forName("android.app.INotificationManager");
                Object iNotificationManagerProxy = Proxy.newProxyInstance(
                        toast.getClass().getClassLoader(),
                        new Class[]{iNotificationManagerCla},
                        new InvocationHandler() {
                            @Override
                            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                                // Only the two enqueue calls are altered: their first argument,
                                // which is the calling package name in INotificationManager,
                                // becomes "android"; every other call passes through unchanged.
                                if ("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName())) {
                                    args[0] = "android";
                                }
                                return method.invoke(iNotificationManagerObj, args);
                            }
                        });
                // Writing the static sService field makes every later Toast in this process talk
                // to the proxy rather than the real service.
                Field sServiceFiled = toastClazz.getDeclaredField("sService");
                sServiceFiled.setAccessible(true);
                sServiceFiled.set(null, iNotificationManagerProxy);
            }
            // Reached both right after installing the proxy and on later calls that find it
            // already in place.
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * From API 24 this asks NotificationManager directly. Below that, it reads the hidden
     * OP_POST_NOTIFICATION constant and calls checkOpNoThrow by reflection for this app's uid and
     * package. Only MODE_ALLOWED counts as enabled there.
     */
    public static boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (null != notificationManager) {
                return notificationManager.areNotificationsEnabled();
            } else {
                // A missing service is treated as enabled, so the caller keeps the plain show
                // path.
                return true;
            }
        } else {
            AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            Class appOpsCla;
            try {
                appOpsCla = Class.forName(AppOpsManager.class.getName());
                Method checkOp = appOpsCla.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
                Field op = appOpsCla.getDeclaredField("OP_POST_NOTIFICATION");
                // The field is static, so the argument passed to get is ignored.
                int value = (int) op.get(Integer.class);
                return ((int) checkOp.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            } catch (Exception ignored) {
            }
        }
        // Reached only when reflection failed on older APIs; any error counts as enabled.
        return true;
    }

}
