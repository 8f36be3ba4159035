/*
 * Shows a card for rating a chat partner and, optionally, a post, then sends the rating to the
 * server. The card's data comes from a JSON "protocol" intent extra, which is parsed into an
 * IMEvaluateBean for the partner section (mBrokerEvaView) and an IMPostsEvaluateBean for the post
 * section (mPostsEvaView). Each bean whose style equals "1" is shown as a radio group; any other
 * style is shown as a rating bar with a grid of toggleable tags. The choices live in shared state
 * that submit reads back: mFinalStarId, mPostsStarId, mHouseTipTagsBean, and the activated flag of
 * each grid child, which is matched to the bean lists by index. Tapping submit logs the choices
 * and calls IMApi; a success reply sets RESULT_OK and finishes the activity. Keyboard open and
 * close, detected through ResizeLayout, resize the comment box and scroll it into view.
 */
package com.dortefen.im.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.baseui.WubaHandler;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.im.R;
import com.dortefen.im.model.BaseBean;
import com.dortefen.im.network.IMApi;
import com.dortefen.im.views.MyGridLayout;
import com.dortefen.im.views.RatingBarView;
import com.dortefen.im.views.ResizeLayout;
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;
import com.dortefen.imsg.msgprotocol.IMEvaluateBean;
import com.dortefen.imsg.msgprotocol.IMEvaluateParser;
import com.dortefen.imsg.msgprotocol.IMPostsEvaluateBean;
import com.dortefen.imsg.msgprotocol.IMPostsEvaluateParser;
import com.dortefen.rx.utils.RxUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

/**
 * Routes the back button, submit button, card background and partner rating bar through onClick,
 * which tells them apart by view id.
 */
public class EvaluateCardActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = EvaluateCardActivity.class.getSimpleName();

    /**
     * Style value that switches a bean from the rating-bar layout to the radio-button layout. It
     * is checked in bindView, setPostsStarAndSubs, getFinalTagsId and getPostsTagsId.
     */
    private final String showHouseEvaluate = "1";

    private ResizeLayout mResizeLayout;
    private View mCardView;
    /**
     * 发布评价内容布局
     */
    private View mPostsEvaView;
    /**
     * 经纪人评价内容布局
     */
    private View mBrokerEvaView;
    private View mInputView;
    private ScrollView mScrollView;
    private TextView mEvaluation;
    private RatingBarView mRatingBarView;
    private MyGridLayout myGridLayout;
    private RadioGroup mHouseEvaluateView;
    private RatingBarView mPostsRatingBar;
    private RadioGroup mHouseEvaluateTipView;
    private MyGridLayout mPostsGridLayout;
    /**
     * Post tip tags in the order initHouseEvaluateTipView added them; the tip group's listener
     * reads element n-1 for the n-th radio button.
     */
    private ArrayList<IMPostsEvaluateBean.TagsBean> postTipTextList = new ArrayList<>();
    private WubaDraweeView mHeadView;
    private TextView mNickName;
    private TextView mPostsTitle;
    private TextView mPostsSubTitle;
    private TextView mPrice;
    private TextView mUnits;
    private TextView mStarTitle;
    private TextView mStarDes;
    private TextView mTagTitle;
    private WubaDraweeView mPostsView;

    private EditText mInputEva;
    private TextView mTextCount;
    /**
     * Runs the deferred input resize and scroll that OnResize posts. It reports the activity's
     * finishing state to WubaHandler.
     */
    private WubaHandler mWubaHandler;
    private Subscription mSubmitSub;
    /**
     * Layout params of the comment box, fetched and changed in OnResize and applied later by
     * mWubaHandler.
     */
    private LinearLayout.LayoutParams params;
    /**
     * Message code for the deferred resize-and-scroll step.
     */
    private static final int INPUT_EDITTEXT = 0;
    /**
     * Scroll offset computed in OnResize and applied by mWubaHandler together with params.
     */
    private float mInputScrollY;

    private IMEvaluateBean mImEvaluateBean;
    private IMPostsEvaluateBean mImPostsEvaBean;

    private String mPartnerId;
    private String mInfoId;
    private String mUid;
    private String mCateId;
    private String mRootCateId;
    /**
     * Partner score sent on submit. It holds the matched StarInfoBean.starValue in the rating-bar
     * style, or 1, 3 or 5 in the radio style, and stays 0 until one of these sets it.
     */
    private int mFinalStarId;
    /**
     * Last joined partner tag string, including its trailing comma, written by getFinalTagsId.
     */
    private String tagsId;
    private IMUserInfo mUserInfo;
    /**
     * Last joined post tag string, including its trailing comma, written by getOldPostsTagsId.
     */
    private String mPostsTagId;
    /**
     * Post score. It is set only by mPostsRatingBar's listener, so it stays 0 until that bar
     * changes.
     */
    private int mPostsStarId;
    /**
     * 二级评价选项中选中的标签
     */
    private IMPostsEvaluateBean.TagsBean mHouseTipTagsBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.evaluate_card_view);
        // Must run first, because the page-show log on the next line sends mRootCateId and mCateId
        // parsed here.
        getIntentData();
        //写log
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "immarking", "pageshow", mRootCateId, mCateId);
        // Finds the views and installs the radio listeners; the bind calls below rely on both.
        initView();
        if (mUserInfo != null) {
            // A non-empty remark is shown in place of the nickname.
            mNickName.setText(TextUtils.isEmpty(mUserInfo.remark) ? mUserInfo.nickname : mUserInfo.remark);
        } else {
            // Without parsed user info, a bare IMUserInfo holding only the user id is built so
            // that showHeadImg can still pick a default avatar.
            if (!TextUtils.isEmpty(mUid)) {
                mUserInfo = new IMUserInfo();
                mUserInfo.userid = mUid;
                mNickName.setText(mUid);
            }
        }

        showHeadImg(mUserInfo);
        bindPostsView(mImPostsEvaBean);
        bindView(mImEvaluateBean);
        setPostsStarAndSubs(mImPostsEvaBean);
        // Each rating change rebinds the caption and tag grid for the StarInfoBean whose starValue
        // equals the new rating; bindOldView also updates mFinalStarId.
        mRatingBarView.setOnRatingChangeListener(new RatingBarView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float rating) {
                bindOldView(mImEvaluateBean, rating);
            }
        });
        mPostsRatingBar.setOnRatingChangeListener(new RatingBarView.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float rating) {
                // Updates the post star caption, then keeps the integer part of the rating as the
                // post score, so 4.0 stores 4.
                setOldPostsStarAndSubs(mImPostsEvaBean, rating);
                mPostsStarId = (int) rating;
            }
        });

        mWubaHandler = new WubaHandler() {
            @Override
            public boolean isFinished() {
                return EvaluateCardActivity.this.isFinishing();
            }

            @Override
            public void handleMessage(Message msg) {
                // Applies the params changed in OnResize and scrolls so the comment box is in
                // view. It runs 30 ms after the resize callback.
                if (msg.what == INPUT_EDITTEXT) {
                    mInputView.setLayoutParams(params);
                    mScrollView.scrollTo(0, (int) mInputScrollY);
                }
            }
        };
    }

    /**
     * Looks up every view and wires the click, resize, text and radio listeners. bindView and
     * setPostsStarAndSubs depend on the radio listeners being set here first.
     */
    private void initView() {
        mResizeLayout = (ResizeLayout) findViewById(R.id.evaluate_resize_layout);
        mCardView = findViewById(R.id.evaluate_card_layout);
        View titleView = findViewById(R.id.card_title_view);
        mEvaluation = (TextView) findViewById(R.id.card_line_one);
        mRatingBarView = (RatingBarView) findViewById(R.id.evaluate_rating_bar);
        mNickName = (TextView) findViewById(R.id.evaluate_nickname);
        mHeadView = (WubaDraweeView) findViewById(R.id.evaluate_head);
        mPostsTitle = (TextView) findViewById(R.id.posts_title_one);
        mPostsSubTitle = (TextView) findViewById(R.id.posts_title_two);
        mPrice = (TextView) findViewById(R.id.posts_price);
        mUnits = (TextView) findViewById(R.id.posts_units);
        mStarTitle = (TextView) findViewById(R.id.posts_star_title);
        mStarDes = (TextView) findViewById(R.id.posts_star_desc);
        mTagTitle = (TextView) findViewById(R.id.posts_tag_title);
        mPostsView = (WubaDraweeView) findViewById(R.id.posts_pic);
        myGridLayout = (MyGridLayout) findViewById(R.id.broker_tags);
        mPostsGridLayout = (MyGridLayout) findViewById(R.id.posts_evaluate_content);
        mPostsRatingBar = (RatingBarView) findViewById(R.id.posts_rating_bar);
        mScrollView = (ScrollView) findViewById(R.id.content_scrollview);
        mPostsEvaView = findViewById(R.id.posts_evaluate_view);
        mBrokerEvaView = findViewById(R.id.broker_evaluate_view);
        mTextCount = (TextView) findViewById(R.id.text_count);
        mInputEva = (EditText) findViewById(R.id.content_input);
        mInputView = findViewById(R.id.content_input_view);
        final ImageView leftBtn = (ImageView) titleView.findViewById(R.id.title_left_btn);
        final TextView commitBtn = (TextView) findViewById(R.id.card_submit_btn);
        mHouseEvaluateView = (RadioGroup) findViewById(R.id.house_evaluate_select);
        mHouseEvaluateTipView = (RadioGroup) findViewById(R.id.house_evaluate_tip_select);

        mRatingBarView.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        commitBtn.setOnClickListener(this);
        mCardView.setOnClickListener(this);

        mResizeLayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
            @Override
            public void OnResize(int w, int h, int oldw, int oldh) {
                // params is the same object the input view holds, so changing its height here
                // takes effect once the handler calls setLayoutParams.
                params = (LinearLayout.LayoutParams) mInputView.getLayoutParams();
                float inputViewY = mInputView.getY();
                // A drop in height of more than 40 is taken as the soft keyboard opening: the
                // comment box grows to 90dp, the submit button is hidden and the
                // remaining-character count is shown.
                if (h + 40 < oldh) {
                    Rect rect = new Rect();
                    Window window = EvaluateCardActivity.this.getWindow();
                    View decorView = window.getDecorView();
                    decorView.getWindowVisibleDisplayFrame(rect);
                    mCardView.setOnClickListener(EvaluateCardActivity.this);
                    params.height = dp2px(90);
                    // The offset places the box relative to the visible frame's bottom. For
                    // example, with the box at y 1200, the visible bottom at 900 and 250dp equal
                    // to 500px, the offset is 1200 - 900 + 500 = 800.
                    mInputScrollY = inputViewY - rect.bottom + dp2px(250);
                    commitBtn.setVisibility(View.INVISIBLE);
                    mTextCount.setVisibility(View.VISIBLE);
                } else {
                    // Any other resize is treated as the keyboard closing: the box returns to
                    // 40dp, the submit button comes back and the counter hides.
                    params.height = dp2px(40);
                    commitBtn.setVisibility(View.VISIBLE);
                    mTextCount.setVisibility(View.INVISIBLE);
                    Rect rect = new Rect();
                    Window window = EvaluateCardActivity.this.getWindow();
                    View decorView = window.getDecorView();
                    decorView.getWindowVisibleDisplayFrame(rect);
                    mInputScrollY = inputViewY - rect.bottom + dp2px(250);
                }
                // The layout change and scroll are deferred to the handler instead of running
                // inside the resize callback.
                mWubaHandler.sendEmptyMessageDelayed(INPUT_EDITTEXT, 30);
            }
        });

        mInputEva.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                LOGGER.d(TAG, "beforeTextChanged");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LOGGER.d(TAG, "onTextChanged");
            }

            @Override
            public void afterTextChanged(Editable s) {
                LOGGER.d(TAG, "afterTextChanged");
                // The counter shows the characters left out of 50; for example, 12 typed
                // characters show 38.
                int maxNum = 50;
                int count = maxNum - s.toString().length();
                mTextCount.setText(String.valueOf(count));
                // The toast repeats on every edit while the text is 50 characters or longer.
                if (s.toString().length() >= maxNum) {
                    ToastUtils.showToast(EvaluateCardActivity.this, getString(R.string.input_more_content_toast));
                }
            }
        });

        // 第n个选项对应的星级为 2n-1
        mHouseEvaluateView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The position is 1-based. A checked view that is not in the group makes
                // indexOfChild return -1, so selected becomes 0, which bindHouseView turns into
                // star -1 and ignores.
                int selected = -1;
                try {
                    selected = group.indexOfChild(findViewById(checkedId)) + 1;
                } catch (Exception e) {
                }
                if (selected != -1) {
                    mFinalStarId = 2 * selected - 1;
                }
                // This rebinds the partner tag grid for the chosen option. Checking the default
                // button in initHouseEvaluateView also reaches this line.
                bindHouseView(mImEvaluateBean, selected);
            }
        });

        mHouseEvaluateTipView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int selected = -1;
                try {
                    selected = group.indexOfChild(findViewById(checkedId)) + 1;
                } catch (Exception e) {
                }
                // A position outside the list keeps the previously chosen tip tag.
                if (postTipTextList != null && selected > 0 && selected <= postTipTextList.size()) {
                    mHouseTipTagsBean = postTipTextList.get(selected - 1);
                }
            }
        });
    }

    /**
     * Reads the "protocol" JSON extra into the beans, ids and user info. If the extra is empty,
     * everything stays null and the sections are hidden later by their bind methods.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        String json = intent.getStringExtra("protocol");
        LOGGER.d(TAG, "action = " + json);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            JSONObject object = new JSONObject(json);
            // A missing key leaves its bean null, and the matching section is then hidden by
            // bindView or bindPostsView.
            if (object.has("commentInfo")) {
                mImEvaluateBean = new IMEvaluateParser().parse(object.getString("commentInfo"));
            }
            //发布评价的
            if (object.has("postCommentInfo")) {
                mImPostsEvaBean = new IMPostsEvaluateParser().parse(object.getString("postCommentInfo"));
            }
            mPartnerId = object.optString("parId");
            mUid = object.optString("userId");
            mInfoId = object.optString("infoId");
            mRootCateId = object.optString("rootCateId");
            mCateId = object.optString("cateId");
            // Created whether or not headMessage exists, so without it onCreate receives a user
            // info whose name and avatar are unset.
            mUserInfo = new IMUserInfo();
            if (object.has("headMessage")) {
                JSONObject headMsg = object.getJSONObject("headMessage");
                mUserInfo.userid = headMsg.optString("parId");
                mUserInfo.nickname = headMsg.optString("nickname");
                mUserInfo.avatar = headMsg.optString("headimage");
                mUserInfo.gender = headMsg.optInt("gender");
            }
        } catch (JSONException e) {
            LOGGER.e("im_wuba", "getIntentData", e);
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Picks the layout for the partner section: style "1" uses the three-option radio group, and
     * any other style, or a null bean, goes through bindOldView.
     */
    private void bindView(final IMEvaluateBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.style) || !TextUtils.equals(bean.style, showHouseEvaluate)) {
            // Binds as if rated 5, so the caption and tags of the StarInfoBean whose starValue is
            // 5 show first.
            bindOldView(bean, 5);
        } else {
            showHouseEvaluate();
            initHouseEvaluateView();
        }
    }

    /**
     * Binds the partner caption and tag grid for the StarInfoBean whose starValue equals the given
     * rating, and records that star in mFinalStarId. A null bean hides the section.
     */
    private void bindOldView(final IMEvaluateBean bean, float rating) {
        if (bean == null) {
            mBrokerEvaView.setVisibility(View.GONE);
            return;
        }
        final ArrayList<IMEvaluateBean.StarInfoBean> starInfoBeans = bean.starInfoBeans;
        // Exactly five entries are required, one per star; any other count hides the whole
        // section.
        if (starInfoBeans == null || starInfoBeans.size() != 5) {
            mBrokerEvaView.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < starInfoBeans.size(); i++) {
            final IMEvaluateBean.StarInfoBean starInfoBean = starInfoBeans.get(i);
            // The match is by starValue, not by list position, so a star with no matching entry
            // leaves the previous caption and grid unchanged.
            if (starInfoBean != null && starInfoBean.starValue == rating) {
                mEvaluation.setText(starInfoBean.document);
                final ArrayList<IMEvaluateBean.TagsBean> tagBeans = starInfoBean.tagBeans;
                if (tagBeans == null) {
                    // A matching star without tags returns before the item click listener below is
                    // installed.
                    return;
                }
                myGridLayout.setGridAdapter(new MyGridLayout.GridAdapter() {

                    @Override
                    public int getCount() {
                        return tagBeans.size();
                    }

                    @Override
                    public View getView(int position) {
                        View itemView = getLayoutInflater().inflate(R.layout.grid_item_view, null);
                        TextView textView = (TextView) itemView.findViewById(R.id.tag_text);
                        if (tagBeans.get(position) != null) {
                            textView.setText(tagBeans.get(position).document);
                        }
                        return itemView;
                    }
                });
                mFinalStarId = (int) starInfoBean.starValue;
            }
        }
        // The activated flag marks a tag as chosen; getFinalTagsId later reads it back by child
        // index.
        myGridLayout.setOnItemClickListener(new MyGridLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                view.setActivated(!view.isActivated());
            }
        });
    }

    /**
     * The radio-style counterpart of bindOldView. It takes a 1-based option number, turns it into
     * the star value 2n-1 and binds that star's tags.
     */
    private void bindHouseView(final IMEvaluateBean bean, int starValue) {
        if (bean == null) {
            mBrokerEvaView.setVisibility(View.GONE);
            return;
        }
        final ArrayList<IMEvaluateBean.StarInfoBean> starInfoBeans = bean.starInfoBeans;
        // The radio style requires exactly three entries, matching the three radio buttons.
        if (starInfoBeans == null || starInfoBeans.size() != 3) {
            mBrokerEvaView.setVisibility(View.GONE);
            return;
        }
        // For example, option 2 gives 2 * 2 - 1 = 3, and option 3 gives 5.
        starValue = 2 * starValue - 1;
        // Option 0, produced by the listener when no group child matched, becomes -1 and stops
        // here.
        if (starValue < 0) {
            return;
        }
        for (int i = 0; i < starInfoBeans.size(); i++) {
            final IMEvaluateBean.StarInfoBean starInfoBean = starInfoBeans.get(i);
            if (starInfoBean != null && starInfoBean.starValue == starValue) {
                final ArrayList<IMEvaluateBean.TagsBean> tagBeans = starInfoBean.tagBeans;
                if (tagBeans == null) {
                    return;
                }
                myGridLayout.setGridAdapter(new MyGridLayout.GridAdapter() {

                    @Override
                    public int getCount() {
                        return tagBeans.size();
                    }

                    @Override
                    public View getView(int position) {
                        View itemView = getLayoutInflater().inflate(R.layout.grid_item_view, null);
                        TextView textView = (TextView) itemView.findViewById(R.id.tag_text);
                        if (tagBeans.get(position) != null) {
                            textView.setText(tagBeans.get(position).document);
                        }
                        return itemView;
                    }
                });
                mFinalStarId = (int) starInfoBean.starValue;
            }
        }
        myGridLayout.setOnItemClickListener(new MyGridLayout.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                view.setActivated(!view.isActivated());
            }
        });
    }


    /**
     * Labels the three partner radio buttons by position from the star entries, then selects the
     * default. It is reached only from bindView's radio branch, where mImEvaluateBean is non-null.
     */
    private void initHouseEvaluateView() {

        ArrayList<IMEvaluateBean.StarInfoBean> starInfoBeans = mImEvaluateBean.starInfoBeans;
        if (starInfoBeans == null || starInfoBeans.size() != 3) {
            mBrokerEvaView.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < starInfoBeans.size(); i++) {
            IMEvaluateBean.StarInfoBean starInfoBean = starInfoBeans.get(i);
            if (starInfoBean == null || TextUtils.isEmpty(starInfoBean.document)) {
                // An entry that is null or has no text leaves that button's label as it is.
                continue;
            }
            RadioButton rb = (RadioButton) mHouseEvaluateView.getChildAt(i);
            if (rb != null) {
                rb.setText(starInfoBean.document);
            }
        }
        // If this button belongs to mHouseEvaluateView, checking it fires the listener set in
        // initView, which binds the tags for option 3, that is star 5.
        RadioButton defaultRb = (RadioButton) findViewById(R.id.house_evaluate_select_tab3);
        defaultRb.setChecked(true);
    }

    /**
     * Labels the post tip radio buttons and fills postTipTextList. The group is hidden without a
     * post bean or without exactly two tags.
     */
    private void initHouseEvaluateTipView() {
        if (mImPostsEvaBean == null) {
            mHouseEvaluateTipView.setVisibility(View.GONE);
            return;
        }
        ArrayList<IMPostsEvaluateBean.TagsBean> tagsBeans = mImPostsEvaBean.mTags;
        if (tagsBeans == null || tagsBeans.size() != 2) {
            mHouseEvaluateTipView.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < tagsBeans.size(); i++) {
            IMPostsEvaluateBean.TagsBean tagsBean = tagsBeans.get(i);
            if (tagsBean == null || TextUtils.isEmpty(tagsBean.document)) {
                continue;
            }
            RadioButton rb = (RadioButton) mHouseEvaluateTipView.getChildAt(i);
            if (rb != null) {
                rb.setText(tagsBean.document);
                // A tag is added only when its text is non-empty and its button exists.
                postTipTextList.add(tagsBean);
            }
        }
    }

    /**
     * Swaps the partner rating bar and caption for the radio group.
     */
    private void showHouseEvaluate() {
        mHouseEvaluateView.setVisibility(View.VISIBLE);
        mRatingBarView.setVisibility(View.GONE);
        mEvaluation.setVisibility(View.GONE);
    }

    /**
     * Swaps the post star and tag areas for the tip radio group.
     */
    private void showHouseEvaluateTip() {
        mHouseEvaluateTipView.setVisibility(View.VISIBLE);
        mStarTitle.setVisibility(View.GONE);
        mStarDes.setVisibility(View.GONE);
        mTagTitle.setVisibility(View.GONE);
        mPostsGridLayout.setVisibility(View.GONE);
        mPostsRatingBar.setVisibility(View.GONE);
    }

    /**
     * Picks the layout for the post section, in the same way bindView does for the partner
     * section.
     */
    private void setPostsStarAndSubs(IMPostsEvaluateBean bean) {
        if (bean == null || TextUtils.isEmpty(bean.style) || !TextUtils.equals(bean.style, showHouseEvaluate)) {
            // Starts with value 0, so a caption is shown only if a StarTextBean has value 0.
            setOldPostsStarAndSubs(bean, 0);
        } else {
            showHouseEvaluateTip();
            initHouseEvaluateTipView();
        }
    }

    /**
     * Shows the caption of the StarTextBean whose value equals the given rating, or hides mStarDes
     * when that caption is empty. It requires exactly five entries.
     */
    private void setOldPostsStarAndSubs(final IMPostsEvaluateBean bean, float value) {
        if (bean == null) {
            return;
        }
        ArrayList<IMPostsEvaluateBean.StarTextBean> starTextBeans = bean.mStarTextBeans;
        if (starTextBeans == null || starTextBeans.size() != 5) {
            return;
        }
        for (int i = 0; i < starTextBeans.size(); i++) {
            IMPostsEvaluateBean.StarTextBean textBean = starTextBeans.get(i);
            if (textBean == null) {
                continue;
            }
            // The float rating is compared exactly with each entry's value; if no entry matches,
            // mStarDes keeps its current text and visibility.
            if (textBean.value == value) {
                if (!TextUtils.isEmpty(textBean.document)) {
                    mStarDes.setVisibility(View.VISIBLE);
                    mStarDes.setText(textBean.document);
                } else {
                    mStarDes.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Fills the post header and picture, and binds the post tag grid. A null bean hides the post
     * section.
     */
    private void bindPostsView(IMPostsEvaluateBean bean) {
        if (bean == null) {
            mPostsEvaView.setVisibility(View.GONE);
        } else {
            mPostsTitle.setText(bean.title);
            mPostsSubTitle.setText(bean.subTitle);
            mPrice.setText(bean.price);
            mUnits.setText(bean.unit);
            mStarTitle.setText(bean.postDescribeTitle);
            mTagTitle.setText(bean.postProbTitle);
            // Without a picture URL, the default background resource is shown.
            if (!TextUtils.isEmpty(bean.picUrl)) {
                Uri picUri = UriUtil.parseUri(bean.picUrl);
                mPostsView.setResizeOptionsTypeImageURI(picUri, 1);
            } else {
                Uri uriFromResId = UriUtil.parseUriFromResId(R.drawable.im_default_bg);
                mPostsView.setResizeOptionsTypeImageURI(uriFromResId, 1);
            }
            final ArrayList<IMPostsEvaluateBean.TagsBean> beanArrayList = bean.mTags;
            // Without tags, the method returns before the grid adapter and click listener are set,
            // so getOldPostsTagsId later finds no children.
            if (beanArrayList == null) {
                return;
            }
            mPostsGridLayout.setGridAdapter(new MyGridLayout.GridAdapter() {

                @Override
                public int getCount() {
                    return beanArrayList.size();
                }

                @Override
                public View getView(int position) {
                    View itemView = getLayoutInflater().inflate(R.layout.grid_item_view, null);
                    TextView textView = (TextView) itemView.findViewById(R.id.tag_text);
                    if (beanArrayList.get(position) != null) {
                        textView.setText(beanArrayList.get(position).document);
                    }
                    return itemView;
                }
            });
            mPostsGridLayout.setOnItemClickListener(new MyGridLayout.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Toggles whether the tag is chosen; getOldPostsTagsId reads the flag by child
                    // index.
                    view.setActivated(!view.isActivated());
                }
            });
        }
    }

    /**
     * Shows the avatar URL with a fallback, or the fallback alone when there is no URL. The
     * fallback is derived from the user id and gender.
     */
    protected void showHeadImg(IMUserInfo userInfo) {
        if (mHeadView == null || userInfo == null) {
            return;
        }

        //默认头像
        int id = IMRandomAvatarHelper.loadRandomAvatarByUserId(getApplicationContext(),
                userInfo.userid, userInfo.gender);

        if (!TextUtils.isEmpty(userInfo.avatar)) {  // 有头像，更新图像
            mHeadView.setImageWithDefaultId(
                    UriUtil.parseUri(userInfo.avatar),
                    id,
                    1);
        } else {  // 没有头像，设置为默认图像

            mHeadView.setResizeOptionsTypeImageURI(
                    UriUtil.parseUriFromResId(id),
                    1);
        }

    }


    /**
     * Handles back (finish), submit (log and send), and taps on the card background (hide the
     * keyboard). Other ids, such as the rating bar's, do nothing here.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_left_btn) {//点击返回按钮
            exit();
            ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "immarking", "close", mRootCateId, mCateId);
        } else if (view.getId() == R.id.card_submit_btn) {//点击提交按钮
            ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "immarking", "submit", mRootCateId, mCateId);
            String finalTagsId = "";
            // Any exception while collecting tags, such as a star outside the list, leaves
            // finalTagsId empty and the submit still goes ahead.
            try {
                finalTagsId = getFinalTagsId(mImEvaluateBean, mFinalStarId);
            } catch (Exception e) {
            }
            // Post tags come from either the tip radio choice or the activated grid children,
            // depending on the post style.
            String postsTagsId = getPostsTagsId(mImPostsEvaBean);
            String ocontent = mInputEva.getText().toString();
            if (!TextUtils.isEmpty(finalTagsId)) {
                ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "immarking", "tag", finalTagsId, mRootCateId, mCateId);
            }
            if (!TextUtils.isEmpty(ocontent)) {
                ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "immarking", "comment", mRootCateId, mCateId);
            }
            // Both scores are logged on every submit, including 0 when nothing set them.
            ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "immarking", "score", String.valueOf(mFinalStarId), mRootCateId, mCateId);
            ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "immarking", "score_post", String.valueOf(mPostsStarId), mRootCateId, mCateId);
            if (!TextUtils.isEmpty(postsTagsId)) {
                ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "immarking", "tag_post", postsTagsId, mRootCateId, mCateId);
            }

            // Sends the request; submitCommit ignores repeat taps while a request is in flight.
            submitCommit(mPartnerId, mUid, mInfoId, mFinalStarId, finalTagsId, mPostsStarId, postsTagsId, ocontent, mCateId, mRootCateId);
        } else if (view.getId() == R.id.evaluate_card_layout) {
            // Hides the soft keyboard opened by mInputEva; the resulting resize then shrinks the
            // box back.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInputEva.getWindowToken(), 0);
        }
    }

    private void exit() {
        this.finish();
    }


    /**
     * Joins the tagIds of the activated partner grid children with commas, using the StarInfoBean
     * for the current star. It returns an empty string when nothing is chosen or the bean is
     * missing.
     */
    private String getFinalTagsId(IMEvaluateBean bean, int finalStarId) throws Exception {
        if (bean == null || myGridLayout == null) {
            return "";
        }
        final ArrayList<IMEvaluateBean.StarInfoBean> starInfoBeans = bean.starInfoBeans;
        if (starInfoBeans == null) {
            return "";
        }
        if (!TextUtils.isEmpty(bean.style) && TextUtils.equals(mImEvaluateBean.style, showHouseEvaluate)) {
            // In the radio style, the stars 1, 3 and 5 are mapped back to list positions 1, 2 and
            // 3; for example, 5 / 2 + 1 = 3.
            int starLevel = finalStarId / 2 + 1;
            if (starLevel <= 0 || starLevel > starInfoBeans.size()) {
                return "";
            }
            finalStarId = starLevel;
        }
        // The entry is read by position finalStarId - 1; a star of 0 makes get(-1) throw, which
        // onClick catches.
        IMEvaluateBean.StarInfoBean starInfoBean = starInfoBeans.get(finalStarId - 1);
        StringBuilder sb = new StringBuilder();
        int count = myGridLayout.getChildCount();
        // Grid child i is paired with tag i of that star, the same order in which the adapter
        // inflated them.
        for (int i = 0; i < count; i++) {
            View childAt = myGridLayout.getChildAt(i);
            if (childAt != null && childAt.isActivated()) {
                if (starInfoBean.tagBeans != null) {
                    if (starInfoBean.tagBeans.get(i) != null) {
                        sb.append(starInfoBean.tagBeans.get(i).tagId);
                        sb.append(",");
                    }
                }
            }
        }
        tagsId = sb.toString();
        if (TextUtils.isEmpty(tagsId)) {
            return "";
        }
        // Drops the trailing comma; for example, activated tags 11 and 14 give "11,14," and then
        // "11,14".
        int length = tagsId.length();
        return tagsId.substring(0, length - 1);//去掉后面的","
    }


    /**
     * Dispatches on the post style: the radio style returns the chosen tip's id, and the other
     * style returns the joined grid tags.
     */
    private String getPostsTagsId(IMPostsEvaluateBean bean) {
        if (bean == null) {
            return "";
        }
        if (!TextUtils.isEmpty(bean.style) && TextUtils.equals(bean.style, showHouseEvaluate)) {
            return getHousePostsTagsId(mHouseTipTagsBean);
        } else {
            return getOldPostsTagsId(bean);
        }
    }

    private String getHousePostsTagsId(IMPostsEvaluateBean.TagsBean tipTagsBean) {
        // A tagId of 0 is treated as no choice.
        if (tipTagsBean == null || tipTagsBean.tagId == 0) {
            return "";
        }
        return String.valueOf(tipTagsBean.tagId);
    }

    /**
     * Joins the tagIds of the activated post grid children with commas, pairing child i with mTags
     * entry i.
     */
    private String getOldPostsTagsId(IMPostsEvaluateBean bean) {
        if (bean == null || mPostsGridLayout == null) {
            return "";
        }
        final ArrayList<IMPostsEvaluateBean.TagsBean> beanArrayList = bean.mTags;
        if (beanArrayList == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int count = mPostsGridLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = mPostsGridLayout.getChildAt(i);
            if (childAt != null && childAt.isActivated()) {
                sb.append(beanArrayList.get(i).tagId);
                sb.append(",");
            }
        }
        mPostsTagId = sb.toString();
        if (TextUtils.isEmpty(mPostsTagId)) {
            return "";
        }
        int length = mPostsTagId.length();
        return mPostsTagId.substring(0, length - 1);//去掉后面的","
    }

    /**
     * Posts the evaluation through IMApi on a background scheduler and handles the reply on the
     * main thread.
     */
    private void submitCommit(String parId, String userId, String infoId, int starId, String tagsId
            , int postsStarId, String postsTags, String ocontent, String cateId, String rootCateId) {
        // Starts a request only when none exists or the previous one has terminated; RxJava 1
        // unsubscribes a subscriber after onError or onCompleted, so a failed submit can be
        // retried.
        if (mSubmitSub == null || mSubmitSub.isUnsubscribed()) {
            mSubmitSub = IMApi
                    .submitEvaluationObservable(parId, userId, infoId, starId, tagsId, postsStarId
                            , postsTags, ocontent, cateId, rootCateId)
                    .observeOn(WBSchedulers.mainThread())
                    .subscribeOn(WBSchedulers.background())
                    .subscribe(new Subscriber<BaseBean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            LOGGER.e(TAG, "失败", e);
                            // Any stream error shows the check-network toast and leaves the card
                            // open.
                            ToastUtils.showToast(EvaluateCardActivity.this, getString(R.string.check_network));
                        }

                        @Override
                        public void onNext(BaseBean bean) {
                            // A reply that arrives after the activity began finishing is ignored.
                            if (EvaluateCardActivity.this.isFinishing()) {
                                return;
                            }
                            // Code 1 means success: the caller gets RESULT_OK with result=1, and
                            // the card closes.
                            if (bean != null && bean.code == 1) {
                                ToastUtils.showToast(EvaluateCardActivity.this, getString(R.string.evaluate_success));
                                Intent intent = new Intent();
                                intent.putExtra("result", 1);
                                EvaluateCardActivity.this.setResult(RESULT_OK, intent);
                                exit();
                            } else {
                                // On failure, the server's message is shown if present; otherwise
                                // the check-network toast is shown.
                                if (bean != null && !TextUtils.isEmpty(bean.msg)) {
                                    ToastUtils.showToast(EvaluateCardActivity.this, bean.msg);
                                } else {
                                    ToastUtils.showToast(EvaluateCardActivity.this, getString(R.string.check_network));
                                }
                            }
                        }
                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending submit so its callbacks do not run on a destroyed activity.
        RxUtils.unsubscribeIfNotNull(mSubmitSub);
    }

    /**
     * Converts dp to whole pixels using the display density, rounding to the nearest pixel; for
     * example, 90dp at density 3 gives 270.
     */
    private int dp2px(int dp) {
        return Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        dp, getResources().getDisplayMetrics()));
    }
}
