/*
 * Shows a titled list of used cars in a RecyclerView one page at a time, with a button that
 * appends the next page on each click. bindData empties the controller's list, fills it with page
 * 0 of the incoming data and attaches an adapter that reads that same list, so later appends need
 * only a range-insert notification. currentPage keeps the page index between clicks.
 */
package com.dortefen.newcar.askprice.ctrl

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.askprice.bean.SuccessUsedCarInfo
import com.dortefen.newcar.askprice.bean.UsedCarNewItem
import com.dortefen.newcar.commonlib.R

class NCPriceSuccessUsedCtrl(
    context: Context,
    parent: ViewGroup,
    val type: String
) : NCPriceSuccessBaseCtrl<SuccessUsedCarInfo>(context, parent) {

    val list = mutableListOf<UsedCarNewItem>()
    var currentPage = 0

    override fun bindData(data: SuccessUsedCarInfo?) {
        // The label row is hidden only when type is exactly "new"; any other value shows it.
        view.findViewById<LinearLayout>(R.id.ll_label).visibility = if ("new" == type) View.GONE else View.VISIBLE
        data?.run {
            // Inside this run block a plain list means the data's list, so the controller's own
            // list needs the qualified form.
            this@NCPriceSuccessUsedCtrl.list.clear()
            view.findViewById<TextView>(R.id.tv_item_title).text = title
            view.findViewById<TextView>(R.id.tv_refresh).visibility = View.GONE
            view.findViewById<TextView>(R.id.btn_confirm).text = "查看更多准新二手车"
            list?.run {
                if (size <= 0) {
                    // This returns from bindData itself, not just from the block, so an empty list
                    // leaves no adapter or button handler set.
                    return
                }
                val pageList = getPageList(0, this)
                pageList?.run {
                    this@NCPriceSuccessUsedCtrl.list.addAll(this)
                }
                val adapter = UsedCarAdapter(context, this@NCPriceSuccessUsedCtrl.list, this@NCPriceSuccessUsedCtrl.type)
                view.findViewById<RecyclerView>(R.id.rv_list).layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                view.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
                view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener {
                    writeActionLog(if ("new" == this@NCPriceSuccessUsedCtrl.type) "more-used-new-car" else "more-used-attestation-car", null)
                    currentPage++
                    val itemCount = this@NCPriceSuccessUsedCtrl.list.size
                    val nextPageList = getPageList(currentPage, this)
                    nextPageList?.run {
                        this@NCPriceSuccessUsedCtrl.list.addAll(this)
                    }
                    // Here this.size is the full data list, so once every item is shown the button
                    // is hidden and made unclickable.
                    if (this@NCPriceSuccessUsedCtrl.list.size >= this.size) {
                        view.findViewById<TextView>(R.id.btn_confirm).visibility = View.GONE
                        view.findViewById<TextView>(R.id.btn_confirm).isClickable = false
                    }
                    // Example: with 3 items shown and a next page of 3, itemCount is 3 and rows 3
                    // to 5 are reported as inserted.
                    adapter.notifyItemRangeInserted(itemCount, this@NCPriceSuccessUsedCtrl.list.size - itemCount)
                }
            }
        }
    }

    override fun onDestroy() {}
}
