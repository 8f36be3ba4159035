/*
 * A card header for a dealer list that shows a title, a city button and a distance-sort toggle,
 * and reports city taps and sort changes through OnClickListener. bindData stores the Data and
 * attaches the click handlers. Turning the sort on goes through getLocationPermission, which sorts
 * at once when a latitude is already saved, or otherwise asks for location permission and requests
 * a location. The location observer registered at construction then handles the first fix. That
 * observer is unregistered while the view is detached, re-registered on attach, and dropped for
 * good once a fix is handled or a saved latitude is used. Data.isSort is mutable state shared by
 * the click handler, the permission callbacks and the observer.
 */
package com.dortefen.newcar.seriesdetail.detail.card

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dortefen.commons.utils.PublicPreferencesUtils
import com.dortefen.newcar.base.utils.PermissionUtils
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.store.utils.dpToPx
import com.dortefen.sdk.location.LocationObserver
import com.dortefen.sdk.location.SafetyLocation
import com.dortefen.sdk.privacy.PrivacyAccessApi

class SeriesCardDealerTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with attachToRoot set to true returns the root passed in, so this ends up
     * referring to this view itself.
     */
    var itemView: ViewGroup? = null;
    private var onClickListener: OnClickListener? = null;
    private var mData: Data? = null;
    private var titleView: TextView? = null;
    private var cityView: View? = null;
    private var cityTextView: TextView? = null;
    private var sortImageView: WubaDraweeView? = null
    private var sortTextView: TextView? = null
    private var sortLineView: View? = null
    private var locationObserver: LocationObserver? = null;
    /**
     * This is true only when a detach actually unregistered a live observer. The first attach
     * therefore does not register a second time after init.
     */
    private var observerDetached = false

    init {
        initView(context)
    }
    private fun initView(context: Context) {
        // These params assume a LinearLayout parent and give 11dp horizontal margins. setVisible
        // replaces them later.
        layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            setMargins(11f.dpToPx().toInt(), 0, 11f.dpToPx().toInt(), 0)
        }
        itemView = LayoutInflater.from(context).inflate(R.layout.newcar_layout_dealer_title, this,true) as ViewGroup
        tag = "product_datail_dealer"
        titleView = itemView?.findViewById(R.id.tv_dealer_title);
        cityView = itemView?.findViewById(R.id.view_dealer_city);
        cityTextView = itemView?.findViewById(R.id.btn_dealer_city);
        sortImageView = itemView?.findViewById(R.id.iv_dealer_sort)
        sortTextView = itemView?.findViewById(R.id.tv_dealer_sort)
        sortLineView = itemView?.findViewById(R.id.view_dealer_line)
        // This one-shot listener is registered at construction. The first location fix saves
        // lat/lon, starts distance sorting if the user has it selected and unregisters itself, so
        // later fixes never trigger the sort again.
        locationObserver = object : LocationObserver() {
            override fun onSuccess(safetyLocation: SafetyLocation) {
                super.onSuccess(safetyLocation)
                PublicPreferencesUtils.saveLat(safetyLocation.lat)
                PublicPreferencesUtils.saveLon(safetyLocation.lon)
                // A fix that arrives before bindData, or while sorting is off, only saves the
                // coordinates.
                if (mData?.isSort == true) {
                    onClickListener?.onClickSort(true)
                }
                // This reads the field rather than the object itself, so nulling it also makes the
                // later attach and detach hooks skip registration.
                locationObserver?.let {
                    PrivacyAccessApi.unregisterLocationObserver(it)
                    locationObserver = null
                }
            }
        }
        locationObserver?.let {
            PrivacyAccessApi.registerLocationObserver(
                it
            )
        }
        // 添加圆角背景
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // The radii come in x/y pairs for the top-left, top-right, bottom-right and
            // bottom-left corners. Here the two top corners get 10dp and the bottom corners stay
            // square.
            cornerRadii = floatArrayOf(10f.dpToPx(),10f.dpToPx(),10f.dpToPx(),10f.dpToPx(),0F,0F,0F,0F)
            setColor(Color.WHITE)
        }
        background = drawable
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // init has already registered the observer, so only a re-attach after a real detach
        // registers it again.
        if (observerDetached) {
            locationObserver?.let {
                PrivacyAccessApi.registerLocationObserver(it)
            }
            observerDetached = false
        }
    }

    override fun onDetachedFromWindow() {
        locationObserver?.let {
            PrivacyAccessApi.unregisterLocationObserver(it)
            observerDetached = true
        }
        super.onDetachedFromWindow()
    }

    /**
     * When hidden, the view stays INVISIBLE rather than GONE, but collapses to 1px tall with no
     * margins. Showing it restores the 11dp margins.
     */
    fun setVisible(visible: Boolean) {
        if (visible) {
            visibility = View.VISIBLE
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                setMargins(11f.dpToPx().toInt(), 0, 11f.dpToPx().toInt(), 0)
            }
        } else {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
            visibility = View.INVISIBLE
        }
    }

    fun setSortVisible(visible: Boolean) {
        if (visible) {
            sortTextView?.visibility = View.VISIBLE
            sortImageView?.visibility = View.VISIBLE
            sortLineView?.visibility = View.VISIBLE
        } else {
            sortTextView?.visibility = View.GONE
            sortImageView?.visibility = View.GONE
            sortLineView?.visibility = View.GONE
        }
    }

    // 标题抖动动画
    fun titleStartAnim() {
        val shake = AnimationUtils.loadAnimation(
            context, R.anim.newcar_protocol_shake
        )
        titleView?.startAnimation(shake);
    }

    fun registerClickCallback(callback: OnClickListener) {
        this.onClickListener = callback;
    }

    /**
     * Each call replaces both click handlers so that they capture this Data. The toggle mutates
     * the caller's object directly.
     */
    fun bindData(data: Data) {
        this.mData = data;
        titleView?.text = data.title;
        cityTextView?.text = data.city;
        sortTextView?.text = data.sortText
        sortTextView?.setTextColor(Color.parseColor(if(data.isSort) "#FF552E" else "#3D3D3D"))
        sortImageView?.setImageURL(if(data.isSort) data.sortIcon else data.sortUnselectIcon)
        sortTextView?.setOnClickListener{
            // The flag is flipped before the branch runs. Turning the sort off reports false at
            // once, while turning it on defers the callback until a location is available.
            data.isSort = !data.isSort;
            // 位置授权
            if(data.isSort) {
                getLocationPermission()
            } else {
                onClickListener?.onClickSort(false);
            }
            // The style shows the new state right away, even while a permission request is
            // pending. onDenied reverts it.
            sortTextView?.setTextColor(Color.parseColor(if(data.isSort) "#FF552E" else "#3D3D3D"))
            sortImageView?.setImageURL(if(data.isSort) data.sortIcon else data.sortUnselectIcon)
        }
        cityTextView?.setOnClickListener{
            onClickListener?.onSelectCity();
        }
    }

    /**
     * When getLat returns a non-empty value, sorting starts immediately and the observer is
     * discarded because no fix is needed. If the context is not an Activity, no request is made
     * and no sort callback fires.
     */
    private fun getLocationPermission() {
        if(PublicPreferencesUtils.getLat() != "") {
            onClickListener?.onClickSort(true);
            locationObserver?.let {
                PrivacyAccessApi.unregisterLocationObserver(it)
                locationObserver = null
            }
        } else {
            if(context is Activity) {
                PermissionUtils.getInstance().requestPermission(
                    context as Activity,
                    arrayOf("android.permission.ACCESS_FINE_LOCATION"),
                    1,
                    true,
                    object : PermissionUtils.NewPermissionCallBack {
                        override fun onGranted() {
                            // Granting permission only triggers a location request. The sort
                            // itself comes later from the observer's onSuccess, provided the
                            // observer still exists and isSort is still true.
                            PrivacyAccessApi.requestLocation(getContext())
                        }

                        // A toast is shown and the sort flag and style go back to unselected.
                        // onClickSort is not called.
                        override fun onDenied(permission: String) {
                            ToastUtils.showToast(context, "需同意定位权限才能按距离排序");
                            // mData is the most recently bound Data, which is the same object the
                            // toggle flipped.
                            mData?.let {
                                it.isSort = false
                                sortTextView?.setTextColor(Color.parseColor("#3D3D3D"))
                                sortImageView?.setImageURL(it.sortUnselectIcon)
                            }
                        }
                    })
            }
        }
    }

    // 数据
    class Data(
        val title: String,
        val sortText: String,
        val sortIcon: String,
        val sortUnselectIcon: String,
        var city: String,
        var isSort: Boolean = false
    ) {

    }

    // 回调
    interface OnClickListener {
        fun onSelectCity();

        /**
         * true is sent both by the observer's first fix and by the saved-latitude path in
         * getLocationPermission. false is sent only when the toggle is switched off.
         */
        fun onClickSort(isSort: Boolean);
    }
}
