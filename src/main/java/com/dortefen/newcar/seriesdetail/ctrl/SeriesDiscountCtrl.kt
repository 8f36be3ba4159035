/*
 * Shows store discount rows and a two-line button on the series detail page. createView inflates
 * the layout and attaches it only when a parent is given. bindData then adds one row per discount
 * entry and wires the button to log an event and route. createView must run before bindData, which
 * appends rows without clearing any earlier ones.
 */
package com.dortefen.newcar.seriesdetail.ctrl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.ctrl.base.NewCarSeriesDetailBaseCtrl
import com.dortefen.newcar.seriesdetail.data.bean.DiscountBean
import com.dortefen.wbrouter.core.WBRouter

//store discount
class SeriesDiscountCtrl(context: Context, private val viewGroup: ViewGroup? = null) :
    NewCarSeriesDetailBaseCtrl<DiscountBean>(context) {
    private lateinit var mParentView: View
    /**
     * Sent as lineID in the button's click log; stays empty unless set is called.
     */
    internal var mLineId: String = ""

    fun  set(mLineId:String){
        this.mLineId = mLineId
    }
    override fun createView(): View {
        // Passing viewGroup with attachToRoot false gives the view its layout params without
        // adding it, so the addView below attaches it once.
        mParentView = LayoutInflater.from(context)
            .inflate(R.layout.newcar_layout_series_discount, viewGroup, false)
        viewGroup?.addView(mParentView)
        return mParentView
    }

    override fun bindData(bean: DiscountBean?) {
        bean?.run {
            data?.also { data ->
                val container = mParentView.findViewById<LinearLayout>(R.id.ll_discount_content)
                data.forEach {
                    val item = LayoutInflater.from(context)
                        .inflate(R.layout.newcar_layout_series_discount_item, container, false)
                    item.findViewById<WubaDraweeView>(R.id.discount_item_tag)
                        .setImageURL(it.icon)
                    item.findViewById<TextView>(R.id.discount_item_title).apply {
                        text = it.title
                    }
                    container.addView(item)
                }
                // The button is only set up when the bean has data, since this block sits inside
                // the data branch.
                btn?.run {
                    // The text is split at length / 2, so for odd lengths the second line gets the
                    // extra character, e.g. five characters become two then three.
                    val tv_discount_btn = mParentView.findViewById<TextView>(R.id.tv_discount_btn)
                    //btn text
                    val text1 = text.substring(0,text.length/2)
                    val text2 = text.substring(text.length/2,text.length)
                    tv_discount_btn.text = text1 + "\n" + text2
                    // Clicks log a rece-click event with the line id and route to the button's
                    // action.
                    tv_discount_btn.setOnClickListener {
                        val params: MutableMap<String, String> = HashMap()
                        params["lineID"] = mLineId
                        NewCarActionLogUtils.writeActionLog(
                            context,
                            "newcar-line-index",
                            "rece-click",
                            NewCarConfigStrategy.mCateId,
                            params
                        )
                        WBRouter.navigation(context, action)
                    }
                }
            }
        }
    }

    override fun destroy() {
    }

    override fun getType() = "firm_discount"
}
