/*
 * Manages the columns of the selector as children of one ViewGroup. Pushed views are appended.
 * Unless the push is horizontalLevel, the columns are sized and slid so the new one fills the
 * space beside the others. Offsets come from calcMoveDistance, derived from the group width and
 * percent resources, unless a view carries an IntArray under the move-distance tag. popView,
 * reFreshView and clearView undo these steps when WubaControllerStack pops or clears.
 */
package com.dortefen.ui.component.selector.base.controller

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.dortefen.ui.R
import com.dortefen.ui.component.selector.base.view.WubaSiftSlidingPanelLayout
import com.dortefen.ui.utils.getWindowSize

class WubaViewStack(var mContext: Context) {
    var mSiftGroupView: ViewGroup? = null

    /**
     * Falls back to the x of getWindowSize when there is no group, or when the group has not been
     * laid out and reports 0.
     */
    private val width: Int
        get() {
            val width = if (mSiftGroupView != null) mSiftGroupView!!.width else 0
            return if (width == 0) getWindowSize(mContext).x else width
        }

    /**
     * @param horizontalLevel true:向左的动画距离  false:向右的动画距离
     */
    private fun calcMoveDistance(horizontalLevel: Boolean): IntArray? {
        val width = width
        var moveDistances: IntArray? = null
        val viewCount = viewCount()
        if (horizontalLevel) {
            if (viewCount == 2) {
                moveDistances = IntArray(1)
                moveDistances[0] = -(width * mContext.resources
                        .getInteger(R.integer.sys_victrl_selector_first_of_two_column_width_percent) / 100)
            } else if (viewCount == 3) {
                moveDistances = IntArray(2)
                val twoFirstRate = mContext.resources
                        .getInteger(R.integer.sys_victrl_selector_first_of_three_column_width_percent)
                val twoSecondRate = mContext.resources
                        .getInteger(R.integer.sys_victrl_selector_second_of_three_column_width_percent)
                moveDistances[0] = -(width * twoFirstRate / 100)
                moveDistances[1] = -(width * (twoFirstRate + twoSecondRate) / 100)
            }
        } else {
            // The false case ignores the child count and always yields two entries: the
            // first-of-two offset and the full width. Example: width 1080 with percent 40 gives
            // [-432, -1080].
            moveDistances = IntArray(2)
            val firstRate = mContext.resources
                    .getInteger(R.integer.sys_victrl_selector_first_of_two_column_width_percent)
            moveDistances[0] = -(width * firstRate / 100)
            moveDistances[1] = -width
        }
        return moveDistances
    }

    /**
     * Appends the view with no sizing or movement.
     */
    private fun changeFromView(nextView: View?) {
        if (mSiftGroupView != null) {
            mSiftGroupView!!.addView(nextView)
        }
    }

    private fun addFromView(nextView: View?, isSetAnimation: Boolean,
                            controller: WubaSubViewController<*>?) {

        if (mSiftGroupView != null) {
            mSiftGroupView!!.addView(nextView)
        }

        val count = viewCount()
        val width = width
        var moveDistances: IntArray? = null
        // An IntArray tagged on the new view replaces the computed offsets.
        val distanceTag = nextView?.getTag(R.id.sys_victrl_selector_move_distance_id)
        if (distanceTag is IntArray) {
            moveDistances = distanceTag
        }

        // count includes the view just appended, so 2 means the first column was alone before.
        if (count == 2) {
            if (null == moveDistances) {
                moveDistances = calcMoveDistance(true)
            }

            // The new column is the width plus the first offset wide, with height -1
            // (MATCH_PARENT). Example: 1080 and -432 give 648. Without offsets it spans the full
            // width.
            controller?.contentView?.layoutParams = RelativeLayout.LayoutParams(if (moveDistances != null) width + moveDistances[0] else width, -1)
            if (nextView is WubaSiftSlidingPanelLayout) {
                if (moveDistances != null) {
                    // Animated pushes pass the full width and the target offset. Otherwise the
                    // panel jumps straight to the offset.
                    if (isSetAnimation) {
                        nextView.startAnimation(width, moveDistances[0])
                    } else {
                        nextView.translateScrollTo(moveDistances[0])
                    }
                }
            }
        } else if (count == 3) {
            if (moveDistances == null) {
                moveDistances = calcMoveDistance(true)
            }
            // With three columns, the middle child moves to the first offset. The new third child
            // gets the width plus the second offset, so 1080 with -756 gives a 324-wide column,
            // and it moves to that offset.
            if ((if (mSiftGroupView != null) mSiftGroupView!!.getChildAt(1) else null) is WubaSiftSlidingPanelLayout) {
                if (moveDistances != null) {
                    if (isSetAnimation) {
                        ((if (mSiftGroupView != null) mSiftGroupView!!.getChildAt(1) else null) as WubaSiftSlidingPanelLayout).startAnimation(moveDistances[0])
                    } else {
                        ((if (mSiftGroupView != null) mSiftGroupView!!.getChildAt(1) else null) as WubaSiftSlidingPanelLayout).translateScrollTo(moveDistances[0])
                    }
                }
            }
            controller?.contentView?.layoutParams = RelativeLayout.LayoutParams(if (moveDistances != null) width + moveDistances[1] else width, -1)
            // Child 2 is the view just appended, so this check also guards the cast of nextView
            // below.
            if ((if (mSiftGroupView != null) mSiftGroupView!!.getChildAt(2) else null) is WubaSiftSlidingPanelLayout) {
                if (moveDistances != null) {
                    val siftView: WubaSiftSlidingPanelLayout?
                    if (isSetAnimation) {
                        siftView = nextView as WubaSiftSlidingPanelLayout?
                        siftView?.startAnimation(width, moveDistances[1])
                    } else {
                        siftView = nextView as WubaSiftSlidingPanelLayout?
                        siftView?.translateScrollTo(moveDistances[1])
                    }
                }
            }
        }
    }

    fun pushController(controller: WubaSubViewController<*>,
                       isSetAnimation: Boolean, horizontalLevel: Boolean) {
        val view = controller.createView()
        // horizontalLevel views are only appended, with no layout params or offsets.
        if (horizontalLevel) {
            changeFromView(view)
        } else {
            addFromView(view, isSetAnimation, controller)
        }
    }

    private fun viewCount(): Int {
        return if (mSiftGroupView != null) mSiftGroupView!!.childCount else 0
    }

    fun setViewGroup(siftGroupView: ViewGroup?) {
        // Existing children are dropped, so the stack starts with no views.
        mSiftGroupView = siftGroupView
        if (mSiftGroupView != null) {
            mSiftGroupView!!.removeAllViews()
        }
    }

    fun reFreshView() {
        var moveDistances: IntArray? = null
        // The false offsets always hold two entries. Only the middle child is moved, to entry 0.
        moveDistances = calcMoveDistance(false)

        if (moveDistances != null) {
            val nextView = if (mSiftGroupView != null) mSiftGroupView!!.getChildAt(1) else null
            if (nextView is WubaSiftSlidingPanelLayout) {
                val distanceTag = nextView.getTag(R.id.sys_victrl_selector_move_distance_id)
                if (distanceTag is IntArray) {
                    // An empty tag is ignored in favour of the computed offsets.
                    if (distanceTag.size != 0) {
                        moveDistances = distanceTag
                    }
                }
                nextView.startAnimation(moveDistances!![0])
            }
        }
    }

    fun popView(): Boolean {
        val count = if (mSiftGroupView != null) mSiftGroupView!!.childCount else 0
        // Below two children nothing is removed, so the first view never goes here. Otherwise the
        // last child is removed.
        if (count < 2) {
            return false
        }

        if (mSiftGroupView != null) {
            mSiftGroupView!!.removeViewAt(count - 1)
        }

        return true
    }

    fun clearView() {
        if (mSiftGroupView != null) {
            // Stops any running animation on the group before removing all views.
            mSiftGroupView!!.clearAnimation()
        }
        if (mSiftGroupView != null) {
            mSiftGroupView!!.removeAllViews()
        }
    }
}
