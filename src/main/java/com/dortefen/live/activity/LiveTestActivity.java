/*
 * Test screen for live rooms, driven by the "live_type" intent extra. "anchor" or "audience"
 * decides which input rows appear and which parameters are sent. The request button gathers the
 * fields into a map and calls LiveHttpApi.reqChannelIDInfo on an io thread. A successful reply is
 * handled on the main thread and stores the room ID and the jump action. Audience mode jumps at
 * once, while anchor mode waits for the jump button, and both jump through PageTransferManager.
 */
package com.dortefen.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.live.model.LiveChannelBean;
import com.dortefen.live.network.LiveHttpApi;
import com.dortefen.zenvelor.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 直播测试页面，按直播类型填写参数请求直播间信息并跳转到直播页
 */
public class LiveTestActivity extends BaseFragmentActivity implements View.OnClickListener {

    private static String TAG = LogUtil.makeLogTag(LiveTestActivity.class);

    //顶部提示标题
    private TextView mTitleTv;
    private Button mRequestBtn, mJumpBtn;

    private EditText mVerifyEt;
    private EditText mCoverUrl;
    private EditText mChannelTitle;
    private EditText mChannelDesc;
    private EditText mExtJson;
    private EditText mOnlineInfoStrEt;
    private EditText mNicknameEt;
    private EditText mThumbnailImgUrlEt;
    private EditText mOfficalMsg;
    private EditText mBizEt;
    // 直播间类型
    private String mLiveType;
    /**
     * Set only from a reply whose code is "0", and echoed into backChannelID.
     */
    private String mRoomID;
    /**
     * Stays null until a successful reply arrives, so jumpToLive does nothing until then.
     */
    private String mJumpAction;
    private LinearLayout channelTitle_lly;
    private LinearLayout channelDesc_lly;
    private LinearLayout finalEffect_lly;
    private EditText mCommentBgColorEt;
    private EditText mJoinBgColorEt;
    private EditText mSystemBgColorEt;
    private EditText mFinalEffectEt;
    private EditText backChannelID;
    private EditText mFullPathEt;
    private LinearLayout extJson_lly;
    private LinearLayout coverUrl_lly;
    private LinearLayout mInputDefaultLayout;
    private LinearLayout mChannelIDLayout;
    private LinearLayout mVerifyLayout;
    private EditText mChannelIDEt;
    private EditText mInputDefaultText;
    private LinearLayout mBackChannelIDLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() == null) {
            ToastUtils.showToast(this, "页面不能正常展示");
            this.finish();
        }
        setContentView(R.layout.video_live_test_activity);
        initView();
        initData();
    }

    private void initView() {
        mTitleTv = (TextView) findViewById(R.id.tv_title);
        mVerifyEt = (EditText) findViewById(R.id.verify);
        mOnlineInfoStrEt = (EditText) findViewById(R.id.onlineInfoStr);
        mNicknameEt = (EditText) findViewById(R.id.nickname);
        mThumbnailImgUrlEt = (EditText) findViewById(R.id.thumbnailImgUrl);
        mCommentBgColorEt = (EditText) findViewById(R.id.commentBgColor);
        mJoinBgColorEt = (EditText) findViewById(R.id.joinBgColor);
        mSystemBgColorEt = (EditText) findViewById(R.id.systemBgColor);
        mOfficalMsg = (EditText) findViewById(R.id.officalMsg);
        mBizEt = (EditText) findViewById(R.id.biz);

        mFinalEffectEt = (EditText) findViewById(R.id.finalEffect);
        mFullPathEt = (EditText) findViewById(R.id.fullPath);
        backChannelID = (EditText) findViewById(R.id.back_channelID);

        mRequestBtn = (Button) findViewById(R.id.request);
        mChannelIDEt = (EditText) findViewById(R.id.channelID);
        mJumpBtn = (Button) findViewById(R.id.jump);

        mInputDefaultText = (EditText) findViewById(R.id.input_default_text);

        mCoverUrl = (EditText) findViewById(R.id.coverUrl);
        coverUrl_lly = (LinearLayout) findViewById(R.id.coverUrl_lly);
        mChannelTitle = (EditText) findViewById(R.id.channelTitle);
        channelTitle_lly = (LinearLayout) findViewById(R.id.channelTitle_lly);
        mChannelDesc = (EditText) findViewById(R.id.channelDesc);
        channelDesc_lly = (LinearLayout) findViewById(R.id.channelDesc_lly);
        mExtJson = (EditText) findViewById(R.id.extJson);
        extJson_lly = (LinearLayout) findViewById(R.id.extJson_lly);

        mVerifyLayout = (LinearLayout) findViewById(R.id.ll_verify);
        mInputDefaultLayout = (LinearLayout) findViewById(R.id.ll_input_default_text);
        mChannelIDLayout = (LinearLayout) findViewById(R.id.ll_channelID);
        mBackChannelIDLayout = (LinearLayout) findViewById(R.id.back_channelID_lly);
        finalEffect_lly = (LinearLayout) findViewById(R.id.finalEffect_lly);

        mRequestBtn.setOnClickListener(this);
        mJumpBtn.setOnClickListener(this);
    }

    /**
     * For any live_type other than "anchor" or "audience", neither branch runs and every view
     * keeps its state from the layout file.
     */
    private void initData() {
        Intent intent = getIntent();
        // 该参数必须传递，否则无法生成直播间
        mLiveType = intent.getStringExtra("live_type");
        // 外界并未传递直播间类型或直播间类型传递参数名称不为live_type
        if (TextUtils.isEmpty(mLiveType)) {
            finish();
        }
        // Anchor mode shows the verify, returned-channel, effect, cover, title and description
        // rows. It hides the default-text and channel-ID inputs, and the jump button ("去直播") must
        // be pressed after a successful request.
        if ("anchor".equals(mLiveType)) {
            mTitleTv.setText("直播端");
            mVerifyLayout.setVisibility(View.VISIBLE);
            mInputDefaultLayout.setVisibility(View.GONE);
            mChannelIDLayout.setVisibility(View.GONE);
            mBackChannelIDLayout.setVisibility(View.VISIBLE);

            finalEffect_lly.setVisibility(View.VISIBLE);
            coverUrl_lly.setVisibility(View.VISIBLE);
            channelTitle_lly.setVisibility(View.VISIBLE);
            channelDesc_lly.setVisibility(View.VISIBLE);
            extJson_lly.setVisibility(View.GONE);
            mJumpBtn.setText("去直播");
        } else if ("audience".equals(mLiveType)) {
            mTitleTv.setText("用户端");
            mVerifyLayout.setVisibility(View.GONE);
            mInputDefaultLayout.setVisibility(View.VISIBLE);
            mChannelIDLayout.setVisibility(View.VISIBLE);
            mBackChannelIDLayout.setVisibility(View.GONE);

            finalEffect_lly.setVisibility(View.GONE);
            coverUrl_lly.setVisibility(View.GONE);
            channelTitle_lly.setVisibility(View.GONE);
            channelDesc_lly.setVisibility(View.GONE);
            extJson_lly.setVisibility(View.GONE);
            mJumpBtn.setVisibility(View.GONE);
            mRequestBtn.setText("观看直播");
            mJumpBtn.setText("观看直播");
        }

    }

    @Override
    public void onClick(View view) {
        // Both buttons share this listener and are told apart by view ID. Other views never reach
        // here because only these two are registered.
        if (view.getId() == R.id.request) {
            requestChannelID();
        } else if (view.getId() == R.id.jump) {
            jumpToLive();
        }
    }

    // 获取直播间ID数据
    private void requestChannelID() {

        // The shared fields are sent as typed. Only the cover URL, title and description below are
        // trimmed.
        String verify = mVerifyEt.getText().toString();
        String nickname = mNicknameEt.getText().toString();
        String thumbnailImgUrl = mThumbnailImgUrlEt.getText().toString();
        String officalMsg = mOfficalMsg.getText().toString();
        String biz = mBizEt.getText().toString();
        String fullPath = mFullPathEt.getText().toString();
        String onlineInfoStr = mOnlineInfoStrEt.getText().toString();
        String commentBgColor = mCommentBgColorEt.getText().toString();
        String joinBgColor = mJoinBgColorEt.getText().toString();
        String systemBgColor = mSystemBgColorEt.getText().toString();
        String finalEffect = mFinalEffectEt.getText().toString();

        String coverUrl = mCoverUrl.getText().toString().trim();
        String channelTitle = mChannelTitle.getText().toString().trim();
        String channelDesc = mChannelDesc.getText().toString().trim();
        mExtJson.getText().toString().trim();


        // Every shared field goes into the map even when empty. The nickname and thumbnail values
        // are each sent under two keys: nickname/nickName and thumbnailImgUrl/headPic.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("onlineInfoStr", onlineInfoStr);
        paramsMap.put("nickname", nickname);
        paramsMap.put("thumbnailImgUrl", thumbnailImgUrl);
        paramsMap.put("nickName", nickname);
        paramsMap.put("headPic", thumbnailImgUrl);
        paramsMap.put("commentBgColor", commentBgColor);
        paramsMap.put("joinBgColor", joinBgColor);
        paramsMap.put("systemBgColor", systemBgColor);
        paramsMap.put("officalMsg", officalMsg);
        paramsMap.put("fullPath", fullPath);
        paramsMap.put("biz", biz);
        // The room ID comes from the channel ID input typed by the user, not from an earlier
        // reply.
        if ("audience".equals(mLiveType)) {
            String inputDefaultText = mInputDefaultText.getText().toString();
            paramsMap.put("roomId", mChannelIDEt.getText().toString());
            paramsMap.put("inputDefaultText", inputDefaultText);
        } else if ("anchor".equals(mLiveType)) {
            paramsMap.put("verify", verify);
            paramsMap.put("finalEffect", finalEffect);
            paramsMap.put("coverUrl", coverUrl);
            paramsMap.put("channelTitle", channelTitle);
            paramsMap.put("channelDesc", channelDesc);
            // 此处为模拟填充,外界可按具体字段传递
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("nickname", nickname);
                jsonObject.put("thumbnailImgUrl", thumbnailImgUrl);
                jsonObject.put("nickName", nickname);
                jsonObject.put("headPic", thumbnailImgUrl);
                paramsMap.put("extJson", jsonObject.toString());
            } catch (Exception e) {

            }
        }
        // mLiveType is passed as the request type, so a type other than the two handled ones still
        // sends only the shared fields.
        rxGetChannelData(this, mLiveType, paramsMap);
    }

    private void rxGetChannelData(final Context context, String type, final Map<String, String> params) {
        // The network call runs on an io thread and results come back on the main thread, which
        // lets onNext write to views directly.
        LiveHttpApi.reqChannelIDInfo(context, type, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LiveChannelBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(LiveChannelBean channelBean) {
                        // Success means a non-null bean with code exactly "0". A non-null bean
                        // with any other code shows its code and messge as a toast, and a null
                        // bean is ignored without feedback.
                        if (channelBean != null && "0".equals(channelBean.code)) {
                            mRoomID = channelBean.channelID;
                            backChannelID.setText(mRoomID);
                            mJumpAction = channelBean.action;
                            // Only audience mode jumps automatically. Anchor mode stores the
                            // action and waits for the jump button.
                            if ("audience".equals(mLiveType)) {
                                jumpToLive();
                            }
                        } else if (channelBean != null) {
                            ToastUtils.showToast(context, channelBean.code + " " + channelBean.messge);
                        }
                    }

                });
    }

    private void jumpToLive() {
        // With no action yet, for example when jump is pressed before any successful request,
        // nothing happens.
        if (!TextUtils.isEmpty(mJumpAction)) {
            PageTransferManager.jump(this, mJumpAction);
        }
    }

}
