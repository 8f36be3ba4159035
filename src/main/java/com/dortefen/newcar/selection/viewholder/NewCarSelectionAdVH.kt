/*
 * Shows one ad row. It casts the generic selection bean to NewCarSelectionAd, loads the picture,
 * and sends a tap to the ad's action. After layout, it sets the image height from the ad's
 * height-to-width ratio. onViewCreated must run before onBindView, since it sets mContext and
 * pic_iv.
 */
package com.dortefen.newcar.selection.viewholder

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.newcar.base.rv.NewCarBaseVH
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.selection.bean.NewCarBaseSelectionBean
import com.dortefen.newcar.selection.bean.NewCarSelectionAd
import com.dortefen.wbrouter.core.WBRouter

class NewCarSelectionAdVH(context: Context, parent: ViewGroup?) : NewCarBaseVH<NewCarBaseSelectionBean>(LayoutInflater.from(context).inflate(R.layout.newcar_item_selection_ad, parent, false)) {

    private lateinit var mContext: Context


    private var pic_iv: WubaDraweeView? = null


    override fun onViewCreated(view: View) {
        mContext = view.context

        this.pic_iv = view.findViewById(R.id.pic_iv)

    }

    override fun onBindView(bean: NewCarBaseSelectionBean?, position: Int) {
        // The bean must be a NewCarSelectionAd. Any other type, or null, makes this cast throw.
        val ad = bean as NewCarSelectionAd
        this.pic_iv?.setImageURL(ad.pic)
        this.pic_iv?.setOnClickListener {
            WBRouter.navigation(mContext, ad.action)
        }
        try {
            // post waits until the view has been laid out, so pic_iv.width holds its measured
            // width.
            this.pic_iv?.post {
                // Height follows the ad's aspect ratio. For example, a 750×300 ad gives a ratio of
                // 0.4, so a 1080 px wide view becomes 432 px high. A zero height or width keeps
                // the layout height.
                val ratio = ad.height.toFloat() / ad.width.toFloat()
                val params = pic_iv?.layoutParams
                if (ratio > 0 && ratio.isFinite()) {
                    params?.height = (pic_iv!!.width * ratio).toInt()
                }
                // Assigning the params again requests a new layout, so the changed height takes
                // effect.
                pic_iv?.layoutParams = params
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    override fun onViewRecycled() {

    }

}
