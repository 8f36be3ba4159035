/*
 * Banner that shows IM connection, login and network problems and routes taps either to a
 * reconnect alert or to a login callback. Attaching to a window registers it for connection and
 * network callbacks (for non-guests), and detaching removes them. Each callback funnels into
 * onIMStatus, which picks the text, visibility and clickability. Network loss outranks everything,
 * since onNetStatus(false) overwrites any other tip. Every setVisibility call is forwarded to the
 * optional visibility listener so a host can react to the banner appearing or hiding.
 */
package com.dortefen.imsg.kickoff;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.gmacs.core.ClientManager;
import com.dortefen.im.R;
import com.dortefen.im.activity.IMKickOutActivity;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.utils.NetWorkManagerState;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.sdk.privacy.PrivacyAccessApi;

/**
 * Description:被踢Tips状态View
 */

public class KickOffTipsView extends FrameLayout implements View.OnClickListener, ClientManager.ConnectListener, NetWorkManagerState.INetworkStateChangeCB {

    private TextView mTextView;
    /**
     * Set when status 4 is shown and cleared only by showUserShouldLogin; while it is set, a tap
     * opens the alert instead of asking for login, even if a later status has replaced the text.
     */
    private boolean mIsKickOff = false;

    private OnVisibilityChangedListener mVisibilityChangedListener;

    private OnStartLoginListener mStartLoginListener;
    /**
     * Connection callbacks are re-posted here so that view changes run on the main thread.
     */
    private Handler mMainHandler;
    /**
     * Switches every tip to the variant with a trailing arrow and a colored action span.
     */
    private boolean isFromMsgCenter;

    public KickOffTipsView(Context context) {
        this(context, null);
    }

    public KickOffTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KickOffTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setStartLoginListener(OnStartLoginListener startLoginLisntener) {
        this.mStartLoginListener = startLoginLisntener;
    }

    public void setVisibilityChangedListener(OnVisibilityChangedListener visibilityChangedListener) {
        this.mVisibilityChangedListener = visibilityChangedListener;
    }

    /**
     * 从消息中心进入设置样式
     */
    public void setFromMsgCenter() {
        // mTextView is set in initView during construction, so this guard only matters if the
        // inflated layout lacks the text view.
        if (mTextView == null) {
            return;
        }
        this.isFromMsgCenter = true;
        mTextView.setTextColor(Color.parseColor("#9597A0"));
        mTextView.setPadding(0, ScreenUtils.dip2px(getContext(), 16.0F), 0, ScreenUtils.dip2px(getContext(), 2.0F));
        setBackgroundColor(Color.WHITE);
        // Guests get no banner; otherwise the current status is applied at once so the new styling
        // shows without waiting for a callback.
        if (PrivacyAccessApi.isGuest()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            int status = IMClientManager.getInstance().getConnectionStatus();
            onIMStatus(status);
        }
    }


    /**
     * 注册IM状态
     */
    public void registerIMStatus() {
        setOnClickListener(this);
        int status = IMClientManager.getInstance().getConnectionStatus();
        onIMStatus(status);
        ClientManager.getInstance().regConnectListener(this);
        NetWorkManagerState.getInstance(getContext()).registerNetworkStateChangeCB(this);
        // The network check runs after onIMStatus so that an unavailable network replaces whatever
        // tip was just chosen.
        onNetStatus(NetWorkManagerState.getInstance(getContext()).getNetWorkAvaiable());
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.im_kick_off_tips, this, true);
        mTextView = (TextView) findViewById(R.id.tv_msg_tips);
        setClickable(true);
        setOnClickListener(this);
        setPadding(ScreenUtils.dip2px(context, 15.0F), 0, ScreenUtils.dip2px(context, 15.0F), 0);
        mMainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onClick(View v) {
        int status = IMClientManager.getInstance().getConnectionStatus();
        // Statuses other than 4 and 0 leave the alert text empty.
        String tip = "";
        if (4 == status ) {
            tip = "您的消息在别处连接，请重新连接！";
        } else if (status == 0) {
            tip = "您的消息已断开，请重新连接！";
        }
        // Taps do nothing while offline; onNetStatus also makes the offline tip non-clickable.
        if (!(NetWorkManagerState.getInstance(getContext()).isNetAvaiable())) {
            return;
        }
        if (mIsKickOff || IMClientManager.getInstance().isLoggedIn()) {
            IMKickOutActivity.launchAlertKick(tip);
        } else {
            if (mStartLoginListener != null) {
                mStartLoginListener.onStartLogin();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!PrivacyAccessApi.isGuest()) {
            registerIMStatus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Mirrors the guest check in onAttachedToWindow.
        if (!PrivacyAccessApi.isGuest()) {
            ClientManager.getInstance().unRegConnectListener(this);
            NetWorkManagerState.getInstance(getContext()).unRegisterNetworkStateChangeCB(this);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void connectStatusChanged(final int status) {
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onIMStatus(status);
            }
        });
    }

    @Override
    public void connectionTokenInvalid(String token) {
        // Token invalidation carries no status, so the current one is read again on the main
        // thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                int status = IMClientManager.getInstance().getConnectionStatus();
                onIMStatus(status);
            }
        });
    }

    @Override
    public void onNetworkStateChange(NetWorkManagerState.NetInfo info) {
        if (info == null) {
            return;
        }
        onNetStatus(info.isAvaiable);
        // onNetStatus(true) changes nothing, so on reconnect the IM status is reapplied to replace
        // the offline tip.
        if (info.isAvaiable) {
            int status = IMClientManager.getInstance().getConnectionStatus();
            onIMStatus(status);
        }
    }

    private void onIMStatus(int imStatus) {
        // Checks run in this order: offline, then not logged in, then the status code; codes other
        // than 0, 2, 3 and 4 leave the view as it is.
        if (!(NetWorkManagerState.getInstance(getContext()).getNetWorkAvaiable())) {
            onNetStatus(false);
        } else {
            if (!IMClientManager.getInstance().isLoggedIn()) {
                showUserShouldLogin();
            } else {
                if (4 == imStatus ) {
                    mIsKickOff = true;
                    setVisibility(VISIBLE);
                    setClickable(true);
                    if (isFromMsgCenter) {
                        String tip = "您的消息在别处连接，点击重新连接 >";
                        // The span 12–18 colors the last six characters, from the reconnect words
                        // through the arrow; the end index equals the tip's length.
                        SpannableString spannableString = getTipSpannable(tip, 12, 18);
                        mTextView.setText(spannableString);
                    } else {
                        mTextView.setText("您的消息在别处连接，点击重新连接");
                    }
                } else if (0 == imStatus) {
                    setVisibility(VISIBLE);
                    setClickable(true);
                    if (isFromMsgCenter) {
                        String tip = "您的消息已断开，点击重新连接 >";
                        // Here 10–16 likewise covers the last six characters of the shorter tip.
                        SpannableString spannableString = getTipSpannable(tip, 10, 16);
                        mTextView.setText(spannableString);
                    } else {
                        mTextView.setText("您的消息已断开，点击重新连接");
                    }
                    // For status 0 the network is checked again with isNetAvaiable so that the
                    // offline text wins over the disconnect tip.
                    onNetStatus(NetWorkManagerState.getInstance(getContext()).isNetAvaiable());
                } else if (2 == imStatus) {
                    setVisibility(VISIBLE);
                    setClickable(false);
                    mTextView.setText("正在连接中");
                } else if (3 == imStatus) {
                    setVisibility(GONE);
                    setClickable(false);
                    mTextView.setText("");
                }
            }
        }
    }

    private void showUserShouldLogin() {
        if (isFromMsgCenter) {
            String tip = "登录后聊天更顺畅，点击登录 >";
            // The span 11–15 colors the final four characters; any edit to these texts must move
            // the indices, since an end past the length makes setSpan throw.
            SpannableString spannableString = getTipSpannable(tip, 11, 15);
            mTextView.setText(spannableString);
        } else {
            mTextView.setText("登录后聊天更顺畅，点击登录");
        }
        setVisibility(VISIBLE);
        setClickable(true);
        mIsKickOff = false;
    }

    private SpannableString getTipSpannable(String tip, int start, int end) {
        SpannableString spannableString = new SpannableString(tip);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either edge.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF7500")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void onNetStatus(boolean isAvaiable) {
        // Only the unavailable case acts; recovery is handled by callers re-running onIMStatus.
        if (!isAvaiable) {
            if (mTextView == null) {
                return;
            }
            setClickable(false);
            setVisibility(VISIBLE);
            mTextView.setText("当前网络不可用，请进行网络设置");
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Fires on every call, even when the value does not change.
        if (mVisibilityChangedListener != null) {
            mVisibilityChangedListener.onVisibilityChanged(visibility);
        }
    }


    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }

    public interface OnStartLoginListener {
        void onStartLogin();
    }
}
