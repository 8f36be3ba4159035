/*
 * Draws the live-stream overlay on top of the video (host avatar and name, watcher avatars and
 * count, comment list and input, like, share, advert, announcement and camera controls) and hands
 * every user action to LiveSurfacePresenter, which drives the screen back through the ILiveView
 * setters. onAttach creates the presenter and passes it the end-time and push listeners, onCreate
 * passes the fragment arguments, and onCreateView inflates and wires the views before calling
 * presenter.onCreateView, so the presenter's setters find views in place. The other lifecycle
 * callbacks are forwarded one to one. Under LiveVideoActivity it watches the activity's content
 * layout to measure the soft keyboard and lift the comment input. Under LiveRecordActivity the
 * beautify button talks to the activity directly.
 */
package com.dortefen.live.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvelor.pushrequest.api.RoomInfo;
import com.zenvelor.pushrequest.api.WLiveRequestKit;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.live.activity.IEndTimeListener;
import com.dortefen.live.activity.LiveRecordActivity;
import com.dortefen.live.activity.LiveVideoActivity;
import com.dortefen.live.model.LiveAdvertBean;
import com.dortefen.live.model.LiveExtJsonBean;
import com.dortefen.live.model.LiveMessage;
import com.dortefen.live.model.LiveRoomInfoBean;
import com.dortefen.live.mvp.ILiveView;
import com.dortefen.live.mvp.LiveSurfacePresenter;
import com.dortefen.live.utils.AvatarDisplayUtils;
import com.dortefen.live.utils.BeautyCacheManager;
import com.dortefen.live.utils.DisplayUtils;
import com.dortefen.live.utils.StatusBarUtils;
import com.dortefen.live.widget.AnnouncementView;
import com.dortefen.live.widget.LiveAdvertLayout;
import com.dortefen.live.widget.LiveCommentRvAdapter;
import com.dortefen.live.widget.LiveLikeView;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.utils.VideoLogs;

import java.util.ArrayList;
import java.util.List;

public class LiveSurfaceFragment extends Fragment implements View.OnClickListener,
        LiveLikeView.LiveLikeListener, ILiveView {

    /**
     * Upper bound for the watcher avatar loop; the loop also stops at the length of the three-view
     * array, so raising this alone shows no more avatars.
     */
    private static final int WATCHER_AVATAR_MAX_NUM = 3;
    /**
     * Only read in onAttach, so setIEndTimeListener has to be called before the fragment is
     * attached for the presenter to receive it.
     */
    private IEndTimeListener mEndTimeListener;
    /**
     * Implemented by the host activity; onAttach registers the context with the presenter only
     * when it implements this interface, and status is one of the three constants below.
     */
    public interface ILivePushListener {
        /**
         * 直播关闭中
         */
        int STATUS_CLOSING = 1;

        /**
         * 直播关闭成功
         */
        int STATUS_CLOSE_SUCCEED = 2;
        /**
         * 直播关闭失败
         */
        int STATUS_CLOSE_FAILED = 3;

        /**
         * 直播关闭回调
         *
         * @param status      当前直播关闭的状态，直播关闭中、直播关闭成功、直播关闭失败
         */
        void onLiveRoomClosed(int status);
    }

    private WubaDraweeView mLiveVideoAvatar;
    private Guideline mLiveTopGuideline;
    private TextView mLiveVideoNickName;
    private Button mFollowBtn;
    private Group mFollowPopupGroup;
    private ImageView mLiveSwitchCamera;
    private ImageView mLiveBeautifyIv;
    private View mLiveControlDivider;
    private FrameLayout mLiveWatcherLayout;
    private TextView mLiveVideoWatcherNum;
    private WubaDraweeView mLiveFirstWatcher;
    private WubaDraweeView mLiveSecondWatcher;
    private WubaDraweeView mLiveThirdWatcher;
    private RecyclerView mLiveCommentList;
    private LinearLayout mLiveCommentInputLayout;
    private EditText mLiveCommentInput;
    private TextView mLiveCommentTv;
    private LinearLayout mLiveToolLayout;
    private RelativeLayout mGiftLayout;
    private RelativeLayout mShareLayout;
    private LiveLikeView mLiveLikeLayout;
    private LiveAdvertLayout mLiveAdvertLayout;
    private NativeLoadingLayout mNativeLoadingLayout;
    private InputMethodManager mInputMethodManager;
    private AnnouncementView mAnnouncementView;

    /**
     * The activity's content view (android.R.id.content), not the fragment's own view; its layout
     * passes are what the keyboard listener measures.
     */
    private ViewGroup mRootLayout;
    private View mInflateView;
    private LiveCommentRvAdapter mCommentAdapter;
    private Activity mActivity;
    /**
     * Keyboard height from the last layout pass, starting at 0, so passes where the height did not
     * change are skipped.
     */
    private int mRecentSoftHeight;

    /**
     * Beautify toggle state; flipped on each click and reloaded from BeautyCacheManager when the
     * controls are restored for a device with more than one camera.
     */
    private boolean beautifyOpened;

    private LiveSurfacePresenter mLiveSurfacePresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the fragment is hosted by a non-Activity context.
        mActivity = (Activity) context;

        // Created only once, so a detach and reattach keeps the same presenter, which already
        // holds this fragment as its view.
        if (mLiveSurfacePresenter == null) {
            mLiveSurfacePresenter = new LiveSurfacePresenter(this);
        }

        mLiveSurfacePresenter.onAttach(context);
        // Hands over whatever listener is set at this moment; a later setIEndTimeListener does not
        // reach the presenter until the next attach.
        mLiveSurfacePresenter.setEndTimeListener(mEndTimeListener);


        if (context instanceof ILivePushListener) {
            mLiveSurfacePresenter.setLivePushListener((ILivePushListener) context);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mActivity was set in onAttach, which runs first; when the activity is finishing the
        // presenter never receives the arguments.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        mLiveSurfacePresenter.onCreate(getArguments());
    }

    public void restart() {
        if (mLiveSurfacePresenter != null) {
            mLiveSurfacePresenter.restartLive();
        }
    }

    public void refreshLiveRoomInfo() {
        if (mLiveSurfacePresenter != null) {
            mLiveSurfacePresenter.refreshLiveRoomInfo();
        }
    }

    /**
     * Returns null when no presenter exists yet, i.e. before the fragment has been attached.
     */
    public RoomInfo getRoomStatusSync() {
        return mLiveSurfacePresenter != null ? mLiveSurfacePresenter.getRoomStatusSync() : null;
    }

    public void setIEndTimeListener(IEndTimeListener listener){
        this.mEndTimeListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mInflateView = inflater.inflate(R.layout.video_live_surface_fragment, container, false);
        initView();
        // Runs after initView so the presenter's first setter calls find every view field
        // non-null.
        mLiveSurfacePresenter.onCreateView();
        return mInflateView;
    }

    private void initView() {
        // Taken from the activity rather than mInflateView, since the keyboard is measured against
        // the whole window content.
        mRootLayout = mActivity.findViewById(android.R.id.content);
        mLiveTopGuideline = mInflateView.findViewById(R.id.live_top_guideline);

        mLiveVideoAvatar = mInflateView.findViewById(R.id.live_video_avatar);
        mLiveVideoAvatar.setOnClickListener(this);
        mLiveVideoNickName = mInflateView.findViewById(R.id.live_video_name);
        mLiveVideoWatcherNum = mInflateView.findViewById(R.id.live_video_watcher_num);

        mInflateView.findViewById(R.id.live_close).setOnClickListener(this);
        mFollowBtn = mInflateView.findViewById(R.id.follow_btn);
        mFollowBtn.setOnClickListener(this);
        mFollowPopupGroup = mInflateView.findViewById(R.id.live_follow_popup_group);
        mInflateView.findViewById(R.id.live_follow_popup_text).setOnClickListener(this);

        mLiveSwitchCamera = mInflateView.findViewById(R.id.live_camera);
        mLiveSwitchCamera.setOnClickListener(this);
        mLiveControlDivider = mInflateView.findViewById(R.id.live_divider_view);
        mLiveBeautifyIv = mInflateView.findViewById(R.id.live_beautify_iv);
        mLiveBeautifyIv.setOnClickListener(this);
        mLiveWatcherLayout = mInflateView.findViewById(R.id.live_watcher_avatars_layout);
        mLiveFirstWatcher = mInflateView.findViewById(R.id.watcher_avatar_first);
        mLiveSecondWatcher = mInflateView.findViewById(R.id.watcher_avatar_second);
        mLiveThirdWatcher = mInflateView.findViewById(R.id.watcher_avatar_third);

        mLiveCommentList = mInflateView.findViewById(R.id.live_comment_list);
        // These visibility setters use the view fields directly, so each one must follow the
        // findViewById that fills its field.
        setCommentListVisibility(View.VISIBLE);

        mLiveCommentTv = mInflateView.findViewById(R.id.live_comment_tv);
        mLiveCommentTv.setOnClickListener(this);
        setCommentVisibility(View.VISIBLE);
        mLiveCommentInputLayout = mInflateView.findViewById(R.id.live_comment_input_layout);
        // 评论
        mLiveCommentInput = mInflateView.findViewById(R.id.live_comment_input);
        mLiveCommentInput.setOnClickListener(this);
        mInflateView.findViewById(R.id.live_send_comment).setOnClickListener(this);

        mLiveToolLayout = mInflateView.findViewById(R.id.ll_tool_layout);
        //分享礼物
        mShareLayout = mInflateView.findViewById(R.id.rl_share);
        mInflateView.findViewById(R.id.btn_share).setOnClickListener(this);
        // Share starts visible and gift hidden; the presenter can change both later through the
        // same setters.
        setShareVisibility(View.VISIBLE);
        mShareLayout.setOnClickListener(this);
        mGiftLayout = mInflateView.findViewById(R.id.rl_gift);
        setGiftVisibility(View.GONE);

        // 点赞
        mLiveLikeLayout = mInflateView.findViewById(R.id.live_like_layout);
        mLiveLikeLayout.setLiveLikeListener(this);
        mLiveLikeLayout.setVisibility(View.VISIBLE);
        // 广告位
        mLiveAdvertLayout = mInflateView.findViewById(R.id.live_advert_layout);
        mLiveAdvertLayout.setOnClickListener(this);
        mNativeLoadingLayout = mInflateView.findViewById(R.id.native_loading_layout);

        // 键盘管理类
        mInputMethodManager = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);


        // 滚屏条
        mAnnouncementView = new AnnouncementView(getActivity(), mInflateView);
        mAnnouncementView.setVisibility(View.INVISIBLE);

        // Only the watching screen installs the keyboard listener and hides the camera, divider
        // and beautify controls; other hosts keep the controls as laid out.
        if (mActivity instanceof LiveVideoActivity) {
            addRootViewGlobalLayoutListener();
            setControlVisibility(View.GONE);
        }
        // 配置评论区
        initLiveCommentInput();
        initLiveCommentParams();
        // The adapter is attached last, after the layout manager has been set in
        // initLiveCommentParams.
        setAdapter();
    }

    private void setControlVisibility(int visibility) {
        mLiveSwitchCamera.setVisibility(visibility);
        mLiveControlDivider.setVisibility(visibility);
        mLiveBeautifyIv.setVisibility(visibility);
    }

    @Override
    public void setSwitchCameraVisibility(int visibility) {
        mLiveSwitchCamera.setVisibility(visibility);
    }

    @Override
    public void setCommentVisibility(int visibility) {
        mLiveCommentTv.setVisibility(visibility);
    }

    private void setAdapter() {
        if (mCommentAdapter == null) {
            // The adapter is kept across view recreation and only reattached to the newly inflated
            // list, so its loaded messages survive.
            mCommentAdapter = new LiveCommentRvAdapter(mActivity);
        }
        mLiveCommentList.setAdapter(mCommentAdapter);
    }

    @Override
    public void setAdapterConfig(String name, String content, String local) {
        // 配置评论样式
        if (mCommentAdapter == null) {
            // Style settings that arrive before initView has created the adapter are dropped, not
            // stored.
            return;
        }
        mCommentAdapter.setColorConfig(name, content, local);
    }

    @Override
    public void setGuidelineOffset(int offset) {
        mLiveTopGuideline.setGuidelineBegin(offset);
    }

    @Override
    public void setFollowVisibility(int visibility) {
        mFollowBtn.setVisibility(visibility);
    }

    @Override
    public void setAudienceVisibility(int visibility) {
        mLiveWatcherLayout.setVisibility(visibility);
    }

    @Override
    public void startLikeAnim(boolean isRecord) {
        // isRecord decides whether the like view accepts taps before the preview animation starts.
        mLiveLikeLayout.setLikeClickable(isRecord);
        mLiveLikeLayout.startPreviewAnimation();
    }

    @Override
    public void setShareVisibility(int visibility) {
        mShareLayout.setVisibility(visibility);
    }

    @Override
    public int getShareViewVisibility() {
        return mShareLayout.getVisibility();
    }

    @Override
    public void setNickName(String userName) {
        mLiveVideoNickName.setText(userName);
    }

    @Override
    public void showLiveAvatar(String userAvatar) {
        mLiveVideoAvatar.setVisibility(View.VISIBLE);
        AvatarDisplayUtils.displayAvatar(mLiveVideoAvatar, userAvatar);
    }

    @Override
    public void setCommentHint(String nickName) {
        mLiveCommentTv.setVisibility(View.VISIBLE);
        mLiveCommentTv.setHint(nickName);
        mLiveCommentInput.setVisibility(View.VISIBLE);
        mLiveCommentInput.setHint(nickName);
    }

    @Override
    public void setCommentListVisibility(int visibility) {
        mLiveCommentList.setVisibility(visibility);
    }

    @Override
    public void setLikeInfo(int count, int showIconSize) {
        mLiveLikeLayout.setupLikeInfo(count, showIconSize);
    }

    @Override
    public void scrollToTargetPosition() {
        // Jumps to the last adapter position so the newest comment is in view.
        mLiveCommentList.scrollToPosition(mCommentAdapter.getItemCount() - 1);
    }

    @Override
    public void setLoadingVisibility(int visibility) {
        mNativeLoadingLayout.setVisibility(visibility);
    }

    @Override
    public void setAdVisibility(int visibility) {
        mLiveAdvertLayout.setVisibility(visibility);
    }

    @Override
    public void setFollowBubbleVisibility(int visibility) {
        mFollowPopupGroup.setVisibility(visibility);
    }

    @Override
    public void setCommentInputText(String text) {
        mLiveCommentInput.setText(text);
    }

    @Override
    public void setupLiveAd(LiveAdvertBean advertBean) {
        setAdVisibility(View.VISIBLE);
        mLiveAdvertLayout.setupLiveAdvert(advertBean);
    }

    @Override
    public void setupLikeNum(int likeNum) {
        mLiveLikeLayout.setupLikeNum(likeNum);
    }


    private void initLiveCommentInput() {
        mLiveCommentInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only an Enter key event is consumed; IME action buttons arrive with a null
                // event, return false and get the editor's default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });

        mLiveCommentInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus also hides the keyboard and makes the field unfocusable again
                // through setCommentInputState(false).
                if (!hasFocus) {
                    setCommentInputState(false);
                }
            }
        });

        // Caps the comment at 50 chars; the filter's toast repeats the limit as a literal string,
        // so both places carry the number.
        mLiveCommentInput.setFilters(new InputFilter[]{new CommentLengthFilter(50)});
        mLiveCommentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change is reported, including text set by the presenter through
                // setCommentInputText.
                mLiveSurfacePresenter.onCommentInputTextChanged(s.toString());
            }
        });
    }

    private void initLiveCommentParams() {
        ConstraintLayout.LayoutParams param = (ConstraintLayout.LayoutParams) mLiveCommentList.getLayoutParams();
        // Caps the list at 30% of screen height, e.g. 2000 px screen gives 600 px;
        // ConstraintLayout applies this only when the list's height is match-constraint in the
        // layout.
        param.matchConstraintMaxHeight = (int) (DisplayUtils.SCREEN_HEIGHT_PIXELS * .3);
        mLiveCommentList.setLayoutParams(param);

        LinearLayoutManager llm = new LinearLayoutManager(mActivity);
        // A default LinearLayoutManager lays the comments out vertically, oldest at the top.
        mLiveCommentList.setLayoutManager(llm);
    }

    @Override
    public void onPause() {
        super.onPause();
        mLiveSurfacePresenter.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLiveSurfacePresenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        mLiveSurfacePresenter.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mLiveSurfacePresenter.onStop();
    }

    private void removeRootViewGlobalLayoutListener() {
        // Null until initView has run, so removal before the view exists does nothing.
        if (mRootLayout != null) {
            mRootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(mEditChangeListener);
        }
    }

    private void addRootViewGlobalLayoutListener() {
        if (mRootLayout != null) {
            mRootLayout.getViewTreeObserver().addOnGlobalLayoutListener(mEditChangeListener);
        }
    }

    /**
     * Estimates keyboard height on each layout pass of the content view and moves the comment
     * input above it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mEditChangeListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //判断窗口可见区域大小
            Rect rect = new Rect();
            mRootLayout.getWindowVisibleDisplayFrame(rect);
            //获取屏幕的高度
            int screenHeight = mRootLayout.getRootView().getHeight();
            //计算出键盘的高度
            int softHeight = screenHeight - (rect.bottom - rect.top)
                    - StatusBarUtils.getStatusBarHeight(mActivity);
            VideoLogs.d("softHeight " + softHeight);
            // Layout passes fire often; an unchanged height means nothing to update.
            if (softHeight == mRecentSoftHeight) {
                return;
            }

            mRecentSoftHeight = softHeight;
            // Above 200 px the difference counts as an open keyboard, the input's bottom margin is
            // set to the keyboard height, and the presenter is told; otherwise only the presenter
            // is told.
            if (softHeight > 200) {
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLiveCommentInputLayout.getLayoutParams();
                params.bottomMargin = softHeight;
                mLiveCommentInputLayout.setLayoutParams(params);

                mLiveSurfacePresenter.onViewChangeAboveFixedHeight(true);
            } else {
                mLiveSurfacePresenter.onViewChangeAboveFixedHeight(false);
            }
        }
    };

    @Override
    public void refreshEmptyDataView() {
        // Clears all messages and redraws the whole list.
        if (mCommentAdapter != null) {
            mCommentAdapter.clearData();
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshViewWithData(List<LiveMessage> liveMessages) {
        if (mCommentAdapter != null) {
            // Appends the new messages after the existing ones and redraws the whole list.
            mCommentAdapter.addData(liveMessages);
            mCommentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public Context getLiveContext() {
        return getContext();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is only added under LiveVideoActivity, so removal follows the same check;
        // nulling the field prevents a second removal.
        if (mEditChangeListener != null && mActivity instanceof LiveVideoActivity) {
            removeRootViewGlobalLayoutListener();
            mEditChangeListener = null;
        }

        mLiveSurfacePresenter.onDestroy();

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the share layout and the share button both lead to shareLive.
        int id = v.getId();
        if (id == R.id.live_send_comment) {
            mLiveSurfacePresenter.sendComment(mLiveCommentInput.getText().toString());
        } else if (id == R.id.live_comment_input) {
            // Focus is set first because showSoftInput acts on the view that currently holds
            // focus.
            setCommentFocusState(true);
            mInputMethodManager.showSoftInput(mLiveCommentInput, 0);
        } else if (id == R.id.live_close) {
            mLiveSurfacePresenter.closeLive();
        } else if (id == R.id.live_camera) {
            mLiveSurfacePresenter.onCameraClick();
        } else if (id == R.id.live_beautify_iv) {
            // Flips the stored state and applies it, so consecutive taps alternate between on and
            // off.
            beautifyOpened = !beautifyOpened;
            switchBeautify(beautifyOpened);
        } else if (id == R.id.live_comment_tv) {
            mLiveSurfacePresenter.addLiveComment();
        } else if (id == R.id.live_video_avatar) {
            mLiveSurfacePresenter.onJumpVideoAvatar();
        } else if (id == R.id.follow_btn) {
            mLiveSurfacePresenter.sendFollowUser();
        } else if (id == R.id.live_follow_popup_text) {
            mLiveSurfacePresenter.removeFollowPopup();
        } else if (id == R.id.rl_share) {
            mLiveSurfacePresenter.shareLive();
        } else if (id == R.id.btn_share) {
            mLiveSurfacePresenter.shareLive();
        } else if (id == R.id.live_advert_layout) {
            mLiveSurfacePresenter.onJumpAdvert();
        }
    }

    private void switchBeautify(boolean beautify) {
        ((LiveRecordActivity) mActivity).enableLiveBeautify(beautify);
        mLiveBeautifyIv.setImageResource(beautify ? R.drawable.video_live_beautify_open : R.drawable.video_live_beautify_close);
        // Stores the choice so refreshControlWidgetsVisibility can restore it later.
        BeautyCacheManager.setBeautyCache(mActivity, beautify);
        mLiveSurfacePresenter.onBeautifyClickToLogAction();
    }

    @Override
    public void refreshControlWidgetsVisibility(boolean singleCamera) {
        // With one camera the beautify button and divider are hidden and the switch icon changes;
        // otherwise all three controls return and the cached beautify state is reapplied, which
        // also calls the activity and the presenter's log hook.
        if (singleCamera) {
            mLiveBeautifyIv.setVisibility(View.GONE);
            mLiveControlDivider.setVisibility(View.GONE);
            mLiveSwitchCamera.setImageResource(R.drawable.video_live_switch_single_bg);
        } else {
            // 刷新按钮就是恢复原样
            setControlVisibility(View.VISIBLE);
            beautifyOpened = BeautyCacheManager.getBeautyCache(mActivity);
            switchBeautify(beautifyOpened);
        }
    }

    @Override
    public void setPraiseVisibility(int visibility) {
        mLiveLikeLayout.setVisibility(visibility);
    }

    @Override
    public int getPraiseVisibility() {
        return mLiveLikeLayout.getVisibility();
    }

    @Override
    public void setGiftVisibility(int visibility) {
        mGiftLayout.setVisibility(visibility);
    }

    @Override
    public void setLiveCommentInputVisibility(int visibility) {
        mLiveCommentInputLayout.setVisibility(visibility);
    }

    @Override
    public void setLiveToolVisibility(int visibility) {
        mLiveToolLayout.setVisibility(visibility);
    }

    @Override
    public void setAnnoumentView(int timeInterval, String content) {
        if (mAnnouncementView != null) {
            mAnnouncementView.setVisibility(View.VISIBLE);
            // The interval is converted from seconds to milliseconds, e.g. 5 becomes 5000; the
            // last argument tells the view whether the host is the recording screen.
            mAnnouncementView.start(timeInterval * 1000, content, mActivity instanceof LiveRecordActivity);
        }
    }

    @Override
    public void setCommentInputState(boolean show) {
        // Focus is changed before the keyboard call so showSoftInput has a focused target; hiding
        // uses the field's window token.
        setCommentFocusState(show);
        if (show) {
            mInputMethodManager.showSoftInput(mLiveCommentInput, 0);
        } else {
            mInputMethodManager.hideSoftInputFromWindow(mLiveCommentInput.getWindowToken(), 0);
        }
    }

    @Override
    public void setCommentFocusState(boolean focus) {
        // Returns quietly before the view has been created.
        if (mLiveCommentInput == null) return;
        // Both focusable flags are switched, so an inactive field cannot take focus from touches;
        // taps still reach onClick, which turns focus back on.
        mLiveCommentInput.setFocusableInTouchMode(focus);
        mLiveCommentInput.setFocusable(focus);
        if (focus) {
            mLiveCommentInput.requestFocus();
        } else {
            mLiveCommentInput.clearFocus();
        }
    }

    @Override
    public void showOnLineUserAvatar(ArrayList<LiveRoomInfoBean> liveRoomInfoBeanList) {
        setAudienceVisibility(View.VISIBLE);
        //前三名的头像
        WubaDraweeView[] avatarViews = {
                mLiveFirstWatcher,
                mLiveSecondWatcher,
                mLiveThirdWatcher
        };
        // Example: two watchers show the first two avatars and hide the third; an empty list hides
        // all three while the watcher layout stays visible.
        for (int i = 0; i < WATCHER_AVATAR_MAX_NUM && i < avatarViews.length; i++) {
            if (i >= liveRoomInfoBeanList.size()) {
                avatarViews[i].setVisibility(View.GONE);
                continue;
            }
            avatarViews[i].setVisibility(View.VISIBLE);
            LiveExtJsonBean extJson = liveRoomInfoBeanList.get(i).extJson;
            // Reads the avatar URL from each entry's extJson.
            AvatarDisplayUtils.displayAvatar(avatarViews[i], extJson.avatarUrl);
        }
    }

    @Override
    public void setWatcherNum(String watcherNum) {
        mLiveVideoWatcherNum.setText(watcherNum);
    }

    public WLiveRequestKit getWLiveRequestKit() {
        return mLiveSurfacePresenter.getWLiveRequestKit();
    }

    @Override
    public boolean onTouchLikeView() {
        // The presenter's answer is returned to the like view as the result of the touch.
        return mLiveSurfacePresenter.onTouchLike();
    }

    @Override
    public void onLikeIncrease(int likeCount) {
        // Passes the like view's current state along with the new count.
        mLiveSurfacePresenter.onLikeClick(likeCount, mLiveLikeLayout.getLikeState());
    }

    @Override
    public void onSendLike(final int likeCount) {
        // Forwards the like count to the presenter's send step.
        mLiveSurfacePresenter.onSendLike(likeCount);
    }

    public void notifyNetworkChanged(boolean isConnected) {
        mLiveSurfacePresenter.notifyNetworkChanged(isConnected);
    }

    public void closeLiveRoom() {
        mLiveSurfacePresenter.closeLiveRoom();
    }

    /**
     * Limits the total field length to mMax chars, truncating pasted or typed text to what still
     * fits.
     */
    private class CommentLengthFilter implements InputFilter {
        private final int mMax;

        private CommentLengthFilter(int max) {
            mMax = max;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            // Room left after the replaced range is removed; e.g. max 50, dest 48 chars, nothing
            // selected gives keep = 2.
            int keep = mMax - (dest.length() - (dend - dstart));
            // No room left: the input is rejected and a toast is shown.
            if (keep <= 0) {
                ToastUtils.showToast(mActivity, "字符不能超过50个字");
                return "";
            } else if (keep >= end - start) {
                return null; // keep original
            } else {
                // keep becomes an end index into source; e.g. inserting "abcd" from start 0 with
                // keep 2 returns "ab" and shows the toast.
                keep += start;
                // Avoids cutting a surrogate pair in half: a trailing high surrogate is dropped,
                // and if that leaves nothing the input is rejected.
                if (Character.isHighSurrogate(source.charAt(keep - 1))) {
                    --keep;
                    if (keep == start) {
                        ToastUtils.showToast(mActivity, "字符不能超过50个字");
                        return "";
                    }
                }
                if (source.length() > keep) {
                    ToastUtils.showToast(mActivity, "字符不能超过50个字");
                }
                return source.subSequence(start, keep);
            }
        }
    }
}
