/*
 * Declares what the web page's title bar must offer. It gives access to its title, subtitle, back
 * button, search bar and bottom progress bar. It has ways to set or remove the right-side buttons
 * and the more menu, and calls to show or hide the bar over a duration. Badge is a plain holder of
 * the text, kind and colours drawn on a button.
 */
package com.dortefen.android.hybrid.external;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.android.web.webview.WubaWebView;

/**
 * The title bar of a web page. Implementations are Views.
 */
public interface ICompatTitleBarView {

    TextView getCenterTitleTextView();

    ViewGroup getCenterTitleLayout();

    TextView getCenterSubTitleView();

    View getLeftBackBtn();

    TextView getSearchBar();

    ProgressBar getBottomProgressBar();

    void setVisibility(int visibility);

    void removeSearchBar();

    void removeRightAllView();

    void removeRightTxtBtn();

    void setRightImageView(View.OnClickListener listener, String icon, Badge badge);

    void setRightTxtBtn(View.OnClickListener listener, String text, String textColor, Badge badge);

    void setMoreBtn(BaseAdapter adapter, AdapterView.OnItemClickListener listener, Badge badge);

    void setFakeTitle(RelativeLayout fakeTitle);

    void setWebView(WubaWebView webView);

    void showTitle(int duration);

    void hideTitle(int duration);

    /**
     * A badge on a title bar button: a red point or a short text.
     */
    class Badge {
        public String text;
        public String type;
        public String backgroudColor;
        public String textColor;
    }
}
