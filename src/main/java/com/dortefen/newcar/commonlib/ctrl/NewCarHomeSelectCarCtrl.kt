/*
 * A home-page card lets the user pick price, level and gearbox/displacement filters in a shared
 * dialog, then fetches a matching-car summary and shows it on a button that jumps to a result
 * page. createView must run before bindData, because bindData and every later method use the
 * lateinit views it fills. bindData keeps the bean, sets hints, wires the clicks, and then
 * restores the last saved selection. After the dialog calls back, onSelectCarClick reads the
 * choices from bean.params, updates the labels and starts the request. A successful reply updates
 * action and the button text, and saveHistory writes the labels and raw values under one
 * preference key that getHistory reads back.
 */
package com.dortefen.newcar.commonlib.ctrl

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.dortefen.lib.transfer.PageTransferManager
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.SharedPreferencesUtil
import com.dortefen.newcar.base.utils.picture.fresco.WubaDraweeView
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.NewCarHomeSelectCarBean
import com.dortefen.newcar.commonlib.ctrl.base.NewCarBaseCtrl
import com.dortefen.newcar.commonlib.dialog.NewCarSelectCarDialog
import com.dortefen.newcar.commonlib.feed.NewCarFeedApi
import com.dortefen.newcar.commonlib.feed.bean.NewCarSelectCarBean

import org.json.JSONObject

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class NewCarHomeSelectCarCtrl(context: Context, private val viewGroup: ViewGroup? = null) :
        NewCarBaseCtrl<NewCarHomeSelectCarBean>(context), NewCarSelectCarDialog.OnSelectCarClickListener {
    private lateinit var priceLayout: LinearLayout
    private lateinit var typeLayout: LinearLayout
    private lateinit var otherLayout: CardView
    private lateinit var cd_select_button: CardView
    private lateinit var priceTv: TextView
    private lateinit var typeTv: TextView
    private lateinit var otherTv: TextView
    private lateinit var otherArrowImg: ImageView
    private lateinit var otherEditImg: ImageView
    private lateinit var imageView: WubaDraweeView
    private lateinit var tv_title: TextView
    private lateinit var tv_info: TextView
    private lateinit var tv_select_button: TextView
    /**
     * Created on the first click and reused after that, so it keeps the bean and listener from
     * that first showDlg call.
     */
    private var selectCarDialog: NewCarSelectCarDialog? = null
    /**
     * Shared state: getHistory writes restored raw values into its params map, and
     * onSelectCarClick and saveHistory read from that map.
     */
    private var bean: NewCarHomeSelectCarBean? = null
    private var mSub: Subscription? = null
    /**
     * Jump target for the result button, taken from the latest successful reply or from saved
     * history. While it is empty, tapping the button does nothing.
     */
    private var action: String? = null

    override fun createView(): View {
        // When viewGroup is non-null, the layout is attached to it and the parent is returned, so
        // the lookups below search the whole parent.
        val homeSelectCarView = LayoutInflater.from(context).inflate(R.layout.newcar_home_ctrl_select, viewGroup)
        priceLayout = homeSelectCarView.findViewById(R.id.ll_select_price)
        typeLayout = homeSelectCarView.findViewById(R.id.ll_select_type)
        otherLayout = homeSelectCarView.findViewById(R.id.cd_layout2)
        priceTv = homeSelectCarView.findViewById(R.id.tv_price)
        typeTv = homeSelectCarView.findViewById(R.id.tv_type)
        otherTv = homeSelectCarView.findViewById(R.id.tv_other)
        otherArrowImg = homeSelectCarView.findViewById(R.id.im_edit_arrow)
        otherEditImg = homeSelectCarView.findViewById(R.id.im_other_edit)
        imageView = homeSelectCarView.findViewById(R.id.imageView)
        tv_title = homeSelectCarView.findViewById(R.id.tv_title)
        tv_info = homeSelectCarView.findViewById(R.id.tv_info)
        tv_select_button = homeSelectCarView.findViewById(R.id.tv_select_button)
        cd_select_button = homeSelectCarView.findViewById(R.id.cd_select_button)
        // The button stays at half opacity until a result arrives or history restores its text.
        // Both of those paths set it to 1.
        cd_select_button.setAlpha(0.5f)

        return homeSelectCarView
    }

    /**
     * A null bean is ignored, and the views keep whatever they already show.
     */
    override fun bindData(bean: NewCarHomeSelectCarBean?) {
        if (bean == null)
            return

        this.bean = bean
        if (!TextUtils.isEmpty(bean.bg))
            imageView.setImageURL(bean.bg)

        if (!TextUtils.isEmpty(bean.title))
            tv_title.text = bean.title

        if (!TextUtils.isEmpty(bean.subtitle))
            tv_info.text = bean.subtitle

        // These are set only as hints, so text restored from history or chosen in the dialog shows
        // in their place.
        if (!TextUtils.isEmpty(bean.price?.title))
            priceTv.hint = bean.price?.title
        if (!TextUtils.isEmpty(bean.level?.title))
            typeTv.hint = bean.level?.title
        if (!TextUtils.isEmpty(bean.hobby?.title))
            otherTv.hint = bean.hobby?.title

        // All three areas open the same dialog. The key passed on selects the part the dialog
        // shows.
        priceLayout.setOnClickListener {
            showDlg(it, bean, "price")
        }
        typeLayout.setOnClickListener {
            showDlg(it, bean, "level")
        }
        otherLayout.setOnClickListener {
            showDlg(it, bean, "hobby")
        }
        tv_select_button.setOnClickListener {
            if (!TextUtils.isEmpty(action)) {
                NewCarActionLogUtils.writeActionLog(it.context, "newcar", "find-click", NewCarConfigStrategy.mCateId)
                PageTransferManager.jump(context, action)
            }
        }
        // This must run after this.bean is set, because restoring writes the saved raw values into
        // bean.params.
        getHistory()
    }

    private fun showDlg(it: View, bean: NewCarHomeSelectCarBean, type: String) {
        if (selectCarDialog == null) {
            selectCarDialog = NewCarSelectCarDialog(context)
            selectCarDialog?.bindData(bean, this)
        }
        NewCarActionLogUtils.writeActionLog(it.context, "newcar", "choose-click", NewCarConfigStrategy.mCateId)
        selectCarDialog?.show()
        selectCarDialog?.setCtrlByType(type)
    }

    override fun onSelectCarClick() {
        val price = bean?.params?.get("priceText")
        if (!TextUtils.isEmpty(price)) {
            priceTv.setText(price)
            priceTv.setTypeface(Typeface.DEFAULT_BOLD)
        }
        val level = bean?.params?.get("levelText")
        if (!TextUtils.isEmpty(level)) {
            typeTv.setText(level)
            typeTv.setTypeface(Typeface.DEFAULT_BOLD)
        }
        val gearbox = bean?.params?.get("gearboxText")
        val displacement = bean?.params?.get("displacementText")

        // Trace: gearbox "Auto" and displacement "1.6L" show "Auto、1.6L". Gearbox alone shows
        // gearbox, and displacement alone shows displacement. If both are empty, the area is left
        // as it was.
        if (!TextUtils.isEmpty(gearbox) || !TextUtils.isEmpty(displacement)) {
            var gearboxText = bean?.params?.get("gearboxText")
            var otherText = bean?.params?.get("displacementText")
            if (!TextUtils.isEmpty(gearboxText) && !TextUtils.isEmpty(otherText)) {
                otherText = "$gearboxText、$otherText"
            } else {
                if (TextUtils.isEmpty(gearboxText))
                    gearboxText = ""
                if (TextUtils.isEmpty(otherText))
                    otherText = gearboxText
            }
            otherEditImg.visibility = View.GONE
            otherTv.visibility = View.VISIBLE
            otherTv.text = otherText
            otherArrowImg.visibility = View.VISIBLE
        }
        getSelectResult(bean?.params)
    }

    private fun getSelectResult(params: HashMap<String, String>?) {
        // Keys missing from params are passed as null. The empty error handler leaves the button
        // and action unchanged when the request fails.
        mSub = NewCarFeedApi.requestSelectCar(params?.get("price"), params?.get("level"), params?.get("gearbox"), params?.get("displacement"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ newCarSelectCarBean: NewCarSelectCarBean ->
                    if (newCarSelectCarBean.status == 0) {
                        // Only status 0 updates action and the button. Any other status keeps the
                        // previous result.
                        action = newCarSelectCarBean.action
                        val btnText = newCarSelectCarBean.btnText
                        updataSureBtnUI(btnText)
                    }
                }, { })
    }

    /**
     * The argument is the reply's button text. An empty one shows a fixed no-match message. Either
     * way, the shown text is saved and the button goes to full opacity.
     */
    fun updataSureBtnUI(count: String) {
        if (TextUtils.isEmpty(count)) {
            tv_select_button.text = "未找到适合您的车型"
        } else {
            tv_select_button.text = count
        }
        saveHistory(tv_select_button.text.toString())
        cd_select_button.alpha = 1f
    }

    /**
     * Stores both what the labels show and the raw parameter values, so getHistory can restore the
     * display and the next request. A JSON error is swallowed, and the previous history then stays
     * in place.
     */
    private fun saveHistory(text: String) {
        try {
            val json = JSONObject()
            json.put("price", priceTv.text.toString())
            json.put("priceV", bean?.params?.get("price"))
            json.put("level", typeTv.text.toString())
            json.put("levelV", bean?.params?.get("level"))
            json.put("other", otherTv.text.toString())
            json.put("gearboxV", bean?.params?.get("gearbox"))
            json.put("displacementV", bean?.params?.get("displacement"))
            json.put("text", text)
            json.put("action", action)
            SharedPreferencesUtil.getInstance(context).setString("newcar_select_car_h", json.toString())
        } catch (e: java.lang.Exception) {
        }
    }

    // Restores the selection last stored by saveHistory
    private fun getHistory() {
        // With no saved entry, the hints from bindData stay visible.
        val str = SharedPreferencesUtil.getInstance(context).getString("newcar_select_car_h")
        if (TextUtils.isEmpty(str)) {
            return
        }
        try {
            val json = JSONObject(str)
            // optString yields an empty string for a missing key. So each section is restored only
            // when its saved label is non-empty, and its raw value is put back into params at the
            // same time.
            if (!TextUtils.isEmpty(json.optString("price"))) {
                priceTv.setText(json.optString("price"))
                priceTv.setTypeface(Typeface.DEFAULT_BOLD)
                bean?.params?.put("price", json.optString("priceV"))
            }
            if (!TextUtils.isEmpty(json.optString("level"))) {
                typeTv.setText(json.optString("level"))
                typeTv.setTypeface(Typeface.DEFAULT_BOLD)
                bean?.params?.put("level", json.optString("levelV"))
            }
            // Both gearbox and displacement are written together here. A value that was absent
            // when saved becomes an empty string in params instead of staying null.
            if (!TextUtils.isEmpty(json.optString("other"))) {
                otherTv.setText(json.optString("other"))
                otherEditImg.visibility = View.GONE
                otherTv.visibility = View.VISIBLE
                otherArrowImg.visibility = View.VISIBLE
                bean?.params?.put("gearbox", json.optString("gearboxV"))
                bean?.params?.put("displacement", json.optString("displacementV"))
            }
            // Restoring the saved result text also brings the button to full opacity, matching
            // updataSureBtnUI.
            if (!TextUtils.isEmpty(json.optString("text"))) {
                tv_select_button.setText(json.optString("text"))
                cd_select_button.alpha = 1f
            }
            if (!TextUtils.isEmpty(json.optString("action"))) {
                action = json.optString("action")
            }
        } catch (e: Exception) {
        }
    }

    override fun destroy() {
    }

    override fun getType(): String {
        return "selectCar"
    }

}
