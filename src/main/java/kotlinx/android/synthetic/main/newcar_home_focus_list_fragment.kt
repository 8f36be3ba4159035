package kotlinx.android.synthetic.main.newcar_home_focus_list_fragment

import androidx.fragment.app.Fragment
import com.dortefen.newcar.base.widget.NewCarFeedRecyclerView
import com.dortefen.newcar.commonlib.R

/*
 * Stand-in for the Kotlin Android Extensions accessors of layout newcar_home_focus_list_fragment.xml (the plugin is gone):
 * each id of the layout as a property of the Fragment, looked up in its view with findViewById.
 */
val Fragment.rv_focus_content get() = requireView().findViewById<NewCarFeedRecyclerView>(R.id.rv_focus_content)
