package com.dortefen.ui.component.permission

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import com.dortefen.ui.utils.Logger
import java.lang.reflect.Field
import java.util.HashSet
import kotlin.LazyThreadSafetyMode

class PermissionsManager private constructor() {

    companion object {

        private const val PERMISSION_REQUEST_CODE = 7
        /**
         * A single instance, created on first use; its creation is synchronized.
         */
        internal val instance: PermissionsManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            PermissionsManager()
        }

        internal fun startAppSettings(activity: Activity) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.parse("package:" + activity.getPackageName())
            // On return from the settings screen the activity receives PERMISSION_REQUEST_CODE
            // (7).
            activity.startActivityForResult(intent, PERMISSION_REQUEST_CODE)
        }

    }

    private val mPermissions = HashSet<String?>(1)

    init {
        initializePermissionsMap()
    }

    @Synchronized
    private fun initializePermissionsMap() {
        // Collect all permission names declared in Manifest.permission
        val fieldCollection: Array<Field> = Manifest.permission::class.java.fields
        for (field in fieldCollection) {
            var value: String? = null
            try {
                // Manifest.permission fields are static, so the receiver passed here is ignored. A
                // field that cannot be read this way (not a static String) adds null to the set.
                value = field.get("") as String
            } catch (e: Exception) {
                Logger.e("Could not access field", e)
            }
            mPermissions.add(value)
        }
    }


    /**
     * 判断是否拥有指定权限
     * @param context  context
     * @param permissions  permissions, if more than one , check all of them
     * @return  if return true, means has all permissions
     */
    @Synchronized
    internal fun hasAllPermissions(context: Context?, permissions: Array<String>): Boolean {
        if (context == null) { // check context
            return false
        }

        // check all the permissions
        var hasAllPermissions = true
        for (permission in permissions) {
            // `and` does not short-circuit, so every permission is checked even after one fails.
            // An empty array yields true.
            hasAllPermissions = hasAllPermissions and hasPermission(context, permission)
        }
        return hasAllPermissions
    }

    /**
     * check permission
     * @param context  context
     * @param permission string permission
     * @return true if the permission is granted
     */
    private fun hasPermission(context: Context, permission: String): Boolean {
        return checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    private fun checkSelfPermission(context: Context?, permission: String): Int {
        if (context == null) {
            return PackageManager.PERMISSION_DENIED
        }
        val result =  ActivityCompat.checkSelfPermission(context, permission)
        // A normal denial is returned as is. App ops are consulted only when the standard check
        // reports granted.
        if (result != PackageManager.PERMISSION_GRANTED) {
            return result
        }
        if (!MIUIUtils.isMIUI(context)) {
            return ActivityCompat.checkSelfPermission(context, permission)
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return ActivityCompat.checkSelfPermission(context, permission)
        }
        // Only READ_PHONE_STATE maps to an app op. Every other permission keeps the standard
        // result.
        var permissionToOp: String = when (permission) {
            Manifest.permission.READ_PHONE_STATE -> "android:read_phone_state"
            else -> ""
        }
        if (TextUtils.isEmpty(permissionToOp)) {
            return ActivityCompat.checkSelfPermission(context, permission)
        }
        try {
            val manager = context.getSystemService(AppOpsManager::class.java)
            val mode = manager.checkOp(permissionToOp, android.os.Process.myUid(), context.packageName)
            Logger.d("mode = $mode")
            // Any mode other than MODE_ALLOWED, such as ignored, errored or default, counts as
            // denied.
            return if (mode == AppOpsManager.MODE_ALLOWED) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        } catch (e: Exception) {
            Logger.e("checkSelfPermission() catch exception", e)
            // If the app-op lookup throws, the standard check decides.
            return ActivityCompat.checkSelfPermission(context, permission)
        }
    }
}
