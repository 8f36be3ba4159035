/*
 * A city picker. It loads grouped city data through LocationPresenter and turns each group into a
 * row controller for a single RecyclerView. It also builds a letter index for the side index bar.
 * initView reads the current city from the intent extras, starts the load, and requests fine
 * location permission; the permission callbacks do nothing. Picking a city goes through
 * setResultCity, which sets result code 2 with the city's id and name, posts a
 * NewCarLocationSelectEvent on the Rx bus and finishes. The exception is a city whose ccId is
 * "-1", which opens a settings dialog instead. NewCarActivityLifeCycleEvent is posted with 0 in
 * initView and with 3 in onDestroy.
 */
package com.dortefen.newcar.commonlib.mvp.view

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.base.event.usedcar.NewCarActivityLifeCycleEvent
import com.dortefen.newcar.base.event.usedcar.NewCarLocationSelectEvent
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.utils.PermissionUtils
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.CityBean
import com.dortefen.newcar.commonlib.bean.CityListBean
import com.dortefen.newcar.commonlib.ctrl.CityCurrentItemCtrl
import com.dortefen.newcar.commonlib.ctrl.CityItemGridCtrl
import com.dortefen.newcar.commonlib.ctrl.CityLinearItemCtrl
import com.dortefen.newcar.commonlib.ctrl.Ctrl
import com.dortefen.newcar.commonlib.ctrl.CtrlRVAdapter
import com.dortefen.newcar.commonlib.dialog.NormalDialog
import com.dortefen.newcar.commonlib.mvp.contract.ILocationViewContract
import com.dortefen.newcar.commonlib.mvp.presenter.LocationPresenter
import com.dortefen.newcar.commonlib.widget.letterview.CarSelectLayerManager
import com.dortefen.newcar.commonlib.widget.letterview.Letter
import com.dortefen.rx.RxDataManager

class NewLocationActivity : NewCarBaseActivity<ILocationViewContract, LocationPresenter>(), ILocationViewContract {
    /**
     * Created lazily, on first access in initView, when it is attached to the RecyclerView.
     */
    private val mRvCtrlAdapter: CtrlRVAdapter by lazy { CtrlRVAdapter(this) }
    private var mLinearLayoutManager: LinearLayoutManager? = null
    /**
     * Assigned in initView before initData first reads them. Calling initData earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var nowCityId: String
    private lateinit var nowCity: String
    private lateinit var selectLayoutManager: CarSelectLayerManager

    override fun getLayoutId(): Int {
        return R.layout.car_activity_location
    }

    override fun createPresenter(): LocationPresenter {
        return LocationPresenter()
    }

    override fun initView() {
        RxDataManager.getBus().post(NewCarActivityLifeCycleEvent(0, this))
        StatusBarManager(this).setStatusBarTint().statusBarDarkFont(true)
        findViewById<RecyclerView>(R.id.rv_loc)?.run {
            mLinearLayoutManager = LinearLayoutManager(this@NewLocationActivity, RecyclerView.VERTICAL, false)
            layoutManager = mLinearLayoutManager
            itemAnimator = null
            adapter = mRvCtrlAdapter
        }
        findViewById<ImageView>(R.id.tv_back)?.setOnClickListener {
            onBackPressed()
        }
        // Missing extras become empty strings, which are then passed to the presenter unchanged.
        nowCityId = intent.getStringExtra("cityId") ?: ""
        nowCity = intent.getStringExtra("cityName") ?: ""

        // The retry listener is set once, before the first load. It takes effect whenever showPage
        // switches the view to its error state.
        findViewById<RequestLoadingView>(R.id.newcar_loading_view)?.apply {
            setErrorListener ("重新加载") {
                initData()
            }
        }
        initData()
        // 权限申请
        PermissionUtils.getInstance().requestPermission(this,
                arrayOf(
                        Manifest.permission.ACCESS_FINE_LOCATION),
                1,
                true,
                object : PermissionUtils.NewPermissionCallBack {
                    // Both callbacks are empty, so the city list loads and works the same whether
                    // the permission is granted or denied.
                    override fun onGranted() {

                    }

                    override fun onDenied(showDialog: String?) {

                    }

                })
    }

    private fun initData() {
        findViewById<RequestLoadingView>(R.id.newcar_loading_view)?.statusToLoading()
        mPresenter?.getCityList(nowCity, nowCityId)
    }

    /**
     * 返回当前城市
     */
    override fun setCurLocationCity(city : CityBean?) {
        // A null city is ignored, and the page stays open.
        city?.let {
            setResultCity(it)
        }
    }

    /**
     * 关页
     */
    override fun closePage() {
        finish()
    }


    /**
     * Despite the name, this only switches the loading view to its error state, which exposes the
     * retry action.
     */
    override fun showPage() {
        findViewById<RequestLoadingView>(R.id.newcar_loading_view)?.statusToError()
    }

    override fun setCityList(cityList: ArrayList<CityListBean>?) {
        findViewById<RequestLoadingView>(R.id.newcar_loading_view)?.statusToNormal()
        initPage(cityList)
    }

    private fun initPage(cityList: ArrayList<CityListBean>?) {
        handlerListCity(cityList)
    }

    private fun handlerListCity(cityList: ArrayList<CityListBean>?) {

        // Groups are routed by their zimu label: the current-city group becomes one row, the
        // hot-city group becomes one grid row, and every other group becomes a letter header
        // followed by one row per city.
        val letters = ArrayList<Letter>()
        val ctrLists = ArrayList<Ctrl<*>>()
        cityList?.forEach {
            when {
                it.zimu == "当前城市" -> {
                    ctrLists.add(CityCurrentItemCtrl(this).apply {
                        // Only the first city of the current-city group is shown.
                        setData(it.cityList?.get(0))
                    })
                }
                it.zimu == "热门城市" -> {
                    ctrLists.add(CityItemGridCtrl(this).apply {
                        setData(it)
                        setOnSelectedCityListener {
                            setResultCity(it)
                        }
                    })
                }
                else -> {
                    addItemCtrl(ctrLists, it, letters)
                }

            }
        }


        // A new CarSelectLayerManager is created on each call and registered with the lifecycle.
        // It is given the letters and the list, index and hint views.
        selectLayoutManager = CarSelectLayerManager(this).apply {
            setFirstData(letters, findViewById(R.id.rv_loc), findViewById(R.id.view_index), findViewById(R.id.tv_hint))
            lifecycle.addObserver(this)
        }


        // The rows are appended to whatever the adapter already holds.
        mRvCtrlAdapter.addItemList(ctrLists)
    }

    private fun addItemCtrl(ctrlList: ArrayList<Ctrl<*>>, itemData: CityListBean?, letters: ArrayList<Letter>) {
        itemData?.let {
            // The letter's position is ctrlList.size before the header is added, so it points at
            // the header row. For example, with the current and hot rows present (size 2), "A"
            // maps to 2 and its three cities fill 3 to 5, so "B" maps to 6. The header's index is
            // read before add runs, so it gets the same value.
            letters.add(Letter(it.zimu ?: "", ctrlList.size))
            ctrlList.add(CityLinearItemCtrl(this).apply {
                setData(CityBean().apply {
                    this.zimu = itemData.zimu
                    this.index = ctrlList.size
                })
            })
            it.cityList?.let {
                it.forEach {
                    ctrlList.add(CityLinearItemCtrl(this).apply {
                        setOnSelectedCityListener {
                            setResultCity(it)
                        }
                        setData(it)
                    })
                }
            }

        }

    }

    private fun setResultCity(cityItem: CityBean) {

        // A city with ccId "-1" returns no result. Instead it offers the app's settings page, and
        // "取消" closes the page without a result.
        if (cityItem.ccId == "-1") {
            NormalDialog(this).apply {
                setTitle("定位服务未开启")
                setMessage("请在系统设置中开启定位服务")
                setRightButtonState("去设置") { _, _ ->
                    goIntentSetting()
                }
                setLeftButtonState("取消") { _, _ ->
                    finish()
                }
            }.show()
            return
        }
        val intent = Intent()
        intent.putExtra("cityid", cityItem.cityId)
        intent.putExtra("cityname", cityItem.name)
        // Callers get result code 2 with "cityid" and "cityname". The bus event carries only the
        // city name.
        setResult(2, intent)
        // 通知所选城市
        val cityEvent = NewCarLocationSelectEvent()
        cityEvent.data = cityItem.name
        RxDataManager.getBus().post(cityEvent)
        finish()
    }

    private fun goIntentSetting() {
        // Opens this package's app-details settings screen. If no activity can handle the intent,
        // the exception is caught and only printed.
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onDestroy() {
        // The event is posted before super.onDestroy runs.
        RxDataManager.getBus().post(NewCarActivityLifeCycleEvent(3, this))
        super.onDestroy()
    }
}
