/*
 * Runs an EncryptInfo payload through the local encryption engine and wraps the outcome in an
 * EncryptResult. A retrying variant reports the final failure to a remote endpoint. Each single
 * attempt overwrites mEncryptResult, and the retry loop and reportError read that field, so the
 * report reflects the last attempt.
 */
package com.dortefen.commons.deviceinfo.manager

import com.dortefen.commoncode.network.rx.RxHttpManager
import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.commons.entity.BaseType
import com.dortefen.commons.log.CommonSDKLog
import com.dortefen.commons.network.parser.AbstractParser
import com.dortefen.sdk.location.EncryptInfo
import com.dortefen.xxzl.llen.XZLocalEncryption
import com.dortefen.rx.utils.RxWubaSubsriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class XinzhiEncryption {

    private var mEncryptResult: EncryptResult? = null
    /**
     * Counts engine exceptions over this instance's life and is never reset. It is copied into
     * empty-data and exception results, while engine results carry 0.
     */
    private var errorNum = 0
    /**
     * Keeps the in-flight report so that a newer report can cancel it.
     */
    private var mSubscription: Subscription? = null
    companion object {
        const val TRY_TIMES = 3
    }

    fun encrypt(data: EncryptInfo, tryTimes: Int): EncryptResult {
        // Code 0 returns at once; any other code, including the local 100 and 101, leads to
        // another try. For example, with tryTimes 3 and codes 101 then 0, the second result is
        // returned and nothing is reported.
        for (i in 0 until tryTimes) {
            val encrypt = encrypt(data)
            if (encrypt.code == 0) {
                return encrypt
            }
        }
        reportError(tryTimes)
        return mEncryptResult as EncryptResult
    }

    fun encrypt(data: EncryptInfo): EncryptResult {

        // Empty data returns code 100 without calling the engine, and retrying cannot change that.
        if (data.toJson().length() == 0) {
            val emptyResult = EncryptResult(100, "加密数据不能为空", errorNum, null, "", data)
            mEncryptResult = emptyResult
            return emptyResult
        }

        var result: EncryptResult? = null
        var errMsg = ""
        try {
            val encryptResult = XZLocalEncryption.getInstance().jsonEncryption(data.toJsonString())
            val code = encryptResult.code
            errMsg = encryptResult.message
            val versionNumberSDK = encryptResult.versionNumberSDK
            val encryptionConformityValue = encryptResult.encryptionConformityValue
            result = EncryptResult(code, errMsg, 0, versionNumberSDK, encryptionConformityValue, data)
        } catch (e: Exception) {
            errorNum++
            errMsg = e.message ?: ""
        }

        if (result == null) {
            result = EncryptResult(101, "加密过程出现异常:$errMsg", errorNum, null, "", data)
        }

        mEncryptResult = result
        CommonSDKLog.d("XZEncryption", "XZEncryption SUCCESS...${mEncryptResult?.toString()}")
        return mEncryptResult as EncryptResult
    }

    // Sends the last failed encryption result to the server, cancelling any pending report
    private fun reportError(tryTimes:Int) {
        CommonSDKLog.d("XZEncryption", "XZEncryption ERROR...${mEncryptResult?.toString()}")
        if (mSubscription != null && !mSubscription!!.isUnsubscribed) {
            mSubscription!!.unsubscribe()
        }

        val request = RxRequest<MyBean>()
                .setUrl("https://sdp.example/e/v1")
                .setMethod(1)
                .addParam("code", (mEncryptResult?.code ?: -1).toString())
                .addParam("msg", mEncryptResult?.msg ?: "")
                .addParam("errornum", tryTimes.coerceAtLeast(mEncryptResult?.errornum ?: 0).toString())
                .addParam("sdkversion", mEncryptResult?.sdkversion ?: "")
                .addParam("sdptype", mEncryptResult?.sdptype ?: "")
                .addParam("sdpdata", mEncryptResult?.sdpdata ?: "")
                .setParser(MyParser())
        // The request runs on the IO scheduler and delivers its callbacks on the main thread.
        // Failures are only logged, and the caller's result doesn't wait for the report.
        mSubscription = RxHttpManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : RxWubaSubsriber<MyBean>() {
                    override fun onError(e: Throwable) {
                        CommonSDKLog.e("XZEncryption", "加密异常上报失败", e)
                    }

                    override fun onNext(bean: MyBean) {
                        CommonSDKLog.d("XZEncryption", "加密异常上报成功=${bean.content}")
                    }
                })
    }


    class MyParser : AbstractParser<MyBean>() {
        override fun parse(content: String): MyBean {
            return MyBean(content)
        }

    }


    class MyBean(val content: String) : BaseType
}
