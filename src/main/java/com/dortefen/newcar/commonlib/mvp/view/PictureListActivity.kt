/*
 * Shows a paged grid of one line's pictures, which the user can filter by color and by part tab.
 * The grid works in one of two modes. Opened from the picture detail screen, it reuses the
 * companion bean and hands a picked picture back as an activity result. Otherwise it asks the
 * presenter for the first page and opens PictureDetailActivity when a picture is clicked. Each
 * page goes from onLoadSuccess to setData, which merges it into the companion bean, appends its
 * photos and rebuilds viewPicList with a converter that resolves labels from that bean. yearTag
 * from the last page is the cursor for the next load-more request.
 */
package com.dortefen.newcar.commonlib.mvp.view

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.mvp.NewCarBaseActivity
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.StatusBarManager
import com.dortefen.newcar.base.widget.RequestLoadingView
import com.dortefen.newcar.commonlib.R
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
import com.dortefen.newcar.seriesdetail.detail.photo.SeriesPhotoViewAll
import com.dortefen.newcar.seriesdetail.retain.RetainActionEnum
import com.dortefen.newcar.seriesdetail.retain.RetainActionFinish
import com.dortefen.newcar.seriesdetail.utils.addRouteParam
import com.dortefen.rx.RxDataManager
import com.dortefen.wbrouter.core.WBRouter
import kotlin.random.Random

class PictureListActivity : NewCarBaseActivity<IPictureDetailContract, PictureDetailPresenter>(), IPictureDetailContract {

    /**
     * Decides what a photo click and back do: PIC_DETAIL returns a result to the caller,
     * SERIES_DETAIL starts PictureDetailActivity and clears the companion bean on back.
     */
    enum class Source {
        PIC_DETAIL,
        SERIES_DETAIL
    }

    private var loadingPictureView: RequestLoadingView? = null
    private var viewPicList: SeriesPhotoViewAll? = null
    private var lineId: String = ""
    /**
     * Null until the first page is handled, which onLoadSuccess uses to tell a first load from
     * load-more; null or empty blocks further load-more requests.
     */
    private var yearTag: String? = null
    private var fromCode: String = ""
    private var source: Source = Source.PIC_DETAIL
    /**
     * Accumulates across pages: generatePhotoData appends and never clears, so viewPicList is
     * re-inited with every photo loaded so far.
     */
    private val photos: MutableList<SeriesPhotoView.Photo> = mutableListOf()

    companion object {
        // Lives beyond any one activity instance; in PIC_DETAIL mode it must already hold the
        // data, since no request is made. The converter and the get*Bean lookups all read it.
        var pictureListDetailBean: PictureDetailBean? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarManager(this).apply {
            setStatusBarTint()
            statusBarDarkFont(true)
        }
    }

    override fun initView() {
        loadingPictureView = findViewById(R.id.loading_picture)
        viewPicList = findViewById(R.id.view_pic_list)
        // In picture-detail mode lineId and fromCode come from intent extras and the grid is
        // filled only from the companion bean; if that bean is null the screen stays empty.
        if (intent.getBooleanExtra("isPictureDetail",false)) {
            lineId = intent.getStringExtra("lineId") ?: ""
            fromCode = intent.getStringExtra("fromCode") ?: ""
            fromPictureDetailPage()
        }else {
            source = Source.SERIES_DETAIL
            // Series mode reads its parameters from mParamJsonObj; without a lineId no request is
            // sent and the screen stays as laid out.
            mParamJsonObj?.let {
                lineId = it.optString("lineId") ?: ""
                fromCode = it.optString("fromCode") ?: ""
            }
            if (lineId.isNotEmpty()){
                requestPictureInfo()
            }
        }

        viewPicList?.setOnLoadMoreListener {
            // A next page is requested only after a page has supplied a non-empty yearTag cursor.
            if (yearTag != null && yearTag != ""){
                requestPictureInfo(true)
                NewCarActionLogUtils.writeActionLog(CarInitializer.applicationContext,"newcar-pic-list",
                        "more-product-browse", NewCarConfigStrategy.mCateId)
            }
        }
        findViewById<View>(R.id.view_back).setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        // Series mode clears the companion bean after finishing so a later entry starts fresh;
        // picture-detail mode keeps it for the caller and returns RESULT_OK with no picId.
        if (source != Source.PIC_DETAIL) {
            finish()
            pictureListDetailBean = null
        }else {
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }

    /**
     * Keeps only pictures whose cateId names a known category, and builds each URL from a domain
     * chosen at random from bean.domain plus the picture's url template formatted with smallSize.
     * A colorId missing from the color list becomes PHOTO_UNSORTED_TYPE. Returns the shared photos
     * list with all pages so far, not just this bean's pictures.
     */
    private fun generatePhotoData(bean: PictureDetailBean): MutableList<SeriesPhotoView.Photo> {
        bean.pic.map {
            val cate = getCateBean(it.cateId)
            if (cate != null && cate.isNotEmpty()) {
                val url = bean.domain[Random.nextInt(bean.domain.size)] + String.format(it.url,pictureListDetailBean?.smallSize)
                if (url != "") {
                    photos.add(SeriesPhotoView.Photo(it.picId,url,it.proId,if (getColorBean(it.colorId) == null) "PHOTO_UNSORTED_TYPE" else it.colorId,it.cateId))
                }
            }
        }
        return photos
    }


    /**
     * Load-more merges the page into the existing companion bean with add; a first load, or a call
     * with isLoadMore false, replaces the bean.
     */
    private fun setData(bean: PictureDetailBean, isLoadMore:Boolean = true) {
        // Only a load-more page merges into an existing bean. A first load from onLoadSuccess and
        // fromPictureDetailPage replace the companion bean.
        if (pictureListDetailBean != null && isLoadMore) {
            pictureListDetailBean?.add(bean)
        }else {
            pictureListDetailBean = bean
        }
        viewPicList?.setLoadMoreEnable(true)


        // Must run after the bean is stored above, because getCateBean and getColorBean look up
        // categories and colors in the companion bean, not in this page.
        generatePhotoData(bean)

        try {
            // Read before init so the refresh below can restore the part tab the user was on after
            // the list is rebuilt.
            val curPartType = viewPicList?.curPartType

            viewPicList?.init(photos,object :SeriesPhotoDataConverter(){
                // Scans the bottom buttons, and a later entry of the same type replaces an earlier
                // one. A missing button gives "-" texts and a false visibility flag. The same info
                // serves every model and the unlimited view.
                fun convertBottomInfo():SeriesPhotoView.BottomInfo{
                    var dealerBean:PictureDetailBtnBean? = null
                    var askpriceBean:PictureDetailBtnBean? = null
                    pictureListDetailBean?.bottom?.picListBtn.orEmpty().forEach {
                        if (it.type == "dealer") {
                            dealerBean = it
                        } else if (it.type == "askprice") {
                            askpriceBean = it
                        }
                    }
                    val titleShowName = "-"


                    val dealerTitle = dealerBean?.text ?: "-"
                    val dealerSubTitle = dealerBean?.subText ?: "-"
                    val askpriceTitle = askpriceBean?.text ?: "-"
                    val askpriceSubTitle = askpriceBean?.subText ?: "-"

                    // Posts RetainActionFinish(A9) on the bus, then navigates to the dealer action
                    // with pageType added; no navigation when the dealer action is null.
                    val dealerBtnOnClickListener: (View) -> Unit = {
                        NewCarActionLogUtils.writeActionLog(CarInitializer.applicationContext,"newcar-pic-list",
                        "dealer-ask-click", NewCarConfigStrategy.mCateId)
                        RxDataManager.getBus().post(RetainActionFinish(RetainActionEnum.A9))
                        dealerBean?.action?.let { addRouteParam(it, "pageType","newcar-pic-list") }?.let {
                            WBRouter.navigation(this@PictureListActivity.applicationContext,it)
                        }
                    }
                    val askpriceOnClickListener: (View) -> Unit = {
                        NewCarActionLogUtils.writeActionLog(CarInitializer.applicationContext,"newcar-pic-list",
                                "price-ask-click",NewCarConfigStrategy.mCateId)
                        val route = askpriceBean?.action
                        WBRouter.navigation(this@PictureListActivity.applicationContext,route)
                    }
                    return SeriesPhotoView.BottomInfo(titleShowName,"-",dealerTitle,dealerSubTitle,askpriceTitle,askpriceSubTitle,
                            dealerBtnOnClickListener,askpriceOnClickListener,dealerBean != null,askpriceBean != null)
                }

                override fun getDesByColorType(colorType: String): String {
                    // UNLIMITED and PHOTO_UNSORTED_TYPE are fixed keys with fixed labels; any
                    // other id is looked up in the bean's colors, with a generic fallback label.
                    return if (colorType == "UNLIMITED") {
                        "颜色不限"
                    } else if (colorType == "PHOTO_UNSORTED_TYPE") {
                        "未分类颜色"
                    } else {
                        pictureListDetailBean?.color?.find {colorType == it.colorId}?.colorName ?: "其他"
                    }
                }

                override fun getColorSectionByColorType(colorType: String): List<Int> {
                    val colorList: List<Int>? = if (colorType == "UNLIMITED") {
                        listOf(
                                Color.parseColor("#0011ff"),
                                Color.parseColor("#00f6ff"),
                                Color.parseColor("#1fff00"),
                                Color.parseColor("#ffd83d"),
                                Color.parseColor("#ff0902"),
                                Color.parseColor("#ff00fd"))
                    } else {
                        // colorHex may hold several comma-separated colors, e.g. "#ffffff,#000000"
                        // gives two swatch values. An entry that fails to parse becomes black, and
                        // an unknown color id gives a single black swatch.
                        pictureListDetailBean?.color?.find {colorType == it.colorId}?.colorHex?.split(",")?.map {
                            try {
                                Color.parseColor(it)
                            }catch (e:Exception){
                                Color.BLACK
                            }

                        }
                    }
                    return colorList ?: listOf(Color.BLACK)
                }

                override fun getDesByPartType(partType: String): String {
                    // Falls back to the raw part type when no category has that cateId.
                    return pictureListDetailBean?.cate?.find {partType == it.cateId}?.cateName ?: partType
                }

                // Orders tabs by cateSort, highest first, matching each entry against cateName;
                // names with no match rank as 0. For example, sorts 3, 0 and 5 give the order 5,
                // 3, 0. sortByDescending is stable, so tied entries keep their incoming order.
                override fun handlerPartTypes(partTypes: List<String>): List<String> {
                    val sortList = partTypes.toMutableList()
                    if (sortList.size > 1) {
                        sortList.sortByDescending { partType ->
                            pictureListDetailBean?.cate?.find {partType == it.cateName}?.let {
                                it.cateSort
                            } ?: 0
                        }
                    }

                    return sortList.toList()
                }

                override fun getDesByModelType(modelType: String): String {
                    // An unknown model id shows a label that embeds the id itself.
                    return pictureListDetailBean?.pro?.find {modelType == it.proId}?.showName
                            ?: "未知类型（$modelType）"
                }

                override fun getBottomInfoByModelType(modelType: String): SeriesPhotoView.BottomInfo {
                    return convertBottomInfo()
                }

                override fun getBottomInfoByUnlimitedType(): SeriesPhotoView.BottomInfo {
                    return convertBottomInfo()
                }

                // Depends only on the color's notSale flag; modelType plays no part.
                override fun isDiscontinued(modelType:String,colorType: String): Boolean =
                        pictureListDetailBean?.color?.find {colorType == it.colorId}?.notSale ?: false
            })
            // Before any part tab exists, the list is refreshed by color only; otherwise the saved
            // part tab is passed back with true.
            if (curPartType == null) {
                viewPicList?.refresh(viewPicList?.curColorType ?: "UNLIMITED")
            } else {
                viewPicList?.refresh(viewPicList?.curColorType ?: "UNLIMITED",curPartType,true)
            }
        } catch (e:Exception){
        }

        // In PIC_DETAIL mode the clicked picId, lineId and fromCode go back as the result and this
        // screen closes. Otherwise PictureDetailActivity is opened with isListDetail set.
        viewPicList?.setOnClickPhotoListener {
            if (source == Source.PIC_DETAIL) {
                val addIntent = Intent()
                addIntent.putExtra("picId",it)
                addIntent.putExtra("lineId",lineId)
                addIntent.putExtra("fromCode",fromCode)
                setResult(Activity.RESULT_OK, addIntent)
                finish()
            }else {
                var intent = Intent(this@PictureListActivity,PictureDetailActivity::class.java)
                intent.putExtra("picId",it)
                intent.putExtra("lineId",lineId)
                intent.putExtra("fromCode",fromCode)
                intent.putExtra("isListDetail",true)
                startActivity(intent)
            }
        }
        // The tab, color and model listeners below only write action logs.
        viewPicList?.setOnTabLayoutEvent(object :OnTabItemClickCallback(){
            override fun onSelected(position: Int, type: String) {
                NewCarActionLogUtils.writeActionLog(CarInitializer.applicationContext,"newcar-pic-list",
                        "class-tab-click", NewCarConfigStrategy.mCateId)
            }

        })
        viewPicList?.setOnColorViewEvent(object :OnColorItemClickCallback(){
            override fun onSelected(position: Int, type: String) {
                NewCarActionLogUtils.writeActionLog(CarInitializer.applicationContext,"newcar-pic-list",
                        "color-tab-click", NewCarConfigStrategy.mCateId)
            }

        })
        viewPicList?.setOnClickModelListener {
                NewCarActionLogUtils.writeActionLog(CarInitializer.applicationContext,"newcar-pic-list",
                        "product-click", NewCarConfigStrategy.mCateId)
        }
        // Stored after the grid is built so the next load-more sends this page's cursor. The
        // second loadMoreFinish argument marks the end when the page had no pictures or an empty
        // yearTag.
        yearTag = bean.yearTag
        viewPicList?.loadMoreFinish(true, bean.pic.isEmpty() || yearTag == "")
    }


    override fun getLayoutId(): Int = R.layout.newcar_picture_list_activity

    override fun createPresenter(): PictureDetailPresenter =PictureDetailPresenter()

    /**
     * A non-null yearTag means a page was already handled, so this result is merged as load-more;
     * the first result replaces the companion bean. The title is reset from lineName on every
     * success.
     */
    override fun onLoadSuccess(bean: PictureDetailBean) {
        super.onLoadSuccess(bean)
        loadingPictureView?.statusToNormal()
        setData(bean, yearTag != null)
        setTitle("${bean.lineName} 图片")
    }

    /**
     * Also writes a "show" action log, so each successful page, including load-more pages, logs
     * again.
     */
    private fun setTitle(title:String){
        findViewById<TextView>(R.id.pic_list_title).text = title
        NewCarActionLogUtils.writeActionLog(CarInitializer.applicationContext,"newcar-pic-list","show",NewCarConfigStrategy.mCateId)
    }


    /**
     * Passes the companion bean with isLoadMore false so it is used as it stands instead of being
     * merged into itself; does nothing when the bean is null.
     */
    private fun fromPictureDetailPage(){
        pictureListDetailBean?.let {
            setData(it, false)
            setTitle("${it.lineName} 图片")
        }
    }

    /**
     * Linear search by id in the companion bean; a null or empty id, a null list or no match all
     * give null. getPicBean follows the same pattern.
     */
    private fun getProBean(proId: String?): PictureDetailProBean? {
        if (proId == null || proId == ""){
            return null
        }
        for (item in pictureListDetailBean?.pro ?: return null) {
            if (proId == item.proId)
                return item
        }
        return null
    }

    private fun getPicBean(picId: String?): PictureDetailPicBean? {
        if (picId == null || picId == ""){
            return null
        }

        for (item in pictureListDetailBean?.pic ?: return null) {
            if (picId == item.picId)
                return item
        }
        return null
    }

    /**
     * Used by generatePhotoData to drop pictures whose category is unknown. Only the first
     * category with a matching id is returned.
     */
    private fun getCateBean(cateId: String?): PictureDetailCateBean? {
        if (cateId == null || cateId == ""){
            return null
        }
        for (item in pictureListDetailBean?.cate?: return null) {
            if (cateId == item.cateId)
                return item
        }
        return null
    }

    /**
     * A null result here makes generatePhotoData file the picture under PHOTO_UNSORTED_TYPE.
     */
    private fun getColorBean(colorId: String?): PictureDetailColorBean? {
        if (colorId == null || colorId == ""){
            return null
        }
        for (item in pictureListDetailBean?.color?: return null) {
            if (colorId == item.colorId)
                return item
        }
        return null
    }

    /**
     * A first load shows the loading state, while load-more keeps the current grid visible. The
     * current yearTag goes as the cursor, and it is null on the first series-mode request.
     */
    private fun requestPictureInfo(isLoadMore:Boolean = false) {
        if (!isLoadMore) {
            loadingPictureView?.statusToLoading()
        }
        mPresenter?.getPictureInfo(lineId = lineId, yearTag = yearTag, isLoadMore = isLoadMore)
    }

    /**
     * A first-load error shows a retry that re-runs requestPictureInfo as a first load. A
     * load-more error ends the loading without marking the end, so another load-more can follow.
     */
    override fun onLoadError(msg: String?, isLoadMore: Boolean) {
        if (!isLoadMore){
            loadingPictureView?.statusToError()
            loadingPictureView?.setErrorListener("重新加载", View.OnClickListener {
                requestPictureInfo()
            })
        }else {
            viewPicList?.loadMoreFinish(false, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
