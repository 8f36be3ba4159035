/*
 * Exposes each view of the fragment_param_page layout as a Fragment extension property. Each
 * property looks its view up by id in requireView() on every read and caches nothing.
 * requireView() throws IllegalStateException when the fragment has no view, so these may be read
 * only while the view exists: after onCreateView returns it and before onDestroyView. Hot paths
 * should keep the result in a local.
 */
package kotlinx.android.synthetic.main.fragment_param_page

import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.detail.newcarparam.view.AnimateScrollView
import com.dortefen.newcar.detail.newcarparam.view.MaxHeightRecycler
import com.dortefen.newcar.detail.newcarparam.view.NewCarParamRecyclerView

/*
 * Stand-in for the Kotlin Android Extensions accessors of layout fragment_param_page.xml (the plugin is gone):
 * each id of the layout as a property of the Fragment, looked up in its view.
 */
val Fragment.edt_content_topsearch get() = requireView().findViewById<EditText>(R.id.edt_content_topsearch)
/**
 * This, like every property here, yields null when the inflated layout has no view with the id.
 */
val Fragment.frame_search get() = requireView().findViewById<FrameLayout>(R.id.frame_search)
val Fragment.frame_topheader_table1_ding get() = requireView().findViewById<FrameLayout>(R.id.frame_topheader_table1_ding)
val Fragment.imgv_float_canshu get() = requireView().findViewById<ImageView>(R.id.imgv_float_canshu)
val Fragment.imgv_history_clear get() = requireView().findViewById<ImageView>(R.id.imgv_history_clear)
val Fragment.iv_param_top_return get() = requireView().findViewById<ImageView>(R.id.iv_param_top_return)
val Fragment.layout_top_filter get() = requireView().findViewById<RelativeLayout>(R.id.layout_top_filter)
val Fragment.linear_float_rightsign get() = requireView().findViewById<LinearLayout>(R.id.linear_float_rightsign)
val Fragment.linear_floatcanshu get() = requireView().findViewById<LinearLayout>(R.id.linear_floatcanshu)
val Fragment.linear_search_noresult get() = requireView().findViewById<LinearLayout>(R.id.linear_search_noresult)
val Fragment.linear_top_history get() = requireView().findViewById<LinearLayout>(R.id.linear_top_history)
val Fragment.linear_top_search get() = requireView().findViewById<LinearLayout>(R.id.linear_top_search)
val Fragment.linear_topdata get() = requireView().findViewById<LinearLayout>(R.id.linear_topdata)
val Fragment.ll_param_orientation get() = requireView().findViewById<LinearLayout>(R.id.ll_param_orientation)
/**
 * If the view under this id is of another class, reading the property throws ClassCastException,
 * as it would for any property here.
 */
val Fragment.newcar_paramloading_view get() = requireView().findViewById<RequestLoadingView>(R.id.newcar_paramloading_view)
val Fragment.recycler_top_filter get() = requireView().findViewById<RecyclerView>(R.id.recycler_top_filter)
val Fragment.relav_whole_search get() = requireView().findViewById<RelativeLayout>(R.id.relav_whole_search)
val Fragment.rv get() = requireView().findViewById<NewCarParamRecyclerView>(R.id.rv)
val Fragment.rv_param_topsearch get() = requireView().findViewById<MaxHeightRecycler>(R.id.rv_param_topsearch)
val Fragment.rv_tophistpry get() = requireView().findViewById<RecyclerView>(R.id.rv_tophistpry)
/**
 * Declared as AnimateScrollView, so the layout must put that class under R.id.scrollView.
 */
val Fragment.scrollView get() = requireView().findViewById<AnimateScrollView>(R.id.scrollView)
/**
 * A Switch is returned as the view, not its checked state; read isChecked on it each time.
 */
val Fragment.sw_bt get() = requireView().findViewById<Switch>(R.id.sw_bt)
val Fragment.top_header_tab_root get() = requireView().findViewById<LinearLayout>(R.id.top_header_tab_root)
val Fragment.tv_cancel_topsearch get() = requireView().findViewById<TextView>(R.id.tv_cancel_topsearch)
val Fragment.tv_float_canshu get() = requireView().findViewById<TextView>(R.id.tv_float_canshu)
val Fragment.tv_nosearch get() = requireView().findViewById<TextView>(R.id.tv_nosearch)
val Fragment.tv_param_orientation get() = requireView().findViewById<TextView>(R.id.tv_param_orientation)
/**
 * Each read walks the view tree again. Callbacks that can outlive the view must not read these
 * after onDestroyView.
 */
val Fragment.tv_totalcar get() = requireView().findViewById<TextView>(R.id.tv_totalcar)
