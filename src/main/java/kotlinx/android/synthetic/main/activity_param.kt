package kotlinx.android.synthetic.main.activity_param

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dortefen.newcar.base.widget.NoScrollViewPager
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.base.widget.slidetab.SlidingTabLayout
import com.dortefen.newcar.commonlib.R

/*
 * Stand-in for the Kotlin Android Extensions accessors of layout activity_param.xml (the plugin is gone):
 * each id of the layout as a property of the Activity, looked up with findViewById.
 */
val Activity.center_top get() = findViewById<LinearLayout>(R.id.center_top)
val Activity.controller_tab_topinfo get() = findViewById<SlidingTabLayout>(R.id.controller_tab_topinfo)
val Activity.imgv_topinfo_back get() = findViewById<ImageView>(R.id.imgv_topinfo_back)
val Activity.imgv_topinfo_share get() = findViewById<ImageView>(R.id.imgv_topinfo_share)
val Activity.newcar_actprama_loading_view get() = findViewById<RequestLoadingView>(R.id.newcar_actprama_loading_view)
val Activity.rl_param_top get() = findViewById<RelativeLayout>(R.id.rl_param_top)
val Activity.rv_parambg get() = findViewById<RelativeLayout>(R.id.rv_parambg)
val Activity.tv_topinfo_compare get() = findViewById<TextView>(R.id.tv_topinfo_compare)
val Activity.tv_topinfo_compare_count get() = findViewById<TextView>(R.id.tv_topinfo_compare_count)
val Activity.vp_topinfo get() = findViewById<NoScrollViewPager>(R.id.vp_topinfo)
