/*
 * Bottom sheet dialog listing dealers. onCreate builds a titleless, transparent window anchored at
 * the bottom, full width and 65% of the screen height. initView then binds the given list, line_id
 * and infoId to a SeriesDealerAdapter in a vertical RecyclerView.
 */
package com.dortefen.newcar.seriesdetail.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.utils.ScreenUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.adapter.SeriesDealerAdapter
import com.dortefen.newcar.seriesdetail.data.bean.DealerItem

class DealerDialog(val mContext: Context, val item: List<DealerItem>?, val line_id: String, val infoId: String) : Dialog(mContext, R.style.newcar_dealer_dialog_theme) {

    private var adapter: SeriesDealerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // A window feature must be requested before content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        val view = LayoutInflater.from(mContext).inflate(R.layout.newcar_dealer_dialog, null)
        setContentView(view)
        // Touches outside do nothing, so only the close button or the back key closes the dialog.
        setCanceledOnTouchOutside(false)

        val window = this.window
        window?.setWindowAnimations(R.style.newcar_bottom_dialog_anim)
        window?.setBackgroundDrawableResource(R.color.newcar_transparent)
        var layoutParams = window?.attributes
        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT

        val screenHeight = ScreenUtils.getScreenHeight(mContext)
        // For example, a 2000 px screen gives a 1300 px sheet, and the edited attributes take
        // effect only once they are assigned back to the window.
        layoutParams?.height = (0.65f * screenHeight).toInt()
        window?.attributes = layoutParams
        window?.decorView?.clipToOutline = false
        initView(view)
    }

    private fun initView(view: View) {
        val rl = view.findViewById<RecyclerView>(R.id.rl)
        rl.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        adapter = SeriesDealerAdapter(mContext, item as MutableList<DealerItem>?, line_id, infoId)
        rl.adapter = adapter
        view.findViewById<View>(R.id.close_btn).setOnClickListener { cancel() }
    }
}
