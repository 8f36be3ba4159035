/*
 * Keeps an encrypted snapshot of the device's SafeDevice info, cached in memory and mirrored to
 * preferences as JSON through EncryptResult. updateDeviceData collects the current info and
 * compares it with the data inside the saved result. Only when they differ does it encrypt through
 * XinzhiEncryption, storing the result if its code is 0. getDeviceEncryptResult reads the cache
 * first, then storage.
 */
package com.dortefen.commons.deviceinfo.manager

import android.content.Context

import com.dortefen.commons.utils.PublicPreferencesUtils

class EncryptDeviceManager private constructor(){

    private var deviceEncryptResult: EncryptResult? = null

    private val xzEcryption: XinzhiEncryption = XinzhiEncryption()

    fun getDeviceEncryptResult(): EncryptResult? {
        var data: EncryptResult? = deviceEncryptResult
        if (data == null) {
            data = getEncryptResultFromSp()
            if (data != null) {
                deviceEncryptResult = data
            }
        }
        return data
    }

    private fun getEncryptResultFromSp(): EncryptResult? {
        return EncryptResult.fromJson(PublicPreferencesUtils.getEncryptDeviceData())
    }

    private fun saveEncryptResultToSp(deviceEncryptResult: EncryptResult) {
        PublicPreferencesUtils.saveEncryptDeviceData(deviceEncryptResult.toJsonString())
        this.deviceEncryptResult = deviceEncryptResult
    }

    fun isOaidEmpty(): Boolean {
        return PublicPreferencesUtils.getEncryptOaidIsEmpty()
    }

    /**
     * 当前设备信息与已保存的加密结果中的设备信息不同时才进行加密并保存
     */
    fun updateDeviceData(context: Context) {
        val deviceInfo: SafeDevice = SafeDevice.create(context)
        val oldData = getDeviceEncryptResult()
        // Relies on SafeDevice equality; with no saved result the comparison is false, so the
        // first call always encrypts.
        if (deviceInfo == oldData?.data) {
            return
        }

        val result = xzEcryption.encrypt(deviceInfo,
            3)
        // A failed result is dropped and the previous saved result stays, so the next call
        // compares against the old data and tries again.
        if (result.code == 0) {
            saveEncryptResultToSp(result)
        }
    }


    companion object {

        private object Singleton {
            val instance=  EncryptDeviceManager()
        }

        @JvmStatic
        fun getInstance(): EncryptDeviceManager {
            return Singleton.instance
        }
    }
}
