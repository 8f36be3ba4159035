package kotlinx.android.synthetic.main.newcar_price_success_activity

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R

/*
 * Stand-in for the Kotlin Android Extensions accessors of layout newcar_price_success_activity.xml (the plugin is gone):
 * each id of the layout as a property of the Activity, looked up with findViewById.
 */
val Activity.iv_close get() = findViewById<ImageView>(R.id.iv_close)
val Activity.ll_container get() = findViewById<LinearLayout>(R.id.ll_container)
val Activity.ll_tag_price get() = findViewById<LinearLayout>(R.id.ll_tag_price)
val Activity.newcar_loading_view get() = findViewById<RequestLoadingView>(R.id.newcar_loading_view)
val Activity.tv_copy get() = findViewById<TextView>(R.id.tv_copy)
val Activity.tv_subtitle get() = findViewById<TextView>(R.id.tv_subtitle)
val Activity.tv_tag_subtitle get() = findViewById<TextView>(R.id.tv_tag_subtitle)
val Activity.tv_tag_title get() = findViewById<TextView>(R.id.tv_tag_title)
val Activity.tv_title get() = findViewById<TextView>(R.id.tv_title)
