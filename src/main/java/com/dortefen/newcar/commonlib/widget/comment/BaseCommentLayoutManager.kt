/*
 * Binds the comment input found inside parent and posts the typed text through ArticleRepository
 * when the user sends it, showing the server's reply as a toast. Sending is gated by login:
 * without a session a login starts with COMMENT_LOGIN_REQUEST, and onLoginFinished retries the
 * send. A reply target set by requestEditTextFocus replaces the model's comment id until the
 * keyboard is hidden. The constructor registers for login callbacks, so onDestroy must be called
 * later to unregister.
 */
package com.dortefen.newcar.commonlib.widget.comment

import android.content.Context
import android.text.InputFilter
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.LifecycleObserver

import com.dortefen.newcar.base.login.LoginPreferenceUtils
import com.dortefen.newcar.base.parser.BaseResponse
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.EmojiFilter
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.base.utils.SoftKeyboardUtil
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.commonlib.bean.CommentResponse
import com.dortefen.newcar.commonlib.bean.NewCarDetailContentModel
import com.dortefen.newcar.commonlib.repository.ArticleRepository
import com.dortefen.platformservice.bean.LoginUserBean
import com.dortefen.platformservice.listener.ILoginInfoListener
import com.dortefen.zenvelor.utils.toast.WubaToast

import rx.Subscriber

/**
 * Subclasses supply initView; the host forwards keyboard-hidden events and destruction to this
 * manager.
 */
abstract class BaseCommentLayoutManager(
    val parent: View, val bean: NewCarDetailContentModel?,
    val context: Context, val actionLogPageType: String) : TextView.OnEditorActionListener, View.OnClickListener, ILoginInfoListener,
LifecycleObserver {

    /**
     * Created on first use, so a manager that never sends a comment builds no repository.
     */
    open val mArticleRepository: ArticleRepository by lazy { ArticleRepository() }
    open var editText: EditText? = null
    /**
     * Tracks input focus; cleared after a successful send and when the keyboard hides.
     */
    open var isEditTextFocused: Boolean = false

    /**
     * Set by requestEditTextFocus and never cleared here, so every later keyboard hide also clears
     * mCommentId.
     */
    private var mNeedRestCommentId: Boolean = false
    /**
     * 评论id
     */
    private var mCommentId: String = ""

    /**
     * initView runs inside the base constructor, before any subclass property initializers, so a
     * subclass must not rely on its own fields there.
     */
    init {
        initWidgets()
        LoginPreferenceUtils.registerReceiver(context, this)
        initView()
    }

    private fun initWidgets() {
        editText = parent.findViewById<EditText>(R.id.et_article_comment)
        // Assigning the array replaces any filters declared in the layout, leaving only
        // EmojiFilter.
        editText?.filters = arrayOf<InputFilter>(EmojiFilter())
        editText?.setOnEditorActionListener(this)
        editText?.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            isEditTextFocused = hasFocus
            if (hasFocus) {
                // Logged on each gain of focus; a null bean logs "id:null".
                NewCarActionLogUtils.writeActionLog(context, actionLogPageType, "comment-click", NewCarConfigStrategy.mCateId, "id:"+bean?.infoId)
            }
        }
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // The IME send action or an Enter key-down submits the comment; any Enter key event is consumed.
        if (actionId == EditorInfo.IME_ACTION_SEND || event != null && event.keyCode == KeyEvent.KEYCODE_ENTER) {
            // The IME send action arrives with a null event, so it submits directly; an Enter
            // key-up is consumed without sending a second time.
            if (event == null || event.action == KeyEvent.ACTION_DOWN) {
                requestCommentApi()
            }
            return true
        }
        return false
    }

    open fun requestCommentApi() {
        // The send is abandoned here and resumed from onLoginFinished once login succeeds.
        if (loginIntercept(COMMENT_LOGIN_REQUEST)) {
            return
        }
        // With a null bean nothing is sent.
        bean?.let {

            val content = editText?.text?.toString()
            // Only null or empty text is rejected; text of spaces passes.
            if (content.isNullOrEmpty()) {
                WubaToast.makeText(context, "评论内容不能为空", Toast.LENGTH_LONG).show()
                return
            }

            // Without an explicit reply target, the comment goes to the model's own comment id
            val commentId = if (mCommentId.isEmpty()) {
                it.commentId
            } else {
                mCommentId
            }
            // Null infoId or kindId are sent as empty strings.
            mArticleRepository.requestComment(it.infoId?:"", commentId, it.kindId?:"", content).subscribe(object :

                Subscriber<BaseResponse<CommentResponse>>() {
                override fun onCompleted() {
                }

                // Failed requests show a message to the user.
                override fun onError(e: Throwable?) {
                    WubaToast.makeText(context, "评论失败，请稍后重试", Toast.LENGTH_LONG).show()
                }

                override fun onNext(response: BaseResponse<CommentResponse>?) {
                    if (response == null) return
                    // Status 0 means accepted; any other status shows the server's msg instead of
                    // tips.
                    if (response.status == 0) {
                        onCommentSuccess()
                        WubaToast.makeText(context, response.result?.tips, Toast.LENGTH_LONG).show()
                    } else {
                        WubaToast.makeText(context, response.msg, Toast.LENGTH_LONG).show()
                    }
                }
            })
        }
    }

    /**
     * mCommentId is not reset here; it stays until onKeyBoardHidden.
     */
    private fun onCommentSuccess() {
        editText?.let {
            it.setText("")
            SoftKeyboardUtil.hideKeyboard(it)
            isEditTextFocused = false
        }
    }

    private fun loginIntercept(requestCode: Int): Boolean {
        if (!LoginPreferenceUtils.isLogin()) {
            LoginPreferenceUtils.login(requestCode)
            return true
        }
        return false
    }

    /**
     * Only a successful login started for a comment retries the send; other request codes are
     * ignored here.
     */
    override fun onLoginFinished(isLogin: Boolean, p1: LoginUserBean?, requestCode: Int) {
        if (!isLogin) return
        if (requestCode == COMMENT_LOGIN_REQUEST) {
            requestCommentApi()
        }
    }

    override fun onLogoutFinished(isLogout: Boolean) {
    }

    override fun onBindPhoneFinished(isBind: Boolean) {
    }

    /**
     * A count of "0" shows nothing, while "12" shows as "12".
     */
    open fun setNumTextView(num: String, tv: TextView) {
        if ("0" == num) {
            tv.text = ""
        } else {
            tv.text = num
        }
    }

    override fun onClick(v: View?) {
    }

    fun onKeyBoardHidden() {
        isEditTextFocused = false
        if (mNeedRestCommentId){
            mCommentId = ""
        }
    }

    /**
     * Called to reply to a specific comment: the id is stored before focus, so the next send
     * targets it.
     */
    fun requestEditTextFocus(commentId: String) {
        mNeedRestCommentId = true
        mCommentId = commentId
        editText?.let {
            it.requestFocus()
            SoftKeyboardUtil.showKeyboard(it)
        }
    }

    /**
     * Balances the registration made in init; without it the login callbacks keep referencing this
     * manager.
     */
    fun onDestroy() {
        LoginPreferenceUtils.unregisterReceiver(context, this)
    }

    abstract fun initView()

    fun setLayoutVisibility(visible: Int) {
        parent?.visibility = visible
    }

    /**
     * Request codes passed to login so onLoginFinished can tell which action to resume.
     */
    companion object {
        const val UPRAISE_LOGIN_REQUEST = 1001
        const val COMMENT_LOGIN_REQUEST = 1002
    }
}
