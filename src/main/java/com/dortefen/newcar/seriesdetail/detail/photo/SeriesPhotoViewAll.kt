/*
 * Shows a car series photo browser: a part-type tab bar, a color selector, a list of photos
 * grouped by model, and a bottom button bar, all inflated from one layout. After init stores a
 * checked photo list and a converter, refresh builds the tabs from photos that match the color,
 * the colors from photos that match the part, and the list from photos that match both. Tab and
 * color clicks call refresh again with the other selector's checked value, so the two selectors
 * narrow each other. init must run before either refresh overload, because both throw while the
 * stored list is empty.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.content.Context
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.detail.photo.SeriesPhotoListView.Item
import com.dortefen.newcar.seriesdetail.detail.photo.SeriesPhotoView.Photo

class SeriesPhotoViewAll @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val tabLayout: SeriesPhotoTabLayoutView
    private val colorView: SeriesPhotoSelectColorView
    private val bottomView: SeriesPhotoBottomView
    private val photoListView: SeriesPhotoListView
    private var onColorViewEvent: OnColorItemClickCallback? = null
    private var onTabLayoutEvent: OnTabItemClickCallback? = null
    private var all: MutableList<Photo> = mutableListOf()
    var allListItems: MutableList<Item> = mutableListOf()
        private set
    /**
     * The default is used until init supplies a converter, and it supplies every label, the bottom
     * button info and the discontinued check.
     */
    private var dataConverter: SeriesPhotoDataConverter = DefaultSeriesPhotoDataConverter()


    init {
        val view =
            LayoutInflater.from(getContext()).inflate(R.layout.newcar_series_photo_view_all, this, true)
        tabLayout = view.findViewById(R.id.tabLayout)
        colorView = view.findViewById(R.id.selectColorView)
        bottomView = view.findViewById(R.id.layout_bottom)
        // Both buttons start hidden, and each refresh then sets their visibility from the
        // converter's bottom info.
        bottomView.setPriceLayoutVisible(false)
        setBottomViewBtnVisible(isBtn1Visible = false, isBtn2Visible = false)
        photoListView = view.findViewById(R.id.photoListView)
        // Loading more is on by default, and setLoadMoreEnable can switch it off later.
        photoListView.loadMoreEnable = true

        // The outer tab callback runs first, and then the list refreshes with the new part and the
        // checked color; if no color is checked, no refresh happens. The list also scrolls to the
        // top and drops its saved fold states.
        tabLayout.registerOnTabItemClickCallback(object : OnTabItemClickCallback() {
            override fun onSelected(position: Int, type: String) {
                onTabLayoutEvent?.onSelected(position, type)
                colorView.getCheckColor()?.type?.let { colorV ->
                    refresh(colorV, type, keepFold = false, scrollTop = true)
                }
            }
        })
        // The converter's description of the chosen color is shown as a toast, the outer callback
        // runs, and then the view refreshes with the checked tab; with no checked tab nothing
        // refreshes.
        colorView.registerOnColorItemClickCallback(object : OnColorItemClickCallback() {
            override fun onSelected(position: Int, type: String) {
                SeriesPhotoView.toast(context, dataConverter.getDesByColorType(type))
                onColorViewEvent?.onSelected(position, type)
                tabLayout.getCheckTab()?.type?.let { tabV ->
                    refresh(type, tabV, keepFold = false, scrollTop = true)
                }
            }
        })
    }

    /**
     * 级联1 由 colorType 取 partType
     */
    private fun generatePartTypesByColor(
        all: MutableList<Photo>, colorType: String = "UNLIMITED"
    ): MutableList<String> {
        // A LinkedHashSet drops duplicates and keeps the order in which parts first appear, so
        // photos with parts A, B, A give the tabs [A, B].
        val result = LinkedHashSet<String>()//有序不重复
        all.forEach {
            // "UNLIMITED" matches every color, including unsorted ones.
            if (colorType == "UNLIMITED" || colorType == it.colorType) {
                result.add(it.partType)
            }
        }
        return result.toList().toMutableList()
    }

    /**
     * 级联2 由 partType 取 colorType
     */
    private fun generateColorTypesByPart(
        all: MutableList<Photo>, partType: String
    ): MutableList<String> {
        val result = LinkedHashSet<String>()//有序不重复
        // "UNLIMITED" always comes first, even when no photo matches the part, so the result is
        // never empty; refresh relies on this when it takes subList(0, 1).
        result.add("UNLIMITED")//第一个是无色
        all.forEach {
            // Photos with an unsorted color are left out of the color choices, but they still show
            // up in the photo list when "UNLIMITED" is chosen.
            if (it.colorType != "PHOTO_UNSORTED_TYPE" && partType == it.partType) {
                result.add(it.colorType)
            }
        }
        return result.toList().toMutableList()
    }

    /**
     * 级联3 由 colorType + partType 查询 photos
     */
    private fun generatePhotosByColorTypeAndPartType(
        all: MutableList<Photo>,
        partType: String,
        colorType: String = "UNLIMITED"
    ): MutableList<Photo> {
        val result = mutableListOf<Photo>()
        all.forEach {
            // For example, colorType red with partType interior keeps only photos that have both;
            // colorType "UNLIMITED" keeps every interior photo.
            if (colorType == "UNLIMITED" || colorType == it.colorType) {
                if (partType == it.partType) {
                    result.add(it)
                }
            }
        }
        return result
    }

    private fun generateListItems(photos: MutableList<Photo>): MutableList<Item> {
        val result = mutableListOf<Item>()
        photos.forEach {
            // Photos are grouped by modelType, and groups keep the order in which each model first
            // appears, so models M1, M2, M1 give two items, with M1 holding two photos. Each photo
            // does a linear search of the groups found so far.
            val exist = result.find { item ->
                item.model.type == it.modelType
            }
            if (exist != null) {
                exist.photos.add(it)
            } else {
                result.add(
                    Item(
                        SeriesPhotoCarModelView.Model(
                            it.modelType,
                            dataConverter.getDesByModelType(it.modelType)
                        ),
                        mutableListOf(it)
                    )
                )
            }
        }
        return result
    }

    /**
     * 请先执行init初始化数据
     * 【不能插入无效图片】【不能插入无色的无效图片】.
     */
    fun init(
        all: MutableList<Photo>, dataConverter: SeriesPhotoDataConverter? = null
    ): SeriesPhotoViewAll {

        // The first photo with a blank color, model or part type throws, and in that case neither
        // the list nor the converter is stored.
        all.forEach {
            if (it.colorType.isBlank() || it.modelType.isBlank()) {
                throw RuntimeException("init中的入参List<Photo>数据中，Photo「id=${it.id}」的colorType或modelType禁止出现字符串。如未分类,请用[Photo.PHOTO_UNSORTED_TYPE]替代")
            }
            if (it.partType.isBlank()) {
                throw RuntimeException("init中的入参List<Photo>数据中，Photo「id=${it.id}」partType禁止出现空字符串")
            }
        }
        // The caller's list object itself is kept, so later changes the caller makes to it are
        // seen by the next refresh.
        this.all = all
        this.dataConverter = dataConverter ?: DefaultSeriesPhotoDataConverter()//外界转换方法
        return this
    }


    /**
     * This picks the first part type that has photos in the given color. If there is none, the
     * method returns without touching the view.
     */
    fun refresh(colorType: String = "UNLIMITED") {

        // An empty list is the only sign that init has not run, so calling init with an empty list
        // also makes refresh throw.
        if (all.isEmpty()) {
            throw RuntimeException("请先执行init初始化数据")
        }
        if (colorType.isBlank()) {
            throw RuntimeException("refresh中的入参[colorType]禁止传入空字符串")
        }

        val srcPartTypes = generatePartTypesByColor(all, colorType)
        if (srcPartTypes.isNotEmpty()) {
            refresh(colorType, srcPartTypes[0])
        }
    }

    /**
     * 请先执行init初始化数据
     */
    fun refresh(
        colorType: String = "UNLIMITED",
        partType: String,
        keepFold: Boolean = false,
        scrollTop: Boolean = false,
    ) {

        if (all.isEmpty()) {
            throw RuntimeException("请先执行init初始化数据")
        }
        if (colorType.isBlank()) {
            throw RuntimeException("refresh中的入参[colorType]禁止传入空字符串")
        }
        if (partType.isBlank()) {
            throw RuntimeException("refresh中的入参[partType]禁止传入空字符串")
        }


        //========================第一步：查出底部view数据并刷新底部
        val bottomInfo = dataConverter.getBottomInfoByModelType("UNLIMITED")
        setButton1Text(bottomInfo.btn1TextLine1, bottomInfo.btn1TextLine2)
        setButton2Text(bottomInfo.btn2TextLine1, bottomInfo.btn2TextLine2)
        setButton1Click(bottomInfo.btn1Click)
        setButton2Click(bottomInfo.btn2Click)
        setBottomViewBtnVisible(bottomInfo.btn1Visible, bottomInfo.btn2Visible)

        //========================第二步：查出tab items并刷新
        val tabTypes = dataConverter.handlerPartTypes(
            generatePartTypesByColor(all, colorType)
        )
        tabLayout.setData(
            tabTypes.map { SeriesPhotoTabLayoutView.TabItem(it, dataConverter.getDesByPartType(it)) }
                .toMutableList()
        )
        tabLayout.setCheckTab(partType)


        //========================第三步：查出selectColor items并刷新
        val colorTypes = generateColorTypesByPart(all, partType)
        // The first item is always "UNLIMITED" and shows the dot drawable, which is decoded again
        // on every refresh.
        colorView.setData(colorTypes.subList(0, 1).map { colorTypeItem ->
            SeriesPhotoSelectColorView.ColorItem(
                colorTypeItem,
                dataConverter.getColorSectionByColorType(colorTypeItem)
            ).apply {
                coverBitmap = BitmapFactory.decodeResource(
                        colorView.resources,
                        R.drawable.newcar_series_photo_color_view_dot
                    )
            }
        }.toMutableList().apply {//第一个是无色图
            // The other colors are tagged when the converter reports them discontinued for
            // "UNLIMITED". Because sortedBy is stable on a Boolean, untagged colors come first and
            // each group keeps its original order.
            if (colorTypes.size > 1) {
                addAll(1, colorTypes.subList(1, colorTypes.size).map { colorTypeItem ->
                    SeriesPhotoSelectColorView.ColorItem(
                        colorTypeItem, dataConverter.getColorSectionByColorType(colorTypeItem)
                    ).apply {
                        tag = if (dataConverter.isDiscontinued(
                                "UNLIMITED", colorTypeItem
                            )
                        ) {
                            "TAG_NO_SALE"
                        } else {
                            null
                        }
                    }
                }.sortedBy {//stop sale 排到最后
                    it.tag == "TAG_NO_SALE"
                }.apply {
                    this.find { item -> item.tag == "TAG_NO_SALE" }?.des = "停售"
                })
            }
        })
        // The passed colorType is checked even if it did not produce an item above.
        colorView.setCheckColor(colorType)


        //========================第四步：查出图片列表并刷新
        allListItems = generateListItems(
            generatePhotosByColorTypeAndPartType(
                all, partType, colorType
            )
        )
        // With keepFold, each new group copies the fold flag from the old group with the same
        // model type, so folded models stay folded. Models that are new keep their default flag.
        if (keepFold) {
            val srcList = photoListView.data ?: emptyList()
            if (allListItems.isNotEmpty() && srcList.isNotEmpty()) {
                allListItems.forEach { new ->
                    srcList.find {
                        it.model.type == new.model.type
                    }?.apply {
                        new.fold = this.fold
                    }
                }
            }
        }
        photoListView.data = allListItems
        if (scrollTop) {
            // This only happens when the layout manager is already set.
            photoListView.layoutManager?.scrollToPosition(0)
        }
    }

    /**
     * 获取当前颜色类型
     */
    val curColorType: String?
        get() = colorView.getCheckColor()?.type

    /**
     * 获取当前部分类型
     */
    val curPartType: String?
        get() = tabLayout.getCheckTab()?.type

    fun loadMoreFinish(isSuccess: Boolean, isNoMore: Boolean = false) {
        // Load-more state belongs to the photo list, and this view only passes calls through to
        // it.
        photoListView.loadMoreFinish(isSuccess, isNoMore)
    }

    fun setOnLoadMoreListener(loadMore: () -> Unit) {
        photoListView.setOnLoadMoreListener(loadMore)
    }

    fun setLoadMoreEnable(enable: Boolean) {
        photoListView.loadMoreEnable = enable
    }

    /**
     * 底部按钮1、按钮2是否可见
     */
    private fun setBottomViewBtnVisible(isBtn1Visible: Boolean, isBtn2Visible: Boolean) {
        // This is called from init to hide both buttons and from each refresh with the converter's
        // flags.
        bottomView.setBtnVisible(isBtn1Visible, isBtn2Visible)
    }

    /**
     * 设置按钮1文案内容
     */
    private fun setButton1Text(line1Text: String, line2Text: String) {
        bottomView.setButton1Text(line1Text, line2Text)
    }

    /**
     * 设置按钮2文案内容
     */
    private fun setButton2Text(line1Text: String, line2Text: String) {
        bottomView.setButton2Text(line1Text, line2Text)
    }

    /**
     * 按钮1点击事件
     */
    private fun setButton1Click(click: ((View) -> Unit)?) {
        bottomView.setButton1Click(click)
    }

    /**
     * 按钮2点击事件
     */
    private fun setButton2Click(click: ((View) -> Unit)?) {
        bottomView.setButton2Click(click)
    }

    /**
     * 点击图片 --- 回调
     */
    fun setOnClickPhotoListener(click: (String) -> Unit) {
        // The photo list keeps the click handler, so it survives refreshes that replace the list
        // data.
        photoListView.setOnClickPhotoListener(click)
    }

    /**
     * 点击车款 --- 回调
     */
    fun setOnClickModelListener(click: (String) -> Unit) {
        photoListView.setOnClickModelListener(click)
    }

    /**
     * 颜色点击 --- 回调
     */
    fun setOnColorViewEvent(event: OnColorItemClickCallback) {
        // Only one callback is kept, and a new one replaces the old. It runs after the toast and
        // before the refresh that follows a color click.
        onColorViewEvent = event
    }

    /**
     * tab点击 --- 回调
     */
    fun setOnTabLayoutEvent(event: OnTabItemClickCallback) {
        // Only one callback is kept, and it runs before the refresh that follows a tab click.
        this.onTabLayoutEvent = event
    }
}
