/*
 * Renders hot-brand entries in one five-column grid and, on tap, opens the brand's action target
 * and logs the tap together with the bean's abId. createView sets up mGridView and must run before
 * bindData. The key "hotBrandArrNew" returned by getType matches the entry registered for this
 * class in the feed ctrl manager.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.adapter.NewCarHomeHotBranItemAdapter
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrandItemBean
import com.dortefen.newcar.commonlib.bean.NewCarHomeHotBrandBean
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl

/**
 * Description:单行显示设置品牌
 */
class NewCarSingleRowHotBrandCtrl
constructor(context: Context, private val viewGroup: ViewGroup? = null) : NewCarBaseCtrl<NewCarHomeHotBrandBean>(context) {

    private lateinit var mGridView: GridView

    override fun getType() = "hotBrandArrNew"

    override fun createView(): View {
        val inflate = LayoutInflater.from(context).inflate(R.layout.newcar_home_ctrl_hot_brand, viewGroup)
        mGridView = inflate.findViewById(R.id.gv_hot_brand)
        // Only the top gets padding: 10 dp, converted to pixels for the current screen.
        mGridView.setPadding(0, ScreenUtils.dip2px(context, 10f), 0, 0)
        mGridView.numColumns = 5
        return inflate
    }

    override fun bindData(bean: NewCarHomeHotBrandBean?) {
        bean?.let { itemContent ->
            val list = itemContent.list
            if (list != null) {
                // The adapter receives the same 5 that sets the column count.
                mGridView.adapter = NewCarHomeHotBranItemAdapter(context, list, R.layout.newcar_home_ctrl_new_hot_brand_item,5)
                mGridView.setOnItemClickListener { _, _, position, _ ->
                    val newCarHomeIconItemBean = list[position] as NewCarHomeBrandItemBean
                    // With a null or empty action a tap does nothing and nothing is logged.
                    if (!TextUtils.isEmpty(newCarHomeIconItemBean.action)) {
                        PageTransferManager.jump(context, newCarHomeIconItemBean.action)
                        // The map carries the abId of the whole bean, not of the tapped item, so
                        // every tap within one bind logs the same value.
                        val map = HashMap<String, Any>()
                        map["abtestID_trend"] = itemContent.abId
                        writeActionLogWithAbIdWithMap(context, "newcar", "brandlike", map, "pos:$position")
                    }
                }
            }
        }
    }


    // Nothing held here needs releasing.
    override fun destroy() {}

}
