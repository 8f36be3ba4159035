/*
 * Holds one focus entry's id, title, content, pictures, author and lines, plus a mutable display
 * state that starts collapsed.
 */
package com.dortefen.newcar.home.data.bean

import com.dortefen.android.web.parse.beans.BaseType
import com.dortefen.newcar.home.widget.NewCarReadMoreTextView
import java.io.Serializable

class NewCarHomeFocusItem: BaseType, Serializable {
    var id: String = ""
    var title: String = ""
    var content: String = ""
    /**
     * The pics, author and lines values stay null until assigned, so callers must null-check them
     * before use.
     */
    var pics: List<FocusItemPic>? = null
    var author: FocusItemAuthor?= null
    var lines: List<FocusItemLine>? = null
    //记录当前显示状态
    var state: NewCarReadMoreTextView.State = NewCarReadMoreTextView.State.COLLAPSED
}
