/*
 * Each from call builds a fresh manager whose builder methods only record settings;
 * checkPermission does the work. It narrows the collected permissions to those not yet granted and
 * may show a rationale dialog first. It then adds a headless PermissionsFragment that holds this
 * manager's inner helper. The fragment reports through that helper, which either reports success
 * or routes the refused permissions to onDenied. The granted and denied callbacks run only after
 * removeFragment has dropped the fragment.
 */
package com.dortefen.dynamic.permission

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.dortefen.dynamic.permission.data.PermissionTip
import com.dortefen.dynamic.permission.fragment.PermissionsFragment
import com.dortefen.dynamic.permission.listener.DeniedCallBack
import com.dortefen.dynamic.permission.view.CustomDeniedView

/**
 * Asks for runtime permissions in one chain:
 * from(activity).request(...).showPermissionMessageRationaleView(...).showDefaultDeniedView(...)
 * .granted { }.denied { }.cancel { }.checkPermission().
 * Granted permissions are not asked again. A rationale, when set, is shown first; cancelling it
 * calls cancel. Refused permissions go to the custom denied view, or to the default dialog that
 * offers the app settings, or straight to denied.
 */
class DynamicPermissionManager private constructor(private val activity: Activity) {

    companion object {
        const val PERMISSION_REQUEST_CODE = 0x1D07
        private const val FRAGMENT_TAG = "DynamicPermissionsFragment"

        @JvmStatic
        fun from(activity: Activity): DynamicPermissionManager = DynamicPermissionManager(activity)

        @JvmStatic
        fun hasAllPermission(context: Context?, vararg permissions: String): Boolean {
            if (context == null) return false
            // An empty permission list passes, because all is true when there are no elements;
            // checkPermission calls this with one permission at a time.
            return permissions.all {
                ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
            }
        }
    }

    /**
     * Insertion-ordered set: a permission named by two groups, such as CAMERA in both CAMERA and
     * RECORDVIDEO, is asked for only once, in the order it was first requested.
     */
    private val permissions = LinkedHashSet<String>()
    private var rationaleTitle: String? = null
    private var rationaleMessage: String? = null
    private var showDeniedView = false
    private var deniedTitle: String = "提示"
    private var deniedMessage: String? = null
    private var customDeniedView: CustomDeniedView? = null
    private var grantedCallback: ((Boolean) -> Unit)? = null
    private var deniedCallback: ((List<String>) -> Unit)? = null
    private var cancelCallback: (() -> Unit)? = null
    private var fragment: PermissionsFragment? = null

    fun request(vararg permission: Permission): DynamicPermissionManager {
        permission.forEach { permissions.addAll(it.permissions) }
        return this
    }

    /**
     * Shows the title and each tip's title and message before asking.
     */
    fun showPermissionMessageRationaleView(title: String?, vararg tips: PermissionTip?): DynamicPermissionManager {
        rationaleTitle = title
        // Null tips are dropped. Two tips become title, message, a blank line, title, message. If
        // every tip is null the text is empty, and checkPermission then skips the rationale.
        rationaleMessage = tips.filterNotNull().joinToString("\n\n") { "${it.title}\n${it.message}" }
        return this
    }

    /**
     * Writes the same fields as showPermissionMessageRationaleView, so whichever of the two runs
     * last decides the rationale.
     */
    fun showDefaultRationaleView(title: String?, message: String?): DynamicPermissionManager {
        rationaleTitle = title
        rationaleMessage = message
        return this
    }

    @JvmOverloads
    fun showDefaultDeniedView(title: String = "提示", message: String? = null): DynamicPermissionManager {
        showDeniedView = true
        deniedTitle = title
        deniedMessage = message
        return this
    }

    fun showCustomDeniedView(view: CustomDeniedView): DynamicPermissionManager {
        customDeniedView = view
        return this
    }

    fun granted(callback: (Boolean) -> Unit): DynamicPermissionManager {
        grantedCallback = callback
        return this
    }

    fun denied(callback: (List<String>) -> Unit): DynamicPermissionManager {
        deniedCallback = callback
        return this
    }

    fun cancel(callback: () -> Unit): DynamicPermissionManager {
        cancelCallback = callback
        return this
    }

    fun checkPermission() {
        // Only permissions not yet granted are requested, so for a group that is partly granted
        // the user is asked only for the rest.
        val missing = permissions.filterNot { hasAllPermission(activity, it) }
        if (missing.isEmpty()) {
            // Also reached when request was never called, because an empty set leaves nothing
            // missing; this runs even while the activity is finishing.
            grantedCallback?.invoke(true)
            return
        }
        if (activity.isFinishing) {
            // A finishing activity gets no dialog, no request and no callback at all.
            return
        }
        // The dialog cannot be dismissed with back or an outside touch, so the user must choose
        // continue or cancel. Cancel calls only the cancel callback, never denied.
        if (!rationaleMessage.isNullOrEmpty()) {
            AlertDialog.Builder(activity)
                .setTitle(rationaleTitle)
                .setMessage(rationaleMessage)
                .setCancelable(false)
                .setPositiveButton("继续") { dialog, _ ->
                    dialog.dismiss()
                    requestByFragment(missing)
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                    cancelCallback?.invoke()
                }
                .show()
        } else {
            requestByFragment(missing)
        }
    }

    private fun requestByFragment(missing: List<String>) {
        val manager = activity.fragmentManager
        val permissionsFragment = PermissionsFragment()
        // The inner helper ties the fragment's result back to this manager's callbacks and
        // permission set.
        permissionsFragment.permissionHelper = DynamicPermissionManagerHelper()
        permissionsFragment.setPreRequestPermissions(missing.toTypedArray())
        fragment = permissionsFragment
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state, where commit would throw.
        manager.beginTransaction().add(permissionsFragment, FRAGMENT_TAG).commitAllowingStateLoss()
    }

    private fun removeFragment() {
        val current = fragment ?: return
        // Cleared before the transaction, so a second call returns at the elvis above and the same
        // fragment is not removed twice.
        fragment = null
        if (!activity.isFinishing) {
            activity.fragmentManager.beginTransaction().remove(current).commitAllowingStateLoss()
        }
    }

    private fun notifyDenied(denied: List<String>) {
        removeFragment()
        deniedCallback?.invoke(denied)
    }

    private fun onDenied(denied: List<String>) {
        val custom = customDeniedView
        when {
            // The custom view takes over the refusal. Its callback only removes the fragment, and
            // the denied callback is not called on this path.
            custom != null -> custom.show(object : DeniedCallBack {
                override fun notifyCancelTopDialog() {
                    removeFragment()
                }
            }, ArrayList(denied))
            // Also requires a live activity; with a finishing one the else branch reports the
            // refusal directly.
            showDeniedView && !activity.isFinishing -> AlertDialog.Builder(activity)
                .setTitle(deniedTitle)
                .setMessage(deniedMessage ?: "请在设置中开启相关权限，开启后您可以使用相关功能")
                .setCancelable(false)
                .setPositiveButton("去设置") { dialog, _ ->
                    dialog.dismiss()
                    val current = fragment
                    // Settings are opened through the fragment's startAppSettings; if no fragment
                    // is left, the refusal is reported instead.
                    if (current != null) current.startAppSettings() else notifyDenied(denied)
                }
                .setNegativeButton("取消") { dialog, _ ->
                    dialog.dismiss()
                    notifyDenied(denied)
                }
                .show()
            else -> notifyDenied(denied)
        }
    }

    /**
     * What the permissions fragment reports back with.
     */
    inner class DynamicPermissionManagerHelper {

        fun onPermissionResultHelper(requested: Array<String>, grantResults: IntArray) {
            // A permission counts as refused when its result is not granted or is missing.
            // Requested [CAMERA, RECORD_AUDIO] with results [GRANTED] gives [RECORD_AUDIO], and
            // empty results refuse all of them.
            val denied = requested.filterIndexed { index, _ ->
                index >= grantResults.size || grantResults[index] != PackageManager.PERMISSION_GRANTED
            }
            if (denied.isEmpty()) {
                notifyGrantedHelper()
            } else {
                onDenied(denied)
            }
        }

        fun areAllPermissionsGrantedHelper(context: Context?): Boolean {
            return hasAllPermission(context, *permissions.toTypedArray())
        }

        fun notifyGrantedHelper() {
            removeFragment()
            grantedCallback?.invoke(true)
        }

        fun notifyDeniedHelper() {
            // Checks grants again at call time, so only permissions that are still refused reach
            // the denied callback.
            notifyDenied(permissions.filterNot { hasAllPermission(activity, it) })
        }
    }
}
