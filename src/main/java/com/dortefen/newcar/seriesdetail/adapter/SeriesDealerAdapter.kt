/*
 * Shows a list of dealer rows in a RecyclerView, mixing plain tip rows with full dealer rows.
 * getItemViewType reads each item's itemType, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills it, sending dealer rows through bindData. Pressing a dealer's phone
 * button logs the click and calls checkGuest, which asks guests to confirm a privacy dialog first.
 * startCall then either dials the number held in the button's parameters or asks the server for
 * one through getDealerCall. The host screen calls onResume and onStop to keep the isStopped flag
 * in step with its lifecycle.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailActivity
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import com.dortefen.newcar.seriesdetail.data.bean.DealerItem
import com.dortefen.newcar.seriesdetail.utils.PhoneUtils
import com.dortefen.sdk.privacy.IPrivacyAccessApi
import com.dortefen.sdk.privacy.PrivacyAccessApi
import com.dortefen.wbrouter.core.WBRouter

import java.util.HashMap

import org.json.JSONObject

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The context inflates rows, writes logs and opens pages, and checkGuest casts it to Activity, so
 * it has to be an Activity whenever a guest presses a phone button; line_id goes into every log
 * map and the phone request.
 */
class SeriesDealerAdapter(
    internal var context: Context,
    datas: List<DealerItem>?,
    private var line_id: String,
    private var infoId: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set to false by onResume and to true by onStop.
     */
    private var isStopped: Boolean = false
    /**
     * May be null; getItemCount then reports zero rows, so no position is ever bound against a
     * null list.
     */
    private var data : List<DealerItem>? = datas
    /**
     * ITEM_TIPS doubles as the value compared with DealerItem.itemType: an item with itemType 2
     * becomes a tips row, and any other value becomes a normal row.
     */
    private val ITEM_NORMAL = 1
    private val ITEM_TIPS = 2

    /**
     * The view is inflated with attachToRoot false because the RecyclerView adds each row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder
        if (viewType == ITEM_TIPS) {
            val view = LayoutInflater.from(context).inflate(
                    R.layout.newcar_dealer_item_tips, parent, false)
            holder = VHTips(view)
        } else {
            val view = LayoutInflater.from(context).inflate(
                    R.layout.newcar_dealer_item_layout, parent, false)
            holder = VH(view)
        }
        return holder
    }

    /**
     * A null list counts as normal. For example, itemType 2 gives ITEM_TIPS, while itemType 0 or 5
     * gives ITEM_NORMAL.
     */
    override fun getItemViewType(position: Int): Int {
        val isTips = data?.let {
            it[position]?.itemType == ITEM_TIPS
        } ?: false
        return if (isTips) ITEM_TIPS else ITEM_NORMAL
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is VHTips) {
            data?.let {
                val t: DealerItem = it[position]
                val vh = holder
                vh.tipsTitle?.let {
                    // Falls back to a fixed default title when the item's title is null or empty.
                    it.text = if (t.title.isNullOrEmpty()) "温馨提示" else t.title
                }
                // LinkMovementMethod is what lets the ClickableSpan below receive taps, and the
                // transparent highlight removes the press background.
                vh.tipsContent?.movementMethod = LinkMovementMethod.getInstance()
                vh.tipsContent?.highlightColor = Color.TRANSPARENT
                // When the item has no link, the content view is not written during this bind.
                t.link?.let {
                    // The span covers only the appended link text. With content "abc" and link
                    // text "xy" the builder is 5 long, so the span runs from 3 to 5.
                    val content = SpannableStringBuilder(t.content + it.text)
                    content.setSpan(
                            object : ClickableSpan() {
                                override fun onClick(widget: View) {
                                    // Opens the link's action through the router.
                                    WBRouter.navigation(context, it.action)
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    super.updateDrawState(ds)
                                    // Draws the link in a fixed blue with no underline, overriding
                                    // the default link style.
                                    ds.color = Color.parseColor("#61BAFF")
                                    ds.isUnderlineText = false
                                }
                            },
                            content.length - it.text.length,
                            content.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    vh.tipsContent?.text = content
                }
            }
        } else if (holder is VH) {
            val vh = holder
            // Passes null to bindData when the list is null, which skips the text binding.
            val data = data?.get(position)
            bindData(vh, data)
        }
    }

    override fun getItemCount(): Int {
        return if (data.isNullOrEmpty()) 0 else data!!.size
    }

    /**
     * Fills the dealer views only for a non-null item, but always sets the click listeners and the
     * bottom divider.
     */
    fun bindData(holder: VH, t: DealerItem?) {
        if (t != null) {// 数据为空的时候,holder不要绑定ui数据
            holder.title_tv?.text = t.name
            // A separator is put in front of the address so it reads as a second field after the
            // name.
            holder.address_tv?.text = "| " + t.address
            holder.distance_tv?.text = t.distance
            holder.sale_range_tv?.text = t.sale_range?.text
            holder.sale_range_tv?.setTextColor(Color.parseColor(t.sale_range?.textColor))
            holder.sale_range_tv?.setBackgroundColor(Color.parseColor(t.sale_range?.bgColor))
            // When the distance equals the fixed no-location text, the pin icon is removed and the
            // text turns grey; any other distance gets the pin icon and a blue colour.
            if ("暂无定位" == t.distance) {
                holder.distance_tv?.setCompoundDrawables(null, null, null, null)
                holder.distance_tv?.setTextColor(context.resources.getColor(R.color.newcar_999999))
            } else {
                val drawable = context.resources.getDrawable(R.drawable.newcar_loc_icon)
                // setCompoundDrawables draws nothing without bounds, so they are set from the
                // drawable's minimum size.
                drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                holder.distance_tv?.setCompoundDrawables(drawable, null, null, null)
                holder.distance_tv?.setTextColor(Color.parseColor("#537BA3"))
            }
            holder.tv_freecall?.text = t.phoneButton?.icon_text
            holder.tv_item_carstype?.text = "品牌：" + t.brandInfo
            // Made visible on every bind, so a recycled row never keeps a hidden state.
            holder.tv_item_allcarstyle?.visibility = View.VISIBLE
            holder.tv_item_allcarstyle?.text = t.textBtn?.text
            holder.tv_price?.text = t.lowPrice
            val labelList = t.labels
            // No labels hides both blocks. One label fills the first block and hides the second;
            // exactly two labels fill both blocks. Three or more labels changes neither block.
            if (labelList.isNullOrEmpty()) {
                holder.linear_cuxiao?.visibility = View.GONE
                holder.linear_cuxiaotwo?.visibility = View.GONE
            } else if (labelList.size == 1) {
                holder.linear_cuxiao?.visibility = View.VISIBLE
                holder.imgv_cuxiao?.setImageURL(labelList[0].pic)
                holder.tv_cuxiao_tips?.text = labelList[0].title
                holder.linear_cuxiaotwo?.visibility = View.GONE
            } else if (labelList.size == 2) {
                holder.linear_cuxiao?.visibility = View.VISIBLE
                holder.imgv_cuxiao?.setImageURL(labelList[0].pic)
                holder.tv_cuxiao_tips?.text = labelList[0].title
                holder.linear_cuxiaotwo?.visibility = View.VISIBLE
                holder.imgv_cuxiaotwo?.setImageURL(labelList[1].pic)
                holder.tv_cuxiao_tipstwo?.text = labelList[1].title
            }
        }

        holder.itemView.setOnClickListener({ onItemClick(t) })
        // Only an item marked isItemLast hides the divider; a null item shows it.
        val isItemLast = (null != t && t.isItemLast)
        holder.v_bottom?.visibility = if (isItemLast) View.GONE else View.VISIBLE

        // The button's param is a JSON string. optInt returns 0 when is_fee is missing, which
        // sends the press down the server-request path.
        holder.phone_btn?.setOnClickListener { _ ->
            val param = t?.phoneButton?.param
            val jsonObject = JSONObject(param)
            val is_fee = jsonObject.optInt("is_fee")

            val map = HashMap<String, Any?>()
            map["dealer_id"] = t?.dealer_id
            map["lineID"] = line_id
            // The phone click is logged with the configured category id before any call starts.
            NewCarActionLogUtils.writeActionLog(
                    context, "newcar-line-index",
                    "phone-click", NewCarConfigStrategy.mCateId, map
            )
            // the same object carries both the phone number and the "f" request parameter
            checkGuest(is_fee, holder, jsonObject, jsonObject, t)
        }
    }

    /**
     * is_fee 1 dials the phone field from the button parameters directly. Any other value asks the
     * server for a number using the "f" parameter.
     */
    private fun startCall(is_fee: Int, vh: VH, jsonObject: JSONObject, params: JSONObject, t: DealerItem?) {
        if (is_fee == 1) {
            PhoneUtils.call(vh.itemView.context, jsonObject.optString("phone"))
        } else {
            val f = params.optString("f")
            getDealerCall(f, line_id, t?.dealer_id)
        }
    }

    /**
     * Guests must confirm the privacy dialog before a call goes ahead, and cancelling leaves
     * nothing happening. Other users go straight to startCall.
     */
    fun checkGuest(is_fee: Int, vh: VH, jsonObject: JSONObject, params: JSONObject, t: DealerItem?) {
        if (PrivacyAccessApi.isGuest()) {
            PrivacyAccessApi.showPrivacyAccessDialog(context as Activity, object : IPrivacyAccessApi.PrivacyAccessDialogCallback {
                override fun onConfirm() {
                    startCall(is_fee, vh, jsonObject, params, t)
                }

                override fun onCancel() {

                }
            })
        } else {
            startCall(is_fee, vh, jsonObject, params, t)
        }
    }


    /**
     * Logs a dealer click with an empty category id, then jumps to the page named by the item's
     * textBtn action, with no check that the action is present.
     */
    fun onItemClick(t: DealerItem?) {
        val action = t?.textBtn?.action
        val map = HashMap<String, Any?>()
        map["dealer_id"] = t?.dealer_id
        map["lineID"] = line_id
        NewCarActionLogUtils.writeActionLog(context, "newcar-line-index", "dealer-click", "", map)
        PageTransferManager.jump(context, action)
    }

    /**
     * Looks up the tips title and content once. The nullable casts leave a field null when its id
     * is missing from the layout.
     */
    class VHTips(view: View) : BaseRecycleAdapter.BaseViewHolder(view) {
        var tipsTitle: TextView? = view.findViewById<View>(R.id.series_dealer_tips_title) as TextView?
        var tipsContent: TextView? = view.findViewById<View>(R.id.series_dealer_tips_content) as TextView?
    }

    /**
     * Holds every dealer-row view so that bindData never has to search the row's views again while
     * scrolling.
     */
    class VH(itemView: View?) : BaseRecycleAdapter.BaseViewHolder(itemView) {
        var title_tv: TextView? = null
        var distance_tv: TextView? = null
        var address_tv: TextView? = null
        var phone_btn: View? = null
        var sale_range_tv: TextView? = null
        var tv_freecall: TextView? = null
        var tv_item_carstype: TextView? = null
        var tv_item_allcarstyle: TextView? = null
        var tv_price: TextView? = null
        var linear_cuxiao: View? = null
        var imgv_cuxiao: WubaDraweeView? = null
        var tv_cuxiao_tips: TextView? = null
        var linear_cuxiaotwo: View? = null
        var imgv_cuxiaotwo: WubaDraweeView? = null
        var tv_cuxiao_tipstwo: TextView? = null
        var v_bottom: View? = null

        /**
         * The nullable casts keep a missing id as a null field, and bindData's safe calls then
         * skip that view.
         */
        init {
            title_tv = itemView?.findViewById<View>(R.id.title_tv) as TextView?
            distance_tv = itemView?.findViewById<View>(R.id.distance_tv) as TextView?
            address_tv = itemView?.findViewById<View>(R.id.address_tv) as TextView?
            phone_btn = itemView?.findViewById(R.id.phone_btn)
            sale_range_tv = itemView?.findViewById<View>(R.id.sale_range_tv) as TextView?
            tv_freecall = itemView?.findViewById<View>(R.id.tv_freecall) as TextView?
            tv_item_carstype = itemView?.findViewById<View>(R.id.tv_item_carstype) as TextView?
            tv_item_allcarstyle = itemView?.findViewById<View>(R.id.tv_item_allcarstyle) as TextView?
            tv_price = itemView?.findViewById<View>(R.id.tv_price) as TextView?
            linear_cuxiao = itemView?.findViewById(R.id.linear_cuxiao)
            imgv_cuxiao = itemView?.findViewById<View>(R.id.imgv_cuxiao) as WubaDraweeView?
            tv_cuxiao_tips = itemView?.findViewById<View>(R.id.tv_cuxiao_tips) as TextView?
            linear_cuxiaotwo = itemView?.findViewById(R.id.linear_cuxiaotwo)
            imgv_cuxiaotwo = itemView?.findViewById<View>(R.id.imgv_cuxiaotwo) as WubaDraweeView?
            tv_cuxiao_tipstwo = itemView?.findViewById<View>(R.id.tv_cuxiao_tipstwo) as TextView?
            v_bottom = itemView?.findViewById(R.id.v_dealer_item_bottom)
        }
    }

    /**
     * The loading state is shown only when the context is the series detail activity; for any
     * other context, activity stays null and the status calls do nothing.
     */
    private fun getDealerCall(f: String, line_id: String, dealer_id: String?) {
        var activity: NewCarSeriesDetailActivity? = null
        try {
            if (context is NewCarSeriesDetailActivity) {
                activity = context as NewCarSeriesDetailActivity
            }
        } catch (e: Exception) {
            Log.e(javaClass.name, e.message ?: "")
        }

        activity?.statusToLoading()

        // The request runs on the IO scheduler and its result arrives on the main thread. Both the
        // success and the error path restore the normal status.
        NewCarSeriesDetailApi.requestPhone(f, line_id, dealer_id).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    activity?.statusToNormal()
                    val json = JSONObject(it)
                    // The reply {"status":0,"result":{"phone":"123"}} dials 123. Any non-zero
                    // status, or a missing result object, shows the network-error toast.
                    if (json.optInt("status") == 0) {
                        val phone = json.optJSONObject("result")?.optString("phone")
                        if (phone != null) {
                            PhoneUtils.call(context, phone)
                        } else {
                            ToastUtils.showToast(context, "网络异常，请稍后再试")
                        }
                    } else {
                        ToastUtils.showToast(context, "网络异常，请稍后再试")
                    }
                }, {
                    activity?.statusToNormal()
                    ToastUtils.showToast(context, "网络异常，请稍后再试")
                })
    }

    /**
     * Clears the stop flag when the host screen resumes; onStop below sets it again.
     */
    fun onResume() {
        isStopped = false
    }

    fun onStop() {
        isStopped = true
    }

}
