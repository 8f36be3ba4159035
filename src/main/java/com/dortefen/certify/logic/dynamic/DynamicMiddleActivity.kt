/*
 * Shows a progress screen while a plugin APK chosen by device ABI is installed and loaded, then
 * reports one result through DynamicEvenbus.DynamicDataCallback and closes. onCreate passes this
 * activity to WBPluginLoader.install as the InstallCallback. The download, install and load
 * callbacks then update the bar, show toasts, report and finish. While backSign is true, the back
 * button interrupts the loader and reports -121.
 */
package com.dortefen.certify.logic.dynamic

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dortefen.certify.CertifyApp
import com.dortefen.certify.R
import com.dortefen.certify.pluginloader.WBPluginLoader
import com.dortefen.certify.pluginloader.bean.ApkPlugin
import com.dortefen.certify.pluginloader.install.InstallCallback
import com.dortefen.certify.pluginloader.install.InstallError
import com.dortefen.certify.pluginloader.loader.LoadError
import java.io.File
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

class DynamicMiddleActivity : AppCompatActivity(), InstallCallback {
    private var CUR_ABI: String? = null
    private var progressBar: ProgressBar? = null

    /**
     * Read from the MethodName extra and passed as the first argument of every result report.
     */
    private var methodName: String? = ""
    /**
     * Set true when install starts and false in onInstallOK; onBackPressed acts only while it is
     * true.
     */
    private var backSign: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dynamic_middle)
        progressBar = findViewById(R.id.pb_dynamic_middle)

        // Download progress fills 0 to 90 of this range, and onLoadOK sets it to 100.
        progressBar!!.max  = 100
        val startIntent = intent
        startIntent.getStringExtra("FaceType")
        methodName = startIntent.getStringExtra("MethodName")

        val apkPlugin: ApkPlugin?
        CUR_ABI = CertifyApp.getInstance().mABIS
        // Only armeabi-v7a and arm64-v8a get a plugin. A null or any other ABI reports -120 and
        // closes without starting an install.
        if (CUR_ABI != null) {
            when (CUR_ABI) {
                ARMEABI_V7A, ARM64_V8A -> {
                    apkPlugin = getApkPlugin()
                    backSign = true
                    WBPluginLoader.install(applicationContext, apkPlugin, this)
                }
                else -> {
                    DynamicEvenbus.DynamicDataCallback?.dynamicData(methodName, -120, "动态化初始参数失败")
                    finish()
                }
            }
        } else {
            DynamicEvenbus.DynamicDataCallback?.dynamicData(methodName, -120, "动态化初始参数失败")
            finish()
        }
    }


    override fun downloadError(msg: String) {
        val toast = Toast.makeText(applicationContext, "下载异常：$msg", Toast.LENGTH_LONG)
        toast.show()
        DynamicEvenbus.DynamicDataCallback?.dynamicData(methodName, -122, "下载异常 $msg")
        finish()
    }


    override fun downloadSuccess(pluginApkFile: File) {

    }

    override fun onDownloading(progress: Long, max: Long) {
        if (progressBar!!.visibility != View.VISIBLE) {
            progressBar!!.visibility = View.VISIBLE
        }
        // Scales download bytes to 90% of the bar. For example, progress 50 of max 100 formats as
        // 45.00, which is truncated to 45. Locale.US keeps the decimal separator a dot so toFloat
        // can parse the text.
        val percent = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US)).format((progress.toFloat() / max * 90).toDouble())
        val intPercent = percent.toFloat().toInt()
        progressBar!!.progress = intPercent
    }

    /**
     * Builds the AliFace plugin description for the current ABI, or returns null for any other
     * ABI; onCreate only calls it for the two supported ones.
     */
    private fun getApkPlugin(): ApkPlugin? {
        var apkPlugin: ApkPlugin? = null
        when {
            CUR_ABI == ARMEABI_V7A -> {
                apkPlugin = ApkPlugin("AliFace", "1.13-snapshot", CUR_ABI,
                        "https://cdn.example/cutpackage/aliface-armeabi-v7a-release-unsigned-1692945539849.apk",
                        "1d7a7f1b557c72de776fa87770b42008")
            }
            CUR_ABI == ARM64_V8A -> {
                apkPlugin = ApkPlugin("AliFace", "1.13-snapshot", CUR_ABI,
                        "https://cdn.example/cutpackage/aliface-arm64-v8a-release-unsigned-1692945541050.apk",
                        "f73b27fcbd771ded2a19a3b01dcc0957")
            }
        }
        return apkPlugin
    }

    override fun onInstallOK() {
        // After a successful install, back presses no longer interrupt or report. The screen stays
        // until onLoadOK or onLoadFailed.
        backSign = false
    }

    override fun onInstallFailed(installError: InstallError) {
        val toast = Toast.makeText(applicationContext,
                "安装失败 errorCode= " + installError.errorCode + " " + ",msg= " + installError.errorMsg, Toast.LENGTH_LONG)
        toast.show()
        DynamicEvenbus.DynamicDataCallback?.dynamicData(methodName, installError.errorCode, "安装失败 ${installError.errorMsg}")
        finish()
    }

    override fun onLoadOK() {
        // Posted to the main thread so the bar update, report and finish run there, whichever
        // thread delivers the load result.
        runOnUiThread {
            progressBar!!.progress = 100
            DynamicEvenbus.DynamicDataCallback?.dynamicData(methodName, 0, "动态化成功")
            finish()
        }
    }

    override fun onLoadFailed(loadError: LoadError) {
        runOnUiThread {
            val toast = Toast.makeText(applicationContext,
                    "加载失败 errorCode= " + loadError.errorCode + " " + ",msg= " + loadError.errorMsg, Toast.LENGTH_LONG)
            toast.show()
            DynamicEvenbus.DynamicDataCallback?.dynamicData(methodName, loadError.errorCode, "加载失败 ${loadError.errorMsg}")
            finish()
        }
    }

    /**
     * super is not called, so back closes the screen only through this branch. The branch sets
     * WBPluginLoader.sInterruptSign before reporting -121.
     */
    override fun onBackPressed() {
        if (backSign) {
            WBPluginLoader.sInterruptSign = true
            DynamicEvenbus.DynamicDataCallback?.dynamicData(methodName, -121, "动态化中间界面按钮返回")
            finish()
        }
    }

    companion object {
        private val ARMEABI_V7A = "armeabi-v7a"
        private val ARM64_V8A = "arm64-v8a"
    }

}
