/*
 * Sets up a horizontal row of five series icons and refreshes it when new icon data arrives. The
 * adapter starts empty, and update swaps in a new list and redraws. An item decoration spaces the
 * icons from the screen width.
 */
package com.dortefen.newcar.serieslist.ctrls

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.serieslist.NewCarSeriesRecommandBean
import com.dortefen.newcar.serieslist.adapter.NewCarSeriesIconAdapter

class NewCarSeriesIconsCtrl(var context:Context,var recyclerView:RecyclerView) {

    private lateinit var adapter:NewCarSeriesIconAdapter
    init {
        val spanCount=5
        recyclerView.addItemDecoration(object :RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val screenWidth = ScreenUtils.getScreenWidth(context)
                val margin=ScreenUtils.dip2px(context,50f)
                // Width left over after five 50dp icons and 15dp padding on each side, split by
                // five. At density 3 on a 1080px screen this is (1080 - 750 - 90) / 5 = 48px.
                val line= (screenWidth - margin * 5-ScreenUtils.dip2px(context,15f)*2)/spanCount
                val childAdapterPosition = parent.getChildAdapterPosition(view)
                val layout = view as LinearLayout
                // The outer icons are pushed inward by a full line and the second and fourth are
                // pulled by a quarter line. Position 2, and any position past 4, gets no offset.
                when(childAdapterPosition){
                    0-> outRect.set(0,0,line,0)
                    1-> outRect.set(0-line/4,0,0,0)
                    3-> outRect.set(0,0,0-line/4,0)
                    4-> outRect.set(line,0,0,0)
                }
            }
        })


        adapter=NewCarSeriesIconAdapter(context,null)
        recyclerView.adapter=adapter
    }

    fun update(iconListInfo: ArrayList<NewCarSeriesRecommandBean.IconBean>){
        adapter.refresh(iconListInfo)
        adapter.notifyDataSetChanged()
    }
}
