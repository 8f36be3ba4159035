/*
 * Screen for writing one quick-reply phrase. It opens with the field focused and the keyboard
 * shown, keeps the save button disabled while the field is empty and shows a character counter. On
 * save it trims the text, requires it to be non-empty and at most 150 characters, then posts it as
 * an IMBottomQuickAddEvent on the Rx bus and closes. Adding the phrase happens wherever that event
 * is received.
 */
package com.dortefen.imsg.chatbase.quickreply

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.dortefen.actionlog.client.ActionLogUtils
import com.dortefen.activity.BaseFragmentActivity
import com.dortefen.im.R
import com.dortefen.imsg.chatbase.component.bottomcomponent.events.IMBottomQuickAddEvent
import com.dortefen.imsg.kpswitch.util.KeyboardUtil
import com.dortefen.imsg.utils.ToastUtils
import com.dortefen.rx.RxDataManager
import com.dortefen.ui.component.button.WubaButton

class AddQuickActivity : BaseFragmentActivity(), View.OnClickListener, TextWatcher {


    /**
     * The lazy views resolve on first use, so none of them may be touched before setContentView in
     * onCreate.
     */
    private val btnBack: View by lazy { findViewById(R.id.btn_back) }

    private val btnSave: WubaButton by lazy { findViewById(R.id.btn_save) }

    private val etInput: EditText by lazy { findViewById(R.id.et_input) }

    private val tvTextCount: TextView by lazy { findViewById(R.id.tv_text_count) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBar()
        setContentView(R.layout.activity_add_quick)
        // Save starts disabled with the faded color; afterTextChanged switches it on once text
        // appears.
        btnSave.isEnabled = false
        btnSave.setBackgroundColor(Color.parseColor("#99FF552E"))
        btnSave.setCornerRadius(4f)
        btnBack.setOnClickListener(this)
        btnSave.setOnClickListener(this)
        etInput.addTextChangedListener(this)

        showSoftInputFromWindow()
    }

    override fun onStart() {
        super.onStart()
        ActionLogUtils.writeActionLogNC(this, "imdetail", "quickinputpageshow")
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_back -> {
                KeyboardUtil.hideKeyboard(etInput)
                finish()
            }
            R.id.btn_save -> {
                ActionLogUtils.writeActionLogNC(this, "quickinputpage", "confirmclick")
                // The trimmed text is checked, so whitespace-only input, which still enables the
                // button, is rejected with a toast and the screen stays open.
                val savedText = etInput.text.toString().trim()
                if (TextUtils.isEmpty(savedText)) {
                    ToastUtils.toastShort("内容不能为空")
                    return
                }

                // The counter shows the untrimmed length, so "  hi  " reads 6/150 but saves as
                // "hi".
                if (savedText.length > 150) {
                    ToastUtils.toastShort(R.string.im_Dialog_input_length_remind)
                    return
                }
                //通知添加快捷回复
                RxDataManager.getBus().post(IMBottomQuickAddEvent(savedText))
                KeyboardUtil.hideKeyboard(etInput)
                finish()
            }
        }
    }

    private fun showSoftInputFromWindow() {
        etInput.isFocusable = true
        etInput.isFocusableInTouchMode = true
        etInput.requestFocus()
        val window = this.window
        // ALWAYS_VISIBLE opens the keyboard as the window appears, with the field already holding
        // focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //do nothing
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //do nothing
    }

    override fun afterTextChanged(s: Editable?) {
        if (s == null || s.isEmpty()) {
            btnSave.setBackgroundColor(Color.parseColor("#99FF552E"))
            btnSave.isEnabled = false
            tvTextCount.text = "0/150"
            return
        }
        // Color and enabled state change only on the empty-to-non-empty transition, not on every
        // keystroke.
        if (!btnSave.isEnabled) {
            btnSave.setBackgroundColor(Color.parseColor("#FF552E"))
            btnSave.isEnabled = true
        }
        tvTextCount.text = "${s.length}/150"
    }


    private fun setStatusBar() {
        // 绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

        // 状态栏背景色设置
        window.statusBarColor = Color.WHITE

        // The light status bar flag exists from API 23; it gives dark icons on the white bar, and
        // assigning it replaces any other systemUiVisibility flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 设置文字为暗色
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

}
