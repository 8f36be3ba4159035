/*
 * Shows a row of poster actions (save to gallery plus four share targets) and routes taps to a
 * PosterShareLayoutAction. Flags for whether the share clients are installed start all false. Only
 * onActivityResumed refreshes them, and it also switches each share icon between its normal and
 * not-installed image. onClick reads those flags: a target whose client is installed is forwarded
 * as a platform constant, and a missing one shows a short toast instead. Hosts must call
 * onActivityResumed before relying on the share buttons; until then every share tap shows the
 * toast.
 */
package com.dortefen.newcar.commonlib.ui.poster

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.share.ShareUtils
import com.dortefen.zenvelor.utils.ToastUtils

class PosterShareLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Receiver of taps. While it is null, gallery taps and taps on installed platforms do nothing.
     */
    var mPosterShareLayoutAction: PosterShareLayoutAction? = null

    /**
     * Installed flags: index 0 covers both iv_wx and iv_wx_circle, 1 covers iv_sina and 2 covers
     * iv_qq. These indices do not match the platform constants below.
     */
    private val mSharePlatformClientsInstalledArr = arrayOf(false, false, false)

    /**
     * Values passed to onPlatformShare. SINA is 2 here, while its installed flag sits at index 1
     * of the array.
     */
    companion object {
        val WX = 0
        val WX_CIRCLE = 1
        val SINA = 2
        val QQ = 3
    }

    init {
        layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The inflated content gets a fixed height of 66dp converted to pixels. It becomes child
        // 0, which setOnClick relies on.
        val contentView = LayoutInflater.from(context).inflate(R.layout.newcar_layout_poster_share_btns, null)
        contentView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 66f))
        addView(contentView)
        setOnClick()
    }

    fun setPosterShareLayoutAction(action: PosterShareLayoutAction) {
        mPosterShareLayoutAction = action
    }

    fun onActivityResumed() {
        checkShareIcons()
    }

    /**
     * Expects at least three entries from ShareUtils. It copies the first three into the flag
     * array and picks each icon image from the matching flag.
     */
    private fun checkShareIcons() {
        val payloadsInstalled = ShareUtils.isSharePlatformClientsInstalled(context)
        mSharePlatformClientsInstalledArr[0] = payloadsInstalled[0]
        if (mSharePlatformClientsInstalledArr[0]) {
            findViewById<ImageView>(R.id.iv_wx).setImageDrawable(resources.getDrawable(R.drawable.newcar_ic_wechat))
            findViewById<ImageView>(R.id.iv_wx_circle).setImageDrawable(resources.getDrawable(R.drawable.newcar_ic_wx_circle))
        } else {
            findViewById<ImageView>(R.id.iv_wx).setImageDrawable(resources.getDrawable(R.drawable.newcar_uninstall_wechat_r))
            findViewById<ImageView>(R.id.iv_wx_circle).setImageDrawable(resources.getDrawable(R.drawable.newcar_uninstall_sns_r))
        }

        mSharePlatformClientsInstalledArr[1] = payloadsInstalled[1]
        if (mSharePlatformClientsInstalledArr[1]) {
            findViewById<ImageView>(R.id.iv_sina).setImageDrawable(resources.getDrawable(R.drawable.newcar_ic_sina))
        } else {
            findViewById<ImageView>(R.id.iv_sina).setImageDrawable(resources.getDrawable(R.drawable.newcar_uninstall_sina_r))
        }

        mSharePlatformClientsInstalledArr[2] = payloadsInstalled[2]
        if (mSharePlatformClientsInstalledArr[2]) {
            findViewById<ImageView>(R.id.iv_qq).setImageDrawable(resources.getDrawable(R.drawable.newcar_ic_qq))
        } else {
            findViewById<ImageView>(R.id.iv_qq).setImageDrawable(resources.getDrawable(R.drawable.newcar_uninstall_qq_r))
        }
    }

    private fun setOnClick() {
        // Casts child 0, the inflated content, to LinearLayout and registers this view on each of
        // its direct children. onClick then dispatches by child id, so a child whose id is not
        // listed there is ignored.
        val linearLayout = getChildAt(0) as LinearLayout
        var i = 0
        val childCount = linearLayout.childCount
        while (i < childCount) {
            linearLayout.getChildAt(i).setOnClickListener(this)
            i++
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.rl_gallery -> mPosterShareLayoutAction?.saveImage()
            // Both rl_wx and rl_wx_circle check flag 0, so they become usable or unusable
            // together.
            R.id.rl_wx -> if (mSharePlatformClientsInstalledArr[0]) {
                mPosterShareLayoutAction?.onPlatformShare(WX)
            } else {
                ToastUtils.toastShort(context, "\u60a8\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1")
            }
            R.id.rl_wx_circle -> if (mSharePlatformClientsInstalledArr[0]) {
                mPosterShareLayoutAction?.onPlatformShare(WX_CIRCLE)
            } else {
                ToastUtils.toastShort(context, "\u60a8\u5c1a\u672a\u5b89\u88c5\u5fae\u4fe1")
            }
            // SINA reads flag 1 and QQ reads flag 2, not the values of their platform constants.
            R.id.rl_sina -> if (mSharePlatformClientsInstalledArr[1]) {
                mPosterShareLayoutAction?.onPlatformShare(SINA)
            } else {
                ToastUtils.toastShort(context, "\u60a8\u5c1a\u672a\u5b89\u88c5\u65b0\u6d6a\u5fae\u535a")
            }
            R.id.rl_qq -> if (mSharePlatformClientsInstalledArr[2]) {
                mPosterShareLayoutAction?.onPlatformShare(QQ)
            } else {
                ToastUtils.toastShort(context, "\u60a8\u5c1a\u672a\u5b89\u88c5QQ")
            }
            else -> {
            }
        }
    }

    interface PosterShareLayoutAction {

        fun saveImage()

        fun onPlatformShare(platform: Int)

    }
}
