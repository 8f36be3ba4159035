/*
 * Renders a TextView that folds long text: once it lays out into more than maxLine lines, it shows
 * a truncated copy ending in an ellipsis and a clickable expand label, and the full text followed
 * by a clickable collapse label. Every setText waits until the view has a usable layout, then
 * posts setContent. setContent builds and caches both versions, measures the full version's height
 * and writes the one matching state back through setText. Clicking a label calls toggle, which
 * swaps the cached text and reports the new state to changeListener. formText separately styles
 * #…# and 【…】 segments when the matching attributes are enabled.
 */
package com.dortefen.newcar.home.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.text.DynamicLayout
import android.text.Layout
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AlignmentSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import com.dortefen.newcar.base.service.NewCarConfigStrategy
import com.dortefen.newcar.base.utils.NewCarActionLogUtils
import com.dortefen.newcar.commonlib.R
import com.dortefen.newcar.home.data.bean.NewCarTextFormatData
import com.dortefen.newcar.home.data.bean.PositionData
import java.util.regex.Pattern

class NewCarReadMoreTextView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attributeSet, defStyleAttr) {

    companion object {
        /**
         * Decides whether a line break is placed between the text and the expand or collapse
         * label.
         */
        private const val DEFAULT_UNDER_LINE = true
        /**
         * Text is folded only when its layout has more lines than this.
         */
        private const val DEFAULT_MAX_LINE = 8
    }

    private var maxLine = DEFAULT_MAX_LINE
    private var underLine = DEFAULT_UNDER_LINE
    private var moreText = "展开"
    private var lessText = "收起"
    /**
     * Colours used only by the clickable spans that getTextSuffixSpan builds for the labels.
     */
    private var moreTextColor = Color.parseColor("#4848D1")
    private var lessTextColor = Color.parseColor("#4848D1")
    /**
     * Appended to the truncated text and also counted by getCutCount when it measures what still
     * fits on the last line.
     */
    private var ellipseText = "..."
    var changeListener: TextChangeListener? = null
    /**
     * Starts COLLAPSED, so text that needs folding shows the truncated version first.
     */
    private var state = State.COLLAPSED
    /**
     * Both texts stay empty until setContent has folded something; collapse and expand do nothing
     * while their target is empty, and skipDealText compares against them to recognise the view's
     * own output.
     */
    private var collapseText: CharSequence = ""
    private var originalText: CharSequence = ""
    /**
     * Pixel height of originalText laid out at the view's width, passed to changeListener on every
     * state change.
     */
    private var originalTextHeight: Int = 0
    private var styleText: SpannableString? = null
    /**
     * Both patterns are lazy, so each match is the shortest span between two delimiters: in "#a# x
     * #b#" the topic matches are "#a#" and "#b#", not the whole string.
     */
    private val regexp_topic = "#.*?#"
    private val regexp_title = "【.*?】"
    private var needTopic: Boolean = false
    private var needTitle: Boolean = false
    var pageType: String? = null

    init {
        setAttributes(context, attributeSet, defStyleAttr)
        // Label clicks are dispatched by this movement method, which also swallows drag events
        // unless canScroll is set.
        movementMethod = OverLinkMovementMethod()
    }

    private fun isCollapsed(): Boolean = state === State.COLLAPSED

    fun isExpanded(): Boolean = state === State.EXPANDED

    private fun setAttributes(
        context: Context,
        attributeSet: AttributeSet?,
        defStyleAttr: Int
    ) {
        // Attributes that are not set keep the field defaults above; the TypedArray is recycled
        // once all values are read.
        val ta = context.obtainStyledAttributes(
            attributeSet,
            R.styleable.NewCarReadMoreTextView,
            defStyleAttr,
            0
        )
        maxLine = ta.getInt(
            R.styleable.NewCarReadMoreTextView_newcar_max_line,
            maxLine
        )
        // The attribute named newcar_next_line is stored in underLine.
        underLine = ta.getBoolean(
            R.styleable.NewCarReadMoreTextView_newcar_next_line,
            underLine
        )
        moreText = ta.getString(R.styleable.NewCarReadMoreTextView_newcar_more_text)
            ?: moreText
        moreTextColor = ta.getInt(
            R.styleable.NewCarReadMoreTextView_newcar_more_color, moreTextColor
        )
        lessText = ta.getString(R.styleable.NewCarReadMoreTextView_newcar_less_text)
            ?: lessText
        lessTextColor = ta.getInt(
            R.styleable.NewCarReadMoreTextView_newcar_less_color, lessTextColor
        )
        needTitle = ta.getBoolean(R.styleable.NewCarReadMoreTextView_newcar_need_title, false)
        needTopic = ta.getBoolean(R.styleable.NewCarReadMoreTextView_newcar_need_topic, false)
        ta.recycle()
    }

    /**
     * Folding needs the real line breaks, so setContent runs only after layout: at once via post
     * if the view is laid out and no layout is pending, otherwise after the next layout pass.
     */
    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
        if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
            post { setContent() }
        } else {
            val listener = object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // The listener removes itself, so it handles only the first layout after this
                    // call; later calls to setText register their own listener.
                    view.removeOnLayoutChangeListener(this)
                    post { setContent() }
                }
            }
            addOnLayoutChangeListener(listener)
        }
    }

    /**
     * With init true only the field changes and nothing is re-rendered or reported, which allows
     * the starting state to be chosen before the text is set.
     */
    fun setState(state: State, init: Boolean) {
        this.state = state
        if (init) {
            return
        }
        val text = when (state) {
            State.COLLAPSED -> {
                collapseText
            }
            State.EXPANDED -> {
                originalText
            }
        }
        setText(text)
        // The listener gets the view's y position on screen after the swap together with the full
        // text's height.
        val location = intArrayOf(0, 0)
        getLocationOnScreen(location)
        changeListener?.onStateChange(state, location[1], originalTextHeight)
    }

    internal fun setContent() {
        // setContent itself calls setText, which schedules setContent again; this check stops that
        // cycle when the current text is one of the cached versions.
        if (skipDealText()) {
            return
        }
        // Text that already fits leaves the cached versions untouched.
        if (lineCount <= maxLine) {
            return
        }

        text?.let {
            originalText = getOriginalText(it)
            // A separate layout at the current width measures the full version, because the view's
            // own layout still holds the text before the label is added.
            val staticLayout = DynamicLayout(
                originalText, paint, width,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false
            )
            originalTextHeight = staticLayout.height
            // The view's current layout still matches the unfolded text, so the cut position comes
            // from that layout.
            collapseText = getCollapseText(it, layout)
        }

        setText(
            when (state) {
                State.COLLAPSED -> collapseText
                State.EXPANDED -> originalText
            }
        )
    }

    /**
     * Returns the input wrapped in a SpannableString, adding topic and title spans when needTopic
     * or needTitle is set.
     */
    fun formText(inputStr: CharSequence?): SpannableString? {
        val formData = formatData(inputStr)
        return if (formData == null) {
            SpannableString(inputStr)
        } else {
            dealStyleContent(inputStr, formData)
        }
    }

    private fun formatData(inputStr: CharSequence?): NewCarTextFormatData? {
        if (inputStr == null) {
            return null
        }

        // Topic matches go into the list before title matches; if a segment matches both, it
        // receives both sets of spans.
        return NewCarTextFormatData().apply {
            val listResult = arrayListOf<PositionData>()

            if (needTopic) {
                val listTopic = arrayListOf<PositionData>()
                val replacPattern = Pattern.compile(regexp_topic, Pattern.CASE_INSENSITIVE)
                val matcher = replacPattern.matcher(inputStr)
                while (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    val item = PositionData()
                    item.start = start
                    item.end = end
                    item.type = SELF.TOPIC
                    listTopic.add(item)
                }
                listResult.addAll(listTopic)
            }

            if (needTitle) {
                val listTitle = arrayListOf<PositionData>()
                val replacPatternTitle = Pattern.compile(regexp_title, Pattern.CASE_INSENSITIVE)
                val matcherTitle = replacPatternTitle.matcher(inputStr)
                while (matcherTitle.find()) {
                    val start = matcherTitle.start()
                    val end = matcherTitle.end()
                    val item = PositionData()
                    item.start = start
                    item.end = end
                    item.type = SELF.TITLE
                    listTitle.add(item)
                }
                listResult.addAll(listTitle)
            }

            list = listResult
        }
    }

    /**
     * Builds the expanded text: the full text, an optional line break, the collapse label and a
     * trailing "-" painted white and scaled to 1.2 times the text size.
     */
    private fun getOriginalText(text: CharSequence): CharSequence {

        val lessSpan = getTextSuffixSpan(lessText, lessTextColor)

        return SpannableStringBuilder().apply {
            append(text)

            if (underLine) {
                append("\n")
            }

            lessSpan?.let { append(it) }

            // Both spans start at the current end, so they cover only the "-" appended next.
            val spanStart = length
            val span = RelativeSizeSpan(1.2f)
            val spanRelativeColorStart = length
            val spanColor = ForegroundColorSpan(Color.WHITE)
            append("-")
            setSpan(
                spanColor,
                spanRelativeColorStart,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                span,
                spanStart,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }.let { SpannedString(it) }
    }

    /**
     * Topic segments get a clickable span with a fixed colour and no underline; title segments are
     * bolded and get a second clickable span with another colour.
     */
    private fun dealStyleContent(
        inputStr: CharSequence?,
        formData: NewCarTextFormatData?
    ): SpannableString? {
        var specificationStr: SpannableString? = null

        if (inputStr != null) {

            specificationStr = SpannableString(inputStr)
            formData?.list?.forEach { entity ->
                when (entity.type) {
                    SELF.TOPIC -> {
                        specificationStr.setSpan(object : ClickableSpan() {
                            override fun updateDrawState(textPaint: TextPaint) {
                                textPaint.color = Color.parseColor("#ff552e")
                                textPaint.isUnderlineText = false
                            }

                            override fun onClick(widget: View) {

                            }
                        }, entity.start, entity.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    SELF.TITLE -> {
                        specificationStr.setSpan(
                            StyleSpan(Typeface.BOLD),
                            entity.start,
                            entity.end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        specificationStr.setSpan(object : ClickableSpan() {
                            override fun updateDrawState(textPaint: TextPaint) {
                                textPaint.color = Color.parseColor("#333333")
                                textPaint.isUnderlineText = false
                            }

                            override fun onClick(widget: View) {

                            }
                        }, entity.start, entity.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                }
            }
        }
        return specificationStr
    }

    /**
     * Keeps the text up to the visible end of line maxLine minus one more character minus the
     * count from getCutCount, then adds the ellipsis, an optional break, the expand label and the
     * same white "-".
     */
    private fun getCollapseText(text: CharSequence, layout: Layout): CharSequence {

        val moreSpan = getTextSuffixSpan(moreText, moreTextColor)

        val target = getCutCount(text, maxLine, layout)
        // Example: if line maxLine ends visibly at index 120 and getCutCount returns 2, the kept
        // text is indices 0 to 116.
        val lineEndIndex = layout.getLineVisibleEnd(maxLine - 1) - 1 - target
        val subSequence = text.subSequence(0, lineEndIndex)
        return SpannableStringBuilder().apply {
            append(subSequence)
            append(ellipseText)
            if (underLine) {
                append("\n")
            }
            moreSpan?.let { append(it) }

            val spanStart = length
            val span = RelativeSizeSpan(1.2f)
            val spanRelativeColorStart = length
            val spanColor = ForegroundColorSpan(Color.WHITE)
            append("-")
            setSpan(
                spanColor,
                spanRelativeColorStart,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            setSpan(
                span,
                spanStart,
                length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }.let { SpannedString(it) }
    }

    /**
     * Returns how many characters must be removed from the end of the last kept line so that the
     * rest plus the ellipsis fits inside the width between the compound paddings.
     */
    private fun getCutCount(text: CharSequence, lineCount: Int, layout: Layout): Int {

        // The last kept line starts one character after the visible end of the line above it.
        val visibleStart = layout.getLineVisibleEnd(lineCount - 2) + 1
        val visibleEnd = layout.getLineVisibleEnd(lineCount - 1)
        val lastLineStr = text.subSequence(visibleStart, visibleEnd).toString()
        val rect = Rect()
        paint.getTextBounds(
            lastLineStr, 0,
            lastLineStr.length, rect
        )

        // Starting at -1 lets the pre-increment test the whole line first. Example: if "abcdef..."
        // is too wide and "abcd..." fits, the loop ends at 2.
        var result = -1

        // Drop characters from the end of the last line until it fits together with the ellipsis
        do {
            val resultStr = lastLineStr.substring(0, lastLineStr.length - (++result))
            val endStr = resultStr + ellipseText
            paint.getTextBounds(
                endStr, 0, endStr.length, rect
            )
        } while (rect.width() > width - compoundPaddingLeft - compoundPaddingRight)

        return result
    }

    /**
     * Returns null for an empty or missing label, and the caller then appends no label.
     */
    private fun getTextSuffixSpan(suffix: CharSequence?, suffixColor: Int): SpannableString? {
        if (suffix == null || suffix.isEmpty()) return null
        val spannableString = SpannableString(suffix)
        // With underLine set, an alignment span on the label's first character places it at the
        // start of its own line.
        if (underLine) {
            spannableString.setSpan(
                AlignmentSpan.Standard(Layout.Alignment.ALIGN_NORMAL),
                0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                toggle()
                // Only a label whose text equals this literal logs an action, so a custom collapse
                // label set through attributes is never logged.
                if ("收起" == suffix.toString()) {
                    writeLog(false)
                }
            }

            override fun updateDrawState(textPaint: TextPaint) {
                super.updateDrawState(textPaint)
                textPaint.color = suffixColor
                textPaint.isUnderlineText = false
            }
        }, 0, suffix.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        return spannableString
    }

    /**
     * Both branches go through setState with init false, so each toggle re-renders and notifies
     * changeListener.
     */
    private fun toggle() {
        when (state) {
            State.EXPANDED -> {
                collapse()
            }
            State.COLLAPSED -> {
                expand()
            }
        }
    }

    /**
     * Ignored while already collapsed or before setContent has produced a collapsed version.
     */
    fun collapse() {
        if (!isCollapsed() && collapseText.isNotEmpty())
            setState(State.COLLAPSED, false)
    }

    private fun expand() {
        if (!isExpanded() && originalText.isNotEmpty())
            setState(State.EXPANDED, false)
    }

    /**
     * Invisible views are skipped, and so is text that is already one of the cached versions.
     */
    private fun skipDealText(): Boolean {
        return (visibility == INVISIBLE
                || text.toString() == collapseText.toString()
                || text.toString() == originalText.toString())
    }

    private fun skipStyleText(): Boolean {
        return styleText == null || text.toString() != styleText.toString()
    }

    /**
     * pageType falls back to a fixed default when it is null.
     */
    private fun writeLog(isShow: Boolean) {
        NewCarActionLogUtils.writeActionLog(
            context,
            pageType ?: "newcar",
            "post-fold-normal",
            NewCarConfigStrategy.mCateId
        )
    }

    enum class SELF {
        TOPIC, TITLE
    }

    enum class State {
        EXPANDED, COLLAPSED
    }

    interface TextChangeListener {
        fun onStateChange(state: State, startTop: Int, expandHeight: Int)
    }

    /**
     * A touch move is consumed and returns true unless canScroll is set, so dragging does not
     * scroll the text; all other events go to LinkMovementMethod, which runs the ClickableSpan
     * clicks.
     */
    class OverLinkMovementMethod : LinkMovementMethod() {
        var canScroll = false
        override fun onTouchEvent(widget: TextView?, spanText: Spannable?, event: MotionEvent?): Boolean {
            if (event?.action == MotionEvent.ACTION_MOVE && !canScroll) return true
            return super.onTouchEvent(widget, spanText, event)
        }
    }
}
