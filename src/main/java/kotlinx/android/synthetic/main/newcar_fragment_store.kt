package kotlinx.android.synthetic.main.newcar_fragment_store

import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.store.view.NewCarExpandableRecyclerView

/*
 * Stand-in for the Kotlin Android Extensions accessors of layout newcar_fragment_store.xml (the plugin is gone):
 * each id of the layout as a property of the Fragment, looked up in its view with findViewById.
 */
val Fragment.iv_store_return get() = requireView().findViewById<ImageView>(R.id.iv_store_return)
val Fragment.newcar_store_loading_view get() = requireView().findViewById<RequestLoadingView>(R.id.newcar_store_loading_view)
val Fragment.rv_store get() = requireView().findViewById<NewCarExpandableRecyclerView>(R.id.rv_store)
val Fragment.sw_store_status get() = requireView().findViewById<Switch>(R.id.sw_store_status)
val Fragment.tv_store_title get() = requireView().findViewById<TextView>(R.id.tv_store_title)
