/*
 * Shows a product section from a SeriesBrandProductBean under the type key "product". Most of the
 * binding is delegated to a SeriesBrandProductVH, and the control adds a row of links to other
 * lines. Order matters: set supplies the ids, then createView passes them to the VH constructor
 * and attaches the view. bindData, destroy and onResume all need createView to have run, because
 * they use lateinit fields. Each link logs a show when it is built. A tap with a non-empty action
 * logs a click and then navigates.
 */
package com.dortefen.newcar.seriesdetail.ctrl

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.adapter.viewHolder.SeriesBrandProductVH
import com.dortefen.newcar.seriesdetail.ctrl.base.NewCarSeriesDetailBaseCtrl
import com.dortefen.newcar.seriesdetail.data.bean.ProductItemBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesBrandProductBean
import com.dortefen.wbrouter.core.WBRouter

class ProductCtrl(context: Context, private val viewGroup: ViewGroup)
    : NewCarSeriesDetailBaseCtrl<SeriesBrandProductBean>(context) {
    private lateinit var mParentView: View
    private lateinit var seriesBrandProductVH: SeriesBrandProductVH

    /**
     * These defaults are used when set is not called before createView; calls to set after
     * createView no longer reach the VH.
     */
    private var mProductId: String? = ""
    private var mProtocol: String? = ""
    private var mInfoId: String? = ""
    private var mLineId: String? = ""
    private var pkIds: MutableList<String>? = null

    fun set(mProductId: String?, mProtocol: String?, mInfoId: String?, pkIds: MutableList<String>?, mLineId: String?) {
        this.mProductId = mProductId
        this.mProtocol = mProtocol
        this.mInfoId = mInfoId
        this.mLineId = mLineId
        this.pkIds = pkIds
    }

    override fun getType(): String? = "product"

    override fun createView(): View {
        // Inflated with attachToRoot false so that the container's layout params apply, then
        // attached explicitly by addView below.
        mParentView = LayoutInflater.from(context)
                .inflate(R.layout.newcar_layout_series_product, viewGroup, false)

        seriesBrandProductVH = SeriesBrandProductVH(mProductId, mParentView, mProtocol, mInfoId, 0,
                mLineId, pkIds)
        viewGroup.addView(mParentView)
        seriesBrandProductVH.setItenLayout(R.layout.newcar_layout_car_model_item_new)
        seriesBrandProductVH.monitorEvent()
        return mParentView
    }

    override fun bindData(bean: SeriesBrandProductBean?) {
        if (bean == null)
            return

        // An empty itemname keeps whatever title the layout already shows.
        if (!TextUtils.isEmpty(bean.itemname)) {
            mParentView.findViewById<TextView>(R.id.tv_title).text = bean.itemname
        }

        if (bean.linkUrls?.isNotEmpty() == true) {
            createOtherLineLinkUI(bean.linkUrls)
        }

        seriesBrandProductVH.onBindView(bean, -1)
    }

    private fun createOtherLineLinkUI(linkUrls: MutableList<ProductItemBean>?) {
        val layout = mParentView.findViewById<LinearLayout>(R.id.ll_other_line)
        linkUrls?.forEachIndexed { index, bean ->
            val item = LayoutInflater.from(context).inflate(R.layout.newcar_series_product_other_line, null)
                    .apply { layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT) }
            // The show log is written for each link as it is built, before any tap.
            writeActionLog(bean, "resources-show", index)

            // Blank titles leave the layout's default text in place.
            bean?.title.takeUnless { it.isNullOrBlank() }?.run {
                item.findViewById<TextView>(R.id.tv).text = bean?.title
            }

            item.setOnClickListener {
                if (bean.action.isNotEmpty()) {
                    writeActionLog(bean, "resources-click", index)
                    WBRouter.navigation(it.context,bean.action)
                }
            }

            layout.addView(item)
        }
    }

     /**
      * Logs title and position as separate strings; index 1 gives "title:" followed by the title,
      * and "pos:1".
      */
     fun writeActionLog(bean: ProductItemBean, action: String, index: Int) {
        NewCarActionLogUtils.writeActionLog(context, "newcar-line-index", action,
                NewCarConfigStrategy.mCateId, "title:" + bean.title, "pos:" + index)
    }

    override fun destroy() {
        seriesBrandProductVH.destroy()
    }

    /**
     * Forwards the host's resume to the VH; calling it before createView throws, because the VH
     * field is lateinit.
     */
    fun onResume() {
        seriesBrandProductVH.onResume()
    }
}
