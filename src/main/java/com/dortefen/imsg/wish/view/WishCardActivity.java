/*
 * Edits a wish card: a total-price range, a down-payment range, a set of selectable tags and a
 * free-text area of at most 20 characters. onCreate builds a WishPresenter, binds views, then asks
 * the presenter to load the wish; setWishViewData fills the screen from the result, or from
 * built-in defaults when it is null. One shared WishBean is edited in place by seekbar callbacks,
 * tag clicks and the save button, which validates it, hands it to the presenter and returns it as
 * an activity result. A global-layout listener detects the soft keyboard and resizes the input
 * area, posting a delayed scroll through a handler.
 */
package com.dortefen.imsg.wish.view;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.baseui.WubaHandler;
import com.dortefen.im.R;
import com.dortefen.im.interfaces.SwitchLineOnItemClickListener;
import com.dortefen.im.views.SwitchLineView;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.imsg.wish.model.WishBean;
import com.dortefen.imsg.wish.presenter.WishPresenter;

import java.util.ArrayList;

public class WishCardActivity extends FragmentActivity implements IWishView, WubaRangeSeekBar.OnRangeChangedListener, View.OnClickListener {

    /**
     * Character limit for the area field; the counter shows the characters left.
     */
    private static final int MAX_INPUT = 20;
    /**
     * Message code that asks the handler to scroll the page to the bottom.
     */
    private static final int INPUT_EDITTEXT = 0;

    private WubaRangeSeekBar mZongjia;//价格seekbar
    private WubaRangeSeekBar mShoufu;//首付seekbar

    private TextView mZongjiaText;//价格文案
    private TextView mShoufuText;//首付文案

    private TextView mCancel;
    private TextView mSend;

    private EditText mArea;

    private ScrollView mScrollView;

    private SwitchLineView mTagContainer;
    private LinearLayout mCardLayout;

    private RelativeLayout mInputView;

    private TextView mTextCount;

    /**
     * Pixel gap between tags, used for both horizontal and vertical dividers.
     */
    private int mTagPadding;

    /**
     * Shared by the seekbar callback, the tag click listener and onClick; all of them change this
     * object directly.
     */
    private WishBean mWishBean;

    /**
     * Latest thumb values for validation on save; -1 means the upper end is unlimited.
     */
    private int mZongjiaMax;
    private int mShoufuMax;

    private int mZongjiaMin;
    private int mShoufuMin;

    private ViewTreeObserver.OnGlobalLayoutListener mLayoutChangeListener;

    private WishPresenter mWishPresenter;

    /**
     * Only message type handled is INPUT_EDITTEXT; onDestroy removes any pending one.
     */
    private WubaHandler mWubaHandler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            return WishCardActivity.this.isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == INPUT_EDITTEXT) {
                if (mScrollView != null) {
                    mScrollView.fullScroll(View.FOCUS_DOWN);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wish_card_view);

        // The presenter must exist before initData, which asks it to load the wish.
        mWishPresenter = new WishPresenter(this);
        initView();
        initData();
        ActionLogUtils.writeActionLogNC(this, "imdesireedit", "pageshow");
    }

    private void initView() {
        mZongjia = (WubaRangeSeekBar) findViewById(R.id.seekbar_zongjia);
        mShoufu = (WubaRangeSeekBar) findViewById(R.id.seekbar_shoufu);
        mZongjiaText = (TextView) findViewById(R.id.content_zongjia);
        mShoufuText = (TextView) findViewById(R.id.content_shoufu);
        mCancel = (TextView)findViewById(R.id.title_left_btn);
        mSend = (TextView)findViewById(R.id.title_right_btn);
        mArea = (EditText) findViewById(R.id.content_input);
        mScrollView = (ScrollView)findViewById(R.id.content_scrollview);
        mTagContainer = (SwitchLineView)findViewById(R.id.switch_line);
        mCardLayout = (LinearLayout)findViewById(R.id.wish_card_layout);
        mInputView = (RelativeLayout) findViewById(R.id.content_input_view);
        mTextCount = (TextView)findViewById(R.id.text_count);

        mCancel.setOnClickListener(this);
        mSend.setOnClickListener(this);
        mCardLayout.setOnClickListener(this);
        mZongjia.setOnRangeChangedListener(this);
        mShoufu.setOnRangeChangedListener(this);
        initSoftKeyboardListener();

    }

    @Override
    public void setWishViewData(WishBean wish) {
        mWishBean = wish;
        // Fallback when nothing was loaded: total price 0 to 200, down payment 0 to 100, and six
        // unselected tags.
        if (wish == null) { //本地兜底
            mWishBean = new WishBean();
            WishBean.Price price = new WishBean.Price();
            price.min = 0;
            price.max = 200;
            price.content = "200万以下";
            mWishBean.zongjia = price;
            WishBean.Price shoufu = new WishBean.Price();
            shoufu.min = 0;
            shoufu.max = 100;
            shoufu.content = "100万以下";
            mWishBean.shoufu = shoufu;

            String keys[] = {"首套", "非首套", "满五唯一", "南北通透", "商贷", "公积金"};
            ArrayList<WishBean.Tag> tagList = new ArrayList<>();
            // The loop count must match the length of keys.
            for(int i = 0; i < 6; i++){
                WishBean.Tag tag = new WishBean.Tag();
                tag.isSelected = false;
                tag.content = keys[i];
                tagList.add(tag);
            }

            mWishBean.tags = tagList;
        }

        mZongjiaMax = mWishBean.zongjia.max;
        mShoufuMax = mWishBean.shoufu.max;

        mZongjiaMin = mWishBean.zongjia.min;
        mShoufuMin = mWishBean.shoufu.min;

        mTagPadding = getResources().getDimensionPixelOffset(R.dimen.px20);
        mTagContainer.setDividerWidth(mTagPadding);
        mTagContainer.setDividerHeight(mTagPadding);
        //标签添加
        final TagAdapter tagAdapter = new TagAdapter(this, mWishBean.tags);
        // The adapter wraps mWishBean.tags itself, so toggling a tag below also updates the bean
        // that is later saved.
        mTagContainer.setAdapter(tagAdapter);

        mTagContainer.setOnItemClickListener(new SwitchLineOnItemClickListener(){

            @Override
            public boolean onItemClick(AdapterView parent, View view, int position, long id) {
                WishBean.Tag tag = (WishBean.Tag)tagAdapter.getItem(position);
                // The flag is flipped on the shared tag and the tapped view is restyled directly
                // rather than rebuilt through the adapter.
                tag.isSelected = !tag.isSelected;

                TextView content = (TextView) view.findViewById(R.id.im_wish_content);
                ImageView selected = (ImageView) view.findViewById(R.id.im_wish_selected);

                content.setTextColor(getResources().getColor(
                        tag.isSelected ? R.color.im_wish_tag_text_selected_color: R.color.im_wish_tag_text_color));
                content.setBackgroundColor(getResources().getColor(
                        tag.isSelected ? R.color.im_wish_tag_selected_bg: R.color.im_wish_tag_bg));
                selected.setVisibility(tag.isSelected ? View.VISIBLE : View.INVISIBLE);
                return false;
            }
        });

        mZongjiaText.setText(mWishBean.zongjia.content);
        mShoufuText.setText(mWishBean.shoufu.content);
        // Each seekbar is split in two halves. For total price (second max 200, step 50, 17 steps)
        // a min of 100 maps to 0.5 * 100 / 200 = 0.25, 200 maps to 0.5, and -1 maps to 1.
        float minZongjia = valueToPercent(mWishBean.zongjia.min, 17, 50, 200);
        float maxZongjia = valueToPercent(mWishBean.zongjia.max, 17, 50, 200);
        float minShoufu = valueToPercent(mWishBean.shoufu.min, 9, 50, 100);
        float maxShoufu = valueToPercent(mWishBean.shoufu.max, 9, 50, 100);
        mZongjia.setPercenter(minZongjia, maxZongjia);
        mShoufu.setPercenter(minShoufu, maxShoufu);

        if (!TextUtils.isEmpty(mWishBean.area)) {
            mArea.setText(mWishBean.area);
        }

        // Added after the initial text is set, so loading the area does not update the counter;
        // the first edit does.
        mArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Can be negative for a moment when the text is too long; the setText below fires
                // this callback again with exactly 20 characters, showing 0.
                int cntNum = MAX_INPUT - s.toString().length();
                mTextCount.setText(String.valueOf(cntNum));
                if (s.toString().length() > MAX_INPUT) {
                    mArea.setText(s.subSequence(0, MAX_INPUT));
                    // Puts the cursor at the end of the shortened text.
                    mArea.setSelection(MAX_INPUT);
                    ToastUtils.toastShort(getString(R.string.im_wish_input_more_content_toast));
                }

            }
        });
    }

    private void initData() {
        mWishPresenter.loadWish();
    }

    @Override
    public void onRangeChanged(WubaRangeSeekBar view, float minPercent, float maxPercent) {
        if(view.getId() == R.id.seekbar_zongjia) {
            // Total price uses steps of 20 up to 200 on the left half and steps of 50 above 200 on
            // the right half; a thumb at the far end gives -1.
            int minPos = percentToValue(minPercent, 10, 20, 17, 50, 200);
            int maxPos = percentToValue(maxPercent, 10, 20, 17, 50, 200);
            String minContent = valueToString(minPos);
            String maxContent = valueToString(maxPos);
            // The cached min and max feed the check in onClick; the bean fields below are what is
            // saved.
            mZongjiaMax = maxPos;
            mZongjiaMin = minPos;
            // valueToString turns -1 into an empty thumb label.
            view.setSeekBarContents(new String[]{minContent, maxContent});
            String content = onContent(minPos, maxPos, 1000);
            mWishBean.zongjia.content = content;
            mZongjiaText.setText(content);
            mWishBean.zongjia.min = minPos;
            mWishBean.zongjia.max = maxPos;
        }else if(view.getId() == R.id.seekbar_shoufu){
            // Down payment uses steps of 10 up to 100 on the left half and steps of 50 above it.
            int minPos = percentToValue(minPercent, 10, 10, 9, 50, 100);
            int maxPos = percentToValue(maxPercent, 10, 10, 9, 50, 100);
            mShoufuMax = maxPos;
            mShoufuMin = minPos;
            String minContent = valueToString(minPos);
            String maxContent = valueToString(maxPos);
            view.setSeekBarContents(new String[]{minContent, maxContent});
            String content = onContent(minPos, maxPos, 500);
            mShoufuText.setText(content);
            mWishBean.shoufu.content = content;
            mWishBean.shoufu.min = minPos;
            mWishBean.shoufu.max = maxPos;
        }
    }


    /**
     * Builds the summary text. For example min 0 and max 100 gives "100万以下", min 0 and max -1
     * gives "不限", min 40 and max 40 gives "40万", and min -1 (lower thumb at the far end) gives
     * unlimitContent followed by "万以上".
     */
    private String onContent(int min, int max, int unlimitContent){
        String content = "";
        if(min == 0){
            if(max == 0){
                content = "0万";
            }else if(max == -1){
                content = "不限";
            }else{
                content = max + "万以下";
            }
        }else if(min == -1){
            content = unlimitContent + "万以上";
        }else if(max == -1){
            content = min + "万以上";
        }else if(max == min){
            content = min + "万";
        }else{
            content = min + "万-" + max + "万";
        }

        return content;
    }

    private String valueToString(int value){
        return (value != -1) ? String.valueOf(value) : "";
    }


    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_left_btn){
            exit();

        }else if(v.getId() == R.id.title_right_btn){
            ActionLogUtils.writeActionLogNC(this, "imdesireedit", "saveclick");
            // Checks the texts on screen, not the numbers: saving is refused only when both ranges
            // read "0万" or both read "不限".
            if ((TextUtils.equals(mShoufuText.getText(), "0万") && TextUtils.equals(mZongjiaText.getText(), "0万"))
                    || (TextUtils.equals(mShoufuText.getText(), "不限") && TextUtils.equals(mZongjiaText.getText(), "不限"))) {
                ToastUtils.toastShort(this, R.string.im_wish_hint_select_content);
                return;
            }

            // Skipped when total price is unlimited; an unlimited down payment has max -1, which
            // never exceeds a set total price.
            if(mZongjiaMax != -1 && (mShoufuMax > mZongjiaMax || mShoufuMin > mZongjiaMax)){
                ToastUtils.toastShort(this, R.string.im_wish_hint_shoufu_greater_zongjia);
                return;
            }

            // An empty field leaves any previous area in the bean unchanged; non-empty text is
            // trimmed before it is stored.
            if(!TextUtils.isEmpty(mArea.getText().toString())){
                mWishBean.area = mArea.getText().toString().trim();
            }

            if (mWishPresenter != null) {
                mWishPresenter.saveWish(mWishBean);
            }

            Intent intent = new Intent();
            // The edited bean goes back to the caller under the key "wishbean" with RESULT_OK.
            intent.putExtra("wishbean", mWishBean);
            setResult(RESULT_OK, intent);
            exit();
        }else if(v.getId() == R.id.wish_card_layout){
            // Tapping the card background hides the keyboard opened by the area field.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mArea.getWindowToken(), 0);
        }
    }

    /**
     * 键盘弹出，键盘隐藏监听
     */
    private void initSoftKeyboardListener() {
        final int screenHeight = ScreenUtils.getScreenHeight(getApplicationContext());
        mLayoutChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                WishCardActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                // The keyboard counts as shown when the visible frame is more than a quarter of
                // the screen shorter; on a 2000-pixel screen, a visible height of 1400 gives 600 >
                // 500.
                boolean isShow = (screenHeight - (r.bottom - r.top)) > (screenHeight / 4);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mInputView.getLayoutParams();
                int oldHeight = lp.height;

                if (isShow) {
                    // The input area grows to 90dp and shows the character counter while the
                    // keyboard is up, and shrinks back to 40dp when it is down.
                    lp.height = dp2px(90);
                    mTextCount.setVisibility(View.VISIBLE);
                } else {
                    lp.height = dp2px(40);
                    mTextCount.setVisibility(View.INVISIBLE);
                }
                // Only a changed height is laid out again: setLayoutParams asks for another layout
                // pass, which calls this listener again.
                if (lp.height != oldHeight) {
                    mInputView.setLayoutParams(lp);
                    // Delayed so the scroll to the bottom happens after the new height is laid
                    // out.
                    mWubaHandler.sendEmptyMessageDelayed(INPUT_EDITTEXT, 30);
                }
            }
        };
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(mLayoutChangeListener);
    }


    /**
     * Sends Back through exit so the keyboard is hidden and the close animation is turned off, as
     * with the cancel button.
     */
    public void onBackPressed(){
        exit();
    }

    private void exit(){
        if (mArea != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            if (manager != null) {
                manager.hideSoftInputFromWindow(mArea.getWindowToken(), 0);
            }
        }
        finish();
        // A transition of (0, 0) closes the screen without an animation.
        overridePendingTransition(0,0);
    }

    private int dp2px(int dp){
        // Rounds to whole pixels; for example 90dp at density 3 gives 270.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics()));
    }

    protected void onDestroy() {
        super.onDestroy();

        // Drops a pending scroll message so it cannot arrive after the activity is destroyed.
        if(mWubaHandler != null){
            mWubaHandler.removeMessages(INPUT_EDITTEXT);
        }

        if(mLayoutChangeListener != null){
            // The listener was added to the decor view's tree observer, so it is removed from that
            // same observer.
            getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutChangeListener);
        }
    }

    /**
     * Maps a thumb position to a value. Total price at 0.25 gives 20 * (int)(10 * 0.25 / 0.5) =
     * 100; at 0.75 gives 200 + (int)(17 * 0.5) * 50 = 600. Exactly 0 gives 0, while 1 or anything
     * outside 0 to 1 stays -1.
     */
    private int percentToValue(float percent, int startValue, int firtPercents, int firstMax, int secondPercents, int secondMax){
        int result = -1;
        if(percent <= 0.5 && percent > 0){
            result = firtPercents * (int)(startValue * percent / 0.5);
        }else if(percent > 0.5 && percent < 1){
            result = secondMax + (int)(firstMax * ((percent - 0.5) / 0.5)) * secondPercents;
        }else if(percent == 0){
            result = 0;
        }

        return result;
    }

    /**
     * Reverse of percentToValue: values up to secondMax fill the left half in a straight line, and
     * values above it spread over the right half in firtPercents steps of size secondPercents.
     * Because of float rounding, a value may not map back to exactly the same step.
     */
    private float valueToPercent(float value, float firtPercents, float secondPercents, float secondMax){
        float result;
        if(value == -1){
            result = 1;
        }else if(value < secondMax){
            result = 0.5f * value / secondMax;
        }else if(value > secondMax){
            result = 0.5f + (value - secondMax) / secondPercents / firtPercents * 0.5f;
        }else{
            result = 0.5f;
        }
        return result;
    }
}
