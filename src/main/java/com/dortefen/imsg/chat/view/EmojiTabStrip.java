/*
 * Hosts an emoji tab bar inflated from a layout and keeps it in sync with a ViewPager. Only one
 * tab view is registered as a selectable child, alongside a separate delete button. Page changes
 * from the pager mark the matching tab selected, log an action on page 1, and show the delete
 * button only on page 0. Tapping a tab moves the pager to that tab's index. Tapping delete
 * forwards to an optional listener.
 */
package com.dortefen.imsg.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.R;

import java.util.ArrayList;
import java.util.List;

public class EmojiTabStrip extends LinearLayout implements View.OnClickListener {

    private ViewPager mViewPager;
    private View mFrist;
    private View mDeleteView;
    /**
     * List index equals pager page index. init adds only the first tab, so pages beyond 0 have no
     * tab view.
     */
    private List<View> mChilds = new ArrayList<View>();

    public EmojiTabStrip(Context context) {
        super(context);
        init();
    }

    public EmojiTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmojiTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.im_emoji_layout_taps, this);
        mFrist = findViewById(R.id.im_emoji_layout_tap_weixiao);
        mChilds.add(mFrist);
        mFrist.setOnClickListener(this);

        mDeleteView = findViewById(R.id.v_delete_emoji);
        mDeleteView.setOnClickListener(this);
    }

    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        mViewPager = viewPager;
        // The listener is added, never replaced. Calling this twice with the same pager registers
        // two listeners and runs selection twice per page change.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int postion) {
                setChildSelected(postion);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * Each registered child is selected only when its index equals position. With the single
     * registered tab, position 1 deselects it, writes the action log and hides the delete button.
     */
    public void setChildSelected(int position) {
        int len = mChilds.size();
        for (int i = 0; i < len; i++) {
            View child = mChilds.get(i);
            child.setSelected(i == position);
        }
        if (position == 1) {
            ActionLogUtils.writeActionLogNC(getContext(), "imimage", "58show");
        }
        checkDeleteViewShow(position);
    }

    /**
     * A view that is not in mChilds, such as the delete button, leaves childFind false, so nothing
     * happens. setViewPager must have been called first, because a match calls setCurrentItem.
     */
    private void setChildSelected(View view) {
        int len = mChilds.size();
        int position = -1;
        boolean childFind = false;
        for (int i = 0; i < len; i++) {
            View child = (View) mChilds.get(i);
            if (child == view) {
                position = i;
                childFind = true;
                break;
            }
        }

        if (childFind) {
            mViewPager.setCurrentItem(position);
            // The delete button's visibility is updated here as well, so it changes immediately
            // instead of waiting for the pager callback.
            checkDeleteViewShow(position);
        }
    }

    private void checkDeleteViewShow(int position) {
        if (mDeleteView != null) {
            mDeleteView.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The early return happens only when a listener is set. Without one, the click falls
        // through to setChildSelected(View), which ignores the delete button.
        if (v == mDeleteView) {
            if (mOnDeleteViewClickListener != null) {
                mOnDeleteViewClickListener.onDeleteClick();
                return;
            }
        }

        // Tapping the already selected tab is ignored, so the pager is not reset to its current
        // page.
        if (v.isSelected()) {
            return;
        }
        setChildSelected(v);
    }

    private OnDeleteViewClickListener mOnDeleteViewClickListener;

    public interface OnDeleteViewClickListener {
        void onDeleteClick();
    }

    public void setOnDeleteViewClickListener(OnDeleteViewClickListener onDeleteViewClickListener) {
        this.mOnDeleteViewClickListener = onDeleteViewClickListener;
    }
}
