/*
 * Shows the new-car series screen, made of a top bar, an icon row and a paged series list, each
 * driven by its own controller over views found in the layout. Loading runs in two rounds through
 * the view model. initData asks for browse history, and collectState encrypts the returned
 * JSONArray into mLogData and requests page 1. The recommendation bean that comes back then feeds
 * all three controllers. Later pages arrive as LoadNext states, which send another request with
 * the same mLogData. One shared loading view reflects the Loading, Error and empty states, and its
 * retry starts again from browse history.
 */
package com.dortefen.newcar.serieslist

import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.EncryptUtil
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.vm.BaseState
import com.dortefen.newcar.base.vm.BaseViewModel
import com.dortefen.newcar.base.vm.NewCarBaseVMFragment
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.NewCarHomeFragment
import com.dortefen.newcar.serieslist.ctrls.NewCarSeriesIconsCtrl
import com.dortefen.newcar.serieslist.ctrls.NewCarSeriesListCtrl
import com.dortefen.newcar.serieslist.ctrls.NewCarSeriesListTopCtrl
import com.dortefen.newcar.serieslist.vm.NewCarSeriesIntent
import com.dortefen.newcar.serieslist.vm.NewCarSeriesState
import com.dortefen.newcar.serieslist.vm.NewCarSeriesVM
import kotlinx.coroutines.launch
import org.json.JSONArray

class NewCarSeriesListFragment : NewCarBaseVMFragment() {
    /**
     * Holds the encrypted browse history. It stays empty until the first JSONArray arrives and is
     * then reused unchanged for every page request.
     */
    private var mLogData: String = ""
    private var mSeriesCtrl: NewCarSeriesListCtrl? = null
    private var mTopBarCtrl: NewCarSeriesListTopCtrl? = null
    /**
     * Passed to the top bar controller when the views are built, so it must be set before
     * initUILayers runs to take effect.
     */
    var mBackListener: NewCarHomeFragment.OnBackClickListener? = null
    private var mIconsCtrl: NewCarSeriesIconsCtrl? = null

    override fun onResume() {
        super.onResume()
        // Logs a show event on each resume.
        NewCarActionLogUtils.writeActionLog(context, "micro_newcar", "show", NewCarConfigStrategy.mCateId)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Covers a fragment that is shown again through hide/show without going through onResume,
        // so that visit is logged as well.
        if (!hidden) {
            NewCarActionLogUtils.writeActionLog(context, "micro_newcar", "show", NewCarConfigStrategy.mCateId)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_car_series_list
    }

    override fun initUILayers(rootView: View?) {
        // Each controller is created only when context is non-null. Otherwise it stays null, and
        // its update calls in collectState are skipped by the ?. calls.
        mTopBarCtrl = context?.let { cont ->
            NewCarSeriesListTopCtrl(
                cont, requireView().findViewById<View>(R.id.newcar_title_left_btn) as ImageButton,
                mBackListener, requireView().findViewById(R.id.title_tv) as TextView,
                requireView().findViewById(R.id.newcar_title_search_btn) as ImageButton, mParams
            )
        }
        mIconsCtrl = context?.let { cont ->
            NewCarSeriesIconsCtrl(
                cont, requireView().findViewById(R.id.rl_top_icons) as RecyclerView
            )
        }
        mSeriesCtrl = context?.let { cont ->
            NewCarSeriesListCtrl(
                cont, requireView().findViewById(R.id.rl_series) as RecyclerView
            )
        }

        // Retry restarts the whole chain from browse history, so mLogData is rebuilt before page 1
        // is requested again.
        requireView().findViewById<RequestLoadingView>(R.id.newcar_loading_view).setErrorListener {
            initData()
        }
    }

    override fun initData() {
        lifecycleScope.launch {
            viewModel?.intent?.send(NewCarSeriesIntent.getSecondBrowseHistory)
        }
    }

    /**
     * Sends a recommendation request for the given page: 1 right after browse history arrives, or
     * the page carried by a LoadNext state.
     */
    private fun requestData(next_peage: Int) {
        lifecycleScope.launch {
            viewModel?.intent?.send(
                NewCarSeriesIntent.getRecommandData(
                    from_code, next_peage, mLogData
                )
            )
        }
    }

    override fun collectState(it: BaseState) {
        if (it is BaseState.Data) {
            // A JSONArray result is the browse-history reply, which must be turned into logData
            // before any recommendation request is made.
            if (it.result is JSONArray) {
                // browse history is sent encrypted as logData with the recommend request
                mLogData = EncryptUtil.getInstance(context).encryptWithKey("ENCRYPT_KEY_HERE", it.result.toString())
                // The first recommendation request always asks for page 1, once history is known.
                requestData(1)
            } else if (it.result is NewCarSeriesRecommandBean) {
                // Clears any loading or error display before the sections are filled in.
                requireView().findViewById<RequestLoadingView>(R.id.newcar_loading_view).statusToNormal()
                (it.result as NewCarSeriesRecommandBean).topBarInfo?.let {
                    mTopBarCtrl?.update(it)
                }
                (it.result as NewCarSeriesRecommandBean).iconListInfo?.let {
                    mIconsCtrl?.update(it)
                }
                (it.result as NewCarSeriesRecommandBean).lineListInfo?.let {
                    // Here it is the LineListInfo. Its nextPage is passed along so the list
                    // controller knows which page to ask for next.
                    mSeriesCtrl?.update(it, it.nextPage)
                    // The parser turns an empty data array into null, so this check covers both a
                    // missing list and an empty one.
                    if (it.data.isNullOrEmpty()) {
                        requireView().findViewById<RequestLoadingView>(R.id.newcar_loading_view)
                            .statusToNoDatas("暂无数据，请稍后刷新")
                    }
                }
            }
        } else if (it is NewCarSeriesState.LoadNext) {
            // Paging requests come back from the view model as LoadNext states and are sent out as
            // new requests with the stored mLogData.
            requestData(it.page)
        } else if (it is BaseState.Error) {
            requireView().findViewById<RequestLoadingView>(R.id.newcar_loading_view)
                .statusToError("网络问题，刷新下试试～")
        } else if (it == BaseState.Loading) {
            requireView().findViewById<RequestLoadingView>(R.id.newcar_loading_view).statusToLoading()
        }
    }

    override fun initViewModel(): BaseViewModel {
        val vm = context?.let {
            NewCarSeriesVM(it)
        }
        // setVM only reaches the list controller if initUILayers has already created it. If
        // context is null, vm is null and the !! on the next line throws.
        mSeriesCtrl?.setVM(vm)
        return vm!!
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
