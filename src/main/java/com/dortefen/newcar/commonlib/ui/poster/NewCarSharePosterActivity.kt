/*
 * Shows a share poster and lets the user save it or share it as an image. On create it wires a
 * StateView for loading and retry, registers itself as the PosterShareLayout's action handler and
 * asks the presenter for poster info. The presenter answers through updateUI, which inflates a
 * video or article layout into fl_container and fills it. Saving and sharing both render
 * fl_container into a bitmap, so they capture only what updateUI has added there.
 */
package com.dortefen.newcar.commonlib.ui.poster

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.generic.GenericDraweeHierarchy
import com.facebook.drawee.generic.RoundingParams
import com.dortefen.newcar.base.BaseConfig
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.utils.PermissionUtils
import com.dortefen.newcar.base.utils.picture.PicUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.PosterInfo
import com.dortefen.newcar.commonlib.share.ShareInfoBean
import com.dortefen.newcar.commonlib.share.ShareUtils
import com.dortefen.newcar.commonlib.widget.stateview.StateView
import com.dortefen.zenvelor.utils.ScreenUtils
import com.dortefen.zenvelor.utils.ToastUtils
import java.io.File

class NewCarSharePosterActivity : NewCarBaseActivity<ISharePosterViewContract.IView, NewCarSharePosterPresenter>(), ISharePosterViewContract.IView, PosterShareLayout.PosterShareLayoutAction {

    /**
     * Created in onCreate by StateView.inject; every state call goes through a safe call, so it
     * does nothing before that.
     */
    private var mStateView: StateView? = null

    override fun initView() {
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_activity_share_poster
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The retry button reissues the same presenter request, so a failed load can be repeated
        // without recreating the screen.
        mStateView = StateView.inject(this)
        mStateView?.let {
            it.setOnRetryClickListener {
                requestData()
            }
        }

        // Because this activity implements PosterShareLayoutAction, save and platform-share taps
        // from the layout arrive in saveImage and onPlatformShare.
        val psl = findViewById<PosterShareLayout>(R.id.psl)
        psl.setPosterShareLayoutAction(this)
        requestData()

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { finish() }

    }

    override fun onResume() {
        super.onResume()
        val psl = findViewById<PosterShareLayout>(R.id.psl)
        // Forwards each return to the foreground to the share layout.
        psl?.onActivityResumed()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun createPresenter(): NewCarSharePosterPresenter {
        return NewCarSharePosterPresenter()
    }

    private fun requestData() {
        mPresenter?.requestPosterInfo()
    }

    override fun updateUI(bean: PosterInfo?) {
        // A null bean shows the retry layout with a parse-failure message and leaves the container
        // untouched.
        if (bean == null) {
            mStateView?.let {
                it.showRetry("内容解析失败，请重试")
            }
            return
        }
        var contentView: View
        // If the presenter is null, isVideo is null and nothing is inflated or filled.
        val isVideo = mPresenter?.isVideoType()
        if (isVideo != null) {
            if (isVideo) {
                // The presenter's type picks the layout: video-type posters get the video content
                // layout, and all others get the article layout.
                contentView = LayoutInflater.from(this).inflate(R.layout.newcar_layout_video_poster_content, null)
            } else {
                contentView = LayoutInflater.from(this).inflate(R.layout.newcar_layout_article_poster_content, null)
            }
            // Width fills the container and height follows the content, so the poster grows with
            // its text.
            contentView.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            val fl_container = findViewById<FrameLayout>(R.id.fl_container)
            fl_container.addView(contentView)

            contentView.findViewById<TextView>(R.id.tv_top).text = bean.littleTitle
            contentView.findViewById<TextView>(R.id.tv_title).text = bean.title
            contentView.findViewById<TextView>(R.id.tv_content).text = bean.description
            contentView.findViewById<TextView>(R.id.tv_qr_content).text = bean.tips
            // Author and date are filled only in the video case.
            if (isVideo) {
                contentView.findViewById<TextView>(R.id.tv_author).text = bean.author
                contentView.findViewById<TextView>(R.id.tv_date).text = bean.pubDate
            }
            contentView.findViewById<WubaDraweeView>(R.id.iv_bg).setImageURL(bean.bgImg)
            contentView.findViewById<WubaDraweeView>(R.id.iv_share_qr).setImageURI(Uri.parse(bean.erCode))
            // Rounds only the top two corners of the article image by 10dp. For example, if dip2px
            // turns 10 into 30, the top corners get a 30px radius and the bottom corners stay
            // square.
            val rp = RoundingParams()
            val radius = ScreenUtils.dip2px(applicationContext, 10f).toFloat()
            rp.setCornersRadii(radius, radius, 0f, 0f)
            val articleIv = contentView.findViewById<WubaDraweeView>(R.id.iv_article)
            val genericDraweeHierarchy = articleIv.hierarchy as GenericDraweeHierarchy
            genericDraweeHierarchy.roundingParams = rp
            // The changed hierarchy is set back before picUrl loads, so the rounding applies to
            // that image.
            articleIv.setHierarchy(genericDraweeHierarchy)
            articleIv.setImageURL(bean.picUrl)
        }
    }

    /**
     * Checking the current state first keeps a repeated call from restarting a loading layout that
     * is already shown; showErrorView guards the retry layout the same way.
     */
    override fun showLoadingView() {
        mStateView?.let {
            if (!it.loadingLayoutShowing()) {
                it.showLoading()
            }
        }
    }

    override fun showErrorView() {
        mStateView?.let {
            if (!it.retryLayoutShowing()) {
                it.showRetry()
            }
        }
    }

    override fun showContentView() {
        mStateView?.let { it.showContent() }
    }

    /**
     * Both storage permissions must be granted before saving; a denial only shows a toast that
     * asks for the permission.
     */
    override fun saveImage() {
        PermissionUtils.getInstance().requestPermission(
                this,
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                0x3E8, true,
                object : PermissionUtils.NewPermissionCallBack {
                    override fun onGranted() {
                        saveImageAction()
                    }

                    override fun onDenied(permission: String?) {
                        ToastUtils.toastShort(this@NewCarSharePosterActivity, "请允许权限申请，否则无法保存截图")
                    }
                })
    }

    /**
     * Renders fl_container into a bitmap and writes it through saveImageToDCIM to the file that
     * PicUtils.generateFile returns.
     */
    private fun saveImageAction() {
        val rootView = findViewById<FrameLayout>(R.id.fl_container)
        val viewBitmap = PicUtils.createBitmapByView(rootView)
        if (viewBitmap == null) {
            ToastUtils.toastShort(this, "生成图片失败，请重试")
            return
        }
        val saveFile = PicUtils.generateFile()
        if (saveFile == null) {
            ToastUtils.toastShort(this, "请开启访问文件权限")
            return
        }
        // If the file already exists, the save ends with no write and no toast.
        if (saveFile.exists()) {
            return
        }
        val saveRet = PicUtils.saveImageToDCIM(this, viewBitmap, saveFile)
        // Success is reported only when saveImageToDCIM returns a non-blank string; a blank result
        // stays silent.
        if (saveRet.isNotBlank()) {
            ToastUtils.toastShort(this, "保存成功，请到本地相册查看")
        }
    }

    /**
     * Works like saveImageAction but returns the written file's path, or null when no bitmap, no
     * file or only an existing file is available. BaseConfig.isIndependent picks between the
     * public and the private file location.
     */
    private fun saveImageLocal(): String? {
        val rootView = findViewById<FrameLayout>(R.id.fl_container)
        val viewBitmap = PicUtils.createBitmapByView(rootView)
        if (viewBitmap == null) {
            ToastUtils.toastShort(this, "生成图片失败，请重试")
            return null
        }
        var saveFile: File?
        if (BaseConfig.isIndependent) {
            saveFile = PicUtils.generateFile()
        } else {
            saveFile = PicUtils.generatePrivateFile(this)
        }
        if (saveFile == null) {
            ToastUtils.toastShort(this, "请开启访问文件权限")
            return null
        }
        if (saveFile.exists()) {
            return null
        }
        PicUtils.saveBitmap(saveFile.path, viewBitmap, 100)
        return saveFile.path
    }

    /**
     * Builds an image share: title, content, picture URL and link are blank and the type is
     * imageshare, so the locally saved poster is the shared content.
     */
    override fun onPlatformShare(platform: Int) {
        val shareInfoBean = ShareInfoBean()
        var sharePlatForm = ""
        shareInfoBean.setTitle("")
        shareInfoBean.setContent("")
        shareInfoBean.picUrl = ""
        shareInfoBean.url = ""
        shareInfoBean.setType("imageshare")
        // Maps the layout's platform constant to a share target name; an unknown constant leaves
        // the target as an empty string. Only SINA also gets an empty placeholder.
        when (platform) {
            PosterShareLayout.WX -> sharePlatForm = "WEIXIN"
            PosterShareLayout.WX_CIRCLE -> sharePlatForm = "FRIENDS"
            PosterShareLayout.SINA -> {
                shareInfoBean.setPlaceholder("")
                sharePlatForm = "SINA"
            }
            PosterShareLayout.QQ -> sharePlatForm = "QQ"
        }
        shareInfoBean.setShareto(sharePlatForm)
        val localUrl = saveImageLocal()
        shareInfoBean.setLocalUrl(localUrl)
        // Sharing starts only when saveImageLocal produced a path; otherwise nothing is shared.
        if (null != localUrl) {
            ShareUtils.share(this, shareInfoBean)
        }
    }
}
