/*
 * Binds one letter group of the brand index. onViewCreated finds the letter text and a vertical
 * nested list with its own item adapter. onBindView then sets the letter and replaces the
 * adapter's data with a copy of the group's brands.
 */
package com.dortefen.newcar.selection.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeBrandItemBean
import com.dortefen.newcar.selection.adapter.NewCarSelectionZiMuItemAdapter
import com.dortefen.newcar.selection.bean.NewCarBaseSelectionBean
import com.dortefen.newcar.selection.bean.NewCarSelectionZimuBrand

/**
 * One letter group of the brand index: the letter and the brands under it.
 */
class NewCarSelectionZiMuVH(context: Context, parent: ViewGroup?) : NewCarBaseVH<NewCarBaseSelectionBean>(LayoutInflater.from(context).inflate(R.layout.newcar_item_selection_zimu_area_item, parent, false)) {

    private var letterTv: TextView? = null
    private var rlv: RecyclerView? = null
    private var adapter: NewCarSelectionZiMuItemAdapter? = null

    override fun onViewCreated(view: View) {
        letterTv = view.findViewById(R.id.tv_letter)
        rlv = view.findViewById(R.id.rlv)
        rlv?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
        adapter = NewCarSelectionZiMuItemAdapter(view.context)
        rlv?.adapter = adapter
    }

    override fun onBindView(bean: NewCarBaseSelectionBean?, position: Int) {
        // A bean that is not a letter group makes zimuBrand null, which clears the letter and the
        // adapter's data.
        val zimuBrand = bean as? NewCarSelectionZimuBrand
        letterTv?.text = zimuBrand?.letter
        // The brands are copied into a new ArrayList, so the adapter never holds the bean's own
        // list.
        adapter?.datas = zimuBrand?.result?.list?.let { ArrayList<NewCarHomeBrandItemBean>(it) }
        // The data is replaced wholesale, so the whole nested list is redrawn on each bind.
        adapter?.notifyDataSetChanged()
    }

    override fun onViewRecycled() {
    }
}
