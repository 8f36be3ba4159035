/*
 * Full-screen dialog showing a title, a subtitle, a recommendation score and four labelled score
 * rows, all read from a string-keyed map. Each row reuses one included layout with a left label, a
 * ProgressBar and a right score text, and becomes visible only when it is filled. A missing key or
 * a value of another type makes a cast throw; the catch then shows an error toast and dismisses
 * the dialog, and rows filled before the failure stay set.
 */
package com.dortefen.newcar.seriesdetail.widget

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.dortefen.newcar.commonlib.R
import com.dortefen.zenvelor.utils.toast.WubaToast

class JDPowerDialog(context: Context, val data: HashMap<String, Any>) : Dialog(context, R.style.newcar_guide_dialog_fullscreen) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.newcar_dialog_jd_power)
        setCanceledOnTouchOutside(true)
        // Bound before the try so the close icon works even if data binding fails.
        findViewById<ImageView>(R.id.iv_dismiss).setOnClickListener { dismiss() }
        try {
            var title = data["title"] as String
            findViewById<TextView>(R.id.tv).text = title
            var subtitle = data["sub_title"] as String
            findViewById<TextView>(R.id.tv1).text = subtitle
            // Scores must be boxed Int values, so a Long or Double in the map fails this cast.
            var recom_score = data["recom_score"] as Int
            findViewById<TextView>(R.id.tv_recom).text = recom_score.toString()

            var brand_score = data["brand_score"] as Int
            val pb1 = findViewById<View>(R.id.pb1)
            pb1.visibility = View.VISIBLE
            pb1.findViewById<TextView>(R.id.tv_left).text = "品牌力"
            // ProgressBar clamps the progress to its min and max range.
            pb1.findViewById<ProgressBar>(R.id.pb).progress = brand_score
            // A score of 85 gives the text "85分".
            pb1.findViewById<TextView>(R.id.tv_right).text = "$brand_score" + "分"

            var charm_score = data["charm_score"] as Int
            val pb2 = findViewById<View>(R.id.pb2)
            pb2.visibility = View.VISIBLE
            pb2.findViewById<TextView>(R.id.tv_left).text = "产品魅力"
            pb2.findViewById<ProgressBar>(R.id.pb).progress = charm_score
            pb2.findViewById<TextView>(R.id.tv_right).text = "$charm_score" + "分"

            var quality_score = data["quality_score"] as Int
            val pb3 = findViewById<View>(R.id.pb3)
            pb3.visibility = View.VISIBLE
            pb3.findViewById<TextView>(R.id.tv_left).text = "产品质量"
            pb3.findViewById<ProgressBar>(R.id.pb).progress = quality_score
            pb3.findViewById<TextView>(R.id.tv_right).text = "$quality_score" + "分"

            var exp_score = data["exp_score"] as Int
            val pb4 = findViewById<View>(R.id.pb4)
            pb4.visibility = View.VISIBLE
            pb4.findViewById<TextView>(R.id.tv_left).text = "满意度"
            pb4.findViewById<ProgressBar>(R.id.pb).progress = exp_score
            pb4.findViewById<TextView>(R.id.tv_right).text = "$exp_score" + "分"


        }catch (e:Exception)
        {
            WubaToast.makeText(context, "数据异常", Toast.LENGTH_LONG).show()
            this.dismiss()
        }



    }
}
