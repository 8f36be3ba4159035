/*
 * Shows one line of text that follows the refresh layout's state. onStateChanged maps the pulling,
 * release, second-floor and refreshing states to the matching static strings, and onFinish sets
 * the finish text and returns how long it stays shown. onMoving ignores the drag distance, so the
 * text changes only when the state changes. The strings are shared static fields, so a new value
 * reaches every instance, but only on that instance's next setText.
 */
package com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshHeader;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.api.RefreshLayout;
import com.dortefen.newcar.base.widget.smartrefresh.refresh_layout.constant.RefreshState;

/**
 * A header with one line of text telling the pull state. The title can be hidden (for example
 * while a second floor is open).
 */
public class ClassicsHeader extends LinearLayout implements RefreshHeader {

    /**
     * Public, non-final statics shared by all headers; a changed value appears only on the next
     * state change or finish, because setText is called only in the constructor, onStateChanged
     * and onFinish.
     */
    public static String REFRESH_HEADER_PULLING = "下拉刷新";
    public static String REFRESH_HEADER_RELEASE = "释放立即刷新";
    public static String REFRESH_HEADER_SECONDARY = "释放进入二楼";
    public static String REFRESH_HEADER_REFRESHING = "正在刷新...";
    public static String REFRESH_HEADER_FINISH = "刷新完成";

    private final TextView mTitleText;

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicsHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        // 16 dp converted to pixels with the screen density and used as top and bottom padding; at
        // density 3 this is 48 px on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        setPadding(0, padding, 0, padding);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(Color.parseColor("#666666"));
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Starts with the pulling text so the header reads correctly before the first state change
        // arrives.
        mTitleText.setText(REFRESH_HEADER_PULLING);
        addView(mTitleText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getTitleText() {
        return mTitleText;
    }

    /**
     * Shows or hides the title line.
     */
    public ClassicsHeader setTitleSupriceVisiable(boolean visible) {
        // INVISIBLE rather than GONE keeps the text's space in the layout, so hiding the title
        // does not change the header's height.
        mTitleText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Left empty: the text depends only on the state, not on how far the header is pulled.
     */
    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None resets to the pulling text so the next pull starts clean; states not listed, such
        // as PullDownCanceled, RefreshFinish and the TwoLevel states, keep whatever text is
        // already shown.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                mTitleText.setText(REFRESH_HEADER_PULLING);
                break;
            case ReleaseToRefresh:
                mTitleText.setText(REFRESH_HEADER_RELEASE);
                break;
            case ReleaseToTwoLevel:
                mTitleText.setText(REFRESH_HEADER_SECONDARY);
                break;
            case RefreshReleased:
            case Refreshing:
                mTitleText.setText(REFRESH_HEADER_REFRESHING);
                break;
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        // The success flag is ignored, so success and failure show the same text; the 500 returned
        // is the time in ms the finished text stays shown.
        mTitleText.setText(REFRESH_HEADER_FINISH);
        return 500;
    }
}
