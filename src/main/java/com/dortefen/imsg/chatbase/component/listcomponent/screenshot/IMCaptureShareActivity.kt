/*
 * Shows a screenshot-sharing overlay that starts in a capturing state and, once an image is
 * available, switches to a result view with up to four share buttons. The launcher puts the source
 * type and an optional file path in the Intent and parks any in-memory bitmap in
 * IMChatCaptureBitmapHolder; initData reads these back on create and again for each new Intent.
 * For the app source the image is already a file and is shared from its path, while for the IM
 * source the bitmap is first written to the system album after a storage-permission request.
 * closeCapture posts an IMChatListCaptureEvent on the Rx bus, and hideCaptureView clears the
 * holder for the IM source and finishes.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.screenshot

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.activity.BaseFragmentActivity
import com.dortefen.commons.grant.PermissionsManager
import com.dortefen.commons.log.LOGGER
import com.dortefen.commons.utils.PermissionUtils
import com.dortefen.dynamic.permission.DynamicPermissionManager
import com.dortefen.dynamic.permission.Permission
import com.dortefen.im.R
import com.dortefen.im.views.IMIconWithTextView
import com.dortefen.im.views.IMRoundLinearLayout
import com.dortefen.imsg.chatbase.component.listcomponent.screenshot.bean.CaptureShareItem
import com.dortefen.imsg.chatbase.component.titlecomponent.events.IMChatListCaptureEvent
import com.dortefen.imsg.im.IMClient
import com.dortefen.imsg.utils.ActionLogs
import com.dortefen.imsg.utils.BitmapUtil
import com.dortefen.imsg.utils.FileUtils
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.imsg.utils.ToastUtils
import com.dortefen.rx.RxDataManager
import com.dortefen.walle.ext.share.ShareUtils
import com.dortefen.walle.ext.share.model.ShareInfoBean
import com.dortefen.wbrouter.core.WBRouter
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.min

/**
 * 截屏分享 Activity
 * 1.聊天列表:展示截屏后分享关于 app 内容
 * 2.消息中心:展示截取当前聊天内容到系统，并弹出分享菜单
 * 3.彩页：从截屏图片地址直接打开此页，然后弹出分享菜单
 */
class IMCaptureShareActivity : BaseFragmentActivity() {

    /**
     * Taken from IMChatCaptureBitmapHolder only for the IM source; it stays null for the other
     * sources.
     */
    private var captureBitmap: Bitmap? = null
    /**
     * Read from the Intent for the app source, or overwritten with the newly saved album file once
     * the IM bitmap is written, and handed to share targets as dataURL.
     */
    private var filePath: String? = null
    /**
     * Set in onBackPressed, which runs before onStop, so that onStop skips its event post after a
     * back press.
     */
    private var isBackKey = false
    /**
     * Holds FROM_APP, FROM_IM, FROM_SHOW, or -1 when the Intent has no type; it selects the share
     * items, the click flow and the logged page name.
     */
    private var fromType = -1

    companion object {

        private const val PARAMS_TYPE = "type"
        private const val PARAMS_FILE_PATH = "file_path"

        /**
         * 1.聊天列表:展示截屏后分享关于 app 内容
         */
        const val FROM_APP = 0

        /**
         * 2.消息中心:展示截取当前聊天内容到系统，并弹出分享菜单
         */
        const val FROM_IM = 1

        /**
         * 3.彩页：从截屏图片地址直接打开此页，然后弹出分享菜单
         */
        const val FROM_SHOW = 2

        /**
         * 拉起截屏分享页面
         *
         * @param activity 拉起页面的 Activity
         * @param fromType 来源类型
         * @param filePath  系统截图的文件地址，展示最终结果也需要用
         * @param bitmap  聊天列表图片
         */
        @JvmStatic
        fun openCaptureShareActivity(activity: Activity, fromType: Int, filePath: String? = "", bitmap: Bitmap? = null) {
            // The bitmap does not travel in the Intent; it goes into the static holder and is read
            // back in initData. A null or empty filePath leaves the extra out, so getStringExtra
            // later returns null.
            activity.startActivity(Intent(activity, IMCaptureShareActivity::class.java).apply {
                putExtra(PARAMS_TYPE, fromType)
                if (!filePath.isNullOrEmpty()) {
                    putExtra(PARAMS_FILE_PATH, filePath)
                }
                bitmap?.let {
                    IMChatCaptureBitmapHolder.bitmap = it
                }
            })
            activity.apply {
                // Slides the new page up from the bottom, and 0 gives the launching page no exit
                // animation.
                overridePendingTransition(com.dortefen.im.R.anim.slide_in_bottom, 0)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //  设置沉浸式状态栏一定要放在 setContentView 前调用，否则低版本机无效
        ScreenUtils.setStatusBarLight(this)
        setContentView(R.layout.im_chat_capture_overlay_layout)
        // initView runs first, so every source starts in the capturing layout; initData then
        // switches to the result layout only for the app and IM sources.
        initView()
        initData(intent)
    }

    private fun initView() {
        showCapturing()
        findViewById<TextView>(R.id.tv_close).setOnClickListener {
            recordAction("cancelshareclick")
            hideCaptureView()
        }
    }

    private fun showCapturing() {
        //正在截屏中
        findViewById<LinearLayout>(R.id.capture_layout).apply {
            // Giving the capturing layout a click listener makes it consume taps, so they do not
            // reach the views behind the overlay.
            setOnClickListener {
                LOGGER.d("im_new_wuba", "overlay intercept on click listener")
            }
            visibility = View.VISIBLE
        }
        findViewById<LinearLayout>(R.id.capture_result_layout).visibility = View.GONE
        findViewById<TextView>(R.id.tv_stop_capture).setOnClickListener {
            LOGGER.d("im_new_wuba", "postEvent(IMChatListCaptureEvent(0))")
            //  发事件关闭当前截屏页面弹窗
            RxDataManager.getBus().post(IMChatListCaptureEvent(0))
            // The page does not finish here; the button only posts the event and logs the action.
            recordAction("endclick")
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let {
            // A reused instance re-runs initData, so fromType and the shown image are replaced
            // with the new Intent's extras.
            initData(it)
        }
    }

    private fun initData(intent: Intent) {
        fromType = intent.getIntExtra(PARAMS_TYPE, -1)
        when (fromType) {
            FROM_APP -> {
                //  app 内所有页面
                filePath = intent.getStringExtra(PARAMS_FILE_PATH)
                val imageSize = BitmapUtil.imageSize(filePath)
                // Index 1 of the returned size is used as the picture height; the !! below
                // requires the app source to pass a file path.
                onCaptureStopped(imageSize[1])
                findViewById<ImageView>(R.id.iv_capture_result).setImageURI(
                    Uri.fromFile(File(filePath!!))
                )
            }
            FROM_IM -> {
                //  消息中心
                captureBitmap = IMChatCaptureBitmapHolder.bitmap
                // If the holder is empty, onCaptureStopped is skipped, the capturing layout stays
                // visible and the image view receives null.
                captureBitmap?.run {
                    onCaptureStopped(height)
                }
                findViewById<ImageView>(R.id.iv_capture_result).setImageBitmap(obtainScaleBitmap())
            }
            FROM_SHOW -> {
                //  彩页
                showCapturing()
            }
            else -> {

            }
        }
    }

    /**
     * 获取缩放后的bitmap 对象
     */
    private fun obtainScaleBitmap(): Bitmap? {
        //  8.0 及以下使用缩小一半后的图片，更高版本直接用原图
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            captureBitmap?.run {
                // Example: a 1080x2400 bitmap becomes an RGB_565 copy and then a 540x1200
                // thumbnail, and odd sizes round down (1081/2 = 540). OPTIONS_RECYCLE_INPUT
                // recycles only the copy, so captureBitmap stays usable for saveBitmap.
                val nBitmap = copy(Bitmap.Config.RGB_565, false)
                return BitmapUtil.extractThumbnail(
                    nBitmap,
                    width / 2,
                    height / 2,
                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                )
            }
        }
        // Above API 26, or when captureBitmap is null, the original reference is returned
        // unchanged.
        return captureBitmap
    }

    override fun onPause() {
        super.onPause()
        //  彩页且当前账号被踢下线时，结束截屏页面
        if (fromType == FROM_SHOW && IMClient.getIMUserHandle().isCurKickOff) {
            closeCapture()
        }
    }

    override fun onStop() {
        super.onStop()
        //  彩页且不是点击返回按钮，且不是被抢占
        if (fromType == FROM_SHOW && !isBackKey && !IMClient.getIMUserHandle().isCurKickOff) {
            // This is reached when the show-source page stops for a reason other than a back press
            // or a kick-off.
            RxDataManager.getBus().post(IMChatListCaptureEvent(0))
            LOGGER.d("im_new_wuba", "onPause post(IMChatListCaptureEvent(0))")
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        //  按返回键，直接关闭截屏页面和 callback 回调
        closeCapture()
        isBackKey = true
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards the grant results so that requests tracked by PermissionsManager learn their
        // outcome.
        PermissionsManager.getInstance().notifyPermissionsChangeInternal(this, permissions, grantResults)
    }

    private fun closeCapture() {
        RxDataManager.getBus().post(
            IMChatListCaptureEvent(2)
        )
        hideCaptureView()
    }

    private fun onCaptureStopped(picHeight: Int) {
        //截屏结束，展示截屏结果
        findViewById<LinearLayout>(R.id.capture_layout)
            .visibility = View.GONE
        findViewById<LinearLayout>(R.id.capture_result_layout)
            .visibility = View.VISIBLE
        // Caps the result card height. For example, on a 2400 px screen where 290 dp is 870 px,
        // the limit is 1530, so a 2400 px picture gets 1530 and a 1000 px picture keeps 1000.
        val windowHeight = ScreenUtils.getScreenHeight(this) - ScreenUtils.dip2px(this, 290f)
        findViewById<IMRoundLinearLayout>(R.id.layout_capture_result).layoutParams.height = min(windowHeight, picHeight)

        recordAction(action = "shareshow")
        //  获取图片分享项数据
        val shareItemData =
            if (fromType == FROM_IM) IMCaptureShareDataManager.IMShareItemData
            else IMCaptureShareDataManager.AppShareItemData
        //  展示数据
        val shareItemViews = arrayOf(
            findViewById<IMIconWithTextView>(R.id.v_share_1),
            findViewById<IMIconWithTextView>(R.id.v_share_2),
            findViewById<IMIconWithTextView>(R.id.v_share_3),
            findViewById<IMIconWithTextView>(R.id.v_share_4)
        )
        initShareItems(shareItemData, shareItemViews)
    }

    private fun initShareItems(shareItemData: List<CaptureShareItem>, shareItemViews: Array<IMIconWithTextView>) {
        // Exactly four views are filled. Items beyond the fourth are dropped, and missing ones
        // leave INVISIBLE placeholders that keep the spacing; with three items, v_share_4 is
        // hidden.
        for (i in shareItemViews.indices) {
            val scaleImageView = shareItemViews[i]
            if (i < shareItemData.size) {
                val shareItem = shareItemData[i]
                // The tag carries the item so that the single shared listener knows which button
                // was tapped.
                scaleImageView.tag = shareItem
                scaleImageView.refreshItem(
                    shareItem.name,
                    shareItem.icon,
                    shareItem.resId
                )
                scaleImageView.visibility = View.VISIBLE
                scaleImageView.setOnClickListener(onShareItemClickListener)
            } else {
                //  占位表格，图标隐藏
                scaleImageView.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * One lazily built listener is shared by all four share views.
     */
    private val onShareItemClickListener by lazy {
        View.OnClickListener { view ->
            if (
                !isFinishing
            ) {
                val shareItem = view.tag as CaptureShareItem
                // The save button is not logged as a share click.
                if (shareItem.id != "save") {
                    recordAction("shareclick", shareItem.id)
                }
                //  直接保存图片至系统
                if (fromType == FROM_IM) {
                    // For IM, saving, sharing and closing all happen later inside the permission
                    // callbacks of saveBitmap.
                    captureBitmap?.run {
                        saveBitmap(this, shareItem)
                    }
                }
                //  分享操作前置操作。保存图片至系统，获取路径
                if (fromType == FROM_APP) {
                    // The app-source image already exists as a file, so sharing starts immediately
                    // and the page closes right away.
                    doShare(shareItem)
                    hideCaptureView()
                }
            }
        }
    }

    private fun doShare(shareItem: CaptureShareItem) {
        // A "save" id or any unknown id falls to the empty branch, so for the IM source the album
        // save done earlier is the only effect.
        when (shareItem.id) {
            "wechat" -> {
                //微信好友
                shareInfoBean.shareto = "WEIXIN"
                shareInfoBean.dataURL = filePath
                ShareUtils.share(this, shareInfoBean)
            }
            "moments" -> {
                //朋友圈
                shareInfoBean.shareto = "FRIENDS"
                shareInfoBean.dataURL = filePath
                ShareUtils.share(this, shareInfoBean)
            }
            "tribe" -> {
                //微圈
                WBRouter.navigation(this, shareItem.action)
            }
            else -> {
                //保存图片
            }
        }
    }

    /**
     * One bean is reused across shares, and only shareto and dataURL are set on it here.
     */
    private val shareInfoBean: ShareInfoBean by lazy {
        ShareInfoBean()
    }

    /**
     * 保存分享的图片到相册
     */
    private fun saveBitmap(bitmap: Bitmap, shareItem: CaptureShareItem) {
        //  点击的是否为保存图标
        val isSaveIcon = shareItem.id == "save"
        // checkPermission starts the flow: granted saves and then shares, while denied and cancel
        // both show the failure toast and close the page.
        DynamicPermissionManager.from(this).request(Permission.WRITE_STORAGE)
            .showPermissionMessageRationaleView("权限申请", PermissionUtils.convertPermissionString2Tip(Permission.WRITE_STORAGE.permissions[0]))
            .showDefaultDeniedView()
            .granted {
                try {
                    // filePath is replaced with the album file, so doShare hands the saved image
                    // to the share target.
                    filePath = generatePhotoUriForSystem().path
                    if (FileUtils.saveImageToSdCard(bitmap, filePath)) {
                        if (isSaveIcon) {
                            ToastUtils.toastShort("保存成功")
                        }
                        doShare(shareItem)
                    } else {
                        ToastUtils.toastShort(if (isSaveIcon) "保存失败" else "分享失败")
                    }
                } catch (e: Exception) {
                    LOGGER.e(e)
                    ToastUtils.toastShort(if (isSaveIcon) "保存失败" else "分享失败")
                }
                // The page closes after a success, a failed write or an exception alike.
                hideCaptureView()
            }.denied {
                saveFailure(isSaveIcon)
            }.cancel {
                saveFailure(isSaveIcon)
            }.checkPermission()
    }

    private fun saveFailure(isSaveIcon: Boolean) {
        ToastUtils.toastShort(
            "${if (isSaveIcon) {
                "保存"
            } else {
                "分享"
            }}失败，需要开启访问相册权限"
        )
        hideCaptureView()
    }

    /**
     * 记录行为事件
     */
    private fun recordAction(action: String, shareItemDesc: String? = null) {
        // Only FROM_APP logs as "screenshot"; the IM source, the show source and -1 all log as
        // "imscreenshot".
        val pageType = if (fromType == FROM_APP) "screenshot" else "imscreenshot"
        // With no item id a plain action log is written; otherwise the id is sent as the single
        // "type" parameter.
        if (shareItemDesc.isNullOrEmpty()) {
            ActionLogs.actionLog(pageType, action)
        } else {
            ActionLogs.recordService(pageType, action, listOf("type"), listOf(shareItemDesc))
        }
    }

    /**
     * 将截取的图片保存至相册，可以兼容老系统
     */
    private fun generatePhotoUriForSystem(): Uri {
        val photoDir = FileUtils.getSystemAlbumDir()
        // Names use millisecond precision, which makes clashes between repeated saves unlikely;
        // the format uses the default locale.
        val format = SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS")
        val date = format.format(Date(System.currentTimeMillis()))
        return Uri.fromFile(File(photoDir, "$date.jpg"))
    }

    private fun hideCaptureView() {
        if (fromType == FROM_IM) {
            // The static holder is cleared only for the IM source, which drops its reference to
            // the captured bitmap.
            IMChatCaptureBitmapHolder.bitmap = null
        }
        finish()
    }
}
