/*
 * Handles WeChat SDK responses after the parent activity has processed them. It records a share
 * outcome code in mShareResult and toasts share success or failure. The activity finishes in
 * onCreate and again after each response, so it closes right away.
 */
package com.dortefen.newcar.wxapi

import android.os.Bundle
import android.text.TextUtils
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.dortefen.commons.utils.ToastUtils
import com.dortefen.loginsdk.wxapi.WXCallbackEntryActivity

open class WXEntryActivity : WXCallbackEntryActivity() {
    private var mShareResult: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finish()
    }

    override fun onResp(resp: BaseResp) {
        super.onResp(resp)
        when (resp.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                if (resp is SendMessageToWX.Resp) {
                    mShareResult = "1" // "1" 代表分享成功
                    ToastUtils.showToast(this, "分享成功")
                }
            }
            BaseResp.ErrCode.ERR_USER_CANCEL -> mShareResult = "2" // 分享取消
            else -> {
                mShareResult = "0" // 分享失败
                if (resp is SendMessageToWX.Resp) {
                    val errMsg =
                        if (TextUtils.isEmpty(resp.errStr)) "" else resp.errStr
                    ToastUtils.showToast(this, "分享失败  $errMsg")
                }
            }
        }
        finish()
    }

}
