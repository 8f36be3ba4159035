/*
 * Toggles the collected state for a line_id on the server, shows a toast for the outcome when
 * isShow is set, and reports through CollectCallBack. A logged-in caller goes straight to the
 * store call. Otherwise the arguments are saved in fields and a login with source 22 is started.
 * On a successful login from that source, the listener registered in init asks the server whether
 * the item is already stored and replays collect with that answer. onDestroy disposes the pending
 * store request and unregisters the listener.
 */
package com.dortefen.newcar.seriesdetail.utils

import android.content.Context
import android.widget.Toast

import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.newcar.commonlib.utils.NewCarToastUtils
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import com.dortefen.newcar.seriesdetail.data.bean.SeriesHasStoreBean
import com.dortefen.platformservice.bean.LoginUserBean
import com.dortefen.platformservice.listener.ILoginInfoListener

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.observers.ResourceObserver

import org.json.JSONObject

public class CollectUtils : ILoginInfoListener {

    /**
     * These fields are copies of collect's arguments kept while a login is pending; each call
     * overwrites them, so only the latest survives.
     */
    private var isShow = true
    private var context: Context? = null
    /**
     * Holds the in-flight store subscription so onDestroy can cancel it; it is cleared once a
     * response or error arrives.
     */
    var collectDisposable: Disposable? = null
    private var line_id: String = ""
    private var mTaskId: String? = null
    private var mFromCode: String = ""
    private var callback: CollectCallBack? = null

    init {
        // Runs before any collect call, so context is still null here and the application
        // context is used.
        LoginPreferenceUtils.registerReceiver(context ?: CarInitializer.applicationContext, this)
    }

    public fun collect(context: Context, taskId: String?, fromCode: String, line_id: String, isStore: Boolean,isShow: Boolean, callback: CollectCallBack?) {
        if (LoginPreferenceUtils.isLogin()) {
            // The action value sent is chosen from isStore, the state before the toggle.
            val observable = NewCarSeriesDetailApi.store(fromCode, taskId, LoginPreferenceUtils.getUserId(), line_id, if (isStore) "2" else "1")
            collectDisposable = observable?.subscribe({ s ->
                val json = JSONObject(s)
                // A missing status reads as 0 and counts as success.
                val isSuccess = json.optInt("status") == 0
                if (isSuccess) {
                    // Receives the new state, the inverse of isStore; for example, isStore false
                    // gives collectSuccess(true) and the 收藏成功 toast.
                    callback?.collectSuccess(!isStore)
                    val msg = if (!isStore) "收藏成功" else "取消收藏成功"
                    if (isShow) NewCarToastUtils.showToast(context, msg, Toast.LENGTH_SHORT)
                } else {
                    callback?.collectFail()
                    val msg = if (!isStore) "收藏失败" else "取消收藏失败"
                    if (isShow) NewCarToastUtils.showToast(context, msg, Toast.LENGTH_SHORT)
                }
                collectDisposable?.dispose()
                collectDisposable = null
            }, { _ ->
                callback?.collectFail()
                val msg = if (!isStore) "收藏失败" else "取消收藏失败"
                if (isShow) NewCarToastUtils.showToast(context, msg, Toast.LENGTH_SHORT)
                collectDisposable = null
            })
        } else {
            this.context = context
            this.line_id = line_id
            this.callback = callback
            mTaskId = taskId
            mFromCode = fromCode
            this.isShow = isShow
            // The value 22 is matched in onLoginFinished to recognise this login.
            LoginPreferenceUtils.login(22)
        }
    }

    override fun onBindPhoneFinished(isSuccess: Boolean) {
    }

    override fun onLoginFinished(isSuccess: Boolean, loginBean: LoginUserBean?, loginFrom: Int) {
        // Failed logins and logins from other sources are ignored, and the saved arguments stay
        // until the next collect.
        if (isSuccess && loginFrom == 22) {
            val hasStore: Observable<SeriesHasStoreBean>? = NewCarSeriesDetailApi.hasStore(LoginPreferenceUtils.getUserId(), line_id)
            hasStore?.subscribe(object : ResourceObserver<SeriesHasStoreBean>() {
                override fun onNext(t: SeriesHasStoreBean) {
                    // Uses the server's isStore instead of the caller's; since the user is now
                    // logged in, collect takes the store branch.
                    context?.let { collect(it,mTaskId, mFromCode, line_id, t.isStore,isShow,callback) }
                    this.dispose()
                }

                override fun onError(e: Throwable) {
                    context?.let { NewCarToastUtils.showToast(it, "更新登录状态失败，建议重新进入页面", Toast.LENGTH_SHORT) }
                    this.dispose()
                }

                override fun onComplete() {
                }


            })
        }
    }

    override fun onLogoutFinished(isSuccess: Boolean) {
    }

    public fun onDestroy() {
        collectDisposable?.let {
            collectDisposable?.dispose()
            collectDisposable = null
        }
        // Uses the saved context if a login was requested, otherwise the application context.
        LoginPreferenceUtils.unregisterReceiver(context ?: CarInitializer.applicationContext, this)
    }


    public interface CollectCallBack {
        fun collectSuccess(storeStatus: Boolean)
        fun collectFail()
    }

}
