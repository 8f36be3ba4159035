/*
 * A LinearLayout for the bottom panel whose layout height follows the keyboard height. It reads
 * KeyboardUtil's stored height when attached to a window and takes each new height that
 * KeyboardUtil's status listener measures, unless told to keep its layout height. Every real
 * change of visibility, whoever makes it, is reported to the registered listeners along with
 * whether the panel is now visible.
 */
package com.dortefen.imsg.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dortefen.imsg.chatbase.component.IMListenerInfo;
import com.dortefen.imsg.kpswitch.util.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部面板容器：高度与软键盘一致(除非忽略)，显示状态变化时通知监听者
 */
public class KPSwitchPanelLinearLayout extends LinearLayout {
    private final List<IMListenerInfo.PanelLayoutVisibilityListener> mVisibilityListeners = new ArrayList<>();
    private boolean mIgnoreRecommendHeight;

    public KPSwitchPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KPSwitchPanelLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Takes the last measured keyboard height, or the 230 dp default, so the panel opens at
        // keyboard size even before a keyboard appears on this page.
        refreshHeight(KeyboardUtil.getKeyboardHeight(getContext()));
    }

    /**
     * 为 true 时保持布局中给定的高度
     */
    public void setIgnoreRecommendHeight(boolean ignore) {
        mIgnoreRecommendHeight = ignore;
    }

    public void refreshHeight(int keyboardHeight) {
        if (mIgnoreRecommendHeight) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Without layout params, as before the view is added to a parent, nothing changes; an
        // equal height skips the extra layout.
        if (lp != null && lp.height != keyboardHeight) {
            lp.height = keyboardHeight;
            requestLayout();
        }
    }

    public void addPanelVisibilityListener(IMListenerInfo.PanelLayoutVisibilityListener listener) {
        // A listener added twice is kept once; null is ignored.
        if (listener != null && !mVisibilityListeners.contains(listener)) {
            mVisibilityListeners.add(listener);
        }
    }

    public void removePanelVisibilityListener(IMListenerInfo.PanelLayoutVisibilityListener listener) {
        mVisibilityListeners.remove(listener);
    }

    @Override
    public void setVisibility(int visibility) {
        // Compared before super changes the value, so setting the same visibility again notifies
        // no one.
        boolean changed = visibility != getVisibility();
        super.setVisibility(visibility);
        if (changed) {
            // Iterates over a copy so that a listener may add or remove listeners during its
            // callback.
            for (IMListenerInfo.PanelLayoutVisibilityListener l : new ArrayList<>(mVisibilityListeners)) {
                l.onVisibility(visibility == VISIBLE);
            }
        }
    }
}
