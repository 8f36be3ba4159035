/*
 * Shows a chat card whose options are rendered as buttons, keeps track of which options the user
 * picks, and sends the picks as a keyboard text message. bindCustomView clears the per-bind state
 * and rebuilds the option buttons through createButtonGroupElementView. While the buttons are
 * built, options that are already checked are put into mSelectedList, and initOKBtn then reads
 * that list to style the OK button. In single-select mode a tap sends at once. In multi-select
 * mode a tap toggles the option, and the OK button sends. Each state change is written both to the
 * card object and to its underlying ShopSelectCardMsg content, which sendTextMsg then passes to
 * updateMessage.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.commons.log.LOGGER
import com.dortefen.im.R
import com.dortefen.imsg.chat.bean.ShopSelectCardMessage
import com.dortefen.imsg.chatbase.IMChatContext
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl
import com.dortefen.imsg.chatbase.msg.IIMMsgSend
import com.dortefen.imsg.im.IMClientManager
import com.dortefen.imsg.msgprotocol.ShopSelectCardMsg
import com.dortefen.imsg.utils.ScreenUtils
import com.dortefen.imsg.utils.ToastUtils
import com.dortefen.imsg.utils.WRTCNetworkUtil
import com.dortefen.ui.component.button.WubaButton
import org.json.JSONArray
import org.json.JSONObject

class ShopSelectCardHolder : ChatBaseViewHolder<ShopSelectCardMessage> {

    private lateinit var mCardLayout: LinearLayout
    private lateinit var mTitleTv: TextView
    private lateinit var mButtonOK: WubaButton
    /**
     * Buttons are stored in optionList order, so an option's index is also its button's index
     * here; doSingleSelect relies on this when it unstyles the previous choice.
     */
    private val mButtonList: MutableList<WubaButton> = ArrayList()
    /**
     * Options that are currently checked. It is seeded during the build from each option's checked
     * flag, so it must be filled before initOKBtn reads its size.
     */
    private val mSelectedList: MutableList<ShopSelectCardMsg.Option> = mutableListOf()
    /**
     * Only the context constructor sets this; the constructor that takes just a direction leaves
     * it null.
     */
    private var mInflater: LayoutInflater? = null

    internal constructor(mDirect: Int) : super(mDirect)

    internal constructor(chatContext: IMChatContext?, direct: Int, imChatController: IIMChatListAdapterCtrl) : super(chatContext, direct, imChatController) {
        mInflater = LayoutInflater.from(chatContext?.context)
    }

    override fun getRootLayout(item: Any?): Int {
        return R.layout.im_item_chat_shop_select_card_left
    }

    override fun isForViewType(item: Any?, position: Int): Boolean {
        return item is ShopSelectCardMessage
    }

    override fun newViewHolder(context: IMChatContext?, imChatController: IIMChatListAdapterCtrl): ChatBaseViewHolder<*> {
        // Each new holder takes this holder's direction and the given context, so its inflater
        // gets set.
        return ShopSelectCardHolder(context, mDirect, imChatController)
    }

    /**
     * If rootView is null, the lateinit views stay unset and any later bind would fail on first
     * access.
     */
    override fun initView(rootView: View?) {
        rootView?.apply {
            mCardLayout = findViewById(R.id.card_layout)
            mTitleTv = findViewById(R.id.tv_title)
            mButtonOK = findViewById(R.id.choose_ok)
        }
    }

    /**
     * This card never shows a time view.
     */
    override fun hasTimeView(): Boolean {
        return false
    }

    override fun bindCustomView(
        msg: ShopSelectCardMessage?,
        position: Int,
        contentOnClickListener: View.OnClickListener?
    ) {
        // The holder is reused across bindings, so the buttons, selections and child views from
        // the previous card are cleared before the rebuild; otherwise they would pile up.
        val chatMsg = msg ?: return
        mTitleTv.text = chatMsg.title
        mButtonList.clear()
        mSelectedList.clear()
        mCardLayout.removeAllViews()
        // This is null when the card has no options, and then nothing is added.
        createButtonGroupElementView(chatMsg)?.let { mCardLayout.addView(it) }
        // This must come after the build, because the OK button's enabled look depends on
        // mSelectedList.
        initOKBtn(chatMsg)
    }

    private fun initOKBtn(chatMsg: ShopSelectCardMessage) {
        val multipleable = chatMsg.multipleable
        // Only multi-select cards use an OK button; single-select cards send when an option is
        // tapped.
        if (multipleable) {
            mButtonOK.visibility = View.VISIBLE
            mButtonOK.text = chatMsg.buttonName
            // The button looks enabled only when the card is not submitted and at least one option
            // is selected, and when an already-selected card also allows reselection. For example,
            // a card with selected=true, reseletable=false and isSubmit=false gets the grey "选好了"
            // look.
            if (chatMsg.selected) {
                if (chatMsg.reseletable) {
                    if (!chatMsg.isSubmit && mSelectedList.size > 0) {
                        setOkBtnEnableColor(chatMsg.checkedColor)
                    } else {
                        setOkBtnNotEnableColor(chatMsg.isSubmit)
                    }
                } else {
                    setOkBtnNotEnableColor(chatMsg.isSubmit);
                }
            } else {
                if (!chatMsg.isSubmit && mSelectedList.size > 0) {
                    setOkBtnEnableColor(chatMsg.checkedColor);
                } else {
                    setOkBtnNotEnableColor(chatMsg.isSubmit);
                }
            }

            // A click is ignored when nothing is selected, when the card is already submitted, or
            // when the card is selected and cannot be reselected.
            mButtonOK.setOnClickListener {
                if (mSelectedList.isEmpty()) {
                    LOGGER.d("im_wuba", "未选择任何选项")
                    return@setOnClickListener
                }

                if (chatMsg.isSubmit) {
                    LOGGER.d("im_wuba", "该卡片已经提交过")
                    return@setOnClickListener
                }

                if (!chatMsg.reseletable && chatMsg.selected) {
                    return@setOnClickListener
                }

                val msgOperator = chatContext.msgOperator
                sendTextMsg(msgOperator, chatMsg, mSelectedList)

                if (chatMsg.actionType.isNotEmpty() && chatMsg.pageType.isNotEmpty()) {
                    val str = StringBuilder()
                    // The earlier empty check guarantees at least one option, so cutting the last
                    // character removes only the trailing "|". For example, "A" and "B" give
                    // "A|B".
                    mSelectedList.forEach { option -> str.append(option.option).append("|") }
                    val trackingData = str.substring(0, str.length - 1)
                    ActionLogUtils.writeActionLogNC(
                        mCardLayout.context,
                        chatMsg.pageType,
                        chatMsg.actionType,
                        trackingData
                    )
                }
                // If sendTextMsg went through, isSubmit is now true and the button reads "已提交". If
                // the network was unavailable, isSubmit is unchanged, so the button reads "选好了".
                setOkBtnNotEnableColor(chatMsg.isSubmit)
            }
        } else {
            mButtonOK.visibility = View.GONE
        }
    }

    private fun setOkBtnEnableColor(color: String) {
        mButtonOK.text = "选好了"
        // Color.parseColor throws IllegalArgumentException when the string is not a valid color.
        mButtonOK.setBackgroundColor(Color.parseColor(color))
    }

    private fun setOkBtnNotEnableColor(submit: Boolean) {
        mButtonOK.text = if (submit) "已提交" else "选好了"
        mButtonOK.setBackgroundColor(Color.parseColor("#DDDDDD"))
    }

    private fun setOptionBtnChecked(optionBtn: WubaButton, color: String) {
        optionBtn.setStrokeColor(Color.parseColor(color))
        optionBtn.setTextColor(Color.parseColor(color))
    }

    private fun setOptionBtnUnChecked(optionBtn: WubaButton) {
        optionBtn.setStrokeColor(Color.parseColor("#C0C0C0"))
        optionBtn.setTextColor(Color.parseColor("#333333"))
    }

    private fun createButtonElementView(
        index: Int,
        chatMsg: ShopSelectCardMessage,
        option: ShopSelectCardMsg.Option
    ): WubaButton {
        // Inflating with mCardLayout as the root, without attaching, gives the button LinearLayout
        // layout params, which is why the group builder can cast them to MarginLayoutParams.
        val button = mInflater?.inflate(
            R.layout.im_item_chat_shop_select_card_btn,
            mCardLayout,
            false
        ) as WubaButton
        button.text = option.option
        // Options that arrive checked are styled and counted as selected, so the state from an
        // earlier bind is restored.
        if (option.checked) {
            setOptionBtnChecked(button, chatMsg.checkedColor)
            mSelectedList.add(option)
        }
        button.setPadding(0, 0, 0, 0)
        button.setBackgroundColor(Color.WHITE)
        button.setOnClickListener {
            // A card that is selected and not reselectable ignores every option tap.
            if (!chatMsg.reseletable && chatMsg.selected) {
                return@setOnClickListener
            }
            if (!chatMsg.multipleable) {
                doSingleSelect(button, chatMsg, option, index)
            } else {
                doMultipleSelect(button, chatMsg, option, index)
            }
        }

        return button
    }

    private fun doMultipleSelect(
        wubaButton: WubaButton,
        chatMsg: ShopSelectCardMessage,
        option: ShopSelectCardMsg.Option,
        index: Int
    ) {
        // The toggle is copied to the content list at the same index, which assumes both lists
        // hold the options in the same order.
        option.checked = !option.checked
        (chatMsg.message?.msgContent as ShopSelectCardMsg).optionList[index].checked = option.checked
        if (option.checked) {
            setOptionBtnChecked(wubaButton, chatMsg.checkedColor)
            mSelectedList.add(option)
        } else {
            setOptionBtnUnChecked(wubaButton)
            mSelectedList.remove(option)
        }
        // Any selection clears isSubmit on both objects, so a reselectable card can be submitted
        // again; an empty selection only greys the button.
        if (mSelectedList.size > 0) {
            chatMsg.isSubmit = false
            (chatMsg.message?.msgContent as ShopSelectCardMsg).isSubmit = false
            setOkBtnEnableColor(chatMsg.checkedColor)
        } else {
            setOkBtnNotEnableColor(chatMsg.isSubmit)
        }
    }

    private fun doSingleSelect(
        wubaButton: WubaButton,
        chatMsg: ShopSelectCardMessage,
        option: ShopSelectCardMsg.Option,
        index: Int
    ) {
        // At most one option is held here. Its index is found with indexOf, and the button at that
        // index in mButtonList is unstyled. For example, if option 2 was chosen and option 0 is
        // tapped, button 2 goes grey and button 0 takes checkedColor.
        if (mSelectedList.size > 0) {
            val previousIndex = chatMsg.optionList.indexOf(mSelectedList[0])
            chatMsg.optionList[previousIndex].checked = false;
            (chatMsg.message?.msgContent as ShopSelectCardMsg).optionList[previousIndex].checked = false;
            setOptionBtnUnChecked(mButtonList[previousIndex])
        }
        wubaButton.setTextColor(Color.parseColor(chatMsg.checkedColor))
        wubaButton.setStrokeColor(Color.parseColor(chatMsg.checkedColor))
        option.checked = true
        (chatMsg.message?.msgContent as ShopSelectCardMsg).optionList[index].checked = true;
        mSelectedList.clear()
        mSelectedList.add(option)
        // This tracking uses the tapped option's own page and action fields, not the card's.
        if (option.pageType.isNotEmpty() && option.actionType.isNotEmpty()) {
            ActionLogUtils.writeActionLogNC(
                mCardLayout.context,
                option.pageType,
                option.actionType,
                option.trackingData
            )
        }

        // Single-select sends right away, with no OK step.
        val msgOperator = chatContext.msgOperator;
        sendTextMsg(msgOperator, chatMsg, mSelectedList);
    }

    // Short options (up to 7 chars) are laid out two per row; longer ones take a wide row of their own.
    private fun createButtonGroupElementView(chatMsg: ShopSelectCardMessage): View? {
        val optionList = chatMsg.optionList
        if (optionList.isEmpty()) return null
        val layout = LinearLayout(mCardLayout.context)
        layout.orientation = LinearLayout.VERTICAL
        // Two small buttons plus the 8dp margin between them add up to 108.5 + 8 + 108.5 = 225dp,
        // the same as one wide button.
        val smallBtnWidth = ScreenUtils.dip2px(mCardLayout.context, 108.5f)
        val bigBtnWitdh = ScreenUtils.dip2px(mCardLayout.context, 225f)
        var i = 0
        while (i < optionList.size) {
            val lineLayout = LinearLayout(mCardLayout.context)
            lineLayout.orientation = LinearLayout.HORIZONTAL
            // For example, option lengths [3, 10, 5, 6, 4] give these rows: [0] alone, because 1
            // is too long to pair; then 1 wide; then [2, 3]; then [4] alone.
            if (optionList[i].option.length <= 7) {
                val button = createButtonElementView(i, chatMsg, optionList[i])
                val marginParams = button.layoutParams as ViewGroup.MarginLayoutParams
                marginParams.rightMargin = ScreenUtils.dip2px(mCardLayout.context, 8f)
                marginParams.topMargin = ScreenUtils.dip2px(mCardLayout.context, 8f)
                marginParams.width = smallBtnWidth
                button.layoutParams = marginParams
                lineLayout.addView(button)
                mButtonList.add(button)
                i++
                if (i < optionList.size && optionList[i].option.length <= 7) {
                    val button2 = createButtonElementView(i, chatMsg, optionList[i])
                    val marginParams2 = button2.layoutParams as ViewGroup.MarginLayoutParams
                    marginParams2.width = smallBtnWidth
                    marginParams2.topMargin = ScreenUtils.dip2px(mCardLayout.context, 8f)
                    button2.layoutParams = marginParams2
                    lineLayout.addView(button2)
                    mButtonList.add(button2)
                    i++
                }
                layout.addView(lineLayout)
                continue
            }
            // A wide button goes straight into the vertical layout, not into a row.
            if (optionList[i].option.length > 7) {
                val button = createButtonElementView(i, chatMsg, optionList[i])
                val marginParams = button.layoutParams as ViewGroup.MarginLayoutParams
                marginParams.width = bigBtnWitdh
                marginParams.topMargin = ScreenUtils.dip2px(mCardLayout.context, 8f)
                button.layoutParams = marginParams
                layout.addView(button)
                mButtonList.add(button)
                i++
            }
        }
        return layout
    }

    private fun sendTextMsg(
        msgSend: IIMMsgSend,
        chatMsg: ShopSelectCardMessage,
        selectedList: List<ShopSelectCardMsg.Option>
    ) {
        // With no network, a toast is shown and the method returns before any flag is set, so the
        // card stays open for another try.
        if (!WRTCNetworkUtil.isNetworkAvailable()) {
            ToastUtils.toastShort("当前网络不可用，请进行网络设置")
            return
        }
        if (selectedList.isEmpty()) {
            return
        }
        // The selected and isSubmit flags are set on both the card object and its content, so the
        // stored message keeps the locked state.
        chatMsg.selected = true
        (chatMsg.message?.msgContent as ShopSelectCardMsg).selected = true

        chatMsg.isSubmit = true
        (chatMsg.message?.msgContent as ShopSelectCardMsg).isSubmit = true

        val str = StringBuilder()
        // The visible text is the option labels joined by commas, such as "A,B". The extra data is
        // a JSON object whose "qaLogs" array holds each chosen option's qaLog in selection order.
        selectedList.forEach { option -> str.append(option.option).append(",") }
        val name = str.substring(0, str.length - 1)
        var array = JSONArray()
        selectedList.forEach {
            array = array.put(it.qaLog)
        }
        val textCardInfo = JSONObject()
            .put("qaLogs", array)
            .toString()
        msgSend.sendKeyboardTextMsg(name.toString(), textCardInfo)
        val message = chatMsg.message ?: return
        // The updated content is saved through the client; this step is skipped when the card has
        // no message.
        IMClientManager.getInstance().wubaClient.updateMessage(message, null)

    }

    /**
     * The head image is always shown for this card.
     */
    override fun isShowHeadImg(msg: ShopSelectCardMessage?): Boolean {
        return true
    }
}
