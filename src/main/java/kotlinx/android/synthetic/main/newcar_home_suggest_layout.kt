package kotlinx.android.synthetic.main.newcar_home_suggest_layout

import androidx.fragment.app.Fragment
import com.dortefen.newcar.base.widget.NewCarFeedRecyclerView
import com.dortefen.newcar.commonlib.R

/*
 * Stand-in for the Kotlin Android Extensions accessors of layout newcar_home_suggest_layout.xml (the plugin is gone):
 * each id of the layout as a property of the Fragment, looked up in its view with findViewById.
 */
val Fragment.rv_suggest_content get() = requireView().findViewById<NewCarFeedRecyclerView>(R.id.rv_suggest_content)
