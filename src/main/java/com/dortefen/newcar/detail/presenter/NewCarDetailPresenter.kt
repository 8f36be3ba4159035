/*
 * Extends the article detail presenter for a page that plays video. It exposes the video sources
 * and cover of the loaded detail model, and it watches connectivity while the lifecycle owner is
 * alive. onCreate registers a network-change receiver. Each broadcast recomputes the network type,
 * and if the type is mobile while the view reports playback, a data-usage toast is shown.
 * onDestroy unregisters the receiver before the base cleanup runs.
 */
package com.dortefen.newcar.detail.presenter

import android.content.Context
import android.content.IntentFilter
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import com.zenvelor.pusher.report.NetBroadcastReceiver
import com.dortefen.newcar.commonlib.bean.NewCarDetailVideoModel
import com.dortefen.newcar.commonlib.mvp.presenter.NewCarBaseArticleDetailPresenter
import com.dortefen.newcar.detail.mvp.IDetailViewContract
import com.dortefen.sdk.privacy.PrivacyAccessApi
import com.dortefen.zenvelor.utils.ToastUtils

class NewCarDetailPresenter : NewCarBaseArticleDetailPresenter<IDetailViewContract.IView>() {

    //网络切换
    private var mNetBroadcastReceiver: NetBroadcastReceiver? = null
    //当前网络
    private var mNetWorkType: String = ""

    /**
     * Null until the base presenter has a detail model.
     */
    val videoSource: List<NewCarDetailVideoModel>?
        get() = detailModel?.videoSrc
    val videoCover: String?
        get() = detailModel?.pic

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        registerNetReceiver()
    }

    private fun registerNetReceiver() {
        // This guard keeps a repeated onCreate from registering a second receiver.
        if (mNetBroadcastReceiver != null) {
            return
        }
        try {
            mNetBroadcastReceiver = NetBroadcastReceiver()
            contextEx?.registerReceiver(mNetBroadcastReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
            mNetBroadcastReceiver?.setNetContentListener {
                val netWorkType = getNetWorkType(contextEx)
                mNetWorkType = netWorkType ?: ""
                // Only a mobile result triggers the warning, so none and wifi stay silent.
                if (netWorkType != "wifi" && mNetWorkType == "mobile") {
                    if (mvpView?.isPlaying() == true) {
                        ToastUtils.toastShort(contextEx, "正在使用非WiFi播放，请注意流量消耗")
                    }
                }
            }
        } catch (e: Exception) {
            // A failure while creating or registering the receiver is only logged, so the page
            // still opens without network warnings.
            Log.e(this.javaClass.getName(), e.message ?: "")
        }
    }

    /**
     * 获取当前的网络类型
     */
    fun getNetWorkType(context: Context?): String? {
        var netWorkType: String? = null
        val networkType = PrivacyAccessApi.getNetworkType(context)
        // 0: no network, 4: wifi, anything else counts as mobile
        netWorkType = when (networkType) {
            4 -> "wifi"
            0 -> "none"
            else -> "mobile"
        }
        return netWorkType
    }

    override fun onDestroy(owner: LifecycleOwner) {
        contextEx?.unregisterReceiver(mNetBroadcastReceiver)
        super.onDestroy(owner)
    }

}
