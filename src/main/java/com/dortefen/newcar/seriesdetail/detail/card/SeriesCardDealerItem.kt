/*
 * A dealer row that inflates its layout into itself, caches the child views once, and is then
 * filled by setData from a Data object. Each setData call rebuilds the tag chips and reassigns the
 * visibility, text, icons and click listeners, so one instance can be rebound to a new dealer.
 * Clicks on the row and on the phone area go to whichever OnClickCallback is registered when the
 * click happens. Because of that, registerClickCallback may be called before or after setData.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.flexbox.FlexboxLayout
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.utils.setFont
import com.dortefen.newcar.store.utils.dpToPx

class SeriesCardDealerItem : ConstraintLayout {

	private var onClickCallback: OnClickCallback? = null
	private var itemView: ViewGroup? = null
	private var nameView: TextView? = null
	private var tagView: FlexboxLayout? = null
	private var distanceView: View? = null
	private var distanceImageView: WubaDraweeView? = null
	private var distanceTextView: TextView? = null
	private var addressView: TextView? = null
	private var priceView: TextView? = null
	private var promotionView: TextView? = null
	private var promotionImageView: WubaDraweeView? = null
	private var phoneView: View? = null
	private var phoneImageView: WubaDraweeView? = null
	private var phoneTextView: TextView? = null
	private var lineView: View? = null

	constructor(context: Context) : super(context) {
		initView(context)
	}

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		initView(context)
	}

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
		initView(context)
	}

	private fun initView(context: Context) {
		layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
		// With attachToRoot true, inflate returns the root passed in, so itemView is this view
		// itself and the layout's children become its children.
		val itemView: ViewGroup = LayoutInflater.from(context).inflate(R.layout.newcar_layout_series_detail_dealer_item2, this, true) as ViewGroup
		this.itemView = itemView
		itemView?.run {
			nameView = findViewById(R.id.tv_dealer_name)
			tagView = findViewById(R.id.rv_dealer_tag)
			distanceView = findViewById(R.id.cl_dealer_distance)
			distanceImageView = findViewById(R.id.iv_dealer_distance)
			distanceTextView = findViewById(R.id.tv_dealer_distance)
			addressView = findViewById(R.id.tv_dealer_address)
			priceView = findViewById(R.id.tv_dealer_price)
			promotionView = findViewById(R.id.tv_dealer_promotion)
			promotionImageView = findViewById(R.id.iv_dealer_promotion)
			phoneView = findViewById(R.id.view_dealer_phone)
			phoneTextView = findViewById(R.id.tv_dealer_phone)
			phoneImageView = findViewById(R.id.iv_dealer_phone)
			lineView = findViewById(R.id.view_dealer_line)
		}
	}

	fun registerClickCallback(callback: OnClickCallback) {
		this.onClickCallback = callback
	}

	fun setData(data: Data) {
		nameView?.text = data.title
		// Clearing first keeps repeated setData calls from piling up chips from earlier data. A
		// null tag list leaves the container empty.
		tagView?.removeAllViews()
		data.tag?.forEach { tag ->
			tagView?.let { tagView ->
				val tagTextView = TextView(context)
				// The height matches the parent so each chip fills its flexbox line. The 6dp left
				// margin is applied to every chip, the first one included.
				val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.MATCH_PARENT)
				layoutParams.leftMargin = 6f.dpToPx().toInt()
				tagTextView.layoutParams = layoutParams
				tagTextView.gravity = Gravity.CENTER
				tagTextView.textSize = 11f
				// The colour strings are parsed again for each chip. A tagColor or tagbg that
				// Color.parseColor cannot read throws IllegalArgumentException, but only when
				// there is at least one tag.
				tagTextView.setTextColor(Color.parseColor(data.tagColor))
				tagTextView.setPadding(4f.dpToPx().toInt(), 0, 4f.dpToPx().toInt(), 0)
				tagTextView.maxLines = 1
				tagTextView.text = tag
				tagTextView.background = GradientDrawable().apply {
					setColor(Color.parseColor(data.tagbg))
					cornerRadius = 2f.dpToPx()
				}
				tagView.addView(tagTextView)
			}
		}
		// An empty distance hides the whole distance block, yet the icon URL and the text below
		// are still assigned.
		distanceView?.visibility = if (data.distance.isEmpty()) View.GONE else View.VISIBLE
		distanceImageView?.setImageURL(data.distanceIcon)
		distanceTextView?.text = data.distance
		addressView?.text = data.address
		priceView?.let { priceView ->
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				setFont(context, priceView, data.price)
			} else {
				priceView.text = data.price
			}
		}
		lineView?.visibility = if (data.lineVisiable) View.VISIBLE else View.GONE
		// An empty tip hides both the promotion text and its icon without clearing them. A
		// non-empty tip shows both and updates them.
		if (data.tip.isEmpty()) {
			promotionView?.visibility = View.GONE
			promotionImageView?.visibility = View.GONE
		} else {
			promotionView?.visibility = View.VISIBLE
			promotionImageView?.visibility = View.VISIBLE
			promotionView?.text = data.tip
			promotionImageView?.setImageURL(data.tipIcon)
		}
		phoneTextView?.text = data.call
		phoneImageView?.setImageURL(data.callIcon)
		// The listeners read onClickCallback only when a click happens. If no callback has been
		// registered, the click does nothing.
		phoneView?.setOnClickListener {
			onClickCallback?.onClickPhone()
		}
		itemView?.setOnClickListener {
			onClickCallback?.onClickItem()
		}
	}

	interface OnClickCallback {
		fun onClickItem()

		fun onClickPhone()
	}

	/**
	 * Only tag may be null. tagbg and tagColor must be parseable colour strings whenever tag is
	 * non-empty.
	 */
	class Data(
			val id: String,
			val title: String,
			val distance: String,
			val distanceIcon: String,
			val address: String,
			val price: String,
			val tipIcon: String,
			val tip: String,
			val callIcon: String,
			val call: String,
			val tag: List<String>?,
			val tagbg: String,
			val tagColor: String,
			val lineVisiable: Boolean
	)
}
