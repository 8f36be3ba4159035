/*
 * Renders the used-car section by rebuilding ll_content on every bind. Each dataList entry
 * inflates one row that shows an image, a title, a buy-time and distance line, tags and a price. A
 * row gets a click handler only when its jump_url is non-empty; the handler logs "ershouche-click"
 * and then jumps. Null entries still add an inflated but unfilled row. onViewCreated must run
 * first to set the lateinit views.
 */
package com.dortefen.newcar.seriesdetail.adapter.viewHolder

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.data.bean.SeriesUsedCarBean
import com.dortefen.newcar.seriesdetail.data.parse.CommonParser
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.newcar.seriesdetail.widget.lineflow.LineFlowAdapter
import com.dortefen.newcar.seriesdetail.widget.lineflow.NewCarLineFlowLayout

/**
 * 描述：车系页二手车
 */
class SeriesUsedCarVH(view: View, private val tid: Int = 0)
    : NewCarBaseVH<SeriesUsedCarBean>(view) {

    private lateinit var tv_item_title : TextView
    private lateinit var ll_content : LinearLayout

    override fun onViewCreated(view: View?) {
        view?.run {
            tv_item_title = findViewById(R.id.tv_item_title)
            ll_content = findViewById(R.id.ll_content)
        }
    }

    override fun onViewRecycled() {
    }

    override fun onBindView(bean: SeriesUsedCarBean?, position: Int) {
        // Clearing first keeps rows from a previous bind out of a recycled holder; it also runs
        // when bean is null, which leaves the section empty.
        ll_content.removeAllViews()
        bean?.run {
            tv_item_title.text = bean.itemname
        }
        if (bean != null && bean.dataList != null) {
            // Indices run from 0 to size minus 1, so an empty list adds no rows.
            for (i in 0 until bean.dataList?.size!!) {
                var usedBean = bean.dataList!!.get(i)
                val child = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.newcar_used_car_item_layout, ll_content, false)
                // A null entry skips all binding, but its freshly inflated row is still added
                // after this block.
                usedBean?.let {
                    val carImgView = child.findViewById<WubaDraweeView>(R.id.list_item_img)
                    // A picture that does not start with "http" gets "https:" prepended, so a
                    // value beginning with "//" becomes an https address; http and https values
                    // are used as they are.
                    var carUrl = if (it.picture.startsWith("http")) it.picture else "https:" + it.picture
                    carImgView.setImageURL(carUrl)
                    //标题
                    val titleTv = child.findViewById<TextView>(R.id.list_item_title)
                    titleTv.text = it.title
                    //描述
                    val describeView = child.findViewById<TextView>(R.id.list_item_miaoshu)
                    val buytimeLength = it.buytime.length
                    // The line is shown when either part is non-empty; for example, an empty
                    // buytime with rundistance "5万公里" shows "·5万公里". INVISIBLE, unlike GONE, keeps
                    // the view's space in the layout.
                    if (buytimeLength > 0 || it.rundistance.length > 0) {
                        describeView.visibility = View.VISIBLE
                        describeView.text = it.buytime + "·" + it.rundistance
                    } else {
                        describeView.visibility = View.INVISIBLE
                    }
                    //标签
                    val tags = it.tags
                    val carListTagLayout = child.findViewById<NewCarLineFlowLayout>(R.id.car_list_tag)
                    // tags is a single string that CommonParser.parseTags turns into the
                    // LineFlowAdapter's entries; an empty or null string hides the layout.
                    if (TextUtils.isEmpty(tags)) {
                        carListTagLayout?.visibility = View.GONE
                    } else {
                        carListTagLayout?.run {
                            setmLineCount(1)
                            visibility = View.VISIBLE
                            adapter = LineFlowAdapter(itemView.context, CommonParser.parseTags(tags))
                        }
                    }
                    //价格
                    val priceTextView = child.findViewById<TextView>(R.id.tv_price)
                    // Formatting of the price text is delegated to setFont, using the price view's
                    // own context.
                    setFont(priceTextView.context,
                        priceTextView, it.price)

                    // Each row is newly inflated, so a row without a jump_url simply has no
                    // listener and there is nothing stale to clear.
                    if (it.jump_url.isNotEmpty()) {
                        // Inside the listener, it is still the used-car entry captured by let,
                        // while v is the clicked row view.
                        child.setOnClickListener { v ->
                            NewCarActionLogUtils.writeActionLog(
                                child.context,
                                "newcar-line-index",
                                "ershouche-click",
                                NewCarConfigStrategy.mCateId)
                            PageTransferManager.jump(v.context, it.jump_url)

                        }
                    }
                }
                ll_content.addView(child)
            }
        }
    }
}
