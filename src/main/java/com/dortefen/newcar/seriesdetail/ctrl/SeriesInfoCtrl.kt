/*
 * Shows a car line's header from a LineAreaBean and supplies an adapter for its tag buttons.
 * createView inflates the layout into the optional parent, and bindData then writes the title,
 * description, low price and "指导价:"-prefixed show price into that view. createView must run before
 * bindData, because bindData reads the lateinit parent view. The nested TagAdapter binds
 * InfoTagBtn rows whose taps are logged with their position and then open a dialog or route to a
 * link.
 */
package com.dortefen.newcar.seriesdetail.ctrl

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.ctrl.base.NewCarSeriesDetailBaseCtrl
import com.dortefen.newcar.seriesdetail.data.bean.InfoTagBtn
import com.dortefen.newcar.seriesdetail.data.bean.LineAreaBean
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.newcar.seriesdetail.widget.JDPowerDialog
import com.dortefen.wbrouter.core.WBRouter

class SeriesInfoCtrl(context: Context, private val viewGroup: ViewGroup? = null) : NewCarSeriesDetailBaseCtrl<LineAreaBean>(context) {

    override fun getType(): String {
        return "line_area"
    }
    private var mProtocol = ""
    private var mInfoId = ""
    fun set(protocol: String, infoid: String) {
        mProtocol = protocol
        mInfoId = infoid
    }

    private lateinit var mParentView: View

    override fun createView(): View {
        // With a non-null viewGroup, inflate attaches the layout and returns viewGroup itself, so
        // mParentView becomes the parent and later findViewById calls search all of it; with null
        // it is the inflated root.
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_layout_ctrl_info, viewGroup)
        mParentView = view
        return mParentView
    }

    override fun destroy() {

    }

    override fun bindData(bean: LineAreaBean?) {
        // A null bean leaves every view as it was.
        bean?.run {
            mParentView.findViewById<TextView>(R.id.tv_info_brand).text = title
            mParentView.findViewById<TextView>(R.id.tv_info_desc).text = title_desc
            mParentView.findViewById<TextView>(R.id.tv_info_price).run {
                setFont(context, this, low_price)
            }
            mParentView.findViewById<TextView>(R.id.tv_info_guide_price).text = "指导价:$show_price"
        }

    }

    private fun initRv(bean: LineAreaBean?) {
    }

    /**
     * Each row shows the tag's text, and tapping it acts on that tag's type.
     */
    class TagAdapter(private val list: MutableList<InfoTagBtn>, private val context: Context) : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
            return TagViewHolder(LayoutInflater.from(context).inflate(R.layout.newcar_item_series_info_tag, parent, false))
        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
            // The listener is replaced on every bind, and the position it captures is used both
            // for the log entry and to look up the tag when tapped.
            holder.view.setOnClickListener {
                NewCarActionLogUtils.writeActionLog(context, "newcar-line-index", "listtag-click", NewCarConfigStrategy.mCateId, position.toString())
                // A "box" tag opens a JDPowerDialog with the tag's data; a "url" tag routes only
                // when its action is non-empty, and any other type only writes the log.
                if (list[position].type == "box") {
                    JDPowerDialog(context, list[position].data).show()
                } else if (list[position].type == "url" && list[position].action.isNotEmpty()) {
                    // A routing exception is caught and logged, so a bad action does not crash the
                    // tap handler.
                    try {
                        WBRouter.navigation(context, list[position].action)
                    } catch (e: Exception) {
                        Log.e("eee", e.localizedMessage)
                    }

                }
            }
            holder.view.findViewById<TextView>(R.id.tv).text = list[position].text
        }

        class TagViewHolder(val view: View) : RecyclerView.ViewHolder(view)
    }

}
