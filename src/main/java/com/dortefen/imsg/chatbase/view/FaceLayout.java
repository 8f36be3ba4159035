/*
 * Sets up an emoji input panel once it is inflated from XML. onFinishInflate finds the inner
 * panel, a ViewPager and a tab strip, sizes the pager from the keyboard height, and fills it with
 * one emoji page from ScrollerEmojiLayoutBuilder. show, hidden and faceViewShown toggle and read
 * the inner panel's visibility. Delete clicks and lifecycle notifications are passed on to the
 * builder. The builder is only created in onFinishInflate, so setMessageEditView called before
 * inflation throws a NullPointerException.
 */
package com.dortefen.imsg.chatbase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dortefen.im.R;
import com.dortefen.imsg.chat.view.EmojiTabStrip;
import com.dortefen.imsg.chat.view.ViewPagerAdapter;
import com.dortefen.imsg.chat.view.emoji.ScrollerEmojiLayoutBuilder;
import com.dortefen.imsg.kpswitch.util.KeyboardUtil;
import com.dortefen.imsg.utils.ScreenUtils;

import java.util.ArrayList;

public class FaceLayout extends LinearLayout implements
        EmojiTabStrip.OnDeleteViewClickListener {

    private LinearLayout view;

    private EmojiTabStrip mEmojiTabStrip;
    private ViewPager contentView;
    private ScrollerEmojiLayoutBuilder emojiLayoutBuilder;

    public FaceLayout(Context context) {
        super(context);
    }

    public FaceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FaceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnEmojiWBLayoutItemClick(OnEmojiWBLayoutItemClick onEmojiLayoutItemClick) {
    }


    public void setMessageEditView(EditText editView) {
        emojiLayoutBuilder.setMessageEditView(editView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        view = (LinearLayout) findViewById(R.id.FaceRelativeLayout);
        contentView = (ViewPager) findViewById(R.id.face_layout);
        // The pager gets the keyboard height less 44dp. For example, an 800px keyboard at a
        // density of 2px per dp gives 800 - 88 = 712px.
        contentView.getLayoutParams().height = KeyboardUtil.getKeyboardHeight(getContext()) - ScreenUtils.dip2px(getContext(), 44);
        mEmojiTabStrip = (EmojiTabStrip) findViewById(R.id.emojitabStrip);
        mEmojiTabStrip.setViewPager(contentView);
        emojiLayoutBuilder = new ScrollerEmojiLayoutBuilder(getContext());

        ArrayList<View> emojiViews = new ArrayList<>();
        emojiViews.add(emojiLayoutBuilder.getEmojiLayout());
        ViewPagerAdapter adapter = new ViewPagerAdapter(emojiViews);
        contentView.setAdapter(adapter);
        // Both the pager and the strip start at index 0 so the selected tab matches the one page
        // shown.
        contentView.setCurrentItem(0);
        mEmojiTabStrip.setChildSelected(0);
        mEmojiTabStrip.setOnDeleteViewClickListener(this);
    }

    public boolean faceViewShown() {
        return view.getVisibility() == View.VISIBLE;
    }

    public void hidden() {
        view.setVisibility(View.GONE);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDeleteClick() {
        if (emojiLayoutBuilder != null) {
            emojiLayoutBuilder.removeCurrentEmojiText();
        }
    }

    public void notifyEmojiButtonClicked() {
        // The null guards make these notifications no-ops when they arrive before onFinishInflate
        // has built the builder.
        if (emojiLayoutBuilder != null) {
            emojiLayoutBuilder.notifyEmojiButtonClicked();
        }
    }

    public void notifyConfigurationChanged() {
        if (emojiLayoutBuilder != null) {
            emojiLayoutBuilder.notifyConfigurationChanged();
        }
    }

    public void notifyOnResume() {
        if (emojiLayoutBuilder != null) {
            emojiLayoutBuilder.notifyOnResume();
        }
    }
}
