/*
 * Shows a non-scrolling vertical list of key/value rows by handing caller data to
 * SeriesSafeListViewAdapter, and each row can expand a nested list of sub rows. Callers build each
 * value with the generateValue helpers. These copy a string into a SpannableStringBuilder and
 * color either an index range or every match of a focus text. The adapter keeps the expanded row
 * in Item.isShowSubList.
 */
package com.dortefen.newcar.seriesdetail.detail.view

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SeriesSafeListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    // 适配器
    private val itemAdapter = SeriesSafeListViewAdapter(context

    )

    init {
        // 设置布局
        layoutManager = LinearLayoutManager(context)
        // 关闭嵌套滑动
        isNestedScrollingEnabled = false;
        // 设置适配器
        adapter = itemAdapter
    }

    /**
     * 设置数据
     * @param list 数据
     * @param onClickItem 点击事件
     */
    fun setListData(list: List<Item?>?, onClickItem: ((position:Int,isUnfold:Boolean ,item: Item) -> Unit)?) {
        // 设置数据
        itemAdapter.setData(list, onClickItem)
    }
    //获取展开的一级条目索引
    fun getUnFoldItemIndex() = itemAdapter.getUnFoldItemIndex()

    /**
     * isShowSubList is declared in the class body, so it is not part of equals, hashCode, copy or
     * toString, and a copied Item starts collapsed.
     */
    data class Item(
        val key: String?,
        val value: SpannableStringBuilder?,
        val subItems: List<SubItem?>?,
    ) {
        var isShowSubList: Boolean = false // 是否显示子列表
    }

    data class SubItem(
        val key: String?,
        val value: SpannableStringBuilder?,
    )

    companion object {

        /**
         * 生成Value
         * @param str String?
         */
        @JvmStatic
        fun generateValue(str: String?): SpannableStringBuilder {
            // Negative start and end always fall into the no-span branch, so this overload returns
            // the plain text, or an empty builder for a null or empty string.
            return generateValue(str, -1, -1)
        }

        /**
         * 生成Value
         * @param str String?
         * @param start Int
         * @param end Int
         * @return SpannableStringBuilder
         */
        @JvmStatic
        fun generateValue(str: String?, start: Int, end: Int): SpannableStringBuilder {
            val spannableStringBuilder = SpannableStringBuilder()
            if (null != str && str.isNotEmpty()) {
                spannableStringBuilder.append(str)
                // No span is set when either bound is negative, the range is empty or reversed, or
                // start lies past the last character; for example, start 6 on "abcdef" is
                // rejected.
                if (start < 0 || end < 0 || end <= start || start > str.length - 1) {
                } else {
                    // An end beyond the last index is clamped to the length, so on "abcdef" start
                    // 1 with end 10 colors "bcdef". End 3 colors only "bc" because the span end is
                    // exclusive.
                    val fakeEnd = if (end > str.length - 1) str.length else end
                    //设置高亮部分的颜色
                    spannableStringBuilder.setSpan(
                        ForegroundColorSpan(
                            Color.parseColor(
                                "#FFFF552E"
                            )
                        ),
                        start,
                        fakeEnd,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            return spannableStringBuilder
        }


        @JvmStatic
        fun generateValueWithFocusText(
            str: String?,
            focusText: String?
        ): SpannableStringBuilder {
            val spannableStringBuilder = SpannableStringBuilder()
            if (null != str && str.isNotEmpty()) {
                spannableStringBuilder.append(str)
                // Blank focus text is skipped, so the focus has at least one character. Each match
                // therefore moves startIndex forward, and the loop ends when indexOf returns -1.
                if (null != focusText && focusText.isNotBlank()) {
                    var startIndex = 0
                    var findIndex: Int
                    do {
                        findIndex = str.indexOf(focusText, startIndex)
                        if (findIndex == -1) {
                            break
                        }
                        // 已找到，设置下次查找的起始值
                        startIndex = findIndex + focusText.length
                        // Matches never overlap: in "aaaa" the focus "aa" is colored at 0 and 2,
                        // and in "aaa" only at 0.
                        val fakeEnd =
                            if (startIndex > str.length) str.length else startIndex
                        //设置高亮部分的颜色
                        spannableStringBuilder.setSpan(
                            ForegroundColorSpan(
                                Color.parseColor("#FFFF552E")
                            ),
                            findIndex,
                            fakeEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } while (true)
                }
            }
            return spannableStringBuilder
        }


    }
}
