/*
 * Shows a city picker backed by LocationPresenter. initView sets up the RecyclerView, back button
 * and retry action, then initData shows the loading state and asks the presenter for the city
 * list. The presenter answers through setCityList, showPage or setCurLocationCity. setCityList
 * flattens the grouped CityListBean list into Ctrl items for CtrlRVAdapter and builds the letter
 * index that CarSelectLayerManager binds to the list, the index view and the hint text. Every
 * selection path ends in setResultCity, which either offers the location settings or saves the
 * city, posts a CityChangeEvent and finishes with result code 2.
 */
package com.dortefen.newcar.commonlib.mvp.view

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.dortefen.newcar.commonlib.event.CityChangeEvent
import com.dortefen.newcar.commonlib.mvp.contract.ILocationViewContract
import com.dortefen.newcar.commonlib.mvp.presenter.LocationPresenter
import com.dortefen.newcar.commonlib.widget.letterview.CarPinyinIndexView
import com.dortefen.newcar.commonlib.widget.letterview.CarSelectLayerManager
import com.dortefen.newcar.commonlib.widget.letterview.Letter
import com.dortefen.rx.RxDataManager

class LocationActivity : NewCarBaseActivity<ILocationViewContract, LocationPresenter>(), ILocationViewContract {
    private var linearLayoutManager: LinearLayoutManager? = null
    private lateinit var selectLayoutManager: CarSelectLayerManager
    /**
     * Created on first access; initView attaches it to the RecyclerView before handlerListCity
     * adds any items.
     */
    private val mRvCtrlAdapter: CtrlRVAdapter by lazy {
        CtrlRVAdapter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.car_activity_location
    }

    override fun createPresenter(): LocationPresenter {
        return LocationPresenter()
    }

    override fun initView() {
        StatusBarManager(this).setStatusBarTint().statusBarDarkFont(true)
        findViewById<RecyclerView>(R.id.rv_loc)?.apply {
            linearLayoutManager = LinearLayoutManager(this@LocationActivity, LinearLayoutManager.VERTICAL, false)
            layoutManager = linearLayoutManager
            // With a null animator, items added in one batch appear without item animations.
            itemAnimator = null
            adapter = mRvCtrlAdapter
        }

        findViewById<ImageView>(R.id.tv_back)?.setOnClickListener {
            onBackPressed()
        }

        findViewById<RequestLoadingView>(R.id.newcar_loading_view)?.apply {
            // Retry reruns initData, which puts the view back into the loading state and requests
            // the list again.
            setErrorListener("重新加载"){
                initData()
            }
        }

        initData()

        // Location permission is requested with request code 1; the city list request started by
        // initData does not wait for this result.
        PermissionUtils.getInstance().requestPermission(
                this,
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                1,
                true,
                object : PermissionUtils.NewPermissionCallBack {
                    override fun onGranted() {

                    }

                    override fun onDenied(permissions: String?) {

                    }
                })
    }

    private fun initData() {
        findViewById<RequestLoadingView>(R.id.newcar_loading_view)?.apply {
            statusToLoading()
        }
        mPresenter?.apply {
            getCityList()
        }
    }

    /**
     * A null city is ignored; otherwise the located city is handled like a tapped one, which
     * closes the screen.
     */
    override fun setCurLocationCity(city: CityBean?) {
        if (city != null) {
            setResultCity(city)
        }
    }

    /**
     * The presenter calls this to switch the loading view to its error state, where the retry
     * action set in initView applies.
     */
    override fun showPage() {
        findViewById<RequestLoadingView>(R.id.newcar_loading_view)?.apply {
            statusToError()
        }
    }

    override fun setCityList(cityList: ArrayList<CityListBean>?) {
        findViewById<RequestLoadingView>(R.id.newcar_loading_view)?.apply {
            statusToNormal()
        }
        initPage(cityList)
    }

    private fun initPage(cityList: ArrayList<CityListBean>?) {
        handlerListCity(cityList)
    }

    /**
     * Groups are walked in the order the presenter returned them, so ctrl indexes equal adapter
     * positions. For example, a current-city group, a hot-cities group and group "A" with two
     * cities give ctrls 0 and 1, then a header at 2 and cities at 3 and 4, with Letter("A", 2)
     * recorded.
     */
    private fun handlerListCity(cityList: ArrayList<CityListBean>?) {
        val letters = ArrayList<Letter>()
        val ctrlList = ArrayList<Ctrl<*>>()

        cityList?.forEach {
            when (it.zimu) {
                "当前城市" -> {
                    val mLockLocationItemCtrl = CityCurrentItemCtrl(this)
                    // Only the first city of this group is shown.
                    mLockLocationItemCtrl.setData(it.cityList?.get(0))
                    ctrlList.add(mLockLocationItemCtrl)
                }

                "热门城市" -> {
                    val cityItemGridCtrl = CityItemGridCtrl(this)
                    cityItemGridCtrl.setData(it)
                    cityItemGridCtrl.setOnSelectedCityListener { cityBean: CityBean ->
                        setResultCity(cityBean)
                    }
                    ctrlList.add(cityItemGridCtrl)
                }

                else -> {
                    addItemCtrl(ctrlList, it, letters)
                }
            }
        }

        selectLayoutManager = CarSelectLayerManager(this)
        // The letters passed here carry adapter positions, so the index view and hint can be
        // matched to rows of rv_loc.
        selectLayoutManager.setFirstData(
                letters,
                findViewById<RecyclerView>(R.id.rv_loc),
                findViewById<CarPinyinIndexView>(R.id.view_index),
                findViewById<TextView>(R.id.tv_hint),
        )
        lifecycle.addObserver(selectLayoutManager)
        mRvCtrlAdapter.addItemList(ctrlList)
    }

    private fun addItemCtrl(ctrlList: java.util.ArrayList<Ctrl<*>>, item: CityListBean?, letters: java.util.ArrayList<Letter>) {
        item?.apply {
            // ctrlList.size is read before the header is added, so it is the position the header
            // row will take.
            letters.add(Letter(zimu, ctrlList.size))
            val letterBeen = CityBean()
            letterBeen.zimu = zimu
            // The header bean stores the same position as its Letter entry.
            letterBeen.index = ctrlList.size
            val letterItemCtrl = CityLinearItemCtrl(this@LocationActivity)
            letterItemCtrl.setData(letterBeen)
            ctrlList.add(letterItemCtrl)

            cityList?.forEach {
                val cityItemCtrl = CityLinearItemCtrl(this@LocationActivity)
                // Only city rows get a selection listener; the header row built above has none.
                cityItemCtrl.setOnSelectedCityListener { cityBean: CityBean ->
                    setResultCity(cityBean)
                }
                cityItemCtrl.setData(it)
                ctrlList.add(cityItemCtrl)
            }
        }
    }

    private fun setResultCity(cityBean: CityBean) {
        // A ccId of "-1" is not returned as a choice. Instead, a dialog offers the app settings
        // page, and its cancel button closes the screen.
        if (cityBean.ccId == "-1") {
            NormalDialog(this)
                .setTitle("定位服务未开启")
                .setMessage("请在系统设置中开启定位服务")
                .setRightButtonState("去设置", DialogInterface.OnClickListener { _, _ -> goIntentSetting() })
                .setLeftButtonState("取消", DialogInterface.OnClickListener { _, _ -> finish() })
                .show()
        } else {
            // The choice is saved through the presenter and broadcast as a CityChangeEvent before
            // result code 2 is returned with the city's ccId and name.
            mPresenter?.saveCurCityToSP(cityBean)
            RxDataManager.getBus().post(CityChangeEvent(cityBean))
            val intent = Intent()
            intent.putExtra("cityid", cityBean.ccId)
            intent.putExtra("cityname", cityBean.name)
            intent.putExtra("cityccid", cityBean.name)
            setResult(2, intent)
            finish()
        }
    }

    /**
     * 直接开启定位权限设置页面
     */
    private fun goIntentSetting() {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        // If no activity handles the settings action, the exception is only printed and the screen
        // stays open.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /*
     * 关闭界面
     */
    override fun closePage() {
        finish()
    }

    private fun handlerLocationCity(locationCity: CityBean?) {
    }

}
