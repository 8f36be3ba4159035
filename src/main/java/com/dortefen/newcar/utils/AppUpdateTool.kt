/*
 * Checks a server for a newer app version, asks the user to update, downloads the APK and opens
 * the system installer. checkUpdate fetches the version info, checkVersion decides whether it is
 * newer, and showUpdateDialog shows the prompt. Tapping update calls goDownloadApk, which creates
 * or reuses the single DownApk kept in downApkThread and calls its down method. DownApk sends
 * download progress through a main-thread Handler to a DownLoadDialog, then either starts the
 * install intent or shows a failure message. onDestroy cancels both subscriptions and drops the
 * DownApk, so the next download starts over with a new file path.
 */
package com.dortefen.newcar.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.widget.Toast

import androidx.core.content.FileProvider

import com.dortefen.carclient.NewCarApi
import com.dortefen.commoncode.network.rx.RxCountListener
import com.dortefen.commoncode.network.rx.RxHttpManager
import com.dortefen.commoncode.network.rx.RxRequest
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser
import com.dortefen.newcar.R
import com.dortefen.commons.utils.AppVersionUtil
import com.dortefen.newcar.base.utils.FileUtils
import com.dortefen.newcar.base.utils.PermissionUtils
import com.dortefen.newcar.base.utils.UUIDUtils
import com.dortefen.newcar.bean.AppUpdateResultBean
import com.dortefen.newcar.commonlib.dialog.NormalDialog
import com.dortefen.newcar.widget.DownLoadDialog
import com.dortefen.rx.utils.RxUtils

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream

import okhttp3.Call
import okhttp3.Response

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object AppUpdateTool {

    /**
     * Holds the version-check subscription so onDestroy can unsubscribe it; each checkUpdate call
     * replaces it.
     */
    private var updateDisposable: Subscription? = null

    /**
     * update check
     */
    fun checkUpdate(act: Activity, channelId: String, isShow: Boolean) {

        // The request runs on an io thread and the reply is handled on the main thread, because
        // the dialog and the toast touch the UI. A reply with a null result does nothing, and
        // errors are only printed.
        updateDisposable = NewCarApi.checkUpdate(channelId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ bean ->
                bean.result?.let { result ->
                    if (checkVersion(getCurrentVersion(act), result.version)) {
                        showUpdateDialog(act, result)
                    } else {
                        // The up-to-date toast appears only when isShow is true, so a check the
                        // user did not ask for stays silent.
                        if (isShow) {
                            Toast.makeText(act, "当前已为最新版本", Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }, {
                it.printStackTrace()
            })

    }

    /**
     * Update download prompt box
     */
    fun showUpdateDialog(act: Activity, data: AppUpdateResultBean) {

        // When is_necessary equals "1" the update is forced: back and outside touches do not close
        // the dialog, and there is no cancel button. Any other value, null included, gives an
        // optional dialog.
        val newVerDialog = NormalDialog(act)
            .setMessage(data.log)
            .setTitle("发现新版本")
            .setCancelable(data.is_necessary != "1")
            .setCanceledOnTouchOutside(data.is_necessary != "1")
            .setRightButtonState(R.string.update) { _, _ ->
                goDownloadApk(act, data.download_url)
            }
        if (data.is_necessary != "1") {
            newVerDialog.setLeftButtonState(R.string.cancel, null)
        } else {
            newVerDialog.setLeftButtonState(null, null)
        }
        newVerDialog.show()
    }

    /**
     * Start download
     */
    private fun goDownloadApk(act: Activity, url: String) {
        val dialog = DownLoadDialog(act).setMessage("准备下载安装包")
        dialog.show()
        // Only one DownApk is kept. If one already exists it only receives the new dialog and
        // keeps its earlier url and file path, so the url passed here is not used in that case.
        if (downApkThread == null) {
            val filePath = FileUtils.getFileDir(act, "58NewCar/cache/" + UUIDUtils.getSourceID() + ".apk")
            // The no-argument Handler binds to the calling thread's Looper, and progress and
            // failure updates are posted through it.
            val mainHanler = Handler()
            downApkThread = DownApk(url, filePath, mainHanler, dialog)
        } else {
            downApkThread!!.dialog = dialog
        }
        downApkThread!!.down(act)
    }

    /**
     * Compare version
     */
    fun checkVersion(curVersion: String, netVersion: String): Boolean {
        // Returns true only when netVersion ranks above curVersion. If either string has no dot,
        // no parts are compared and the result is false.
        if (curVersion == netVersion) return false

        if (curVersion.contains(".") && netVersion.contains(".")) {

            val curVersionArr = curVersion.split(".")
            val newVerArr = netVersion.split(".")

            // Parts are compared from left to right and the first part that differs decides. For
            // cur 1.9.0 and net 1.10, 1 equals 1 and then 10 beats 9, so the result is true. For
            // 1.2 and 1.2.1, net has an extra part after equal parts, which gives true. For 1.2.3
            // and 1.2, net runs out first, so the loop ends and returns false.
            for ((i, ver1) in newVerArr.withIndex()) {
                if (curVersionArr.size <= i) {
                    return true
                }
                // numeric parts are compared as numbers so that "10" ranks above "9"
                val netPart = ver1.toIntOrNull()
                val curPart = curVersionArr[i].toIntOrNull()
                // If either part is not an integer, both parts are compared as strings by
                // character code.
                val diff = if (netPart != null && curPart != null) netPart.compareTo(curPart)
                else ver1.compareTo(curVersionArr[i])
                if (diff > 0) {
                    return true
                } else
                    if (diff < 0) {
                        return false
                    }
            }
        }
        return false
    }

    fun getCurrentVersion(context: Context): String {
        var currentVersion = AppVersionUtil.getVersionName(context)
        // Falls back to PackageManager only when AppVersionUtil returns null or empty. If that
        // lookup throws, the first value is returned unchanged.
        if (TextUtils.isEmpty(currentVersion)) {
            val packageManager = context.packageManager
            try {
                currentVersion = packageManager.getPackageInfo(
                    context.packageName,
                    0
                ).versionName
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return currentVersion
    }

    /**
     * Clears the check and the download. Setting downApkThread to null means the next
     * goDownloadApk builds a new DownApk with a new file path.
     */
    fun onDestroy() {
        RxUtils.unsubscribeIfNotNull(updateDisposable)
        updateDisposable = null
        downApkThread?.cancel()
        downApkThread = null
    }

    private var downApkThread: DownApk? = null

    /**
     * Downloads one APK to filePath and reports to whichever dialog it currently holds;
     * goDownloadApk can swap that dialog between runs.
     */
    class DownApk(
        val url: String,
        val filePath: String,
        val mainHanler: Handler,
        var dialog: DownLoadDialog
    ) {

        private var mRequest: Call? = null

        /**
         * down unsubscribes the previous subscription before storing a new one, so repeated calls
         * never leave two downloads writing to the same file.
         */
        private var mSubscription: Subscription? = null

        fun cancel() {
            mRequest?.cancel()
            mRequest = null
            RxUtils.unsubscribeIfNotNull(mSubscription)
            mSubscription = null
        }

        fun down(act: Activity) {
            val request = RxRequest<File>()
                .setUrl(url)
                .setMethod(1)
                .setDownloadDir(filePath)
                .setContinuinglyTransferring(true)
                .setRxCountListener(object : RxCountListener {
                    // Each progress callback is posted through the handler to upgradeNotify, which
                    // posts once more before updating the dialog.
                    override fun onDownloadChange(downloadBytes: Long, totalBytes: Long) {
                        mainHanler.post {
                            upgradeNotify(downloadBytes, totalBytes)
                        }
                    }

                    override fun onUploadChange(bytes: Long, totalBytes: Long) {}
                })
                .setParser(RxFileDownloadParser())

            RxUtils.unsubscribeIfNotNull(mSubscription)
            mSubscription = RxHttpManager.getHttpEngine().exec(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success and error both go through finishNotify on the main thread, which
                    // opens the installer or shows the retry state.
                    finishNotify(true, act)
                }, {
                    finishNotify(false, act)
                })
        }

        private fun handlerIO(response: Response?, act: Activity) {
            try {
                if (null == response || response.code() !in 200..299) {
                    finishNotify(false, act)
                    return
                }
                var ism: InputStream? = null
                var fos: OutputStream? = null
                try {
                    ism = response.body()!!.byteStream()
                    fos = FileOutputStream(filePath)
                    var count = 0L
                    val data = ByteArray(1024 * 1024)
                    val total = response.body()!!.contentLength()
                    upgradeNotify(count, total)
                    var length = ism.read(data)
                    while (length != -1) {
                        fos.write(data, 0, length)
                        count += length
                        upgradeNotify(count, total)
                        length = ism.read(data)
                    }
                    finishNotify(true, act)

                } catch (ee: Exception) {
                    ee.printStackTrace()
                    finishNotify(false, act)
                } finally {
                    ism?.close()
                    fos?.close()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                finishNotify(false, act)
            }

        }

        private fun finishNotify(ret: Boolean, act: Activity) {
            if (ret) {
                dialog.dismiss()
                val intent = Intent(Intent.ACTION_VIEW)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // On O and later, install permission is requested through PermissionUtils
                        // with request code 1000 when it is missing. The callbacks are empty, and
                        // the intent below is started right away without waiting for the answer.
                        if (!act.packageManager.canRequestPackageInstalls()) {
                            PermissionUtils.getInstance().requestPermission(
                                act,
                                arrayOf(Manifest.permission.REQUEST_INSTALL_PACKAGES),
                                1000,
                                true, object : PermissionUtils.NewPermissionCallBack {
                                    override fun onGranted() {}
                                    override fun onDenied(requestPermission: String) {}
                                }
                            )
                        }
                    }
                    // The authority string must match a FileProvider declared with this authority,
                    // and the file must lie inside one of its configured paths.
                    val contentUri = FileProvider.getUriForFile(
                        dialog.activity,
                        "com.dortefen.newcar.fileProvider",
                        File(filePath)
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
                } else {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.setDataAndType(
                        Uri.fromFile(File(filePath)),
                        "application/vnd.android.package-archive"
                    )
                }
                // The installer is started from the dialog's activity, not from act.
                dialog.activity.startActivity(intent)
            } else {
                // On failure the dialog stays open with a message and its button, so the user can
                // retry.
                mainHanler.post {
                    dialog.setMessage("下载失败")
                    dialog.showBtn()
                }
            }
        }

        private fun upgradeNotify(loaded: Long, total: Long) {
            mainHanler.post {
                dialog.setProgress(loaded, total)
                // The percentage uses integer division. For example, 512 of 2048 bytes gives 512 *
                // 100 / 2048 = 25.
                dialog.setMessage("正在下载安装包" + loaded * 100 / total + "%")
            }
        }
    }
}
