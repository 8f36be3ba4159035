/*
 * Shows a list of used-car items in a RecyclerView straight from the list passed in, with picture,
 * title, description, price and label per row. Tapping a row routes to the item's action and
 * writes an action log whose event name depends on type. A null list gives zero rows.
 */
package com.dortefen.newcar.askprice.ctrl

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.askprice.bean.UsedCarNewItem
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.wbrouter.core.WBRouter

class UsedCarAdapter(val context: Context,val list:List<UsedCarNewItem>?,val type: String): RecyclerView.Adapter<UsedCarAdapter.VH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val view = LayoutInflater.from(context).inflate(R.layout.newcar_price_success_car_item, parent, false)
        return VH(view)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        // If the position is past the end of the list, binding stops here and the holder keeps
        // whatever it showed before.
        val item = list?.takeIf { it.size > position }?.get(position) ?: return
        holder.itemView.findViewById<WubaDraweeView>(R.id.wv_pic).setImageURL(item.pic)
        holder.itemView.findViewById<TextView>(R.id.tv_car_title).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tv_car_desc).text = item.property
        holder.itemView.findViewById<TextView>(R.id.tv_car_price).text = item.price
        holder.itemView.findViewById<TextView>(R.id.tv_car_guide).text = item.label
        holder.itemView.findViewById<TextView>(R.id.tv_line).apply {
            // Hides the divider only on the first row, so lines appear only between rows.
            visibility = if (position == 0) View.GONE else View.VISIBLE
        }
        holder.itemView.setOnClickListener {
            if (item.action.isNotEmpty()) {
                WBRouter.navigation(context, item.action)
                val map = HashMap<String, Any>()
                // The logged index is the adapter position captured when the row was bound.
                map["index"] = position
                // Only the exact value "new" selects the new-car event; any other type, including
                // an empty one, logs the attestation event.
                val desc = if (type == "new") {
                    "used-new-car-click"
                }else{
                    "used-attestation-car-click"
                }
                NewCarActionLogUtils.writeActionLog(
                    context,
                    "newcar-lead-success",
                    desc,
                    NewCarConfigStrategy.mCateId,
                    map
                )
            }
        }
    }

    override fun getItemCount(): Int = list?.size ?: 0

    class VH(view: View) : RecyclerView.ViewHolder(view)
}
