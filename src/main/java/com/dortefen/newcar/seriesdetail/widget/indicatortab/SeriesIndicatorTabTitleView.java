/*
 * A pager tab title that switches between a 13sp regular style and a 16sp bold style as the pager
 * scrolls. The switch is driven by onEnter and onLeave, since onSelected and onDeselected do
 * nothing. It happens when the scroll fraction crosses mChangePercent.
 */
package com.dortefen.newcar.seriesdetail.widget.indicatortab;

import android.content.Context;
import android.graphics.Typeface;

import com.dortefen.newcar.base.widget.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;
import com.dortefen.newcar.seriesdetail.detail.ScreenUtil;

public class SeriesIndicatorTabTitleView extends SimplePagerTitleView {

    private float mChangePercent = 0.5f;

    public SeriesIndicatorTabTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {

    }

    @Override
    public void onDeselected(int index, int totalCount) {

    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // A tab being left keeps the selected style until at least mChangePercent of it is gone.
        // With 0.5, it still looks selected at 0.4 and turns normal at 0.5.
        if (leavePercent >= mChangePercent) {
            normalText();
        } else {
            selectText();
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (enterPercent >= mChangePercent) {
            selectText();
        } else {
            normalText();
        }
    }


    private void normalText(){
        // Both styles use the same 15dp side padding, so only text colour, size and weight differ
        // between them.
        setPadding(ScreenUtil.dp2px(15), 0, ScreenUtil.dp2px(15), 0);
        setTextColor(mNormalColor);
        setTextSize(13);
        setTypeface(null, Typeface.NORMAL);
    }

    private void selectText(){
        setPadding(ScreenUtil.dp2px(15), 0, ScreenUtil.dp2px(15), 0);
        setTextColor(mSelectedColor);
        setTextSize(16);
        setTypeface(null, Typeface.BOLD);
    }


    public float getChangePercent() {
        return mChangePercent;
    }

    public void setChangePercent(float changePercent) {
        this.mChangePercent = changePercent;
    }
}
