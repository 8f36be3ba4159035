/*
 * View holder that adds nothing to the base holder.
 */
package com.dortefen.newcar.serieslist.vh

import android.view.View

import com.dortefen.newcar.base.rv.BaseRecycleAdapter

class SeriesIconsVh(itemView:View) :BaseRecycleAdapter.BaseViewHolder(itemView){

}
