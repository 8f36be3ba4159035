package kotlinx.android.synthetic.main.im_activity_group_chat_members

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.im.R
import com.dortefen.ui.component.actionbar.WubaActionBar

/*
 * Stand-in for the Kotlin Android Extensions accessors of layout im_activity_group_chat_members.xml (the plugin is gone):
 * each id of the layout as a property of the Activity, looked up with findViewById.
 */
val Activity.wubaActionBar get() = findViewById<WubaActionBar>(R.id.wubaActionBar)
val Activity.rv_members get() = findViewById<RecyclerView>(R.id.rv_members)
