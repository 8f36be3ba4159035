/*
 * Requests runtime permissions for the host screen and reports the outcome through a
 * DynamicPermissionManagerHelper. Permissions stored by setPreRequestPermissions are requested on
 * the next onResume and then cleared, and the system's answer is forwarded to the helper.
 * startAppSettings opens this app's settings page and sets a flag. Because no permission callback
 * arrives when the user comes back from that page, the next onResume checks the grant state itself
 * and calls notifyGranted or notifyDenied.
 */
package com.dortefen.dynamic.permission.fragment

import android.app.Fragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import com.dortefen.dynamic.permission.DynamicPermissionManager

class PermissionsFragment : Fragment() {
    /**
     * Pending request for the next onResume; it is cleared after that resume, so each stored list
     * is requested once.
     */
    private var preRequestPermissions: Array<String>? = null
    var permissionHelper: DynamicPermissionManager.DynamicPermissionManagerHelper? = null

    /**
     * True only between startAppSettings and the next onResume.
     */
    private var jumpToSetting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps this instance, with its helper and pending state, across configuration changes.
        retainInstance = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // With no helper set, the result goes nowhere.
        permissionHelper?.onPermissionResultHelper(permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        try {
            preRequestPermissions?.let {
                requestPermissions(it, DynamicPermissionManager.PERMISSION_REQUEST_CODE)
            }
            // Returning from settings: re-check the grant state directly, since no result callback
            // arrives.
            if (jumpToSetting) {
                jumpToSetting = false
                permissionHelper?.apply {
                    if (areAllPermissionsGrantedHelper(activity)) {
                        notifyGrantedHelper()
                    } else {
                        notifyDeniedHelper()
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("PermissionsFragment", "onResume", e)
        }
        // Cleared outside the try, so a failed request is not repeated on the following resume.
        preRequestPermissions = null
    }

    fun setPreRequestPermissions(preRequestPermissions: Array<String>?) {
        this.preRequestPermissions = preRequestPermissions
    }

    fun startAppSettings() {
        jumpToSetting = true
        val packageURI = Uri.parse("package:" + this.activity.packageName)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = packageURI
        // The flag is already set, so the onResume after the user comes back runs the check.
        startActivityForResult(intent, DynamicPermissionManager.PERMISSION_REQUEST_CODE)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
