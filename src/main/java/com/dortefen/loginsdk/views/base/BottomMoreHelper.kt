/*
 * Shows a bottom "more" dialog with register, help-center and cancel buttons, built from an
 * inflated layout wrapped in a CommonDialog. One dialog reference is shared across calls: each
 * showMoreDialog call dismisses a still-showing dialog before replacing it, and each button
 * dismisses the current one. Register starts the internal flow with the register operate and the
 * caller's request params. Help joins the configured help-center path to the network base URL and
 * launches it as a web request through LoginClient.
 */
package com.dortefen.loginsdk.views.base

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.dortefen.loginsdk.R
import com.dortefen.loginsdk.config.ConfigStore
import com.dortefen.loginsdk.external.LoginClient
import com.dortefen.loginsdk.external.Request
import com.dortefen.loginsdk.internal.InternalLoginHelper
import com.dortefen.loginsdk.log.LOGGER
import com.dortefen.loginsdk.network.NetworkConfig
import com.dortefen.loginsdk.report.ReportHelper
import com.dortefen.loginsdk.utils.UrlUtils
import kotlin.jvm.JvmStatic

object BottomMoreHelper {

    private const val TAG = "BottomMoreHelper"
    /**
     * Holds the most recently shown dialog so that a later call or a button click can dismiss it.
     */
    private var mCommonDialog: CommonDialog? = null

    @JvmStatic
    fun showMoreDialog(activity: Activity?, request: Request?) {
        if(null == activity || activity.isFinishing) {
            LOGGER.d(TAG, "showMoreDialog activity is Unavailable")
            return
        }
        // Closes any dialog that is still showing, so only the newest one stays on screen.
        if(mCommonDialog?.isShowing == true) {
            mCommonDialog?.dismiss()
        }
        val contentView =
            LayoutInflater.from(activity).inflate(R.layout.loginsdk_bottom_more_view, null)
        val btnRegister = contentView.findViewById<AppCompatTextView>(R.id.btn_register)
        val btnHelper = contentView.findViewById<AppCompatTextView>(R.id.btn_helper)
        val btnCancel = contentView.findViewById<AppCompatTextView>(R.id.btn_cancel)
        // When the config has no help-center value (null or empty), the help button is set to
        // GONE, so helperCenterPage is only reached from here with a non-empty path.
        val helperCenterUrl = ConfigStore.getString("helper_center_url")
        if(TextUtils.isEmpty(helperCenterUrl)) {
            btnHelper.visibility = View.GONE
        }
        // The register page is launched first and the dialog is closed afterwards.
        btnRegister.setOnClickListener {
            showRegisterPage(activity, request)
            if(mCommonDialog?.isShowing == true) {
                mCommonDialog?.dismiss()
            }
        }
        btnHelper.setOnClickListener {
            helperCenterPage(activity, helperCenterUrl)
            if(mCommonDialog?.isShowing == true) {
                mCommonDialog?.dismiss()
            }
        }
        btnCancel.setOnClickListener {
            // An exception from dismiss is logged rather than thrown.
            try {
                if(mCommonDialog?.isShowing == true) {
                    mCommonDialog?.dismiss()
                }
            } catch (e: Exception) {
                LOGGER.d(TAG, "dismiss Exception ", e)
            }
        }
        // The listeners read mCommonDialog when clicked, not when they are created, so they
        // dismiss the dialog assigned here.
        mCommonDialog =
        CommonDialog.Builder(activity)
            .setContentView(contentView)
            .create()
        mCommonDialog?.show()
    }

    private fun showRegisterPage(activity: Activity?, request: Request?) {
        // Needs a live activity and a non-null request, because request.params is forwarded.
        if(null == activity || activity.isFinishing || request == null) {
            LOGGER.d(TAG, "showRegisterPage param is Unavailable ")
            return
        }
        ReportHelper.report(10124L)
        // Builds a new request with the register operate and passes the caller's params as its
        // extra.
        InternalLoginHelper.launch(
            activity,
            Request.Builder().setOperate(InternalLoginHelper.OPERATE_REGISTER).setExtra(request.params).create()
        )
    }

    @JvmStatic
    fun helperCenterPage(activity: Activity?, baseUrl: String) {
        // Combines NetworkConfig.baseUrl() with the given path through UrlUtils.buildUrl, and the
        // result becomes the jump URL of a web-operate request.
        val url = UrlUtils.buildUrl(NetworkConfig.baseUrl(), baseUrl)
        val request =
            Request.Builder()
                .setOperate(InternalLoginHelper.OPERATE_WEB)
                .setJumpLoginUrl(url)
                .create()
        LoginClient.launch(activity, request)
    }
}
