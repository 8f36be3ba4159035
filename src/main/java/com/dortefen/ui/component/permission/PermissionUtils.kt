/*
 * Pairs runtime permission requests with callbacks, keyed by request code in a shared map.
 * requestPermission registers the callback and then either asks the system or, when every
 * permission is already held, builds an all-granted result right away. The host activity must pass
 * its own permission result to onRequestPermissionsResult, which calls the callback for that code
 * and removes it. A second request with the same code before the first result arrives replaces the
 * earlier callback.
 */
package com.dortefen.ui.component.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import java.util.HashMap

object PermissionUtils {

    /**
     * request permissions callback
     */
    private val mCallbackMap = HashMap<Int, PermissionCallback>()

    interface PermissionCallback {
         fun onPermissionResult(permissions: Array<String>?, grantResults: IntArray?)
    }


    /**
     * request permission
     * @param activity
     * @param permissions  permissions array
     * @param requestCode  request code
     * @param callBack        callback
     */
    internal fun requestPermission(activity: Activity, permissions: Array<String>, requestCode: Int, callBack: PermissionCallback) {
        // The callback must be stored before the check, because the all-granted path reports
        // synchronously through onRequestPermissionsResult and looks it up in the map.
        mCallbackMap[requestCode] = callBack

        // filter no granted permissions
        val noGrantArrays = ArrayList<String>()
        for (permission in permissions) {
            if (!checkPermission(activity, permission)) {
                noGrantArrays.add(permission)
            }
        }
        if (noGrantArrays.size == 0) { // all has granted
            doAllPermissionGranted(permissions, requestCode)
        } else {
            // The full array is requested, granted entries included, so the result covers every
            // permission asked for.
            ActivityCompat.requestPermissions(activity, permissions, requestCode)
        }
    }

    /**
     * mock permission granted
     * @param permissions  request permissions
     * @param requestCode  request code
     */
    private fun doAllPermissionGranted(permissions: Array<String>, requestCode: Int) {
        // For example, two permissions give an array of two PERMISSION_GRANTED entries, in the
        // same order as the permissions.
        val grantResults = IntArray(permissions.size)
        for (i in permissions.indices) {
            grantResults[i] = PackageManager.PERMISSION_GRANTED
        }
        onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     *  request permissions callback
     */
    internal fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray?) {
        // An empty or null result drops the callback without calling it, so the caller hears
        // nothing for that request.
        if (permissions == null || permissions.isEmpty() || grantResults == null || grantResults.isEmpty()) {
            mCallbackMap.remove(requestCode)
            return
        }

        // A code with no registered callback is ignored.
        val callBack = mCallbackMap[requestCode] ?: return
        callBack.onPermissionResult(permissions, grantResults)
        mCallbackMap.remove(requestCode)
    }

    private fun checkPermission(context: Context, permission: String): Boolean {
        return (ActivityCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED)
    }
}
