/*
 * Shows the new-car selection screen: a search header, a letter index and a list, all redrawn from
 * the states its view model emits. initUILayers finds the views and builds the controllers, which
 * share one RecyclerView; initData sends the load-all intent; collectState routes each state to
 * the list, letter index, top bar and loading view. collectState reads lateinit fields set in
 * initUILayers, so the layer setup must run first. A show event is logged both on resume and
 * whenever the fragment is unhidden.
 */
package com.dortefen.newcar.home.fragment

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DeviceInfoUtils
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.PublicPreferencesUtils
import com.dortefen.newcar.base.vm.BaseState
import com.dortefen.newcar.base.vm.BaseViewModel
import com.dortefen.newcar.base.vm.NewCarBaseVMFragment
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.NewCarHomeFragment
import com.dortefen.newcar.home.widget.flipper.NewCarHomeSearchScrollView
import com.dortefen.newcar.selection.bean.NewCarBaseSelectionBean
import com.dortefen.newcar.selection.ctrls.NewCarSelectionRecycleCtrl
import com.dortefen.newcar.selection.ctrls.NewCarSelectionTopCtrl
import com.dortefen.newcar.selection.letterview.NewCarSelectionLetterCtrl
import com.dortefen.newcar.selection.letterview.NewCarSelectionLetterIndexView
import com.dortefen.newcar.selection.vm.NewCarChooseIntent
import com.dortefen.newcar.selection.vm.NewCarChooseState
import com.dortefen.newcar.selection.vm.NewCarSelectionVM
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class NewCarSelectionFragment : NewCarBaseVMFragment() {
    /**
     * Built on first access; if the fragment has no context then, the null is kept, and every
     * later call through it is skipped.
     */
    private val mTopCtrl: NewCarSelectionTopCtrl? by lazy(LazyThreadSafetyMode.NONE) { context?.let { NewCarSelectionTopCtrl(it) } }
    private lateinit var mLetterCtrl: NewCarSelectionLetterCtrl
    private var mRecyclerCtrl: NewCarSelectionRecycleCtrl? = null
    var mBackListener: NewCarHomeFragment.OnBackClickListener? = null

    lateinit var recyclerView: RecyclerView
    private lateinit var loadingView: RequestLoadingView

    override fun onResume() {
        super.onResume()
        NewCarActionLogUtils.writeActionLog(context, "newcar-selectcar", "show", NewCarConfigStrategy.mCateId)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Showing a hidden fragment does not trigger onResume, so the show event is also
            // logged here.
            NewCarActionLogUtils.writeActionLog(context, "newcar-selectcar", "show", NewCarConfigStrategy.mCateId)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_car_selection
    }

    override fun initUILayers(view: View?) {
        if(view != null){
            var statusHeight = DeviceInfoUtils.getStatusHeight(view.context)
            // A zero or negative height from the helper falls back to 50 pixels of top padding for
            // the header.
            if (statusHeight <= 0) {
                statusHeight = 50
            }
            view.findViewById<View>(R.id.selection_header_area).setPadding(0, statusHeight, 0, 0)
            loadingView = view.findViewById(R.id.newcar_loading_view)
            recyclerView = view.findViewById(R.id.rl_content)

            mTopCtrl?.initSearchView(
                view.findViewById<NewCarHomeSearchScrollView>(R.id.newsListSearch),
                view.findViewById<RecyclerView>(R.id.listTopIcons)
            )

            view.findViewById<View>(R.id.newcar_title_left_btn)
                .setOnClickListener{ _ -> mBackListener?.onBackClick() }
            val letterIndexView = view.findViewById<NewCarSelectionLetterIndexView>(R.id.letter_view_index)
            val layerView = view.findViewById<View>(R.id.layer_tv)
            // Gets the same recyclerView that the recycler controller is built on below, so both
            // controllers act on one list.
            mLetterCtrl = NewCarSelectionLetterCtrl(null, letterIndexView, layerView, recyclerView)
            mRecyclerCtrl = view.context?.let {
                NewCarSelectionRecycleCtrl(
                    it, recyclerView, mLetterCtrl
                )
            }
            // Looks up the same view as the loadingView field; its retry action reruns initData,
            // which sends the load intent again.
            val loadingView = view.findViewById<RequestLoadingView>(R.id.newcar_loading_view)
            loadingView.setErrorListener { initData() }
        }
    }

    override fun initData() {
        // The stored brand count, 0 if never saved, is sent as a string together with from_code.
        val data = NewCarChooseIntent.getAllData(PublicPreferencesUtils.getInt("brand_num", 0).toString(), from_code)
        lifecycleScope.launch {
            // send suspends, so it runs in a coroutine; with no view model, nothing is sent.
            viewModel?.intent?.send(data)
        }
    }

    override fun collectState(it: BaseState) {
        // The collection is tied to the view's lifecycle and stops when the view is destroyed, so
        // a new view starts a fresh one.
        viewLifecycleOwner.lifecycleScope.launch {
            (viewModel as NewCarSelectionVM).stateMutable.collect { state ->
                when (state) {
                    is BaseState.Data -> {
                        if (null != state.result) {
                            // The result must be a NewCarBaseSelectionBean and its datas an
                            // ArrayList; any other type throws a ClassCastException here.
                            var bean = state.result as NewCarBaseSelectionBean
                            mRecyclerCtrl?.update(bean.datas as ArrayList<NewCarBaseSelectionBean>)
                            mLetterCtrl.update(bean.letters)
                            mTopCtrl?.updateTopBarData(bean.topBarInfo, null)
                        }
                        // Runs even when result is null, so the loading indicator is cleared with
                        // nothing drawn.
                        loadingView.statusToNormal()
                    }

                    BaseState.Idle -> {
                        loadingView.statusToNormal()
                    }

                    BaseState.Loading -> {
                        loadingView.statusToLoading()
                    }

                    is BaseState.Error -> {
                        loadingView.statusToError(state.error)
                    }
                    NewCarChooseState.onlyOnSale ->{

                    }

                }
            }
        }
    }

    override fun initViewModel(): BaseViewModel {
        // Each call returns a new view model instance.
        return NewCarSelectionVM()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
