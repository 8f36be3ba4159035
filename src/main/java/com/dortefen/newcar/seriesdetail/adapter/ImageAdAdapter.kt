/*
 * Shows a single image advertisement card on the series page and logs its show and click events.
 * setAdapetrData stores the bean and refreshes the list, and getItemCount yields one item only
 * when the bean has a non-blank image URL. onBindViewHolder shows or hides the ad tag and sizes
 * the image from the screen width. It then builds one JSON payload of position, url, title and
 * from code, shared by the show log and the click log. A click logs and then navigates through the
 * router with the bean's action string.
 */
package com.dortefen.newcar.seriesdetail.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DisplayUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.data.bean.ImgAdBean
import com.dortefen.newcar.seriesdetail.utils.getUrlFromStrAction
import com.dortefen.wbrouter.core.WBRouter
import org.json.JSONObject

/**
 * @desc: 车系详情页 图片广告位
 */
class ImageAdAdapter(context: Context) : SeriesBaseAdapter<ImgAdBean, ImageAdAdapter.ImageAdHolder>(context){

    private var imageAdBean:ImgAdBean? = null

    override fun setAdapterType(): String {
        return "img_ad"
    }

    override fun setAdapetrData(data: ImgAdBean) {
        imageAdBean = data
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageAdHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.newcar_layout_ctrl_image_ad, parent, false)

        return ImageAdHolder(view)
    }

    override fun getItemCount(): Int {
        // A null bean, or an img that is null, empty or only whitespace, gives zero items, so the
        // card is not shown.
        return if (imageAdBean?.img.isNullOrBlank()) 0 else 1
    }

    override fun onBindViewHolder(holder: ImageAdHolder, position: Int) {
        imageAdBean?.run {
            // The ad tag is visible only when isAd is true; otherwise it is removed from layout.
            holder.tagView.visibility = if(this.isAd) View.VISIBLE else View.GONE

            holder.imgView.setImageURL(this.img)

            // Width is the screen width minus 24dp, and the height keeps a fixed ratio. For
            // example, w = 1000 px gives (1000 × 0.14084508).toInt() = 140 px.
            val w = ScreenUtils.getScreenWidth(context) - DisplayUtil.dip2px(context, 24f)
            val adParams = holder.imgView.layoutParams
            if (adParams != null) {
                adParams.width = w
                adParams.height = (w * 0.14084508f).toInt()
            }


            val jsonObject = JSONObject()
            jsonObject.put("pos",this.index)
            jsonObject.put("url",getUrlFromStrAction(this.action))
            jsonObject.put("title",this.title)
            jsonObject.put("from_code",NewCarConfigStrategy.mFromCode)

            holder.imgView.setOnClickListener {
                // An empty action makes the click do nothing: no log and no navigation.
                if(this.action.length > 0){
                    NewCarActionLogUtils.writeRealTimeActionLog(context, "newcar-line-index", "banner-adver" + this.index + "-click",  NewCarConfigStrategy.mCateId,jsonObject.toString())
                    WBRouter.navigation(context,this.action)
                }
            }
            // The show event is written every time this bind runs. Its name embeds the index, so
            // index 2 gives "banner-adver2-show".
            NewCarActionLogUtils.writeRealTimeActionLog(context, "newcar-line-index", "banner-adver" + this.index + "-show",  NewCarConfigStrategy.mCateId,jsonObject.toString())
        }
    }

    inner class ImageAdHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
        val imgView:WubaDraweeView = itemView.findViewById(R.id.dv_img_ad)
        val tagView: RelativeLayout = itemView.findViewById(R.id.tv_newcar_series_ad_tag)
    }

}
