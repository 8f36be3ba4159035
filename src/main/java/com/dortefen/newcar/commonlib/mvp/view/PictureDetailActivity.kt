/*
 * Shows a car line's photos in a SeriesPhotoView that can be filtered by model (pro), color and
 * part category (cate), with a bottom bar for price and two action buttons. The data arrives in
 * one of two ways. The series-detail path asks the presenter for it, and the result comes back
 * through onLoadSuccess or onLoadError. The list-page path reads the bean that PictureListActivity
 * keeps in a static field. Either way setData stores the bean, rebuilds the shared photos list and
 * calls changeProData, which re-initialises the view with a converter that turns ids into labels
 * using the lookup helpers. Two activity-result launchers send returns from the picture list and
 * from the model list back into the same state.
 */
package com.dortefen.newcar.commonlib.mvp.view

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.alibaba.fastjson.JSON
import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarTypeBean
import com.dortefen.newcar.commonlib.mvp.contract.IPictureDetailContract
import com.dortefen.newcar.commonlib.mvp.presenter.PictureDetailPresenter
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailBean
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailBtnBean
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailCateBean
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailColorBean
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailPicBean
import com.dortefen.newcar.seriesdetail.data.bean.PictureDetailProBean
import com.dortefen.newcar.seriesdetail.detail.photo.OnColorItemClickCallback
import com.dortefen.newcar.seriesdetail.detail.photo.OnTabItemClickCallback
import com.dortefen.newcar.seriesdetail.detail.photo.SeriesPhotoDataConverter
import com.dortefen.newcar.seriesdetail.detail.photo.SeriesPhotoView
import com.dortefen.newcar.seriesdetail.retain.RetainActionEnum
import com.dortefen.newcar.seriesdetail.retain.RetainActionFinish
import com.dortefen.newcar.seriesdetail.utils.addRouteParam
import com.dortefen.rx.RxDataManager
import com.dortefen.wbrouter.core.WBRouter
import kotlin.random.Random

/**
 * Works as both the activity and the view contract for PictureDetailPresenter, so the presenter's
 * callbacks land in onLoadSuccess and onLoadError below.
 */
class PictureDetailActivity :
    NewCarBaseActivity<IPictureDetailContract, PictureDetailPresenter>(), IPictureDetailContract {

    private var loadingPictureView: RequestLoadingView? = null
    private var viewPicDetail: SeriesPhotoView? = null
    private var viewAll: View? = null
    /**
     * Car line id. It is read from intent extras or from mParamJsonObj, and a network request is
     * made only when it is non-empty.
     */
    private var lineId = ""
    private var fromCode = ""
    /**
     * Id of the photo the view should scroll to. It is replaced by the id returned from the
     * picture list page or by the first photo matching a new model choice.
     */
    private var currentPicId = ""
    /**
     * Records which entry path initView took.
     */
    private var source = Source.SERIES_DETAIL

    enum class Source {
        PIC_LIST, SERIES_DETAIL,
    }

    /**
     * Gives the status bar a tint and dark font before any view work.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 状态栏设置
        val statusBarUtils = StatusBarManager(this)
        statusBarUtils.setStatusBarTint()
        statusBarUtils.statusBarDarkFont(true)
    }

    /**
     * Loads data from PictureListActivity's static bean without a network call. A null bean leaves
     * the screen untouched, and any exception is printed but not rethrown.
     */
    private fun getPictureInfoFromListPage() {
        try {
            val mHandleResult = PictureListActivity.pictureListDetailBean
            if (mHandleResult != null) {
                setData(mHandleResult)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun initView() {
        loadingPictureView = findViewById(R.id.loading_picture)
        viewPicDetail = findViewById(R.id.view_pic_detail)
        viewAll = findViewById(R.id.view_all)
        // This extra chooses between the list-page path and the series-detail path.
        val isListDetail = intent.getBooleanExtra("isListDetail", false)
        if (isListDetail) {
            source = Source.PIC_LIST
            // In the list-page path the view-all entry is hidden, and the ids come from plain
            // intent extras.
            viewAll?.visibility = View.GONE
            lineId = intent.getStringExtra("lineId") ?: ""
            fromCode = intent.getStringExtra("fromCode") ?: ""
            currentPicId = intent.getStringExtra("picId") ?: ""
            // No request is made here; the data comes from the bean the list page already holds.
            getPictureInfoFromListPage()
        } else {
            source = Source.SERIES_DETAIL
            // mParamJsonObj comes from the base activity. If it is null, all three ids stay empty.
            mParamJsonObj?.let {
                lineId = it.optString("lineId") ?: ""
                fromCode = it.optString("fromCode") ?: ""
                currentPicId = it.optString("picId") ?: ""
            }
            // If lineId is empty, no request is made and the loading view is left in its current
            // state.
            if (lineId.isNotEmpty()) requestPictureInfo()
        }

        // AndroidX only allows registration before the activity is started, so this call must stay
        // in the creation path rather than in the click listener.
        val registerForActivityResult =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // 图片列表页返回
                var newPicId = it.data?.getStringExtra("picId")
                // An empty or missing id keeps the current photo, so returning without a selection
                // still re-locates the previous one.
                if (!newPicId.isNullOrEmpty() && newPicId != "") {
                    currentPicId = newPicId
                }
                // Reloads from the static bean and then clears it. A later
                // getPictureInfoFromListPage call therefore finds null and does nothing.
                getPictureInfoFromListPage()
                PictureListActivity.pictureListDetailBean = null
            }

        viewAll?.setOnClickListener {
            NewCarActionLogUtils.writeActionLog(
                CarInitializer.getApplicationContext(),
                "newcar-line-pic-index", "all-click", NewCarConfigStrategy.mCateId
            )
            // 将查询到的信息保存，切换至图片列表页直接使用
            PictureListActivity.pictureListDetailBean = mPictureDetailBean
            // The static field was filled just above so the list page can reuse the loaded data.
            // The isPictureDetail extra tells that page it was opened from here.
            val intent = Intent(this, PictureListActivity::class.java)
            intent.putExtra("lineId", lineId)
            intent.putExtra("fromCode", fromCode)
            intent.putExtra("isPictureDetail", true)
            registerForActivityResult.launch(intent)
        }
        findViewById<View>(R.id.view_back).setOnClickListener { finish() }
        // Handles the return from the model list. The result bundle carries the chosen model as
        // the Serializable "Entity".
        changeProCallback =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                // 车型列表返回
                val data =
                    it?.data?.getBundleExtra("result")?.getSerializable("Entity") as NewCarTypeBean.ResultDTO.PListDTO.ProListDTO?
                if (data != null) {
                    // "UNLIMITED" means all models. The view is refreshed without a color or photo
                    // to locate.
                    if (data.proId == "UNLIMITED") {
                        changeProData(data.proId)
                    } else {
                        // The chosen model must exist in the current bean's pro list; otherwise
                        // the result is ignored.
                        getProBean(data.proId)?.let { model ->
                            if (model.isNotEmpty()) {
                                val colorId = it.data?.getStringExtra("colorId")
                                val cateId = it.data?.getStringExtra("cateId")
                                // The first photo matching the category, the color (any color when
                                // colorId is "UNLIMITED") and the model wins. For example, cateId
                                // "c1", colorId "UNLIMITED" and proId "p2" pick the first c1 photo
                                // of p2 in any color.
                                mPictureDetailBean?.pic?.forEach { pic ->
                                    if (pic.cateId == cateId && (colorId == "UNLIMITED" || pic.colorId == colorId) && pic.proId == data.proId) {
                                        currentPicId = pic.picId
                                        if (!colorId.isNullOrEmpty() && colorId != "" && colorId != "UNLIMITED") {
                                            // 切换至特定颜色
                                            changeProData(model.proId, colorId, currentPicId)
                                        } else {
                                            // 切换至“颜色不限”
                                            changeProData(model.proId, picId = currentPicId)
                                        }
                                        // Stops at the first match. If no photo matches, nothing
                                        // is refreshed and the view keeps its previous state.
                                        return@registerForActivityResult
                                    }
                                }
                            }
                        }
                    }
                }
            }
    }

    /**
     * Name of the field in the pro bean that holds the price; getBottomInfoByModelType looks it up
     * by this name.
     */
    private var priceKey = ""
    private var priceTitle = "-"

    /**
     * A single list shared by generatePhotoData, which clears and refills it, and changeProData,
     * which hands it to the view. The list returned by generatePhotoData is this same instance.
     */
    private val photos = mutableListOf<SeriesPhotoView.Photo>()

    /**
     * Builds one Photo per pic whose cateId exists in the cate list. Pics with unknown categories
     * are dropped.
     */
    private fun generatePhotoData(data: PictureDetailBean): List<SeriesPhotoView.Photo> {
        photos.clear()
        data.pic.forEach {
            // 该接口中有部分数据 cate字段不在散件列表中, 此处做过滤处理
            val cateBean = getCateBean(it.cateId)
            if (cateBean != null && cateBean.isNotEmpty()) {
                // A host is picked at random from domain for each photo, so domain must be
                // non-empty because nextInt(0) throws. The url is a format template filled with
                // largeSize; for example "/p/%s.jpg" with "800" becomes "/p/800.jpg" after the
                // host.
                val url = data.domain[Random.nextInt(data.domain.size)] +
                        String.format(it.url, mPictureDetailBean?.largeSize)
                if (url != "") {
                    // A colorId not found in the color list is replaced by "PHOTO_UNSORTED_TYPE",
                    // which the converter labels as an unsorted color.
                    photos.add(
                        SeriesPhotoView.Photo(
                            id = it.picId,
                            url = url,
                            modelType = it.proId,
                            colorType = getColorBean(it.colorId)?.let { _ ->
                                it.colorId
                            } ?: "PHOTO_UNSORTED_TYPE",
                            partType = it.cateId
                        )
                    )
                }
            }
        }
        return photos
    }

    /**
     * Re-initialises the view with the current photos and a fresh converter on every call, then
     * refreshes it to the given model, optional color and photo. Any exception is swallowed, so a
     * failure leaves the view as it was.
     */
    private fun changeProData(
        proId: String,
        colorId: String? = null,
        picId: String? = null,
    ) {
        try {
            viewPicDetail?.init(photos,
                dataConverter = object : SeriesPhotoDataConverter() {
                    // The two sentinel model types get fixed labels. An unknown id shows the
                    // "unknown type" label with the id in parentheses.
                    override fun getDesByModelType(modelType: String): String {
                        if (modelType == "UNLIMITED") {
                            return "全部车型"
                        } else if (modelType == "PHOTO_UNSORTED_TYPE") {
                            return "未分类类型"
                        }
                        return getProBean(modelType)?.showName ?: "未知类型（${modelType}）"
                    }

                    // Color labels follow the same sentinel handling. A color id missing from the
                    // bean falls back to the "other" label.
                    override fun getDesByColorType(colorType: String): String {
                        if (colorType == "UNLIMITED") {
                            return "颜色不限"
                        } else if (colorType == "PHOTO_UNSORTED_TYPE") {
                            return "未分类颜色"
                        }
                        return getColorBean(colorType)?.colorName ?: "其他"
                    }

                    // Falls back to the raw id when the category is not in the bean.
                    override fun getDesByPartType(partType: String): String {
                        return getCateBean(partType)?.cateName ?: partType
                    }

                    // 处理散件分类排序
                    override fun handlerPartTypes(partTypes: List<String>): List<String> {
                        return partTypes.toMutableList()
                            .apply {
                                if (this.size > 1) {
                                    sortByDescending {
                                        mPictureDetailBean?.cate?.firstOrNull { cate -> cate.cateName == it }?.cateSort
                                            ?: 0
                                    }
                                }
                            }
                            .toList()
                    }

                    // Bottom bar for a specific model. The price is read by serialising the pro
                    // bean to JSON and taking the field named by priceKey; a parse failure or an
                    // unknown model gives "-".
                    override fun getBottomInfoByModelType(modelType: String): SeriesPhotoView.BottomInfo {
                        val proBean = getProBean(modelType)
                        val priceValue: String = if (proBean != null) {
                            try {
                                JSON.parseObject(JSON.toJSONString(proBean))
                                    .getString(this@PictureDetailActivity.priceKey)
                            } catch (e: Exception) {
                                "-"
                            }
                        } else {
                            "-"
                        }
                        // The buttons are shown only when the bottom list has an entry of that
                        // type. If a type appears more than once, the last entry wins.
                        val btnList = mPictureDetailBean?.bottom?.btn ?: emptyList()
                        var dealerInfo: PictureDetailBtnBean? = null
                        var askpriceInfo: PictureDetailBtnBean? = null
                        btnList.forEach { btn ->
                            when (btn.type) {
                                "dealer" -> {
                                    dealerInfo = btn
                                }
                                "askprice" -> {
                                    askpriceInfo = btn
                                }
                            }
                        }
                        // Button texts come from the model's own btnText. Button 1 navigates with
                        // the dealer action from the bottom list plus a pageType parameter, while
                        // button 2 uses the model's askprice action.
                        return SeriesPhotoView.BottomInfo(
                            price = priceValue,
                            priceDes = proBean?.btnPriceTitle ?: "-",
                            btn1TextLine1 = proBean?.btnText?.dealer?.text ?: "-",
                            btn1TextLine2 = proBean?.btnText?.dealer?.subText ?: "-",
                            btn2TextLine1 = proBean?.btnText?.askprice?.text ?: "-",
                            btn2TextLine2 = proBean?.btnText?.askprice?.subText ?: "-",
                            btn1Click = {
                                NewCarActionLogUtils.writeActionLog(
                                    CarInitializer.getApplicationContext(),
                                    "newcar-line-pic-index", "dealer-ask-click", NewCarConfigStrategy.mCateId
                                )
                                dealerInfo?.action?.let {
                                    addRouteParam(it, "pageType", "newcar-line-pic-index")
                                }?.let { action ->
                                    WBRouter.navigation(applicationContext, action)
                                }
                            },
                            btn2Click = {
                                NewCarActionLogUtils.writeActionLog(
                                    CarInitializer.getApplicationContext(),
                                    "newcar-line-pic-index", "price-ask-click", NewCarConfigStrategy.mCateId
                                )
                                proBean?.btnText?.askprice?.action?.let { action ->
                                    WBRouter.navigation(applicationContext, action)
                                }
                            },
                            btn1Visible = dealerInfo != null,
                            btn2Visible = askpriceInfo != null
                        )
                    }

                    // Bottom bar for "all models". Price, title and both buttons come from the
                    // bean's bottom section instead of a model bean.
                    override fun getBottomInfoByUnlimitedType(): SeriesPhotoView.BottomInfo {
                        val btnList = mPictureDetailBean?.bottom?.btn ?: emptyList()
                        var dealerInfo: PictureDetailBtnBean? = null
                        var askpriceInfo: PictureDetailBtnBean? = null
                        btnList.forEach { btn ->
                            when (btn.type) {
                                "dealer" -> {
                                    dealerInfo = btn
                                }
                                "askprice" -> {
                                    askpriceInfo = btn
                                }
                            }
                        }
                        // Unlike the per-model version, the dealer button also posts
                        // RetainActionFinish(A9) on the Rx bus before navigating.
                        return SeriesPhotoView.BottomInfo(
                            price = mPictureDetailBean?.bottom?.lowPrice ?: "-",
                            priceDes = mPictureDetailBean?.bottom?.priceTitle ?: "-",
                            btn1TextLine1 = dealerInfo?.text ?: "-",
                            btn1TextLine2 = dealerInfo?.subText ?: "-",
                            btn2TextLine1 = askpriceInfo?.text ?: "-",
                            btn2TextLine2 = askpriceInfo?.subText ?: "-",
                            btn1Click = {
                                NewCarActionLogUtils.writeActionLog(
                                    CarInitializer.getApplicationContext(),
                                    "newcar-line-pic-index", "dealer-ask-click", NewCarConfigStrategy.mCateId
                                )
                                RxDataManager.getBus().post(RetainActionFinish(RetainActionEnum.A9))
                                dealerInfo?.action?.let {
                                    addRouteParam(it, "pageType", "newcar-line-pic-index")
                                }?.let { action ->
                                    WBRouter.navigation(applicationContext, action)
                                }
                            },
                            btn2Click = {
                                NewCarActionLogUtils.writeActionLog(
                                    CarInitializer.getApplicationContext(),
                                    "newcar-line-pic-index", "price-ask-click", NewCarConfigStrategy.mCateId
                                )
                                askpriceInfo?.action?.let { action ->
                                    WBRouter.navigation(applicationContext, action)
                                }
                            },
                            btn1Visible = dealerInfo != null,
                            btn2Visible = askpriceInfo != null
                        )
                    }

                    // "UNLIMITED" uses a fixed six-color swatch. Otherwise colorHex is split on
                    // commas and each part parsed; unparsable parts become Color.BLACK. For
                    // example, "#FFFFFF,zz" gives white and black. An unknown color or a missing
                    // colorHex gives a single black.
                    override fun getColorSectionByColorType(colorType: String): List<Int> {
                        return if (colorType == "UNLIMITED") {
                            return listOf(
                                Color.parseColor("#0011FF"),
                                Color.parseColor("#00F6FF"),
                                Color.parseColor("#1FFF00"),
                                Color.parseColor("#FFD83D"),
                                Color.parseColor("#FF0902"),
                                Color.parseColor("#FF00FD")
                            )
                        } else {
                            getColorBean(colorType)?.colorHex?.split(",")?.map {
                                try {
                                    Color.parseColor(it)
                                } catch (e: Exception) {
                                    Color.BLACK
                                }
                            }?.toList()
                        } ?: listOf(Color.BLACK)
                    }

                    // Only the color's notSale flag decides; modelType is not used. An unknown
                    // color counts as on sale.
                    override fun isDiscontinued(modelType: String, colorType: String): Boolean {
                        return getColorBean(colorType)?.notSale ?: false
                    }
                }
            )?.let {
                // With a color, the refresh selects that color; without one, it only locates the
                // photo.
                colorId?.let { colorId ->
                    it.refresh(proId, colorId, picId)
                } ?: run {
                    it.refresh(proId, locatePhotoId = picId)
                }
            }
        } catch (exception: Exception) {
        }
    }

    /**
     * Set in initView and unregistered in onDestroy; the model-change click launches it.
     */
    var changeProCallback: ActivityResultLauncher<Intent>? = null
    /**
     * The loaded data. Every lookup helper and converter callback reads it, so replacing it
     * changes all labels and prices on the next view refresh.
     */
    var mPictureDetailBean: PictureDetailBean? = null

    /**
     * priceKey is set before the photos are built, because the converter created in changeProData
     * reads it when the bottom bar is drawn.
     */
    private fun setData(data: PictureDetailBean) {
        mPictureDetailBean = data
        priceKey = mPictureDetailBean?.bottom?.priceKey ?: ""
        priceTitle = mPictureDetailBean?.bottom?.priceTitle ?: ""
        generatePhotoData(data)

        // The view is initialised with the new photos only when currentPicId names an existing
        // pic. Otherwise the view is not refreshed here.
        getPicBean(currentPicId)?.let {
            changeProData("UNLIMITED", picId = currentPicId)
        }

        // The listeners are registered again on every setData call, replacing earlier ones if the
        // view keeps only one of each.
        viewPicDetail?.setCarModelClick(
            object : SeriesPhotoView.OnClickCarModel {
                override fun onClick(
                    view: View,
                    modelTypeCur: String,
                    modelType: String,
                    colorType: String,
                    partType: String
                ) {
                    // An empty partType means no category is selected, so no model list is opened.
                    if (partType == "") return
                    NewCarActionLogUtils.writeActionLog(
                        CarInitializer.getApplicationContext(),
                        "newcar-line-pic-index", "change-product-click", NewCarConfigStrategy.mCateId
                    )
                    // 切车型
                    mPictureDetailBean?.pic?.let {
                        // Keeps only the pics in the selected category and color. A color of
                        // "UNLIMITED" accepts every color.
                        val picList =
                            it.filter { picture ->
                                picture.cateId == partType && (colorType == "UNLIMITED" || picture.colorId == colorType)
                            }
                        // Offers only the models that have at least one such pic. An ArrayList is
                        // used so the list can be put into the intent as a Serializable.
                        mPictureDetailBean?.pro?.let { pro ->
                            ArrayList(pro.filter { proBean ->
                                picList.any { picture -> picture.proId == proBean.proId }
                            }).let { proList ->
                                val intent = Intent(
                                    viewContext,
                                    CarTypeListActivity::class.java
                                )
                                intent.putExtra("proId", modelType)
                                intent.putExtra("proList", proList)
                                intent.putExtra("lineId", lineId)
                                intent.putExtra("carTitle", mPictureDetailBean?.lineName)
                                intent.putExtra("carXi", mPictureDetailBean?.lineName)
                                // The colorId extra is added only when non-empty. The result
                                // handler reads colorId and cateId back from the returned intent.
                                if (colorType != "")
                                    intent.putExtra("colorId", colorType)
                                intent.putExtra("cateId", partType)
                                changeProCallback?.launch(intent)
                            }
                        }
                    }
                }

                override fun onError(view: View) {
                }
            }
        )

        // The tab and color callbacks only write action logs; the view handles the switching
        // itself.
        viewPicDetail?.setOnTabLayoutEvent(object : OnTabItemClickCallback() {
            override fun onSelected(position: Int, type: String) {
                NewCarActionLogUtils.writeActionLog(
                    CarInitializer.getApplicationContext(),
                    "newcar-line-pic-index", "class-tab-click", NewCarConfigStrategy.mCateId
                )
            }
        })

        viewPicDetail?.setOnColorViewEvent(object : OnColorItemClickCallback() {
            override fun onSelected(position: Int, type: String) {
                NewCarActionLogUtils.writeActionLog(
                    CarInitializer.getApplicationContext(),
                    "newcar-line-pic-index", "color-tab-click", NewCarConfigStrategy.mCateId
                )
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.newcar_picture_detail_activity
    }

    override fun createPresenter(): PictureDetailPresenter {
        return PictureDetailPresenter()
    }

    /**
     * The loading view is reset before the data is bound, and the "show" log is written only after
     * a successful load.
     */
    override fun onLoadSuccess(bean: PictureDetailBean) {
        super.onLoadSuccess(bean)
        loadingPictureView?.statusToNormal()
        setData(bean)
        NewCarActionLogUtils.writeActionLog(
            CarInitializer.getApplicationContext(),
            "newcar-line-pic-index", "show", NewCarConfigStrategy.mCateId
        )
    }

    /**
     * The four lookup helpers below work the same way: a linear scan of the current bean that
     * returns the first entry with an equal id. They return null for a null or empty id, a missing
     * bean or no match.
     */
    private fun getProBean(proId: String?): PictureDetailProBean? {
        if (proId.isNullOrEmpty() || proId == "") return null
        mPictureDetailBean?.pro?.let { proList ->
            proList.forEach { pro ->
                if (proId == pro.proId) return pro
            }
        }
        return null
    }

    /**
     * Used by setData to check that currentPicId exists before locating it.
     */
    private fun getPicBean(picId: String?): PictureDetailPicBean? {
        if (picId.isNullOrEmpty() || picId == "") return null
        mPictureDetailBean?.pic?.let { picList ->
            picList.forEach { pic ->
                if (picId == pic.picId) return pic
            }
        }
        return null
    }

    /**
     * Returns null for unknown categories, which is what makes generatePhotoData drop those pics.
     */
    private fun getCateBean(cateId: String?): PictureDetailCateBean? {
        if (cateId.isNullOrEmpty() || cateId == "") return null
        mPictureDetailBean?.cate?.let { cateList ->
            cateList.forEach { cate ->
                if (cateId == cate.cateId) return cate
            }
        }
        return null
    }

    /**
     * A null result here is what marks photos as unsorted and the color as on sale.
     */
    private fun getColorBean(colorId: String?): PictureDetailColorBean? {
        if (colorId.isNullOrEmpty() || colorId == "") return null
        mPictureDetailBean?.color?.let { colorList ->
            colorList.forEach { color ->
                if (colorId == color.colorId) return color
            }
        }
        return null
    }

    /**
     * Shows the loading state and asks the presenter for the line's data. The answer arrives in
     * onLoadSuccess or onLoadError.
     */
    private fun requestPictureInfo() {
        loadingPictureView?.statusToLoading()
        mPresenter?.getPictureInfo(lineId)
    }

    /**
     * Shows the error state. The reload button calls requestPictureInfo again with the same
     * lineId; msg and isLoadMore are not used.
     */
    override fun onLoadError(msg: String?, isLoadMore: Boolean) {
        loadingPictureView?.statusToError()
        loadingPictureView?.setErrorListener("重新加载") { requestPictureInfo() }
    }

    /**
     * Unregisters the model-list launcher.
     */
    override fun onDestroy() {
        super.onDestroy()
        changeProCallback?.unregister()
    }
}
