/*
 * Shows the sub rows of one top-level row as key/value pairs with a dashed separator. The parent
 * adapter fills it through setData each time that row is bound.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.commonlib.R

class SeriesSafeListViewSubAdapter(private val context: Context) :
    RecyclerView.Adapter<SeriesSafeListViewSubAdapter.ViewHolder>() {

    private val data = ArrayList<SeriesSafeListView.SubItem>()

    /**
     * 设置数据
     * @param data List<SeriesSafeListView.SubItem?>?
     */
    fun setData(data: List<SeriesSafeListView.SubItem?>?) {
        this.data.clear()
        // A null list shows nothing. Null entries become rows with empty key and value, so the row
        // count equals the input size.
        if (null != data) {
            for (i in data) {
                if (null != i) {
                    this.data.add(i)
                } else {
                    this.data.add(
                        SeriesSafeListView.SubItem(
                            "",
                            SeriesSafeListView.generateValue("")
                        )
                    )
                }
            }
        }
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.newcar_series_safe_list_view_sub_item, parent, false)
        return ViewHolder(view)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]
        holder.key.text = item.key
        holder.value.text = item.value
        // The separator color is set on every bind, since a holder's view can be reused for
        // another position.
        holder.dashedLine.setLineColor(Color.parseColor("#E0E2E3"))
    }

    override fun getItemCount(): Int {
        return data.size
    }


    /**
     * The views are looked up once per holder, so the sub item layout must provide key, value and
     * dashedLine.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val key: TextView = view.findViewById(R.id.key)
        val value: TextView = view.findViewById(R.id.value)
        val dashedLine: SeriesDashedLineView = view.findViewById(R.id.dashedLine)
    }

}
