/*
 * Callback contract for reacting when a comment button is tapped.
 */
package com.dortefen.newcar.commonlib.widget.comment

interface CommentButtonClickListener {

    fun onCommentButtonClick()
}
