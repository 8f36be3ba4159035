/*
 * Builds the series header area: a top image and three text buttons taken from an ImgAreaBean.
 * createView inflates the layout and sizes it. bindData, which must come after createView because
 * mParentView is lateinit, routes each button to its own action. When the third button's action is
 * non-empty, the top image also becomes clickable. An image tap logs a picture-click event and
 * routes to that same action. The whole button row is hidden when the third button is absent or
 * its text is "0" or empty.
 */
package com.dortefen.newcar.seriesdetail.ctrl

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.google.android.material.appbar.AppBarLayout
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.ctrl.base.NewCarSeriesDetailBaseCtrl
import com.dortefen.newcar.seriesdetail.data.bean.ImgAreaBean
import com.dortefen.wbrouter.core.WBRouter

import org.json.JSONObject

class SeriesDetailImgCtrl(context: Context, private val viewGroup: ViewGroup? = null) :
        NewCarSeriesDetailBaseCtrl<ImgAreaBean>(context) {
    override fun getType(): String {
        return "img_area"
    }

    private lateinit var mParentView: View

    override fun createView(): View {
        // Inflated with no root, so the layout params are set explicitly on the next lines.
        mParentView = LayoutInflater.from(context).inflate(R.layout.newcar_layout_ctrl_series_detail_img, null)
        val screenWidth: Int = ScreenUtils.getScreenWidth(context)
        // The height is three quarters of the screen width. Integer division happens first, so a
        // 1081 px width gives 1081 / 4 = 270, then 270 * 3 = 810.
        mParentView.layoutParams = AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth / 4 * 3)
        viewGroup?.addView(mParentView)
        return mParentView
    }

    override fun bindData(bean: ImgAreaBean?) {
        bean?.let {
            mParentView.findViewById<WubaDraweeView>(R.id.dv_top_img)
                    .setImageURL(bean.img_url)
            mParentView.findViewById<TextView>(R.id.tv_appearance).apply {
                // A null btn_text, or null text, leaves the label empty, but the click listener is
                // still set.
                this.text = bean.btn_text?.text
                setOnClickListener {
                    WBRouter.navigation(this@SeriesDetailImgCtrl.context, bean.btn_text?.action)
                }
            }

            mParentView.findViewById<TextView>(R.id.tv_central).apply {
                this.text = bean.btn_text1?.text
                setOnClickListener {
                    WBRouter.navigation(this@SeriesDetailImgCtrl.context, bean.btn_text1?.action)
                }
            }

            mParentView.findViewById<LinearLayout>(R.id.ll_pic_count).apply {
                findViewById<TextView>(R.id.tv_pic_count).text = bean.btn_text2?.text
                setOnClickListener {
                    WBRouter.navigation(this@SeriesDetailImgCtrl.context, bean.btn_text2?.action)
                }
            }
            // A null or empty third-button action leaves the top image without a click listener.
            if (!TextUtils.isEmpty(bean.btn_text2?.action)) {
                mParentView.findViewById<WubaDraweeView>(R.id.dv_top_img).setOnClickListener {
                    val tempJo = JSONObject().apply {
                        // Only when the action parses as a JSON object with a content object
                        // holding extend is an extend_action value added. Otherwise the log
                        // receives an empty JSON object.
                        if (isJson(bean.btn_text2?.action)) {
                            JSONObject(bean.btn_text2?.action).optJSONObject("content")?.let { contentObj ->
                                if (contentObj.has("extend")) {
                                    put("extend_action", contentObj.optString("extend"))
                                }
                            }
                        }
                    }
                    NewCarActionLogUtils.writeActionLog(context,
                        "newcar-line-index",
                        "picture-click",
                        NewCarConfigStrategy.mCateId,
                        tempJo.toString())
                    WBRouter.navigation(context, bean.btn_text2?.action)
                }
            }
            // A non-null btn_text2 whose text is null does not match any of these checks, so the
            // row stays visible.
            if (bean.btn_text2 == null || (bean.btn_text2?.text == "0") || (bean.btn_text2?.text == "")) {
                mParentView.findViewById<View>(R.id.ll_btns).visibility = View.GONE
            }
        }
    }

    /**
     * Returns true only when the string parses as a JSONObject. Null, plain text and JSON arrays
     * all return false.
     */
    fun isJson(content: String?): Boolean {
        if (content != null) {
            try {
                JSONObject(content)
            } catch (e: Exception) {
                return false
            }
            return true
        }
        return false
    }

    override fun destroy() {

    }

}
