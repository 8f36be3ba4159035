/*
 * Implements IIMSpring by delegating to IMClientManager, building IMUserHandle objects and
 * choosing identity strings from CheckPackageUtil.
 */
package com.dortefen.spring

import android.content.Context
import android.content.Intent
import com.dortefen.commons.utils.CheckPackageUtil
import com.dortefen.im.IMTradelineConfig
import com.dortefen.imsg.im.IMClientManager
import com.dortefen.imsg.jump.IMJumpMiddleActivity
import com.dortefen.imsg.logic.internal.IMUserHandle

class IMSpringDI : IIMSpring{

    override fun isLoggedIn(): Boolean {
        return IMClientManager.getInstance().isLoggedIn
    }

    /**
     * Starts IMJumpMiddleActivity with the trade line, page type and protocol as extras. No
     * FLAG_ACTIVITY_NEW_TASK is added, so the context should be an Activity.
     */
    override fun jumpMiddleActivity(context: Context, stringProtocol: String) {
        val intent = Intent()
        intent.setClass(context, IMJumpMiddleActivity::class.java)
        intent.putExtra("tradeline", IMTradelineConfig.TRADE_LINE)
        intent.putExtra("pagetype", IMTradelineConfig.PAGE_TYPE)
        intent.putExtra("protocol", stringProtocol)
        context.startActivity(intent)
    }

    /**
     * A new handle is built on every call, so this never returns null despite the nullable type.
     */
    override fun getIMUserHandle(userSource: String): IMUserHandle? {
        return IMUserHandle(userSource)
    }

    /**
     * getAppId and getClientType branch on the same package check, so they always return a
     * matching pair.
     */
    override fun getAppId(): String {
        return if(!CheckPackageUtil.isGanjiPackage()) "YOUR_IM_APP_ID" else "YOUR_GANJI_IM_APP_ID"
    }

    override fun getClientType(): String {
        return if(!CheckPackageUtil.isGanjiPackage()) "app" else "app_ngj"
    }

    override fun isTongzhengPackage(): Boolean {
        return false
    }
}
