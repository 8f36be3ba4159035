/*
 * Fills already-built series detail card views (power, space, safety, drive, ride, transport) from
 * nullable bean data. Each get*CardData method first calls the card's clear, copies the bean's
 * config rows into table items and sets titles where present. Some cards also get a sketch picture
 * with markers placed at fixed coordinates, and most wire question or more-button clicks that
 * write an action log and route through WBRouter. Every method then applies 10dp start and end
 * margins and returns the same card it was given. The only state kept between calls is
 * saleCardIndex, which keeps an expanded safety section open when the card is bound again.
 * setBitmap loads images for the sketch-based cards asynchronously.
 */
package com.dortefen.newcar.seriesdetail.adapter.viewHolder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.view.ViewGroup
import com.facebook.common.executors.CallerThreadExecutor
import com.facebook.common.references.CloseableReference
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber
import com.facebook.imagepipeline.image.CloseableImage
import com.facebook.imagepipeline.request.ImageRequest
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore
import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardConfigDriveBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardConfigRideBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardConfigTransportBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardPowerBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardSafetyBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardSpaceBean
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardConfigurationDrive
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardConfigurationRide
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardConfigurationTransport
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardPower
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardSafe
import com.dortefen.newcar.seriesdetail.detail.card.SeriesCardSpace
import com.dortefen.newcar.seriesdetail.detail.view.SeriesKVTableView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesMutableTableView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesProblemView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesSafeListView
import com.dortefen.newcar.seriesdetail.detail.view.SeriesSketchPictureView
import com.dortefen.newcar.seriesdetail.retain.RetainManager
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.wbrouter.core.WBRouter

/**
 * Holds the Context used for WBRouter navigation and as the caller context for Fresco image
 * fetches; card views are passed in per call, not owned by this class.
 */
class SeriesBrandCardVH(var context: Context) {

    /**
     * Position of the expanded safety section, or -1 when none is expanded. The safety expand
     * callback writes it, and getSafetyCardData reads it on the next bind. Example: expanding
     * section 2 stores 2, so rebinding marks item 2 as showing its sub-list; collapsing it stores
     * -1 again.
     */
    private var saleCardIndex = -1

    /**
     * Binds the power card: config rows go into the mutable table, then margins are set, then the
     * optional question list is wired.
     */
    fun getPowerCardData(power: SeriesCardPower, data: SeriesProductCardPowerBean?): SeriesCardPower {
        power.clear()
        val config = ArrayList<SeriesMutableTableView.Item>()
        // When data or its config is null the loop is skipped, and an empty list is still passed
        // to setMutableTableList.
        data?.config?.forEach {
            config.add(SeriesMutableTableView.Item(it.title, it.value))
        }
        // With null data, setTitle receives null.
        power.setTitle(data?.title).setMutableTableList(config)
        // Both margins are 10dp converted to pixels and truncated by toInt; for example a density
        // of 2.625 gives 26.25, stored as 26.
        var params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.marginStart = 10f.dpToPx().toInt()
        params.marginEnd = 10f.dpToPx().toInt()
        power.layoutParams = params
        // Questions are wired only for a non-empty list. The problem items are mapped from
        // questions in the same order, so the clicked index selects the matching question for both
        // the log and the navigation target.
        data?.questions?.takeIf { it.isNotEmpty() }?.let { questions ->
            power.setProProblemViewData(true, questions.map { SeriesProblemView.Item(it.title, it.icon) }.toList(), data.questionIcon
            ) { index ->
                problemLog(questions[index].title)
                WBRouter.navigation(context, questions[index].action)
            }
        }
        return power
    }

    /**
     * Writes the product-question-click event with the question title under the name key, using
     * the application context and the current category id.
     */
    private fun problemLog(name: String) {
        NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "product-question-click", NewCarConfigStrategy.mCateId, hashMapOf("name" to name))
    }

    /**
     * 获取空间
     */
    fun getSpaceCardData(space: SeriesCardSpace, data: SeriesProductCardSpaceBean?): SeriesCardSpace {
        // Binds the space card: table rows, more button, sketch picture with markers, optional
        // questions and margins, in that order.
        space.clear()
        val config = ArrayList<SeriesMutableTableView.Item>()
        data?.config?.forEach {
            config.add(SeriesMutableTableView.Item(it.title, it.value))
        }
        space.setTitle(data?.title).setMutableTableList(config)
                .setMoreButtonData(data?.moreBtn?.title) {
                    NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "all-params-click", NewCarConfigStrategy.mCateId)
                    data?.moreBtn?.action?.let {
                        WBRouter.navigation(context, it)
                    }
                    RetainManager.toAllConfig = true
                }.setSketchViewData {
                    // Unlike the other sketch cards, the image is requested only when the URL is
                    // non-null.
                    data?.image?.url?.let { url ->
                        setBitmap(it, url)
                    }
                    it.setShowBorder(false)
                    it.setAspectRatio(1.226415f)
                    // Each marker type maps to a fixed coordinate pair and text side, with
                    // item.value and item.title passed as the two texts. Unknown types add
                    // nothing; for example type 3 uses 0.25 and 0.55 with text on the right.
                    data?.image?.config?.forEach { item ->
                        when (item.type) {
                            "1" -> {
                                it.addCircleWithText(0.5f, 0.16f,item.value,item.title,
                                    SeriesSketchPictureView.TextPosition.TOP,false,false,null,null)
                            }
                            "2" -> {
                                it.addCircleWithText(0.5f, 0.28f,item.value,item.title,
                                    SeriesSketchPictureView.TextPosition.BOTTOM,false,false,null,null)
                            }
                            "3" -> {
                                it.addCircleWithText(0.25f, 0.55f,item.value,item.title,
                                    SeriesSketchPictureView.TextPosition.RIGHT,false,false,null,null)
                            }
                            "4" -> {
                                it.addCircleWithText(0.5f, 0.78f,item.value,item.title,
                                        SeriesSketchPictureView.TextPosition.BOTTOM,false,false,null,null)
                            }
                        }
                    }
                }

        // Same question wiring as the power card, so clicks log through problemLog and then route
        // to that question's action.
        data?.questions?.takeIf { it.isNotEmpty() }?.let { questions ->
            space.setProProblemViewData(true, questions.map { SeriesProblemView.Item(it.title, it.icon) }.toList(), data.questionIcon
            ) { index ->
                problemLog(questions[index].title)
                WBRouter.navigation(context, questions[index].action)
            }
        }
        var params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.marginStart = 10f.dpToPx().toInt()
        params.marginEnd = 10f.dpToPx().toInt()
        space.layoutParams = params
        return space
    }

    /**
     * 获取安全
     */
    fun getSafetyCardData(safe: SeriesCardSafe, data: SeriesProductCardSafetyBean?): SeriesCardSafe {
        // When data or its section list is null, only the clear and the margins run, and no title
        // or list is set.
        safe.clear()
        data?.section?.let { safeSectionList ->
            val safeList = ArrayList<SeriesSafeListView.Item>()
            // Builds one list item per section, each holding sub-items from that section's config
            // rows.
            safeSectionList.forEachIndexed { index, it ->
                val subItems = ArrayList<SeriesSafeListView.SubItem>()
                it.config?.forEach {
                    val state = it.state
                    // Only state 3 differs: semicolons in stateText become line breaks, so "a;b"
                    // shows as two lines. Every state passes the literal 无 as the text to focus.
                    subItems.add(SeriesSafeListView.SubItem(it.title, when (state) {
                        "0" -> {
                            SeriesSafeListView.generateValueWithFocusText(it.stateText, "无")
                        }
                        "3" -> {
                            SeriesSafeListView.generateValueWithFocusText(it.stateText.replace(";","\n"), "无")
                        }
                        else -> {
                            SeriesSafeListView.generateValueWithFocusText(it.stateText, "无")
                        }
                    })
                    )
                }
                // The section summary uses configText with configTextHighlight as its focus text.
                val item = SeriesSafeListView.Item(it.title,
                        SeriesSafeListView.generateValueWithFocusText(it.configText, it.configTextHighlight), subItems
                )
                // Reopens the section that was expanded before this bind; with saleCardIndex at -1
                // every section starts collapsed.
                item.isShowSubList = index == saleCardIndex
                safeList.add(item)
            }
            // The callback stores the clicked position on expand and -1 on collapse, ignores its
            // third argument, and logs safe-config-click on every toggle.
            safe.setTitle(data.title).setSafeData(safeList) { position, isExpand, _ ->
                saleCardIndex = if (!isExpand) -1 else position
                NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "safe-config-click", NewCarConfigStrategy.mCateId)
            }
        }
        var params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.marginStart = 10f.dpToPx().toInt()
        params.marginEnd = 10f.dpToPx().toInt()
        safe.layoutParams = params
        return safe
    }

    fun getDriveCardData(drive: SeriesCardConfigurationDrive, data: SeriesProductCardConfigDriveBean?): SeriesCardConfigurationDrive {
        // Passes false to clear, unlike the other cards, whose clear takes no argument.
        drive.clear(false)
        // Title and subtitle are set only when data is non-null.
        data?.let {
            drive.setTitle(data.title)
                    .setSubTitle(data.subTitle)
        }
        data?.let {
            // A null config leaves the key-value table unset rather than setting it to an empty
            // list.
            data.config?.let {
                val kvTableData = ArrayList<SeriesKVTableView.Item>()
                it.forEach {
                    kvTableData.add(SeriesKVTableView.Item(it.title, it.value))
                }
                drive.setSeriesKvTableData(kvTableData)
            }
        }
        // The sketch view is configured only when image is non-null; its url is passed on as is.
        data?.image?.let { image ->
            drive.setSketchViewData {
                setBitmap(it, image.url)
                it.setShowBorder(false)
                // Marker types 1 to 5 map to fixed positions and text sides, using item.title as
                // the only text and the same pair of parsed colors for every marker; any other
                // type is skipped.
                image.config?.forEach { item ->
                    when (item.type) {
                        "1" -> {
                            it.addCircleWithText(0.22f, 0.15f,item.title,null,
                                SeriesSketchPictureView.TextPosition.RIGHT,true,true,
                                Color.parseColor("#FFED603D"), Color.parseColor("#FFE9B1A2"))
                        }
                        "2" -> {
                        it.addCircleWithText(0.23f, 0.34f,item.title,null,
                            SeriesSketchPictureView.TextPosition.BOTTOM,true,true,
                            Color.parseColor("#FFED603D"),Color.parseColor("#FFE9B1A2"))
                        }
                        "3" -> {
                        it.addCircleWithText(0.43f, 0.31f,item.title,null,
                            SeriesSketchPictureView.TextPosition.RIGHT,true,true,
                            Color.parseColor("#FFED603D"),Color.parseColor("#FFE9B1A2"))
                        }
                        "4" -> {
                        it.addCircleWithText(0.48f, 0.68f,item.title,null,
                            SeriesSketchPictureView.TextPosition.BOTTOM,true,true,
                            Color.parseColor("#FFED603D"),Color.parseColor("#FFE9B1A2"))
                        }
                        "5" -> {
                        it.addCircleWithText(0.75f, 0.43f,item.title,null,
                            SeriesSketchPictureView.TextPosition.BOTTOM,true,true,
                            Color.parseColor("#FFED603D"),Color.parseColor("#FFE9B1A2"))
                        }
                    }
                }
            }
        }
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.marginStart = 10f.dpToPx().toInt()
        params.marginEnd = 10f.dpToPx().toInt()
        drive.layoutParams = params
        return drive
    }

    /**
     * Binds the ride card: subtitle only (no title), key-value rows, a sketch with legend dots and
     * support markers, questions and margins.
     */
    fun getRideCardData(ride: SeriesCardConfigurationRide, data: SeriesProductCardConfigRideBean?): SeriesCardConfigurationRide {
        ride.clear()
        data?.let {
            ride.setSubTitle(data.subTitle)
        }
        data?.let {
            data.config?.let {
                val kvTableData = ArrayList<SeriesKVTableView.Item>()
                it.forEach {
                    kvTableData.add(SeriesKVTableView.Item(it.title, it.value))
                }
                ride.setSeriesKvTableData(kvTableData)
            }
        }
        data?.image?.let { image ->
            ride.setSketchViewData {
                setBitmap(it, image.url)
                it.setShowBorder(false)
                // Each legend entry holds the type's title and its hex color, for types 1 to 4, in
                // the order of image.types; other types are dropped.
                val colorList = ArrayList<Array<String?>>()
                image.types?.forEach { item ->
                    when (item.type) {
                        "1" -> {
                            colorList.add(arrayOf(item.title, "#FF362E"))
                        }
                        "2" -> {
                            colorList.add(arrayOf(item.title, "#3291F4"))
                        }
                        "3" -> {
                            colorList.add(arrayOf(item.title, "#44CC87"))
                        }
                        "4" -> {
                            colorList.add(arrayOf(item.title, "#FFCC29"))
                        }
                    }
                }
                // The dots go to the ride card itself, not to the sketch view, and are set inside
                // the sketch lambda.
                ride.setDotsData(colorList.toList())
                image.config?.forEach { itTag->
                    val colorRed = Pair("#FF8142", "#43FF4E42")
                    val colorBlue = Pair("#3291F4", "#363291F4")
                    val colorGreen = Pair("#44CC87", "#2B5CD296")
                    val colorYellow = Pair("#FFCC29", "#2EF8C420")
                    // The tag type picks one of four marker groups. Inside a group, image.type "0"
                    // selects one coordinate table and any other value selects the second, and
                    // each support entry "1" to "4" picks a position and color within that table.
                    when (itTag.type) {
                        "1" -> {
                            itTag.support?.let { support ->
                                val circleAttributes = if (image.type == "0") mapOf(
                                    "1" to Triple(0.272f, 0.391f, colorRed),
                                    "2" to Triple(0.315f, 0.412f, colorBlue),
                                    "3" to Triple(0.26f, 0.461f, colorGreen),
                                    "4" to Triple(0.305f, 0.467f, colorYellow)
                                ) else mapOf(
                                    "1" to Triple(0.2f, 0.363f, colorRed),
                                    "2" to Triple(0.246f, 0.379f, colorBlue),
                                    "3" to Triple(0.185f, 0.424f, colorGreen),
                                    "4" to Triple(0.231f, 0.44f, colorYellow)
                                )
                                addSupportCircles(it, support, circleAttributes)
                            }
                        }
                        "2" -> {
                            itTag.support?.let { support ->
                                val circleAttributes = if (image.type == "0") mapOf(
                                    "1" to Triple(0.249f, 0.709f, colorRed),
                                    "2" to Triple(0.297f, 0.724f, colorBlue),
                                    "3" to Triple(0.237f, 0.779f, colorGreen),
                                    "4" to Triple(0.285f, 0.794f, colorYellow)
                                ) else mapOf(
                                    "1" to Triple(0.162f, 0.621f, colorRed),
                                    "2" to Triple(0.208f, 0.636f, colorBlue),
                                    "3" to Triple(0.154f, 0.697f, colorGreen),
                                    "4" to Triple(0.2f, 0.712f, colorYellow)
                                )
                                addSupportCircles(it, support, circleAttributes)
                            }
                        }
                        "3" -> {
                            itTag.support?.let { support ->
                                val circleAttributes = if (image.type == "0") mapOf(
                                    "1" to Triple(0.582f, 0.397f, colorRed),
                                    "2" to Triple(0.625f, 0.403f, colorBlue),
                                    "3" to Triple(0.585f, 0.47f, colorGreen),
                                    "4" to Triple(0.629f, 0.476f, colorYellow)
                                ) else mapOf(
                                    "1" to Triple(0.469f, 0.364f, colorRed),
                                    "2" to Triple(0.515f, 0.364f, colorBlue),
                                    "3" to Triple(0.462f, 0.424f, colorGreen),
                                    "4" to Triple(0.508f, 0.429f, colorYellow)
                                )
                                addSupportCircles(it, support, circleAttributes)
                            }
                        }
                        "4" -> {
                            itTag.support?.let { support ->
                                val circleAttributes = if (image.type == "0") mapOf(
                                    "1" to Triple(0.603f, 0.694f, colorRed),
                                    "2" to Triple(0.646f, 0.7f, colorBlue),
                                    "3" to Triple(0.606f, 0.767f, colorGreen),
                                    "4" to Triple(0.651f, 0.773f, colorYellow)
                                ) else mapOf(
                                    "1" to Triple(0.462f, 0.606f, colorRed),
                                    "2" to Triple(0.508f, 0.621f, colorBlue),
                                    "3" to Triple(0.454f, 0.682f, colorGreen),
                                    "4" to Triple(0.5f, 0.687f, colorYellow)
                                )
                                addSupportCircles(it, support, circleAttributes)
                            }
                        }
                    }
                }
            }
        }

        // Same question wiring as the power card.
        data?.questions?.takeIf { it.isNotEmpty() }?.let { questions ->
            ride.setProProblemViewData(true, questions.map { SeriesProblemView.Item(it.title, it.icon) }.toList(), data.questionIcon
            ) { index ->
                problemLog(questions[index].title)
                WBRouter.navigation(context, questions[index].action)
            }
        }
        var params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.marginStart = 10f.dpToPx().toInt()
        params.marginEnd = 10f.dpToPx().toInt()
        ride.layoutParams = params
        return ride
    }



    /**
     * Adds one untexted marker for each support code that appears in circleAttributes; unknown
     * codes are skipped, and a repeated code adds a second marker at the same spot.
     */
    private fun addSupportCircles(
        sketchPictureView: SeriesSketchPictureView,
        supportList: List<String>,
        circleAttributes: Map<String, Triple<Float, Float, Pair<String, String>>>
    ) {
        for (value in supportList) {
            // Example: support ["2","4"] under tag 1 with image.type "0" gives a blue marker at
            // 0.315, 0.412 and a yellow one at 0.305, 0.467.
            circleAttributes[value]?.let { (x, y, colors) ->
                sketchPictureView.addCircleWithText(
                    x, y,
                    null, null, null, true, false,
                    Color.parseColor(colors.first),
                    Color.parseColor(colors.second)
                )
            }
        }
    }

    /**
     * Binds the transport card: subtitle, key-value rows, a sketch image with no markers, an
     * optional more button and margins.
     */
    fun getTransportCardData(transport: SeriesCardConfigurationTransport, data: SeriesProductCardConfigTransportBean?): SeriesCardConfigurationTransport {
        transport.clear()
        data?.let {
            transport.setSubTitle(data.subTitle)
        }
        data?.let {
            data.config?.let {
                val list = ArrayList<SeriesKVTableView.Item>()
                for (item in it) {
                    list.add(SeriesKVTableView.Item(item.title, item.value))
                }
                transport.setSeriesKvTableData(list.toList())
            }
        }
        data?.image?.let { image ->
            transport.setSketchViewData {
                setBitmap(it, image.url)
                it.setShowBorder(false)
            }
        }
        // The more button is wired only when moreBtn is non-null. Its click logs all-config-click,
        // sets RetainManager.toAllConfig, and only then navigates, the reverse order of the space
        // card.
        data?.moreBtn?.let { moreBtn ->
            transport.setMoreButtonData(moreBtn.title) {
                NewCarActionLogUtils.writeActionLog(CarInitializer.getApplicationContext(), "newcar-line-index", "all-config-click", NewCarConfigStrategy.mCateId)
                RetainManager.toAllConfig = true
                WBRouter.navigation(context, moreBtn.action)
            }
        }
        val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.marginStart = 10f.dpToPx().toInt()
        params.marginEnd = 10f.dpToPx().toInt()
        transport.layoutParams = params
        return transport
    }

    /**
     * Requests the decoded image from the Fresco pipeline and sets it as the sketch view's
     * background when a result arrives; the call returns before the image is loaded.
     */
    internal fun setBitmap(simpleDraweeView: SeriesSketchPictureView, picUrl: String?) {
        val imageRequest = ImageRequest.fromUri(Uri.parse(picUrl))
        val dataSource =
            FrescoWubaCore.getImagePipeline().fetchDecodedImage(imageRequest, context)
        // CallerThreadExecutor runs the callbacks on whichever thread delivers the result, rather
        // than posting them to another executor.
        dataSource.subscribe(object : BaseBitmapDataSubscriber() {
            override fun onNewResultImpl(bitmap: Bitmap?) {
                // A null or recycled bitmap is skipped, so the view keeps its previous background.
                if (null == bitmap || bitmap.isRecycled) {
                    return
                }
                simpleDraweeView.setBackgroundImage(bitmap)
            }

            // Failures are ignored, so the sketch view simply shows no image.
            override fun onFailureImpl(dataSource: DataSource<CloseableReference<CloseableImage>>) {
            }
        }, CallerThreadExecutor.getInstance())
    }

}
