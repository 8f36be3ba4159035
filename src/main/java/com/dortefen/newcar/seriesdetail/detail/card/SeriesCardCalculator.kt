/*
 * Builds a payment-calculator card showing a title, a full-payment option, a loan option and two
 * buttons, all fed by one SeriesProductCardCalculatorBean. Every constructor inflates the layout
 * and caches its child views, so bindData can be called at any time afterward. bindData fills the
 * texts and installs click listeners. Each listener, when its bean entry carries an action, writes
 * an action log with its own event name and then routes to that action through WBRouter.
 * bindItemData fills the row layout shared by the full and loan views.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.dortefen.newcar.base.CarInitializer
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCalculatorTypeBean
import com.dortefen.newcar.seriesdetail.data.bean.SeriesProductCardCalculatorBean
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.wbrouter.core.WBRouter

class SeriesCardCalculator : FrameLayout {
    /**
     * Holds the value returned by inflate with attachToRoot true, which is this card itself, so
     * the lookups below search the freshly inflated children.
     */
    var itemView: ViewGroup? = null
    var titleView: TextView? = null
    var calculatorTextView: TextView? = null
    var calculatorView: View? = null
    var fullView: ViewGroup? = null
    var loanView: ViewGroup? = null
    var bottomBtn: TextView? = null

    constructor(context: Context) : super(context) {
        this.initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        this.initView(context)
    }

    /**
     * Every cached view reference starts null and is filled only here, so this must run before
     * bindData, which every constructor ensures.
     */
    private fun initView(context: Context) {
        itemView = LayoutInflater.from(context)
            .inflate(R.layout.newcar_layout_series_detail_calculator, this, true) as ViewGroup
        titleView = itemView?.findViewById(R.id.tv_calculator_title)
        calculatorTextView = itemView?.findViewById(R.id.btn_calculator_text)
        calculatorView = itemView?.findViewById(R.id.btn_calculator)
        fullView = itemView?.findViewById(R.id.view_full)
        loanView = itemView?.findViewById(R.id.view_loan)
        bottomBtn = itemView?.findViewById(R.id.btn_calculator_bottom)
    }

    fun bindData(data: SeriesProductCardCalculatorBean) {
        this.titleView?.text = data.title
        this.calculatorTextView?.text = data.rightBtn?.title
        // The full-payment row is filled and made clickable only when the bean has a full entry;
        // when it is missing, the row is left as it was.
        data.full?.let {
            this.bindItemData(this.fullView, it)
            this.fullView?.setOnClickListener {
                // The action is read when the click happens, not at bind time; if it is null, the
                // click neither logs nor navigates.
                data.full?.action?.let {
                    NewCarActionLogUtils.writeActionLog(
                        CarInitializer.getApplicationContext(),
                        "newcar-line-index",
                        "full-payment-click",
                        NewCarConfigStrategy.mCateId
                    )
                    // Logging uses the application context, while navigation uses the card's own
                    // context.
                    itemView?.context?.let { it1 -> WBRouter.navigation(it1, it) }
                }
            }
        }
        data.loan?.let {
            bindItemData(this.loanView, it)
            this.loanView?.setOnClickListener {
                data.loan?.action?.let {
                    NewCarActionLogUtils.writeActionLog(
                        CarInitializer.getApplicationContext(),
                        "newcar-line-index",
                        "loan-payment-click",
                        NewCarConfigStrategy.mCateId
                    )
                    itemView?.context?.let { it1 -> WBRouter.navigation(it1, it) }
                }
            }
        }
        this.bottomBtn?.text = data.btn?.title
        // Unlike the two rows, the bottom button always gets a listener; a null btn or a null btn
        // action turns its click into a no-op.
        this.bottomBtn?.setOnClickListener {
            data.btn?.action?.let {
                NewCarActionLogUtils.writeActionLog(
                    CarInitializer.getApplicationContext(),
                    "newcar-line-index",
                    "calculator-inquiry-click",
                    NewCarConfigStrategy.mCateId
                )
                itemView?.context?.let { it1 -> WBRouter.navigation(it1, it) }
            }
        }
        // The whole calculator view is the click target, while its label was set on
        // calculatorTextView; the click acts only when rightBtn has an action.
        this.calculatorView?.setOnClickListener {
            data.rightBtn?.action?.let {
                NewCarActionLogUtils.writeActionLog(
                    CarInitializer.getApplicationContext(),
                    "newcar-line-index",
                    "custom-calculator-click",
                    NewCarConfigStrategy.mCateId
                )
                itemView?.context?.let { it1 -> WBRouter.navigation(it1, it) }
            }
        }
    }

    /**
     * Does nothing when viewGroup is null; otherwise it fills the type, price, sub-price and tips
     * texts found by id inside that row, so both the full and loan rows must contain these ids.
     */
    private fun bindItemData(viewGroup: ViewGroup?, bean: SeriesProductCalculatorTypeBean) {
        viewGroup?.let {
            it.findViewById<TextView>(R.id.tv_calculator_type).text = bean.title
            val priceView = it.findViewById<TextView>(R.id.tv_calculator_price)
            // On API 23 and newer the price text goes through setFont; older versions get the
            // plain price string.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                setFont(it.context, priceView, bean.price)
            } else {
                priceView.text = bean.price
            }
            it.findViewById<TextView>(R.id.tv_calculator_sub_price).text = bean.priceEx
            it.findViewById<TextView>(R.id.tv_calculator_tips).text = bean.tips
        }

    }


}
