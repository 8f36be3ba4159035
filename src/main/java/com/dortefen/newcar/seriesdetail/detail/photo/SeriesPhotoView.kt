/*
 * A photo browser for a car series. It filters photos by model and color, groups them into
 * part-type tabs and shows them as one flat ViewPager2 list, keeping the tab strip, color picker,
 * page indicator, model label and bottom bar in step. Callers must call init with a non-empty list
 * before refresh. refresh builds tabs, tabVpPosRange and allActualPhotos, then positions the
 * pager. Page-change callbacks map the pager position back to a tab through tabVpPosRange. Tab and
 * color clicks move the pager through locateViewPager, which runs one-shot pre/after hooks around
 * the jump.
 */
package com.dortefen.newcar.seriesdetail.detail.photo

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.viewpager2.widget.ViewPager2
import com.dortefen.newcar.commonlib.R

class SeriesPhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
  LinearLayout(context, attrs, defStyleAttr) {
  companion object {
    /**
     * Sentinel meaning "no filter". It is used as a model type, as a color type and as the type of
     * the catch-all color item.
     */
    const val UNLIMITED = "UNLIMITED"
    /**
     * Tag for color items that dataConverter reports as discontinued; these items are sorted after
     * the on-sale colors.
     */
    const val TAG_NO_SALE = "TAG_NO_SALE"

    /**
     * Held so that each new toast cancels the previous one, which keeps repeated color clicks from
     * queueing messages.
     */
    private var currentToast: Toast? = null
    fun toast(context: Context, msg: String) {
      currentToast?.cancel()
      // Inflates a custom layout, gives it an 8dp rounded, translucent black background and shows
      // it centered on screen.
      LayoutInflater.from(context.applicationContext).inflate(R.layout.newcar_series_photo_toast_view, null).also { view ->
        view.background = GradientDrawable().apply {
          shape = GradientDrawable.RECTANGLE
          setColor(Color.parseColor("#CC000000"))
          cornerRadius = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            8f,
            context.resources.displayMetrics
          )
        }
        view.findViewById<TextView>(R.id.text)?.text = msg
        currentToast = Toast(context.applicationContext).also { toast ->
          toast.setGravity(Gravity.CENTER, 0, 0)
          toast.view = view
        }
      }
      currentToast?.show()
    }
  }

  private val tabLayout: SeriesPhotoTabLayoutView
  internal val viewPager: ViewPager2
  private val viewPagerIndicator: SeriesPhotoViewPagerIndicator
  private val colorView: SeriesPhotoSelectColorView
  private val bottomView: SeriesPhotoBottomView
  private val headerView: LinearLayout
  private val carModelView: SeriesPhotoCarModelView
  private val adapter: SeriesPhotoViewPagerAdapter

  /**
   * Full unfiltered photo list from init; refresh refuses to run while it is empty.
   */
  private var all: List<Photo> = ArrayList()
  private var tabs: List<Tab> = ArrayList()
  /**
   * Maps a tab index in tabs to the inclusive range of pager positions it covers. For example, tab
   * A with 3 photos and tab B with 2 give {0: 0..2, 1: 3..4}. mutableMapOf keeps insertion order,
   * which the indicator callback relies on.
   */
  private val tabVpPosRange: MutableMap<Int, IntRange> = mutableMapOf() // tab.position <-> vp子项pos范围
  /**
   * Same photos as the adapter, in the same order, so an index here equals a pager position.
   */
  private var allActualPhotos: MutableList<Photo> = ArrayList()

  /**
   * Replaced by the converter passed to init; it supplies descriptions, part ordering,
   * discontinued flags and bottom-bar data.
   */
  private var dataConverter: SeriesPhotoDataConverter = DefaultSeriesPhotoDataConverter()

  init {
    LayoutInflater.from(context).inflate(R.layout.newcar_series_photo_view, this, true)
    tabLayout = findViewById(R.id.tabLayout)
    viewPager = findViewById(R.id.viewPager)
    viewPagerIndicator = findViewById<SeriesPhotoViewPagerIndicator>(R.id.viewPagerIndicator).apply {
      setTextValue("0", "0")
    }

    colorView = findViewById(R.id.selectColorView)
    bottomView = findViewById(R.id.layout_bottom)
    headerView = findViewById<LinearLayout>(R.id.layout_header)
    carModelView = findViewById(R.id.carModelView)

    // Both buttons stay hidden until some BottomInfo sets their visibility.
    setBottomViewBtnVisible(btn1Visible = false, btn2Visible = false) // 默认关闭按钮

    // #viewPager
    adapter = SeriesPhotoViewPagerAdapter().apply {
      // A single tap on a page toggles the header, bottom bar and indicator.
      this.setOnSingleTap {
        outShowHide()
      }
    }
    viewPager.adapter = adapter
  }

  /**
   * Finds the tab whose range contains the new page, checks that tab and rebuilds the color items
   * for its part. It does nothing if no tab is checked yet. It is unregistered during tab-click
   * jumps, so a jump started by a tab click does not re-check tabs.
   */
  private val vpLinkedTabCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
      for ((tabPos, range) in tabVpPosRange) {
        if (position in range) {
          with(tabLayout) {
            if (getCheckTabPosition() != null) {
              setCheckTabByIndex(tabPos)
              getCheckTab()?.type?.let { updateColorView(it) }
            }
          }
          break
        }
      }
    }
  }
  /**
   * Shows "position within tab / tab size". With ranges {0: 0..2, 1: 3..4} and page 4: index is 1,
   * range is 4-3+1=2, and posInRange is 4 minus the last position of the earlier entries (2),
   * which is 2, so the text is "2/2". Tab 0 has no earlier range, so it uses pos+1.
   */
  private val vpLinkedIndicatorCallback: ViewPager2.OnPageChangeCallback =
    object : ViewPager2.OnPageChangeCallback() {
      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        val pos = viewPager.currentItem
        val index = getTabIndexByViewPagerIndex()
        val range = (tabVpPosRange[index]?.last ?: 0) - (tabVpPosRange[index]?.first ?: 0) + 1
        val posInRange = pos - (tabVpPosRange.entries
          .filterIndexed { idx, _ -> idx < index }
          .map { (_, range) -> range.last }.lastOrNull() ?: 0)

        viewPagerIndicator.setTextValue((if (index == 0) pos + 1 else posInRange).toString(), range.toString())
      }
    }

  /**
   * Acts only when the model filter is UNLIMITED. The model label then describes the model of the
   * photo on screen, and the bottom bar uses the unlimited bottom info instead of per-model info.
   */
  private val vpLinkedOtherCallback = object : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
      if (getModelType() != UNLIMITED || allActualPhotos.isEmpty() || position < 0) return
      carModelView.setCarModel(
        SeriesPhotoCarModelView.Model(
          UNLIMITED,
          des = dataConverter.getDesByModelType(allActualPhotos[position].modelType)
        )
      )
      dataConverter.getBottomInfoByUnlimitedType().let {
        setLowestPrice(it.price)
        setLowestPriceDes(it.priceDes)
        setButton1Text(it.btn1TextLine1, it.btn1TextLine2)
        setButton2Text(it.btn2TextLine1, it.btn2TextLine2)
        setButton1Click(it.btn1Click)
        setButton2Click(it.btn2Click)
        setBottomViewBtnVisible(it.btn1Visible, it.btn2Visible)
      }
    }
  }

  /**
   * Forwards the click, rebuilds the colors for the chosen part, then jumps to the tab's first
   * page. vpLinkedTabCallback is off during the jump and is registered again once the page is
   * selected.
   */
  private val tabClickCallback = object : OnTabItemClickCallback() {
    override fun onSelected(position: Int, type: String) {
      onTabLayoutEvent?.onSelected(position, type)
      updateColorView(type)
      viewPager.post {
        locateViewPager(tabVpPosRange[position]?.start ?: 0, smoothScroll = false, responseCallback = false, pre = {
          viewPager.unregisterOnPageChangeCallback(vpLinkedTabCallback)
        }, after = {
          viewPager.registerOnPageChangeCallback(vpLinkedTabCallback)
        })
      }
    }
  }

  init {
    tabLayout.registerOnTabItemClickCallback(tabClickCallback)
    viewPager.registerOnPageChangeCallback(vpLinkedTabCallback)
    viewPager.registerOnPageChangeCallback(vpLinkedIndicatorCallback)
    viewPager.registerOnPageChangeCallback(vpLinkedOtherCallback)
    // On a color pick, the checked part is read before refresh, because refresh checks tab 0. The
    // view is rebuilt with the same model and the new color. It then smooth-scrolls to the last
    // tab of that part, if the part still has photos.
    colorView.registerOnColorItemClickCallback(object : OnColorItemClickCallback() {
      override fun onSelected(position: Int, type: String) {
        onColorViewEvent?.onSelected(position, type)
        toast(context, dataConverter.getDesByColorType(type))
        val partType = getPartType()
        refresh(getModelType() ?: UNLIMITED, type)
        if (partType != null) {
          val position = tabs.indexOfLast { it.type == partType }
          if (position != -1) {
            locateViewPager(tabVpPosRange[position]?.first ?: 0, smoothScroll = true, responseCallback = true)
          }
        }
      }
    })
  }

  /**
   * Each view flips independently, so the three stay in whatever relative state they started in.
   */
  private fun outShowHide() {
    this.headerView.visibility = if (headerView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    this.bottomView.visibility = if (bottomView.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    this.viewPagerIndicator.visibility = if (viewPagerIndicator.visibility != View.VISIBLE) View.VISIBLE else View.GONE
  }

  /**
   * Shows only the UNLIMITED item when no color is checked or no tabs exist. Otherwise it lists
   * the colors of partType under the current model. In both cases it re-checks the previous color,
   * or UNLIMITED if there was none.
   */
  private fun updateColorView(partType: String) {
    val colorType = getColorType()
    if (colorType == null || tabs.isEmpty()) {
      this.colorView.setData(generateUnLimitedColorItem())
    } else {
      this.colorView.setData(this.generateColorItems(this.all, getModelType() ?: UNLIMITED, partType))
    }
    this.colorView.setCheckColor(colorType ?: UNLIMITED)
  }

  /**
   * init rejects blank fields. Unclassified color or model values must use PHOTO_UNSORTED_TYPE,
   * and unsorted colors never become color items.
   */
  data class Photo(
    val id: String,
    val url: String,
    val modelType: String,
    val colorType: String,
    val partType: String,
  ) {
    companion object {
      const val PHOTO_UNSORTED_TYPE = "PHOTO_UNSORTED_TYPE"
    }
  }

  /**
   * A part type with its photos kept in input order.
   */
  data class Tab(val type: String, val photos: MutableList<Photo> = ArrayList())

  private fun getModelType(): String? {
    return carModelView.getCarModel()?.type
  }

  private fun getColorType(): String? {
    return colorView.getCheckColor()?.type
  }

  private fun getPartType(): String? {
    return tabLayout.getCheckTab()?.type
  }

  /**
   * Returns 0 when no range contains the current item, for example when there are no photos.
   */
  private fun getTabIndexByViewPagerIndex(): Int {
    var index = 0
    val pos = viewPager.currentItem
    tabVpPosRange.forEach { (tabIndex, range) ->
      if (pos in range) {
        index = tabIndex
      }
    }
    return index
  }

  /**
   * Keeps photos that match the model and color (UNLIMITED matches everything) and groups them by
   * partType in order of first appearance. handlerPartTypes then decides which parts survive and
   * in what order. For example, seen parts [interior, exterior] returned as [exterior] leave only
   * the exterior tab.
   */
  private fun generateTabs(
    all: List<Photo>,
    modelType: String = UNLIMITED,
    colorType: String = UNLIMITED
  ): List<Tab> {
    val oriTab = mutableListOf<Tab>()
    all.forEach { photo ->
      if ((modelType == UNLIMITED || modelType == photo.modelType) &&
        (colorType == UNLIMITED || colorType == photo.colorType)
      ) {
        if (oriTab.none { it.type == photo.partType }) {
          oriTab.add(Tab(photo.partType))
        }
        // The step above guarantees the tab exists, so this always finds it.
        oriTab.firstOrNull { photo.partType == it.type }?.photos?.add(photo)
      }
    }

    val sortedPartTypes = dataConverter.handlerPartTypes(oriTab.map { it.type })

    return oriTab
      .filter { sortedPartTypes.contains(it.type) }
      .sortedBy { sortedPartTypes.indexOf(it.type) }
  }

  /**
   * A single pre-checked UNLIMITED item using a dot drawable as its cover; the bitmap is decoded
   * again on each call.
   */
  private fun generateUnLimitedColorItem(): List<SeriesPhotoSelectColorView.ColorItem> {
    val items = mutableListOf<SeriesPhotoSelectColorView.ColorItem>()
    items.add(
      SeriesPhotoSelectColorView.ColorItem(
        UNLIMITED,
        dataConverter.getColorSectionByColorType(UNLIMITED)
      ).also { item ->
        item.check = true
        item.coverBitmap = BitmapFactory.decodeResource(
          resources,
          R.drawable.newcar_series_photo_color_view_dot
        )
      }
    )
    return items
  }

  /**
   * Collects distinct color types, in first-appearance order, among photos of the given model and
   * part, skipping unsorted colors. Each is tagged if discontinued for that model type. The result
   * is UNLIMITED, then on-sale colors, then discontinued ones; the stable sortedBy keeps the
   * original order inside each group.
   */
  private fun generateColorItems(
    all: List<Photo>,
    type: String = UNLIMITED,
    partType: String
  ): List<SeriesPhotoSelectColorView.ColorItem> {
    val items = mutableListOf<SeriesPhotoSelectColorView.ColorItem>()
    all.forEach { photo ->
      if ((type == UNLIMITED || type == photo.modelType) &&
        partType == photo.partType &&
        photo.colorType != Photo.PHOTO_UNSORTED_TYPE
      ) if (items.none { it.type == photo.colorType }) {
        items.add(SeriesPhotoSelectColorView.ColorItem(photo.colorType, dataConverter.getColorSectionByColorType(photo.colorType)).also {
          var tag: String? = null
          if (dataConverter.isDiscontinued(type, photo.colorType)) {
            tag = TAG_NO_SALE
          }
          it.tag = tag
        })
      }
    }

    return generateUnLimitedColorItem() + items.sortedBy { it.tag == TAG_NO_SALE }.also {
      // Only the first discontinued item gets the "停售" label.
      it.firstOrNull { item -> item.tag == TAG_NO_SALE }?.des = "停售"
    }
  }


  private fun setBottomViewBtnVisible(
    btn1Visible: Boolean,
    btn2Visible: Boolean
  ) {
    this.bottomView.setBtnVisible(btn1Visible, btn2Visible)
  }


  private fun setLowestPrice(text: String) {
    this.bottomView.setPriceText(text)
  }

  private fun setLowestPriceDes(text: String) {
    this.bottomView.setPriceDes(text)
  }

  private fun setButton1Text(line1Text: String, line2Text: String) {
    this.bottomView.setButton1Text(line1Text, line2Text)
  }

  private fun setButton2Text(line1Text: String, line2Text: String) {
    this.bottomView.setButton2Text(line1Text, line2Text)
  }

  private fun setButton1Click(click: ((View) -> Unit)?) {
    this.bottomView.setButton1Click(click)
  }

  private fun setButton2Click(click: ((View) -> Unit)?) {
    this.bottomView.setButton2Click(click)
  }

  fun setCarModelClick(click: OnClickCarModel?) {
    // Reports onError when any selection is missing or the pager position is outside
    // allActualPhotos. Otherwise it passes the current photo's own model type first, which can
    // differ from the selected model when that is UNLIMITED.
    this.carModelView.setClickItem { view,_ ->
      if (getModelType() == null || getColorType() == null || getPartType() == null || viewPager.currentItem < 0 || allActualPhotos.isEmpty() || viewPager.currentItem >= allActualPhotos.size) {
        click?.onError(view)
      } else {
        val modelType = allActualPhotos[viewPager.currentItem].modelType
        click?.onClick(view, modelType, getModelType()!!, getColorType()!!, getPartType()!!)
      }
    }
  }

  private var onColorViewEvent: OnColorItemClickCallback? = null
  private var onTabLayoutEvent: OnTabItemClickCallback? = null
  fun setOnColorViewEvent(event: OnColorItemClickCallback) {
    onColorViewEvent = event
  }

  fun setOnTabLayoutEvent(event: OnTabItemClickCallback) {
    onTabLayoutEvent = event
  }

  /**
   * Null when there are no photos or the pager position is out of range.
   */
  fun getCurrentPhoto() =
    if (allActualPhotos.isEmpty() || viewPager.currentItem < 0 || viewPager.currentItem >= allActualPhotos.size) null else allActualPhotos[viewPager.currentItem]

  fun init(
    all: List<Photo>,
    dataConverter: SeriesPhotoDataConverter? = null
  ): SeriesPhotoView {
    // Throws on the first photo with a blank field, before anything is stored.
    all.forEach {
      if (it.colorType.isBlank() || it.modelType.isBlank()) throw RuntimeException("init中的入参List<Photo>数据中，Photo「id=${it.id}」的colorType或modelType禁止出现字符串。如未分类,请用[Photo.PHOTO_UNSORTED_TYPE]替代")
      if (it.partType.isBlank()) throw RuntimeException("init中的入参List<Photo>数据中，Photo「id=${it.id}」partType禁止出现空字符串")
    }

    this.all = all
    this.dataConverter = dataConverter ?: DefaultSeriesPhotoDataConverter()

    // Returns this so that refresh can be chained; nothing is drawn until refresh runs.
    return this
  }

  fun refresh(modelType: String = UNLIMITED, colorType: String = UNLIMITED, locatePhotoId: String? = null) {
    if (all.isEmpty()) throw RuntimeException("请先执行init初始化数据")
    if (modelType.isBlank() || colorType.isBlank()) throw RuntimeException("refresh中的入参[modelType]或者[colorType]禁止传入空字符串")
    carModelView.setCarModel(
      SeriesPhotoCarModelView.Model(
        modelType,
        des = dataConverter.getDesByModelType(modelType)
      )
    )
    // For UNLIMITED the bottom bar is filled by vpLinkedOtherCallback on page selection instead.
    if (modelType != UNLIMITED) {
      dataConverter.getBottomInfoByModelType(modelType).let {
        setLowestPrice(it.price)
        setLowestPriceDes(it.priceDes)
        setButton1Text(it.btn1TextLine1, it.btn1TextLine2)
        setButton2Text(it.btn2TextLine1, it.btn2TextLine2)
        setButton1Click(it.btn1Click)
        setButton2Click(it.btn2Click)
        setBottomViewBtnVisible(it.btn1Visible, it.btn2Visible)
      }
    }
    tabs = generateTabs(all, modelType = modelType, colorType = colorType)
    this.tabLayout.setData(
      tabs.map {
        SeriesPhotoTabLayoutView.TabItem(it.type, dataConverter.getDesByPartType(it.type))
      }
    )
    // Checking the first tab makes getPartType report tabs[0] until a page or tab changes it.
    this.tabLayout.setCheckTabByIndex(0)

    if (tabs.isNotEmpty()) {
      this.colorView.setData(generateColorItems(all, type = modelType, partType = tabs[0].type))
    } else {
      this.colorView.setData(generateUnLimitedColorItem())
    }
    this.colorView.setCheckColor(colorType)

    // 构造adapter数据源
    tabVpPosRange.clear()
    allActualPhotos.clear()
    val photos = mutableListOf<Photo>()
    tabs.forEachIndexed { tabIndex, tab ->
      tab.photos.forEach { photo ->
        photos.add(photo)
        // photos.size - 1 is the pager position of the photo just added, so each tab's range grows
        // contiguously.
        updateTabVpPosRange(tabIndex, photos.size - 1)
      }
    }
    allActualPhotos = photos
    adapter.setData(photos)
    // Counts positions in the same tab-then-photo order used to build photos. If no photo matches
    // the id and color, the pager starts at 0.
    var vpPos = 0
    if (locatePhotoId != null) {
      var index = -1
      outer@ for (tab in tabs) {
        for (photo in tab.photos) {
          index += 1
          if (photo.id == locatePhotoId && (photo.colorType == colorType || colorType == UNLIMITED)) {
            vpPos = index
            break@outer
          }
        }
      }
    }

    // With responseCallback true, the tab callback still runs when the pager already sits at
    // vpPos, since setCurrentItem would then fire nothing.
    locateViewPager(vpPos, responseCallback = true)
  }

  /**
   * The first photo of a tab creates count..count, and later photos extend the end. This relies on
   * each tab's positions being added consecutively.
   */
  private fun updateTabVpPosRange(tabIndex: Int, count: Int) {
    if (tabVpPosRange[tabIndex] == null) {
      tabVpPosRange[tabIndex] = IntRange(count, count)
    } else {
      tabVpPosRange[tabIndex] = IntRange(tabVpPosRange[tabIndex]!!.first, count)
    }
  }

  /**
   * pre runs at once. A one-shot callback then runs after and unregisters itself on a posted task:
   * after scrolling goes idle for smooth scrolls, or on page selection otherwise. If the pager is
   * already at vpIndex, no events occur, so the linked callbacks and the one-shot callback are
   * invoked directly to keep after from being skipped.
   */
  private fun locateViewPager(
    vpIndex: Int,
    smoothScroll: Boolean = false,
    responseCallback: Boolean = false,
    pre: (() -> Unit)? = null,
    after: (() -> Unit)? = null,
  ) {
    pre?.invoke()
    object : ViewPager2.OnPageChangeCallback() {
      override fun onPageScrollStateChanged(state: Int) {
        super.onPageScrollStateChanged(state)
        if (state == ViewPager2.SCROLL_STATE_IDLE && smoothScroll) {
          val callback = this
          viewPager.post {
            after?.invoke()
            viewPager.unregisterOnPageChangeCallback(callback)
          }
        }
      }

      override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        if (!smoothScroll) {
          val callback = this
          viewPager.post {
            after?.invoke()
            viewPager.unregisterOnPageChangeCallback(callback)
          }
        }
      }
    }.let {
      viewPager.registerOnPageChangeCallback(it)
      if (viewPager.currentItem != vpIndex) {
        viewPager.setCurrentItem(vpIndex, smoothScroll)
      } else {
        vpLinkedIndicatorCallback.onPageSelected(vpIndex)
        vpLinkedOtherCallback.onPageSelected(vpIndex)
        if (responseCallback) vpLinkedTabCallback.onPageSelected(vpIndex)
        if (smoothScroll) it.onPageScrollStateChanged(ViewPager2.SCROLL_STATE_IDLE)
        else it.onPageSelected(vpIndex)
      }
    }
  }

  /**
   * onClick receives the current photo's model type followed by the selected model, color and
   * part.
   */
  interface OnClickCarModel {
    fun onClick(view: View, modelTypeCur: String, modelType: String, colorType: String, partType: String)
    fun onError(view: View)
  }

  /**
   * Both buttons default to visible; btn1Click and btn2Click may be null.
   */
  data class BottomInfo(
    val price: String,
    val priceDes: String,
    val btn1TextLine1: String,
    val btn1TextLine2: String,
    val btn2TextLine1: String,
    val btn2TextLine2: String,
    val btn1Click: ((View) -> Unit)?,
    val btn2Click: ((View) -> Unit)?,
    val btn1Visible: Boolean = true,
    val btn2Visible: Boolean = true,
  )
}
