/*
 * Shows the chat settings list built from IMTalkSettingManager.menuItemList in a vertical
 * RecyclerView through TalkSettingAdapter. Before building the adapter, it recomputes the
 * manager's shared hasCustomMenu flag. The list is then refreshed whenever userMarkInfo reports a
 * modification. While started, it registers with IMLifeCycleManager in the same way as the remark
 * screen.
 */
package com.dortefen.imsg.chatbase.setting

import android.graphics.Color
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.common.gmacs.parse.message.Message
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.activity.BaseFragmentActivity
import com.dortefen.im.R
import com.dortefen.imsg.lifecycle.IMLifeCycleManager
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.ui.component.actionbar.WubaActionBar

/**
 * Im聊天设置模块 设置主页面
 *
 */
class TalkSettingsActivity : BaseFragmentActivity(), IMLifeCycleManager.IMessageToPush {

    private lateinit var mActionBar: WubaActionBar
    private lateinit var mSettingRv: RecyclerView
    private lateinit var mAdapter: TalkSettingAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtils.setStatusBarColor(this, Color.WHITE)
        setContentView(R.layout.im_activity_talk_setting)
        initView()
    }

    private fun initView() {
        mActionBar = findViewById(R.id.wubaActionBar)
        mSettingRv = findViewById(R.id.rv_talk_setting)

        mActionBar.setBackNavVisible(true).setBackNavClickListener {
            finish()
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left)
        }

        mSettingRv.layoutManager = LinearLayoutManager(this)
        // Reset before the scan so a true left over from an earlier list does not carry over. Any
        // item whose type is outside the five built-in types sets the flag; for example, types
        // TOP, SHIELD and "X" give true.
        IMTalkSettingManager.hasCustomMenu = false
        //  判断是否存在自定义菜单
        for (item in IMTalkSettingManager.menuItemList) {
            if (item.type != "TYPE_TOP"
                    && item.type != "TYPE_SILENT"
                    && item.type != "TYPE_SHIELD"
                    && item.type != "TYPE_REMARKS"
                    && item.type != "TYPE_INFORM")
                IMTalkSettingManager.hasCustomMenu = true
        }
        mAdapter = TalkSettingAdapter(IMTalkSettingManager.menuItemList)

        mSettingRv.adapter = mAdapter

        // The observer is bound to this activity as lifecycle owner. Only a true value redraws the
        // whole list, and false is ignored.
        IMTalkSettingManager.userMarkInfo.observe(this) { modified ->
            if (modified) {
                mAdapter.notifyDataSetChanged()
            }
        }
        ActionLogUtils.writeActionLogNC(this, "imdetail", "setpageshow")
    }

    override fun onStart() {
        super.onStart()
        IMLifeCycleManager.registerMessageToPush(this)
        // Uses the same paired argument 5 as onStop.
        IMLifeCycleManager.onStart(5)
    }

    /**
     * Declines every message, so nothing is pushed while this screen is started.
     */
    override fun isNeedToPush(message: Message?): Boolean {
        return false
    }

    override fun onStop() {
        super.onStop()
        IMLifeCycleManager.onStop(5)
        IMLifeCycleManager.ungisterMessageToPush(this)
    }
}
