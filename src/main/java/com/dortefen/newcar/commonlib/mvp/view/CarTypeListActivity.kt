/*
 * Screen that lets the user pick a car model and returns the choice to the caller through
 * setResult. When the intent carries a "proList" extra, the list is built from those
 * PictureDetailProBean items. Otherwise it is requested through the presenter and built in
 * updateDataListUI. Both paths put a header row (kind_type = 1) before each group and then fill
 * the same adapter. A click sends back the chosen ProListDTO in a Bundle under "Entity", or a
 * synthetic entry whose proId is "UNLIMITED".
 */
package com.dortefen.newcar.commonlib.mvp.view

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.adapter.NewCarTypeDataListAdapter
import com.dortefen.newcar.commonlib.bean.NewCarTypeBean
import com.dortefen.newcar.commonlib.mvp.contract.INewCarAskingPriceContract
import com.dortefen.newcar.commonlib.mvp.presenter.NewCarAskingPricePresenter
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailProBean
import android.content.Intent

/**
 * 说明：选车型App页面
 */
open class CarTypeListActivity :
    NewCarBaseActivity<INewCarAskingPriceContract, NewCarAskingPricePresenter>(),
    INewCarAskingPriceContract, NewCarTypeDataListAdapter.OnItemClickListener {

    /**
     * Used as the result code passed to setResult, not as a request code.
     */
    private val FROM_TAG = 1

    private var lineId: String? = null
    private var proId: String? = null
    private var carTitle: String? = null
    private var carXi: String? = null
    // 存放请求数据
    var dataPList: MutableList<NewCarTypeBean.ResultDTO.PListDTO.ProListDTO>? = null
    // 适配器
    private lateinit var madapter: NewCarTypeDataListAdapter
    /**
     * Starts the adapter with an empty list; rows are added later through addData.
     */
    var mEmptyDatas: MutableList<NewCarTypeBean.ResultDTO.PListDTO.ProListDTO> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_car_type_list
    }

    override fun createPresenter(): NewCarAskingPricePresenter {
        return NewCarAskingPricePresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        //系统状态栏设置
        val statusBarManager = StatusBarManager(this)
        statusBarManager.setStatusBarTint()
        statusBarManager.statusBarDarkFont(true)
    }

    override fun initView() {
        proId = intent.getStringExtra("proId")
        lineId = intent.getStringExtra("lineId")
        carTitle = intent.getStringExtra("carTitle")
        carXi = intent.getStringExtra("carXi")
        // This must run before either branch below, because both use madapter (lateinit) and the
        // views set up here.
        initContentView()
        if (!intent.hasExtra("proList")) {
            doGetCarListNetAct(lineId, proId)
        } else {
            initDataListUI()
        }
    }

    fun initContentView() {
        // 车系名
        (findViewById<View>(R.id.car_title) as TextView).text = carXi
        val loadingView = findViewById<View>(R.id.newcar_loading_view) as RequestLoadingView
        // A retry reuses the lineId and proId read from the intent.
        loadingView.setErrorListener("重新加载") {
            doGetCarListNetAct(lineId, proId)
        }
        /*===== 列表设置start =====*/

        madapter = NewCarTypeDataListAdapter(this, mEmptyDatas)
        var mrecly_content = (findViewById<View>(R.id.recly_content)) as RecyclerView
        mrecly_content!!.layoutManager = LinearLayoutManager(
            mrecly_content.context,
            RecyclerView.VERTICAL,
            false
        )
        mrecly_content!!.adapter = madapter
        //条目点击
        madapter.setOnItemClickListener(this)
        //返回
        (findViewById<View>(R.id.imgv_carlist_back)).setOnClickListener {
            finish()
        }
    }

    /**
     * 获取接口====>车型列表
     *
     * @param lineId 车系Id
     */
    fun doGetCarListNetAct(lineId: String?, proId: String?) {
        val loadingView = findViewById<View>(R.id.newcar_loading_view) as RequestLoadingView
        loadingView.statusToLoading()
        mPresenter?.getCarModelsList(lineId, proId)
    }

    fun initDataListUI() {
        val selectCarModelId = intent.getStringExtra("proId")
        (findViewById<View>(R.id.view_type_unlimited)).visibility = View.VISIBLE
        // Position -1 marks the "unlimited" choice for onItemClick.
        findViewById<View>(R.id.view_type_unlimited).setOnClickListener {
            onItemClick(it, -1)
        }
        val dataList =
            intent.getSerializableExtra("proList") as ArrayList<PictureDetailProBean>?
        if (dataPList == null) {
            dataPList = ArrayList()
        }
        dataList?.forEach {
            // The search covers every row, including product rows, which also carry the lab as
            // kindName. Each lab therefore gets a single header: labs A, A, B give [headerA, a1,
            // a2, headerB, b1].
            val header = dataPList?.find { item -> item.kindName == it.lab }
            if (header == null) {
                val item = NewCarTypeBean.ResultDTO.PListDTO.ProListDTO()
                item.kindName = it.lab
                // kind_type 1 marks a row as a group header, not a selectable model.
                item.kind_type = 1
                dataPList?.add(item)
            }
            dataPList?.add(NewCarTypeBean.ResultDTO.PListDTO.ProListDTO().also { li ->
                li.proId = it.proId
                li.proPic = it.proPic
                li.showName = it.showName
                li.lowPrice = it.lowPrice
                li.showPrice = it.showPrice
                li.priceTitle = it.priceTitle
                li.kindName = it.lab
            })
        }
        var position = 0
        // For "UNLIMITED" the text is highlighted, and position stays 0 with no adapter selection.
        if (selectCarModelId == "UNLIMITED") {
            (findViewById<View>(R.id.view_type_unlimited) as TextView).setTextColor(Color.parseColor("#FF552E"))
        } else {
            // indexOfFirst gives -1 when no row has that proId. The fallback to 0 only applies
            // when dataPList is null.
            position = dataPList?.indexOfFirst { it.proId == selectCarModelId } ?: 0
            madapter.setSelectPosition(position) // 设置选中
        }
        // The selection is set before the rows are added.
        madapter.addData(dataPList)
        (findViewById<View>(R.id.recly_content) as RecyclerView).scrollToPosition(position) // 滚动到对应位置
    }

    /**
     * 刷新列表的方法
     *
     * @param bean 数据
     */
    override fun updateDataListUI(bean: NewCarTypeBean?) {
        // Replaced on every response, so dataPList matches only the latest load.
        dataPList = java.util.ArrayList()
        val pList = bean?.result?.pList ?: emptyList()
        val size: Int = pList.size
        // An empty or missing pList switches the loading view to its no-data state.
        if (size > 0) {
            (findViewById<View>(R.id.newcar_loading_view) as RequestLoadingView).statusToNormal()
            for (i in 0 until size) {
                val resultInfo = pList[i]
                // A group with an empty lab adds its models with no header. A group "X" with two
                // models followed by an unlabelled group with one model gives [headerX, x1, x2,
                // y1].
                if (!TextUtils.isEmpty(resultInfo.lab)) {
                    val header = NewCarTypeBean.ResultDTO.PListDTO.ProListDTO()
                    header.kindName = resultInfo.lab
                    header.kind_type = 1
                    dataPList?.add(header)
                }
                dataPList?.addAll(resultInfo.proList ?: emptyList())
            }
            madapter!!.addData(dataPList)
        } else {
            (findViewById<View>(R.id.newcar_loading_view) as RequestLoadingView).statusToNoDatas("没有更多数据了～")
        }
    }

    override fun showContentView() {
        val loadingView = findViewById<View>(R.id.newcar_loading_view) as RequestLoadingView?
        loadingView?.statusToNormal()
    }


    override fun showErrorView(e: Throwable) {
        val loadingView = findViewById<View>(R.id.newcar_loading_view) as RequestLoadingView
        loadingView.setErrorMessage(e.message)
        loadingView.statusToError()
    }

    override fun onItemClick(view: View?, position: Int) {
        // -1 produces an entry whose proId is "UNLIMITED", the value initDataListUI checks when it
        // marks that option.
        val selectData = if (position == -1) {
            NewCarTypeBean.ResultDTO.PListDTO.ProListDTO().also {
                it.proId = "UNLIMITED"
            }
        } else {
            // The position indexes dataPList directly, so it relies on the adapter showing
            // dataPList in the same order, headers included.
            dataPList?.get(position)
        }
        val mBundle = Bundle()
        mBundle.putSerializable("Entity", selectData)
        val data = Intent()
        data.putExtra("result", mBundle)
        // colorId and cateId are copied back unchanged only when the caller supplied them.
        if (intent.hasExtra("colorId"))
            data.putExtra("colorId", intent.getStringExtra("colorId"))
        if (intent.hasExtra("cateId"))
            data.putExtra("cateId", intent.getStringExtra("cateId"))
        setResult(FROM_TAG, data)
        finish()
    }
}
