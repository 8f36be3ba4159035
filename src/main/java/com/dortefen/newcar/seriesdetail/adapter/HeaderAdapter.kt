/*
 * Shows one slide-image header item on the series page when header data is set, and logs how far
 * the user paged through its images. setAdapetrData only stores the bean. onBindViewHolder passes
 * the inherited lineId and that bean to the slide view, once per holder. maxPageLog reads the
 * slide view of the most recently created holder, so it writes nothing until onCreateViewHolder
 * has run.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.widget.NewCarSlideImgView
import com.dortefen.newcar.seriesdetail.data.bean.SlideImgAreaBean

class HeaderAdapter(context: Context) : SeriesBaseAdapter<SlideImgAreaBean, HeaderAdapter.HeaderViewHolder>(context){

    private var headerData:SlideImgAreaBean? = null
    /**
     * Latest holder made by onCreateViewHolder; maxPageLog reads its slide view. It is replaced
     * whenever another holder is created.
     */
    private var holder:HeaderViewHolder? = null;

    override fun setAdapetrData(data: SlideImgAreaBean) {
        headerData = data
    }

    /**
     * Writes a max-picture-show log with lineId and the slide view's maxPage. It does nothing
     * while no holder or slide view exists.
     */
    fun maxPageLog(){
        holder?.imgView?.let {
            val maxPage = it.maxPage
            NewCarActionLogUtils.writeActionLog(CarInitializer.applicationContext, "newcar-line-index",
                "max-picture-show", NewCarConfigStrategy.mCateId, hashMapOf("lineID" to lineId,"picture_number" to maxPage))
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.newcar_ctrl_series_slide_img_layout, parent, false)
        view.tag = "img_area"
        val holder = HeaderViewHolder(view);
        this.holder = holder;
        return holder
    }

    override fun getItemCount(): Int {
        return if (headerData == null) 0 else 1
    }

    override fun setAdapterType():String{
        return "img_area"
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        // A holder is filled only once; any later bind returns here and leaves the slide view as
        // it is.
        if(holder.isInit){
            return
        }
        val lineId = lineId
        // With a null lineId nothing is bound and isInit stays false, so the next bind tries
        // again.
        if(lineId != null){
            holder.imgView?.set(lineId)
            holder.imgView?.bindData(headerData)
            holder.isInit = true;
        }

    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val imgView:NewCarSlideImgView? = itemView.findViewById(R.id.series_slide_img_view)
        var isInit:Boolean = false;
    }

}
