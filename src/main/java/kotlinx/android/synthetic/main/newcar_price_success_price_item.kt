package kotlinx.android.synthetic.main.newcar_price_success_price_item.view

import android.view.View
import android.widget.TextView
import com.dortefen.newcar.commonlib.R

/*
 * Stand-in for the Kotlin Android Extensions accessors of layout newcar_price_success_price_item.xml (the plugin is gone):
 * each id of the layout as a property of the View that holds the inflated layout, looked up with findViewById.
 */
val View.tv_desc get() = findViewById<TextView>(R.id.tv_desc)
val View.tv_line get() = findViewById<View>(R.id.tv_line)
val View.tv_price get() = findViewById<TextView>(R.id.tv_price)
