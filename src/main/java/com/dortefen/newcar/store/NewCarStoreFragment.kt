/*
 * Shows the signed-in user's collected car lines as a grouped list, where each item's collection
 * state can be toggled. initData checks login and then asks the presenter for the full list. The
 * presenter answers through setStoreListSuccess for type "all", or through setStoreMoreSuccess for
 * one group's next page, which is merged at the group that clickMore recorded. A bus subscription
 * sets changStatus when another screen reports a collection change, so that onResume reloads. The
 * login receiver is registered in initView and removed in onDestroy, and a failed login sends the
 * user back through mBackListener.
 */
package com.dortefen.newcar.store

import android.content.Context

import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.newcar.base.mvp.CarBaseFragment
import com.dortefen.newcar.base.mvp.ICarViewContract
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.DeviceInfoUtils
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.base.widget.WrappedLinearLayoutManager
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.NewCarHomeFragment
import com.dortefen.newcar.seriesdetail.utils.CollectUtils
import com.dortefen.newcar.seriesdetail.utils.SeriesStoreEvent
import com.dortefen.newcar.store.adapter.NewCarStoreAdapter
import com.dortefen.newcar.store.adapter.NewCarStoreDecorator
import com.dortefen.newcar.store.data.bean.NCarStoreInfoBean
import com.dortefen.newcar.store.data.bean.StoreItemData
import com.dortefen.platformservice.bean.LoginUserBean
import com.dortefen.platformservice.listener.ILoginInfoListener
import com.dortefen.rx.RxDataManager
import com.dortefen.rx.utils.RxWubaSubsriber

import kotlinx.android.synthetic.main.newcar_fragment_store.*

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

class NewCarStoreFragment : CarBaseFragment<ICarViewContract, NewCarStorePresenter>(),
    NewCarStoreContract.IView,ILoginInfoListener,
    NewCarStoreAdapter.OnItemClickListener {

    private var mEventSubscribe: Subscription? = null // 订阅其他页面发出的收藏状态变化
    private var storeAdapter: NewCarStoreAdapter? = null
    /**
     * Read from the arguments once, on first use, with an empty string when absent; it is sent
     * with every list request and every collect call.
     */
    private val fromCode: String by lazy { arguments?.getString("fromCode") ?: "" }

    private var itemDecorator = NewCarStoreDecorator()

    /**
     * Set by the bus subscriber and cleared by initData, so onResume reloads only after a change
     * made elsewhere.
     */
    private var changStatus = false // 是否已经改变状态用以改变后fragment再次回到前台刷新
    /**
     * Written by clickMore and read by setStoreMoreSuccess, so it always holds the group of the
     * latest load-more click.
     */
    private var currentGroupPosition = -1 // 记录点击加载更多的分组位置
    private val collectUtils = CollectUtils()

    var mBackListener: NewCarHomeFragment.OnBackClickListener? = null

    companion object {
        const val STORE_TYPE = "STORE_LIST"
    }

    override fun createPresenter(): NewCarStorePresenter = NewCarStorePresenter()

    override fun getLayoutId(): Int = R.layout.newcar_fragment_store

    override fun getViewContext(): Context? = context

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Each time the page becomes visible without a session, login is started again; the
        // outcome arrives in onLoginFinished.
        if (!hidden && !LoginPreferenceUtils.isLogin()) {
            LoginPreferenceUtils.login(0)
        }
    }

    override fun onResume() {
        super.onResume()
        NewCarActionLogUtils.writeActionLog(context, "newcar-collection", "show", NewCarConfigStrategy.mCateId)
        if (changStatus) {
            initData()
        }
    }

    override fun initView() {
        LoginPreferenceUtils.registerReceiver(requireContext(),this)
        activity?.let {
            // Top padding equal to the status bar height keeps the content below the bar; it is
            // applied only while attached to an activity.
            view?.setPadding(
                0, DeviceInfoUtils.getStatusHeight(context), 0, 0
            )
        }
        iv_store_return.setOnClickListener {
            mBackListener?.onBackClick()
        }
        sw_store_status.isChecked = false
        // The switch starts off. Each toggle restyles its text, passes the mode to the adapter and
        // shows a toast; initRV reads the same state, so a rebuilt adapter keeps the mode.
        sw_store_status.setOnCheckedChangeListener { _, open ->
            sw_store_status?.setSwitchTextAppearance(
                context,
                if (open) R.style.newcar_switch_text_on else R.style.newcar_switch_text_off
            )
            storeAdapter?.setSwitchStatus(open)
            ToastUtils.showToast(context, if (open) "已打开简化模式" else "已关闭简化模式")
        }

        newcar_store_loading_view?.setErrorListener("重新加载"){
            initData()
        }

        monitorEvent()
    }

    private fun monitorEvent() {
        // Events tagged STORE_TYPE are dropped, so only changes reported by other pages mark this
        // list as stale.
        mEventSubscribe = RxDataManager.getBus().observeEvents(SeriesStoreEvent::class.java)
            .observeOn(AndroidSchedulers.mainThread())
            .filter { it != null }
            .filter {
                it?.type != STORE_TYPE
            }
            .subscribe(object : RxWubaSubsriber<SeriesStoreEvent>(){
                override fun onNext(t: SeriesStoreEvent?) {
                    changStatus = true
                }
            })
    }

    override fun initData() {
        if (LoginPreferenceUtils.isLogin()) {
            // Clearing the flag before the request means the next resume will not reload again
            // unless a new event arrives.
            changStatus = false
            requestList(0,"all")
        } else {
            LoginPreferenceUtils.login(0)
        }
    }

    /**
     * num is the start offset and type is either "all" or one group's type; the presenter routes
     * the response by that type.
     */
    private fun requestList(num: Int,type: String) {
        newcar_store_loading_view?.statusToLoading()
        presenter?.loadStoreList(fromCode,num,type)
    }

    override fun clickMore(type: String, num: Int,groupPosition: Int) {
        currentGroupPosition = groupPosition
        requestList(num,type)
    }

    override fun onItemStatusChanged(checked: Boolean, children: StoreItemData, type: String) {
        // Trace: a checked item outside group "store" gives false, and an unchecked item outside
        // group "noStore" gives true. A checked "store" item or an unchecked "noStore" item gives
        // null, and no request is sent.
        val status:Boolean? = if (checked && type != "store") {
            false
        } else if (!checked && type != "noStore") {
            true
        } else {
            null
        }
        // Items without a lineId are skipped before any collect request is made.
        if (children.baseInfo?.lineId.isNullOrEmpty()) return
        status?.let {
            context?.let {
                collectUtils.collect(it, "", fromCode, children.baseInfo?.lineId?:"", status,true, object : CollectUtils.CollectCallBack {
                    override fun collectFail() {

                    }

                    override fun collectSuccess(storeStatus: Boolean) {

                    }
                })
            }
        }
    }

    override fun setStoreListSuccess(bean: NCarStoreInfoBean) {
        newcar_store_loading_view?.statusToNormal()
        bean.topInfo?.title?.let {
            // An empty title falls back to the default text, while a null title leaves the current
            // text unchanged.
            tv_store_title?.text = if (it.isEmpty()) "我的收藏" else it
        }
        initRV(bean)
    }

    override fun setStoreMoreSuccess(bean: NCarStoreInfoBean,type: String,start: Int) {
        newcar_store_loading_view?.statusToNormal()
        // Takes the first group whose type matches the requested one; nothing is added when the
        // response has none.
        val data = bean.list.firstOrNull { it.type == type } ?: return
        storeAdapter?.setMoreListData(data,currentGroupPosition,start)
    }

    private fun initRV(bean: NCarStoreInfoBean) {
        // Every full load builds a new adapter from the response and the current switch state. The
        // decoration is removed before it is added, so repeated loads do not stack it.
        rv_store?.let { expandableRecyclerView ->
            storeAdapter = NewCarStoreAdapter(
                expandableRecyclerView.context,
                bean.list,
                sw_store_status?.isChecked ?: false,
                expandableRecyclerView
            )
            storeAdapter?.setOnItemClickListener(this)
            rv_store?.adapter = storeAdapter
            rv_store?.layoutManager = WrappedLinearLayoutManager(rv_store?.context)
            rv_store?.removeItemDecoration(itemDecorator)
            rv_store?.addItemDecoration(itemDecorator)
        }
    }

    override fun setStoreListError(e: Throwable) {
        newcar_store_loading_view?.statusToError()
        // After an error, the retry listener calls requestList directly, while the one set in
        // initView goes through initData's login check.
        newcar_store_loading_view?.setErrorListener("重新加载"){
            requestList(0,"all")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        collectUtils.onDestroy()
        mEventSubscribe?.unsubscribe()
        LoginPreferenceUtils.unregisterReceiver(requireContext(),this)
    }

    /**
     * A successful login loads the full list; any other outcome leaves the page.
     */
    override fun onLoginFinished(isSuccess: Boolean, user: LoginUserBean?, loginSource: Int) {
        if (isSuccess) {
            requestList(0,"all")
        } else {
            mBackListener?.onBackClick()
        }
    }

    override fun onBindPhoneFinished(status: Boolean) {}

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLogoutFinished(status: Boolean) {}
}
