/*
 * Builds a 48dp white title bar entirely in code and serves its parts to the page through
 * ICompatTitleBarView. The back button sits at the left, a row of right-side items at the right,
 * the title block in the center, and a hidden search bar that stretches between back button and
 * right row once shown. Right-side items are added one call at a time, each optionally wrapped
 * with a badge, and the text button is tracked so it can be replaced on its own. showTitle and
 * hideTitle slide the bar vertically and keep an optional fake title's visibility in step.
 */
package com.dortefen.android.hybrid.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dortefen.android.hybrid.R;
import com.dortefen.android.hybrid.external.ICompatTitleBarView;
import com.dortefen.android.web.webview.WubaWebView;

/**
 * The default title bar of a web page: back button on the left, title (and sub title) in the
 * middle, or a search bar in its place, and buttons set by the page on the right.
 */
public class TitleBar extends RelativeLayout implements ICompatTitleBarView {

    private final ImageButton leftBackBtn;
    private final LinearLayout centerTitleLayout;
    private final TextView centerTitleTextView;
    private final TextView centerSubTitleView;
    private final TextView searchBar;
    private final LinearLayout rightLayout;
    private final ProgressBar bottomProgressBar;
    /**
     * The text button as it sits in rightLayout, which is its badge frame when a badge was given,
     * so removing it takes the badge too.
     */
    private View rightTxtBtn;
    /**
     * A further layout shown and hidden together with the bar; set by setFakeTitle and may stay
     * null.
     */
    private RelativeLayout fakeTitle;

    public TitleBar(Context context) {
        super(context);
        // Sizes are dp converted to pixels; the bar height also gives the back button its square
        // size.
        int height = dp(48);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setBackgroundColor(Color.WHITE);

        leftBackBtn = new ImageButton(context);
        // The back button and right row get ids before the search bar's RIGHT_OF and LEFT_OF rules
        // refer to them.
        leftBackBtn.setId(R.id.hybrid_title_left_btn);
        leftBackBtn.setImageResource(R.drawable.hybrid_title_back);
        leftBackBtn.setBackgroundColor(Color.TRANSPARENT);
        leftBackBtn.setContentDescription("返回");
        LayoutParams leftParams = new LayoutParams(height, height);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        leftParams.addRule(CENTER_VERTICAL);
        addView(leftBackBtn, leftParams);

        rightLayout = new LinearLayout(context);
        rightLayout.setId(R.id.hybrid_title_right_layout);
        rightLayout.setOrientation(LinearLayout.HORIZONTAL);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);

        centerTitleLayout = new LinearLayout(context);
        centerTitleLayout.setOrientation(LinearLayout.VERTICAL);
        centerTitleLayout.setGravity(Gravity.CENTER);
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setGravity(Gravity.CENTER);
        centerTitleTextView = new TextView(context);
        centerTitleTextView.setTextColor(getResources().getColor(R.color.hybrid_wb_title_text_color));
        centerTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        // Long titles stay on one line and end with an ellipsis.
        centerTitleTextView.setSingleLine();
        centerTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
        titleRow.addView(centerTitleTextView);
        centerTitleLayout.addView(titleRow);
        centerSubTitleView = new TextView(context);
        // The sub title starts hidden and takes no space in the centered column.
        centerSubTitleView.setVisibility(GONE);
        centerTitleLayout.addView(centerSubTitleView);
        // Centered on the whole bar rather than between the side views, so the title stays mid-bar
        // whatever the buttons' widths.
        LayoutParams centerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(CENTER_IN_PARENT);
        addView(centerTitleLayout, centerParams);

        searchBar = new TextView(context);
        searchBar.setGravity(Gravity.CENTER_VERTICAL);
        searchBar.setPadding(dp(12), 0, dp(12), 0);
        searchBar.setTextColor(Color.parseColor("#999999"));
        GradientDrawable searchBg = new GradientDrawable();
        searchBg.setColor(Color.parseColor("#F0F0F0"));
        searchBg.setCornerRadius(dp(16));
        searchBar.setBackground(searchBg);
        searchBar.setVisibility(GONE);
        // Fills the width left between the back button and the right row, 32dp tall on a grey
        // background with 16dp rounded corners.
        LayoutParams searchParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(32));
        searchParams.addRule(RIGHT_OF, leftBackBtn.getId());
        searchParams.addRule(LEFT_OF, rightLayout.getId());
        searchParams.addRule(CENTER_VERTICAL);
        addView(searchBar, searchParams);

        // A horizontal bar on 0..100 along the bottom edge, hidden until a caller shows it.
        bottomProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        bottomProgressBar.setMax(100);
        bottomProgressBar.setVisibility(GONE);
        LayoutParams progressParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(2));
        progressParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomProgressBar, progressParams);
    }

    @Override
    public TextView getCenterTitleTextView() {
        return centerTitleTextView;
    }

    @Override
    public ViewGroup getCenterTitleLayout() {
        return centerTitleLayout;
    }

    @Override
    public TextView getCenterSubTitleView() {
        return centerSubTitleView;
    }

    @Override
    public View getLeftBackBtn() {
        return leftBackBtn;
    }

    /**
     * Shows the search bar and returns it.
     */
    @Override
    public TextView getSearchBar() {
        // Getting the search bar makes it visible as a side effect; removeSearchBar hides it again
        // and drops its click listener.
        searchBar.setVisibility(VISIBLE);
        return searchBar;
    }

    @Override
    public ProgressBar getBottomProgressBar() {
        return bottomProgressBar;
    }

    @Override
    public void removeSearchBar() {
        searchBar.setOnClickListener(null);
        searchBar.setVisibility(GONE);
    }

    @Override
    public void removeRightAllView() {
        rightLayout.removeAllViews();
        // Clears the tracked text button too, since it was among the removed views.
        rightTxtBtn = null;
    }

    @Override
    public void removeRightTxtBtn() {
        if (rightTxtBtn != null) {
            rightLayout.removeView(rightTxtBtn);
            rightTxtBtn = null;
        }
    }

    @Override
    public void setRightImageView(OnClickListener listener, String icon, Badge badge) {
        // Each call appends another icon after the existing right-side views; earlier icons are
        // not replaced.
        View image = createIcon(icon);
        image.setOnClickListener(listener);
        rightLayout.addView(withBadge(image, badge));
    }

    @Override
    public void setRightTxtBtn(OnClickListener listener, String text, String textColor, Badge badge) {
        // Only the previous text button is removed, so there is at most one, while icons and the
        // more button stay.
        removeRightTxtBtn();
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(dp(12), 0, dp(12), 0);
        // An empty or unparseable textColor falls back to dark grey.
        button.setTextColor(parseColor(textColor, Color.parseColor("#333333")));
        button.setOnClickListener(listener);
        rightTxtBtn = withBadge(button, badge);
        rightLayout.addView(rightTxtBtn);
    }

    /**
     * Adds the "more" button; its menu lists the adapter's items.
     */
    @Override
    public void setMoreBtn(final BaseAdapter adapter, final AdapterView.OnItemClickListener listener, Badge badge) {
        ImageView more = new ImageView(getContext());
        more.setImageResource(R.drawable.hybrid_title_more);
        more.setScaleType(ImageView.ScaleType.CENTER);
        more.setContentDescription("更多");
        more.setLayoutParams(new LinearLayout.LayoutParams(dp(44), dp(44)));
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View anchor) {
                // A new popup is built on each tap, anchored to the tapped view and listing the
                // adapter's rows at 160dp wide.
                final ListPopupWindow popup = new ListPopupWindow(getContext());
                popup.setAnchorView(anchor);
                popup.setAdapter(adapter);
                popup.setWidth(dp(160));
                // Modal, so a touch outside dismisses the popup instead of reaching the views
                // below.
                popup.setModal(true);
                popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The popup closes before the item listener runs.
                        popup.dismiss();
                        listener.onItemClick(parent, view, position, id);
                    }
                });
                popup.show();
            }
        });
        rightLayout.addView(withBadge(more, badge));
    }

    @Override
    public void setFakeTitle(RelativeLayout fakeTitle) {
        this.fakeTitle = fakeTitle;
    }

    @Override
    public void setWebView(WubaWebView webView) {
    }

    @Override
    public void showTitle(int duration) {
        setVisibility(VISIBLE);
        if (fakeTitle != null) {
            fakeTitle.setVisibility(VISIBLE);
        }
        // Slides back to the resting position; after hideTitle the offset is already 0, so the bar
        // simply reappears.
        animate().translationY(0).setDuration(duration).start();
    }

    @Override
    public void hideTitle(int duration) {
        // Moves the bar up by its own height over the duration, then hides it.
        animate().translationY(-getHeight()).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                // Resets the offset after hiding so the bar sits at its resting position when
                // shown again.
                setTranslationY(0);
                if (fakeTitle != null) {
                    fakeTitle.setVisibility(GONE);
                }
            }
        }).start();
    }

    private View createIcon(String icon) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(44), dp(44));
        // Only http or https strings load remotely, and only once Fresco is initialized; anything
        // else, such as "share", gets the default icon with the string as its content description.
        if (!TextUtils.isEmpty(icon) && (icon.startsWith("http:") || icon.startsWith("https:"))
                && Fresco.hasBeenInitialized()) {
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setImageURI(Uri.parse(icon));
            image.setLayoutParams(params);
            return image;
        }
        ImageView image = new ImageView(getContext());
        image.setImageResource(R.drawable.hybrid_title_popup_list_icon_default);
        image.setScaleType(ImageView.ScaleType.CENTER);
        image.setContentDescription(icon);
        image.setLayoutParams(params);
        return image;
    }

    /**
     * Wraps the view with a red point or a short text in its top right corner.
     */
    private View withBadge(View view, Badge badge) {
        if (badge == null) {
            return view;
        }
        FrameLayout frame = new FrameLayout(getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The frame takes over the view's width and height in the row and the view fills the
        // frame, so the badge can sit over its corner.
        frame.setLayoutParams(params != null ? new LinearLayout.LayoutParams(params)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(view);
        GradientDrawable background = new GradientDrawable();
        background.setColor(parseColor(badge.backgroudColor, Color.parseColor("#FF4F4F")));
        background.setCornerRadius(dp(8));
        FrameLayout.LayoutParams badgeParams;
        View mark;
        // A dot is used for type "point" and for any badge with empty text; type "text" with text
        // "" still gives an 8dp dot.
        if ("point".equals(badge.type) || TextUtils.isEmpty(badge.text)) {
            mark = new View(getContext());
            badgeParams = new FrameLayout.LayoutParams(dp(8), dp(8));
        } else {
            TextView text = new TextView(getContext());
            text.setText(badge.text);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            text.setTextColor(parseColor(badge.textColor, Color.WHITE));
            text.setPadding(dp(4), 0, dp(4), 0);
            mark = text;
            badgeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, dp(14));
        }
        mark.setBackground(background);
        // The mark sits in the top end corner, 6dp below the top.
        badgeParams.gravity = Gravity.TOP | Gravity.END;
        badgeParams.topMargin = dp(6);
        frame.addView(mark, badgeParams);
        return frame;
    }

    private static int parseColor(String color, int fallback) {
        try {
            // Color.parseColor throws for unknown formats, which also falls back; "#12" gives the
            // fallback.
            return TextUtils.isEmpty(color) ? fallback : Color.parseColor(color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }

    private int dp(float value) {
        // Truncates after scaling; at density 2.75, dp(44) gives 121 and dp(48) gives 132.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
