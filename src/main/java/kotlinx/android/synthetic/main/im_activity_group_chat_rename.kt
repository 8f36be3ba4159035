package kotlinx.android.synthetic.main.im_activity_group_chat_rename

import android.app.Activity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import com.dortefen.im.R
import com.dortefen.im.views.IMCircleDraweeView
import com.dortefen.imsg.kpswitch.widget.KPSwitchPanelLinearLayout
import com.dortefen.ui.component.actionbar.WubaActionBar

/*
 * Stand-in for the Kotlin Android Extensions accessors of layout im_activity_group_chat_rename.xml (the plugin is gone):
 * each id of the layout as a property of the Activity, looked up with findViewById.
 */
val Activity.root_layout get() = findViewById<FrameLayout>(R.id.root_layout)
val Activity.wubaActionBar get() = findViewById<WubaActionBar>(R.id.wubaActionBar)
val Activity.iv_avatar get() = findViewById<IMCircleDraweeView>(R.id.iv_avatar)
val Activity.edit_name get() = findViewById<EditText>(R.id.edit_name)
val Activity.keyboard_panel_root get() = findViewById<KPSwitchPanelLinearLayout>(R.id.keyboard_panel_root)
val Activity.tv_action get() = findViewById<TextView>(R.id.tv_action)
