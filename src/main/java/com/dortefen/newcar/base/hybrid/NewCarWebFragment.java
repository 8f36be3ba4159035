package com.dortefen.newcar.base.hybrid;

import com.dortefen.android.hybrid.CommonWebFragment;

/**
 * A web page shown as a tab of the home screen. When the page has nothing left to go back to,
 * back returns to the home tab through the listener instead of leaving the screen.
 */
public class NewCarWebFragment extends CommonWebFragment {

    private OnWebAllowBackPressListener mListener;

    public void setMListener(OnWebAllowBackPressListener listener) {
        this.mListener = listener;
    }

    @Override
    public boolean isAllowBackPressed() {
        boolean allow = super.isAllowBackPressed();
        if (allow && mListener != null) {
            mListener.backHome();
        }
        return allow;
    }

    public interface OnWebAllowBackPressListener {
        void backHome();
    }
}
