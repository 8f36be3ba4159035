/*
 * Builds and fills one row of a new-car list from the `newcar_carlist_car_view` layout and a
 * nested `Data` value. The `init` block inflates the layout, caches its child views and attaches
 * click listeners. Each listener reads the `data` and `callback` fields only at click time, so
 * `setData` and `registerOnCarViewEventCallback` may be called in either order, and either may be
 * called again. `setData` goes through each optional section of `Data` in turn, switching views
 * between VISIBLE and GONE and building rounded or gradient `GradientDrawable` backgrounds in code
 * instead of taking them from resources.
 */
package com.dortefen.newcar.list.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.facebook.drawee.view.SimpleDraweeView
import com.google.android.flexbox.FlexboxLayout
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.base.widget.toast.ToastView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.list.view.NewCarListTipView
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.newcar.store.utils.dpToPx

class CarListBodyItemCarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val headerImg: SimpleDraweeView
    private val title: TextView
    private val tagView: TextView
    private val subTitle: TextView

    private val paramView1: View
    private val paramView2: View

    private val paramKey1: TextView
    private val paramKey2: TextView
    private val paramvalue1: TextView
    private val paramvalue2: TextView
    private val paramLine: View


    private val bigPrice: TextView
    private val smallPrice: TextView

    private val saleText: TextView
    private val salebg: View
    private val saleicon: WubaDraweeView
    private val saleArrow: ImageView

    private val quickView: View
    private val quickText: TextView
    private val quickListView: FlexboxLayout

    private val nextView: View
    private val nextImg: SimpleDraweeView
    private val nextTitle: TextView
    private val nextPrice: TextView
    private val nextPriceText: TextView
    private val nexttag: TextView
    private val nextArrow: ImageView
    private val nextdetail: TextView
    private val askPrice: TextView


    private val tipView: NewCarListTipView

    /**
     * Holds the most recent `setData` argument so the click listeners can report it; it stays null
     * until the first bind.
     */
    private var data: Data? = null
    /**
     * Optional receiver for every click event; while it is null, clicks do nothing.
     */
    private var callback: OnCarViewEventCallback? = null

    init {
        // With a parent and attachToRoot true, inflate returns the parent itself, so `view` is
        // this layout and the lookups below search the inflated children.
        val view =
            LayoutInflater.from(context).inflate(R.layout.newcar_carlist_car_view, this, true)

        headerImg = view.findViewById(R.id.iv_header)
        title = view.findViewById(R.id.tv_title)
        tagView = view.findViewById(R.id.tag_view)
        subTitle = view.findViewById(R.id.tv_sub_title)

        paramView1 = view.findViewById(R.id.list_param1)
        paramView2 = view.findViewById(R.id.list_param2)

        paramKey1 = view.findViewById(R.id.param_key1)
        paramKey2 = view.findViewById(R.id.param_key2)
        paramvalue1 = view.findViewById(R.id.param_value1)
        paramvalue2 = view.findViewById(R.id.param_value2)
        paramLine = view.findViewById(R.id.list_param_line)

        bigPrice = view.findViewById(R.id.price_big)
        smallPrice = view.findViewById(R.id.price_small)

        saleText = view.findViewById(R.id.sale_text)
        salebg = view.findViewById(R.id.sale_view)
        saleicon = view.findViewById(R.id.sale_icon)
        saleArrow = view.findViewById(R.id.sale_arrow)

        quickView = view.findViewById(R.id.quick_view)
        quickText = view.findViewById(R.id.tv_quick)
        quickListView = view.findViewById(R.id.quick_list)

        nextView = view.findViewById(R.id.view_next)
        nextImg = view.findViewById(R.id.next_img)
        nextTitle = view.findViewById(R.id.next_name)
        nextPrice = view.findViewById(R.id.next_price)
        nextPriceText = view.findViewById(R.id.next_price_text)
        nexttag = view.findViewById(R.id.next_tag)
        nextArrow = view.findViewById(R.id.next_detail_arrow)
        nextdetail = view.findViewById(R.id.next_detail)
        askPrice = view.findViewById(R.id.ask_price)

        tipView = view.findViewById(R.id.view_tip)

        // Every listener forwards the current `data` field, so after a rebind a click reports the
        // newest `Data`, and before any bind it reports null.
        setOnClickListener {
            callback?.onViewClick(data)
        }
        askPrice.setOnClickListener {
            callback?.onAskPriceClick(data)
        }
        nextView.setOnClickListener {
            callback?.onNextSeriesClick(data)
        }
        quickText.setOnClickListener {
            callback?.onQuickItemClick(data)
        }
        salebg.setOnClickListener {
            callback?.onSaleClick(data)
        }
    }

    /**
     * A null section leaves its views as they were for the header, info, price and quick sections,
     * but it hides the views of the sale, next, ask-price and highlight sections.
     */
    fun setData(data: Data) {
        this.data = data

        data.headerImgData?.let {
            headerImg.setImageURI(it.headerImgUrl)
            // Only an exactly empty tag hides the badge; a whitespace-only tag still shows it.
            if (it.tag != "") {
                tagView.visibility = VISIBLE
                tagView.text = it.tag
                val gd = GradientDrawable()
                try {
                    gd.setColor(Color.parseColor(it.tagColor));
                } catch (e: Exception) {
                    // invalid or missing color: keep the default background color
                }
                // The radii pairs run top-left, top-right, bottom-right, bottom-left, so only the
                // top-left and bottom-right corners are rounded by 8 raw pixels.
                gd.cornerRadii = floatArrayOf(8f, 8f, 0f, 0f, 8f, 8f, 0f, 0f)
                tagView.background = gd
            } else {
                tagView.visibility = GONE
            }
        }

        data.infoData?.let {
            title.text = it.title
            subTitle.text = it.subTitle
            // When both parameters are present, both columns and the divider between them are
            // shown. Otherwise the divider is hidden and a single column stays visible, chosen by
            // whether `param1` is null.
            if (it.param1 != null && it.param2 != null) {
                paramView1.visibility = VISIBLE
                paramView2.visibility = VISIBLE
                paramLine.visibility = VISIBLE
            } else {
                paramLine.visibility = GONE
                if (it.param1 == null) {
                    paramView1.visibility = GONE
                    paramView2.visibility = VISIBLE
                } else {
                    paramView2.visibility = GONE
                    paramView1.visibility = VISIBLE
                }
            }
            // Texts are set whatever the visibility, so a hidden column receives null text.
            paramKey1.text = it.param1?.first
            paramvalue1.text = it.param1?.second
            paramKey2.text = it.param2?.first
            paramvalue2.text = it.param2?.second
        }

        data.priceData?.let {
            // A blank `highPrice` hides the large price entirely; a non-blank one is rendered
            // through `setFont` instead of being assigned to `text` directly.
            if (it.highPrice.isBlank()) {
                bigPrice.visibility = GONE
            } else {
                bigPrice.visibility = VISIBLE
                setFont(context, bigPrice, it.highPrice, 18f)
            }
            smallPrice.text = it.smallText
            if (it.isDelete) {
                // Adds strike-through with a bitwise OR, which leaves the other paint flags
                // untouched, for example when a price is shown as crossed out.
                smallPrice.paint.flags = smallPrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                smallPrice.invalidate()
            } else {
                // Clearing removes only the strike-through flag and keeps every other paint flag.
                // invalidate runs only when the flags actually change.
                if (smallPrice.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG != 0) {
                    smallPrice.paint.flags = smallPrice.paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                    smallPrice.invalidate()
                }
            }
        }

        if (data.saleData == null) {
            salebg.visibility = GONE
        } else {
            salebg.visibility = VISIBLE
            val sale = data.saleData!!
            // The sale strip always gets the same left-to-right two-colour gradient with 4dp
            // corners; only its text and icon come from `SaleData`.
            val gradientMainDrawable = GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                intArrayOf(Color.parseColor("#FFDBB0"), Color.parseColor("#FFEADF"))
            )
            gradientMainDrawable.shape = GradientDrawable.RECTANGLE
            gradientMainDrawable.cornerRadius = 4f.dpToPx()
            salebg.background = gradientMainDrawable
            saleText.text = sale.text
            saleicon.setImageURL(sale.icon)
            // `SRC_IN` repaints the arrow's opaque pixels in the given colour and keeps its shape.
            saleArrow.setColorFilter(Color.parseColor("#7F3F13"), PorterDuff.Mode.SRC_IN)
        }

        data.quickData?.let {
            // `items?.isEmpty() != false` is true when `items` is null or empty, so the block
            // hides only when there is neither a non-blank single item nor any list.
            if (it.item.isBlank() && (it.items?.isEmpty()) != false) {
                quickView.visibility = GONE
            } else {
                quickView.visibility = VISIBLE
                // Inside this `apply`, `text`, `visibility` and `background` belong to
                // `quickText`, while `it` is still the `QuickData`.
                quickText.apply {
                    visibility = if (it.item.isBlank()) GONE else VISIBLE
                    text = it.item
                    if (text.isNotBlank()) {
                        if (it.showAction) {
                            // The end-side arrow is set or cleared on every bind, so a recycled
                            // row does not keep an arrow from earlier data.
                            setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(context, R.drawable.newcar_arrow_right),
                                null
                            )
                        } else {
                            setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                null,
                                null
                            )
                        }
                        val gradientMainDrawable = GradientDrawable(
                            GradientDrawable.Orientation.LEFT_RIGHT,
                            intArrayOf(Color.parseColor("#FFF5F5F5"), Color.parseColor("#00F8F8F8"))
                        )
                        gradientMainDrawable.shape = GradientDrawable.RECTANGLE
                        gradientMainDrawable.cornerRadius = 4f.dpToPx()
                        background = gradientMainDrawable
                    }
                }
                // The chips are built only when `item` is exactly empty, so a single non-empty
                // item and the chip list never show together.
                if (it.item == "") {
                    // Clearing first keeps repeated `setData` calls from adding chips on top of
                    // the old ones.
                    quickListView.removeAllViews()
                    quickListView.visibility = VISIBLE
                    it.items?.forEachIndexed { i, s ->
                        if (s != "") {
                            quickListView.addView(TextView(context).apply {
                                layoutParams = ViewGroup.MarginLayoutParams(
                                    ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                                    ViewGroup.MarginLayoutParams.MATCH_PARENT
                                ).also { pl ->
                                    if (quickListView.childCount != 0) {
                                        pl.leftMargin = 6f.dpToPx().toInt()
                                    }
                                }
                                textSize = 12f
                                setTextColor(Color.parseColor("#666666"))
                                setPadding(5f.dpToPx().toInt(), 0, 5f.dpToPx().toInt(), 0)
                                maxLines = 1
                                text = s
                                val drawable = resources.getDrawable(R.drawable.newcar_home_search)
                                // Explicit bounds give the icon 2dp to 10dp horizontally and 0 to
                                // 8dp vertically, an 8dp square; `setCompoundDrawables` uses these
                                // bounds as given instead of the intrinsic size.
                                drawable.setBounds(
                                    2f.dpToPx().toInt(),
                                    0,
                                    10f.dpToPx().toInt(),
                                    8f.dpToPx().toInt()
                                )
                                this.setCompoundDrawables(null, null, drawable, null)
                                val gradientMainDrawable = GradientDrawable()
                                gradientMainDrawable.setColor(Color.parseColor("#F6F6F6"))
                                gradientMainDrawable.cornerRadius = 10f.dpToPx()
                                background = gradientMainDrawable
                                setOnClickListener {
                                    // `data` here is the `setData` parameter, so the callback gets
                                    // the `Data` this chip was built from, together with the
                                    // original list index. A toast containing the chip's text
                                    // follows.
                                    callback?.onQuickListClick(data, i)
                                    this.text.toString().let{str->
                                        ToastView.toast(this.context,"已选中$str")
                                    }
                                }
                            })
                        }
                    }
                } else {
                    quickListView.visibility = GONE
                }
            }
        }

        if (data.nextData == null) {
            nextView.visibility = GONE
        } else {
            nextView.visibility = VISIBLE
            val nextData = data.nextData!!

            // The next-series card gets a light fill, 4dp corners and a thin blue stroke, all
            // fixed in code.
            val nextViewGD = GradientDrawable()
            nextViewGD.setColor(Color.parseColor("#F0F9FF"))
            nextViewGD.shape = GradientDrawable.RECTANGLE
            nextViewGD.cornerRadius = 4f.dpToPx()
            nextViewGD.setStroke(0.5f.dpToPx().toInt(), Color.parseColor("#4690FF"))
            nextView.background = nextViewGD

            nextTitle.text = nextData.title
            // Unlike the large price, this call passes no size argument.
            setFont(context, nextPrice, nextData.price)
            nextPriceText.text = nextData.priceText
            nexttag.text = nextData.tag
            val nextTagGD = GradientDrawable()
            nextTagGD.setColor(Color.parseColor("#4295F3"))
            // This is the mirror of the header tag: only the top-right and bottom-left corners are
            // rounded.
            nextTagGD.cornerRadii = floatArrayOf(0f, 0f, 8f, 8f, 0f, 0f, 8f, 8f)
            nexttag.background = nextTagGD
            nextImg.setImageURI(nextData.image)
            nextArrow.setColorFilter(Color.parseColor("#4295F3"), PorterDuff.Mode.SRC_IN)
            nextdetail.text = nextData.actionText
        }

        askPrice.apply {
            // In this nested `apply`, `this.text` is the `AskPriceData` text, while `visibility`
            // and `background` still resolve to the `askPrice` view of the outer `apply`.
            data.askPriceData?.apply {
                if (this.text != null && this.text.isNotEmpty()) {
                    visibility = VISIBLE
                    askPrice.text = data.askPriceData!!.text

                    val nextViewGD = GradientDrawable()
                    nextViewGD.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                    nextViewGD.setColors(
                        intArrayOf(
                            Color.parseColor("#F6893A"),
                            Color.parseColor("#FF552E")
                        )
                    )
                    nextViewGD.cornerRadius = 15f.dpToPx()
                    background = nextViewGD
                } else {
                    visibility = GONE
                }
            } ?: run {
                askPrice.visibility = GONE
            }
        }

        if (data.highLightData == null) {
            tipView.visibility = GONE
        } else {
            val tip = data.highLightData!!
            tipView.apply {
                visibility = VISIBLE
                // The arguments go in the order text, icon, highlighted substrings.
                setData(tip.text, tip.icon, tip.lightTexts)
                // consume the click so it does not reach the item
                setOnClickListener {

                }
            }
        }

    }

    /**
     * Replaces any earlier callback; passing null detaches it so that clicks are ignored.
     */
    fun registerOnCarViewEventCallback(callback: OnCarViewEventCallback?) {
        this.callback = callback
    }

    /* ---------------------- 数据类定义-------------------------- */
    data class Data(
        val infoData: InfoData? = null,
        val headerImgData: HeadImageData? = null,
        val priceData: PriceData? = null,
        val saleData: SaleData? = null,
        val quickData: QuickData? = null,
        val highLightData: HighLightData? = null,
        val nextData: NextData? = null,
        val askPriceData: AskPriceData? = null
    )

    /**
     * `tagColor` goes through `Color.parseColor`, and a colour that cannot be parsed leaves the
     * badge without a fill colour of its own.
     */
    data class HeadImageData(
        val headerImgUrl: String? = null,
        var tagColor: String? = null,
        var tag: String = "",
    )

    /**
     * Each parameter is a key/value pair written into the key and value texts of its column.
     */
    data class InfoData(
        val title: String? = null,
        val subTitle: String? = null,
        var param1: Pair<String, String>? = null,
        var param2: Pair<String, String>? = null
    )


    /**
     * `isDelete` switches strike-through on the small text, and it is cleared again on a later
     * bind.
     */
    data class PriceData(
        var highPrice: String = "",
        var smallText: String? = null,
        var isDelete: Boolean = false
    )

    /**
     * Both fields are applied only when the whole section is non-null; a null section hides the
     * sale strip.
     */
    data class SaleData(
        var text: String? = null,
        var icon: String? = null
    )

    /**
     * A null or empty `text` hides the ask-price button, just as a null section does.
     */
    data class AskPriceData(
        val text: String? = ""
    )

    /**
     * A non-blank `item` shows a single text line; an empty `item` renders `items` as clickable
     * chips instead.
     */
    data class QuickData(
        var items: List<String>? = null,
        var item: String = "",
        var showAction: Boolean = false
    )

    /**
     * All three fields are passed straight to the tip view, and a non-null section makes the tip
     * view consume clicks.
     */
    data class HighLightData(
        var icon: Bitmap? = null,
        var text: String = "",
        var lightTexts: MutableList<String> = ArrayList()
    )

    /**
     * A non-null section shows the next-series card and fills its texts, image and price from
     * these fields.
     */
    data class NextData(
        var image: String? = null,
        var title: String? = null,
        var tag: String? = null,
        var price: String? = null,
        var priceText: String? = null,
        var actionText: String? = null
    )

}
