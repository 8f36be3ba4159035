/*
 * Binds one product row of a series list: title, description, optional icon and a collapsible
 * price panel inflated into the price_rl_stub container. bindData picks one of two price layouts,
 * fills it through setPriceInfo, then wires the phone form through setPhoneInfo. submit sends that
 * form through NewCarSeriesDetailApi.requestOrder and, on success, reports to the adapter and the
 * Rx bus. Expand state is kept in two places: mState, which both toggles read, and the bound
 * item's dealerPriceInfo.state, which survives rebinding. setState changes panel visibility, the
 * arrow icon and mState together, and calls the adapter only when it is given a position.
 */
package com.dortefen.newcar.serieslist.vh

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView
import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.newcar.base.rv.BaseRecycleAdapter
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.base.utils.ToastUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.seriesdetail.NewCarSeriesDetailApi
import com.dortefen.newcar.serieslist.NewCarSeriesRecommandBean
import com.dortefen.newcar.serieslist.adapter.NewCarSeriesLineListItemAdapter
import com.dortefen.newcar.serieslist.event.PhoneSavedEvent
import com.dortefen.rx.RxDataManager
import com.dortefen.sdk.privacy.IPrivacyAccessApi
import com.dortefen.sdk.privacy.PrivacyAccessApi
import com.dortefen.wbrouter.core.WBRouter
import io.reactivex.observers.ResourceObserver

/**
 * The holder is reused across items, so every bind has to reset whatever the previous item left in
 * the row.
 */
class SeriesLineItemVh(view: View, var adapter: NewCarSeriesLineListItemAdapter) : BaseRecycleAdapter.BaseViewHolder(
    view) {

    /**
     * Expand state of the item currently bound; after construction only setState writes it, and
     * both toggles flip it, so it has to match the visible panel.
     */
    private var mState = State.COLLAPSED

    fun bindData(t: NewCarSeriesRecommandBean.Product?, position: Int) {
        val root: View= itemView ?:return

        // A null product returns before anything is set, so the row keeps the content of its
        // previous bind.
        if (t == null){
            return
        }
        root.findViewById<TextView>(R.id.title_tv).text = t.name
        root.findViewById<TextView>(R.id.desc_tv).text = t.property

        if (!t.icon.isNullOrEmpty()) {
            root.findViewById<WubaDraweeView>(R.id.icon).visibility=View.VISIBLE
            root.findViewById<WubaDraweeView>(R.id.icon).setImageURL(t.icon)
        }else{
            root.findViewById<WubaDraweeView>(R.id.icon).visibility=View.GONE
        }


        if (t.dealerPriceInfo != null) {
            // inflate with attachToRoot true appends to the container, so without this removal a
            // recycled holder would collect one more price layout on every bind.
            root.findViewById<RelativeLayout>(R.id.price_rl_stub).removeAllViews()
            //引入视图
            if (t.dealerPriceInfo!!.type == 2) {
                // type 2 selects the announce layout; any other value, e.g. 0 or 1, gets the
                // dealer layout.
                LayoutInflater.from(root.context).inflate(R.layout.newcar_series_list_item_price_annouce,
                    root.findViewById<RelativeLayout>(R.id.price_rl_stub), true)
            } else {
                LayoutInflater.from(root.context).inflate(R.layout.newcar_series_list_item_price_dealer,
                    root.findViewById<RelativeLayout>(R.id.price_rl_stub), true)
            }

            // Runs before setPhoneInfo and restores the saved expand state without a position, so
            // rebinding never makes the adapter act on other rows.
            setPriceInfo(root, root.findViewById<RelativeLayout>(R.id.price_rl_stub),
                position, t.dealerPriceInfo)

            //手机号提交view
            t.phoneInfo?.let {
                // Reads its views from the layout just inflated; when phoneInfo is null the form
                // keeps the texts and listeners of the layout file.
                setPhoneInfo(
                    root.findViewById<RelativeLayout>(R.id.price_rl_stub),
                    it,
                    root.context,
                    t
                )

            }
        }else{
            // Without price info the container is emptied and hidden, so no panel from an earlier
            // item shows.
            root.findViewById<RelativeLayout>(R.id.price_rl_stub).removeAllViews()
            root.findViewById<RelativeLayout>(R.id.price_rl_stub).visibility=View.GONE
        }
        root.findViewById<ConstraintLayout>(R.id.title_cl)?.setOnClickListener {
                    // The new state comes from mState, not from the data, so it flips whatever
                    // this holder currently shows.
                    val state = if (mState == State.EXPANDED) {
                        State.COLLAPSED
                    } else {
                        State.EXPANDED
                    }
                    // With no dealerPriceInfo nothing is stored, so the toggled state is lost on
                    // the next bind.
                    t.dealerPriceInfo?.state = state
                    setState(root,root.findViewById<RelativeLayout>(R.id.price_rl_stub),state,position)
                    NewCarActionLogUtils.writeActionLog(root.context,"micro_newcar","product-click",
                        NewCarConfigStrategy.mCateId);
                }
    }

    enum class State{
        EXPANDED,
        COLLAPSED
    }



    /**
     * Fills the form texts, prefills the phone number when asked, and validates the number and
     * agreement before submitting.
     */
    private fun setPhoneInfo(
        view: View,phoneInfo: NewCarSeriesRecommandBean.PhoneInfo, context: Context,
        t:NewCarSeriesRecommandBean.Product) {
        //提交按钮
        view.findViewById<TextView>(R.id.price_btn).setText(phoneInfo.btnText)
        //协议
        view.findViewById<TextView>(R.id.privacy_hint_tv).setText(phoneInfo.agreement?.text)
        //协议按钮
        view.findViewById<TextView>(R.id.agreement_btn).setText(phoneInfo.agreement?.title)
        //协议跳转
        view.findViewById<TextView>(R.id.agreement_btn).setOnClickListener { WBRouter.navigation(context,phoneInfo.agreement?.action) }
        //提交时需要
        val phoneEdit = view.findViewById<EditText>(R.id.phone_edit)

        // A number saved by an earlier submit takes priority; if none is saved or it is empty, the
        // logged-in user's phone is used.
        if (phoneInfo.fill) {
            val phone = SharedPreferencesUtil.getInstance(context).getString("phone")
            if (phoneEdit != null) {
                phoneEdit.setText(StringBuilder(if (phone.isNullOrEmpty()) {LoginPreferenceUtils.getPhone()} else phone))
            }
        }

        //主协议

        val protocolCheckBox = view.findViewById<ImageView>(R.id.privacy_iv)
        // The ImageView's selected flag acts as the agreement checkbox, starting from
        // agreementChecked.
        protocolCheckBox.setSelected(phoneInfo.agreementChecked)
        protocolCheckBox.setOnClickListener{
            protocolCheckBox.isSelected = !protocolCheckBox.isSelected
        }

        // Tapping the hint text flips the same flag, so either view checks or unchecks the
        // agreement.
        view.findViewById<View>(R.id.privacy_hint_tv)?.setOnClickListener { protocolCheckBox.isSelected = !protocolCheckBox.isSelected }

        view.findViewById<TextView>(R.id.price_btn).setOnClickListener{
            //手机号校验
            val phoneNum = phoneEdit?.text.toString()
            if(phoneNum.isEmpty()){
                ToastUtils.showToast(context, "请输入您的手机号")
                return@setOnClickListener
            }else if (phoneEdit?.text?.length != 11) {
                ToastUtils.showToast(context, "手机号长度不正确！")
                return@setOnClickListener
            }

            //CheckBox校验
            if(!protocolCheckBox.isSelected){
                ToastUtils.showToast(context, "请阅读并同意《授权协议》")
                // Shakes the agreement row to point at the box that still needs checking.
                val anim = AnimationUtils.loadAnimation(context, R.anim.newcar_protocol_shake)
                view.findViewById<ConstraintLayout>(R.id.con_protocol).startAnimation(anim)
                return@setOnClickListener
            }

            // Guests see the privacy dialog first, and confirming or cancelling it both submit;
            // the cast requires the context to be an Activity.
            if (PrivacyAccessApi.isGuest()) {
                PrivacyAccessApi.showPrivacyAccessDialog((context as Activity), object : IPrivacyAccessApi.PrivacyAccessDialogCallback {
                    override fun onConfirm() {
                        val phoneNum = phoneEdit.text.toString()
                        submit(context,phoneNum,t.phoneInfo?.param)
                    }

                    override fun onCancel() {
                        val phoneNum = phoneEdit.text.toString()
                        submit(context,phoneNum,t.phoneInfo?.param)
                    }
                })
            }else {
                val phoneNum = phoneEdit.text.toString()
                submit(context,phoneNum,t.phoneInfo?.param)
            }
        }
    }

    /**
     * Builds the request parameters from the phone number and the product's PhoneParam, sends
     * them, and reports the outcome with toasts.
     */
    internal fun submit(context: Context, phoneNum: String, param: NewCarSeriesRecommandBean.PhoneParam?){
        //提交
        val submitParams: HashMap<String, String> = HashMap()
        submitParams.put("phone", phoneNum)
        // With a null param only the phone is sent; a null field inside it is sent as the text
        // "null".
        param?.let {
        //车系id
        submitParams.put("line_id", it.lineId.toString())
        //编码
        submitParams.put("from_code", it.from_code.toString())
        //报价productId
        submitParams.put("productId", it.productId.toString())
        //经销商id
        submitParams.put("ccId", it.ccId.toString())
        submitParams.put("from", it.from.toString())
        }

        // Saved before the request, so the number is stored even when the request fails, and the
        // fill prefill reuses it.
        SharedPreferencesUtil.getInstance(context).setString("phone", phoneNum)
        //调用接口
        NewCarSeriesDetailApi.requestOrder(submitParams,object : ResourceObserver<String>(){
            override fun onNext(it: String) {
                ToastUtils.showToast(context, "提交成功")
                // Runs only after the server answers, followed by a PhoneSavedEvent for other
                // subscribers and an action log entry.
                adapter.changeAllDataState()
                RxDataManager.getBus().post(PhoneSavedEvent())
                NewCarActionLogUtils.writeActionLog(context,"micro_newcar","price-click",
                    NewCarConfigStrategy.mCateId);
                // Disposing after the first value means later emissions are ignored and onComplete
                // is not expected.
                dispose()
            }

            override fun onError(e: Throwable) {
                ToastUtils.showToast(context, "网络异常，请稍后重试")
                dispose()
            }

            override fun onComplete() {
            }
        })
    }

    /**
     * 设置Price ，和收起事件
     */
    private fun setPriceInfo(root: View,
                             priceViewGroup: View,
                             position: Int,
                             dealerPriceInfo: NewCarSeriesRecommandBean.DealerPriceInfo?) {
        // Missing info or a missing saved state both start the panel collapsed.
        val state = dealerPriceInfo?.state ?: State.COLLAPSED
        // A null position applies the state quietly, without asking the adapter to change other
        // rows.
        setState(root,priceViewGroup,state,null)

        //箭头
        root.findViewById<ImageView>(R.id.expand_arrow).visibility = View.VISIBLE
        // The arrow toggles exactly like the title click: it flips mState, stores the result in
        // the data and passes the position on.
        root.findViewById<ImageView>(R.id.expand_arrow).setOnClickListener {
            val toggledState = if (mState == State.EXPANDED) {
                State.COLLAPSED
            } else {
                State.EXPANDED
            }
            dealerPriceInfo?.state = toggledState
            setState(root,priceViewGroup,toggledState,position)

            NewCarActionLogUtils.writeActionLog(root.context,"micro_newcar","product-click",
                NewCarConfigStrategy.mCateId);
        }

        //数据设置进视图
        if(dealerPriceInfo!=null) {
            //差价区域
            if (dealerPriceInfo.diff > 0) {
                // Only a positive diff shows the difference area; zero or a negative diff hides
                // it.
                root.findViewById<LinearLayout>(R.id.price_diff_ll)?.visibility = View.VISIBLE
            } else {
                root.findViewById<LinearLayout>(R.id.price_diff_ll)?.visibility = View.GONE
            }

            //字体颜色
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The style is looked up by name at runtime; getIdentifier returns 0 when no such
                // style exists. TextView.setTextAppearance(int) needs API 23, hence the version
                // check.
                itemView.findViewById<TextView>(R.id.price_num_tv)?.setTextAppearance(root.context.resources.getIdentifier("HouseDetailTextStyleNormal", "style", root.context.getPackageName()))
                itemView.findViewById<TextView>(R.id.price_num_tv_right)?.setTextAppearance(root.context.resources.getIdentifier("HouseDetailTextStyleNormal", "style", root.context.getPackageName()))
                root.findViewById<TextView>(R.id.price_tv)?.setTextAppearance(root.context.resources.getIdentifier("HouseDetailTextStyleNormal", "style", root.context.getPackageName()))
            }

            // With hasLiuZi the real prices and difference are shown and the phone form is hidden.
            if(dealerPriceInfo.hasLiuZi){
                itemView.findViewById<TextView>(R.id.price_num_tv)?.setText(dealerPriceInfo.latestDealPrice)
                itemView.findViewById<TextView>(R.id.price_num_tv_right)?.setText(dealerPriceInfo.dealerPrice)
                // toInt truncates toward zero, so a diff of 1500.7 shows "1500".
                root.findViewById<TextView>(R.id.price_tv)?.setText(dealerPriceInfo.diff.toInt().toString())


                // These lookups are not null-safe, so both price layouts must contain all five
                // form ids.
                itemView.findViewById<View>(R.id.phone_edit).visibility = View.GONE
                itemView.findViewById<View>(R.id.price_btn).visibility = View.GONE
                itemView.findViewById<View>(R.id.privacy_hint_tv).visibility = View.GONE
                itemView.findViewById<View>(R.id.agreement_btn).visibility = View.GONE
                itemView.findViewById<View>(R.id.privacy_iv).visibility = View.GONE

            }else{
                // Without hasLiuZi the prices are masked and the form is shown so the user can
                // submit a phone number.
                itemView.findViewById<TextView>(R.id.price_num_tv)?.setText("**.**")
                itemView.findViewById<TextView>(R.id.price_num_tv_right)?.setText("**.**")
                root.findViewById<TextView>(R.id.price_tv)?.setText("****")


                itemView.findViewById<View>(R.id.phone_edit).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.price_btn).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.privacy_hint_tv).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.agreement_btn).visibility = View.VISIBLE
                itemView.findViewById<View>(R.id.privacy_iv).visibility = View.VISIBLE
            }
        }
    }



    private fun setState(root: View,
                         priceViewGroup: View,
                         state: State,
                         position: Int?){
        // Each branch sets panel visibility, mState and the arrow icon together, keeping the three
        // in step.
        when (state) {
            State.EXPANDED -> {
                priceViewGroup.visibility = View.VISIBLE
                mState = State.EXPANDED
                root.findViewById<ImageView>(R.id.expand_arrow).setImageResource(R.drawable.newcar_icon_series_up)
                //收起其他打开的item
                position?.let {
                    // Only the two click toggles pass a position, so only a user tap reaches the
                    // adapter from here.
                    adapter.changeAllDataExpandState(it)
                }
            }
            State.COLLAPSED -> {
                priceViewGroup.visibility = View.GONE
                mState = State.COLLAPSED
                root.findViewById<ImageView>(R.id.expand_arrow).setImageResource(R.drawable.newcar_icon_series_down)
            }
            else -> {
            }
        }
    }
}
