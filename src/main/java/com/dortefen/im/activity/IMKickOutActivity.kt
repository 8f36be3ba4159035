/*
 * Shows a blocking prompt when the IM session is taken over, in one of two modes chosen by an
 * intent extra. The companion launchers start it from the application context with tip text and a
 * type. onCreate binds the views and handleIntent applies the extras. A reused instance receives
 * the new intent through onNewIntent, which runs handleIntent again. In IM mode the user can retry
 * the login or cancel; in account mode only one button, leading to the main page, is shown and
 * back is ignored.
 */
package com.dortefen.im.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.actionlog.client.SourceID
import com.dortefen.commons.AppEnv
import com.dortefen.im.R
import com.dortefen.imsg.im.IMClient
import com.dortefen.imsg.utils.IMLogs
import com.dortefen.wbrouter.core.WBRouter

class IMKickOutActivity : Activity(), View.OnClickListener {
    private var mOkTv: TextView? = null
    private var mCancelTv: TextView? = null
    private var mTitleTv: TextView? = null

    //反顶弹窗
    private var mContentTv: TextView? = null
    /**
     * Set from the intent in handleIntent and read again by onBackPressed, so it follows the
     * latest intent.
     */
    private var mType = TYPE_IM// 0 IM反顶， 1 账号被顶
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.im_activity_kickout_layout)
        mTitleTv = findViewById(R.id.title)
        mOkTv = findViewById(R.id.btn_login_retry)
        mCancelTv = findViewById(R.id.btn_login_cancel)
        if (mOkTv != null) {
            mOkTv?.setOnClickListener(this)
        }
        if (mCancelTv != null) {
            mCancelTv?.setOnClickListener(this)
        }
        mContentTv = findViewById<View>(R.id.tv_kick_off_tip) as TextView
        handleIntent()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Storing the new intent first makes handleIntent read the new extras instead of those
        // from the first launch.
        setIntent(intent)
        handleIntent()
    }

    private fun handleIntent() {
        val intent = intent
        val tips = intent.getStringExtra(TIPS_KEY)
        // An empty or missing tip keeps the text the layout already shows.
        if (!TextUtils.isEmpty(tips)) {
            mContentTv!!.text = tips
        }
        mType = intent.getIntExtra(TYPE_KEY, TYPE_IM)
        // Account mode replaces the retry/cancel pair with the single cancel2 button and sets the
        // account title.
        if (mType == TYPE_ACCOUNT) {
            findViewById<LinearLayout>(R.id.layout_btn_login).visibility = View.GONE
            findViewById<TextView>(R.id.btn_login_cancel2).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btn_login_cancel2).setOnClickListener(this)
            if (mTitleTv != null) {
                mTitleTv?.text = "账号在其他设备登录"
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_login_retry) {
            IMClient.getIMUserHandle().login(applicationContext, true)
            ActionLogUtils.writeActionLogNC(this, "im", "offlineOk")
        } else if (v.id == R.id.btn_login_cancel) {
            ActionLogUtils.writeActionLogNC(this, "im", "offlineCancel")
        } else if (v.id == R.id.btn_login_cancel2) {
            WBRouter.navigation(this, "wbmain://jump/core/main")
        }
        // Runs after every handled click, so each button also closes the prompt.
        finish()
    }

    override fun onBackPressed() {
        // In account mode back is swallowed, so only the button can close the prompt.
        if (mType == TYPE_ACCOUNT) {
            return
        }
        super.onBackPressed()
    }

    companion object {
        private const val TIPS_KEY = "tips_key"
        private const val TYPE_KEY = "key_type"
        private const val TYPE_IM = 0
        private const val TYPE_ACCOUNT = 1

        /**
         * 反顶弹窗
         */
        @JvmStatic
        fun launchAlertKick(tips: String?) {
            try {
                val context = AppEnv.mAppContext
                val intent = Intent(context, IMKickOutActivity::class.java)
                intent.putExtra(TIPS_KEY, tips)
                intent.putExtra(TYPE_KEY, TYPE_IM)
                // NEW_TASK is required because the context is the application context, not an
                // Activity. REORDER_TO_FRONT brings an existing instance forward, and that
                // instance then gets the intent in onNewIntent.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                SourceID.dealFromNotify()
                context.startActivity(intent)
                ActionLogUtils.writeActionLogNC(context, "im", "launchAlertKickrecord", tips)
            } catch (e: Exception) {
                IMLogs.log("IMKickOutActivity#launchAlertKick", e)
            }
        }

        /**
         * 账号被顶
         */
        @JvmStatic
        fun launchAccountKickOff(tips: String?) {
            try {
                val context = AppEnv.mAppContext
                val intent = Intent(context, IMKickOutActivity::class.java)
                intent.putExtra(TIPS_KEY, tips)
                // Unlike launchAlertKick, this path neither calls SourceID.dealFromNotify nor
                // writes an action log.
                intent.putExtra(TYPE_KEY, TYPE_ACCOUNT)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                context.startActivity(intent)
            } catch (e: Exception) {
                IMLogs.log("IMKickOutActivity#launchAlertKick", e)
            }
        }
    }
}
