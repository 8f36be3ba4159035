/*
 * Supplies app-specific logo and notification icon resource IDs, with the icon picked by the round
 * flag. It also provides clipboard and hybrid action handlers, either of which may be null.
 */
package com.dortefen.platformservice.mix

import com.dortefen.platformservice.mix.clipboard.IClipboardMixService
import com.dortefen.platformservice.mix.hybridaction.IHybridActionMixService

interface IAppMixService {
    /**
     * 粘贴板handler回调接口
     */

    val clipboardMixService: IClipboardMixService?

    /**
     * about页面上方logo
     */
    val appAboutLogoResId: Int

    /**
     * 首页底部logo
     */
    val appBottomLogoResId: Int

    fun getInpushNotifyNotificationIcon(round: Boolean): Int
    val hybridActionMixService: IHybridActionMixService?
}
