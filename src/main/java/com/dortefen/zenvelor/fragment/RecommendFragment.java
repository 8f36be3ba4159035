/*
 * Shows a video detail page. It reads a JSON "protocol" extra from the host activity's intent,
 * loads the VideoBean behind its "videourl" through IDataSource, and fills a list plus a bottom
 * bar with collect and share buttons. Each load hides the list behind a loading view. On success
 * it stores the log params and share picture, hands the head video to the host's callback, then
 * binds the list and the bottom bar. Tapping a related-content row swaps mUrl and reloads in
 * place. Collecting needs a login, and collectFlag decides whether the next tap collects or
 * cancels.
 */
package com.dortefen.zenvelor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;
import com.dortefen.walle.ext.share.ShareUtils;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.activity.VideoDetailActivity;
import com.dortefen.zenvelor.datasource.DataSourceManager;
import com.dortefen.zenvelor.datasource.IDataSource;
import com.dortefen.zenvelor.model.CollectBean;
import com.dortefen.zenvelor.model.IVideoItem;
import com.dortefen.zenvelor.model.VideoBean;
import com.dortefen.zenvelor.utils.ActionUtils;
import com.dortefen.zenvelor.utils.VideoLogs;
import com.dortefen.zenvelor.viewholder.IVideoVH;
import com.dortefen.zenvelor.viewholder.VideoRecContentVH;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = VideoLogs.richTag(RecommendFragment.class.getSimpleName());

    /**
     * Passed both to the login call and to the Receiver, so the login result comes back to this
     * fragment's receiver.
     */
    private static final int REQUEST_CODE_COLLECT_LOGIN = 100;

    private ListView mListView;

    private RequestLoadingWeb mRequestLoadingWeb;

    /**
     * The collect and share beans stay null until a load returns bottom data; while null, collect
     * taps do nothing and share taps open no share sheet.
     */
    private VideoBean.BottomDataBean.VideoCollectBean mBottomCollectDataBean;
    private VideoBean.BottomDataBean.VideoShareBean mBottomShareDataBean;
    private String mSharePicUrl;
    private WubaDraweeView mCollectImg;
    private TextView mCollectTV;

    /**
     * Set from the is-collect query and from the collect and cancel responses; false until one of
     * them answers.
     */
    private boolean collectFlag = false;

    private IDataSource mDataSource;

    /**
     * Starts as the protocol's "videourl" and is replaced by the video URL of a tapped related
     * item, so retries reload whatever was shown last.
     */
    private String mUrl;

    /**
     * Created lazily on the first collect tap, registered once, and unregistered in onDestroy.
     */
    private LoginPreferenceUtils.Receiver mReceiver;

    /**
     * Taken from the last loaded VideoBean; ",collectsucess" or ",collectcancel" is appended to it
     * when collect events are logged.
     */
    private String params;

    public static RecommendFragment createFragment(Bundle bundle) {
        RecommendFragment recommendFragment = new RecommendFragment();
        recommendFragment.setArguments(bundle);
        return recommendFragment;
    }

    /**
     * The data source exists from construction on, so it is ready before onCreateView starts the
     * first load.
     */
    public RecommendFragment() {
        mDataSource = DataSourceManager.createDataSource();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host is not a VideoDetailActivity, or does not implement IClickCallback, the cast
        // throws; the exception is only logged, mCallback stays null and onNext skips the
        // callback.
        try {
            mCallback = (IClickCallback) ((VideoDetailActivity) context);
        } catch (Exception e) {
            VideoLogs.d("onAttach exception,VideoDetailActivity must implements IClickCallback");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recommend, container, false);
        mListView = (ListView) root.findViewById(R.id.listview);
        mCollectImg = (WubaDraweeView) root.findViewById(R.id.video_collect_icon);
        WubaDraweeView shareImg = (WubaDraweeView) root.findViewById(R.id.video_share_icon);
        mCollectTV = (TextView) root.findViewById(R.id.video_collect_text);
        mCollectImg.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.video_collect), 1);
        shareImg.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.video_share), 1);
        View collectLL = root.findViewById(R.id.video_bottom_collect);
        View shareLL = root.findViewById(R.id.video_bottom_share);
        collectLL.setOnClickListener(this);
        shareLL.setOnClickListener(this);
        // The retry click on the loading view reruns the load with the current mUrl.
        mRequestLoadingWeb = new RequestLoadingWeb(root.findViewById(R.id.loading_view), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDataFromInfoId();
            }
        });
        // Must run after mListView and mRequestLoadingWeb are assigned, because the load it starts
        // uses both.
        initData();
        return root;
    }


    private void initData() {
        String jsonStr = getActivity().getIntent().getStringExtra("protocol");
        JSONObject object;
        try {
            // A parse failure is only logged and no load starts, so the page stays empty with no
            // retry shown; a missing "videourl" key gives an empty string through optString.
            object = new JSONObject(jsonStr);
            mUrl = object.optString("videourl");
            VideoLogs.d(TAG, "跳转协议的 url：" + this.mUrl);
            loadDataFromInfoId();
        } catch (JSONException e) {
            VideoLogs.e("初始化数据失败 ：" + e);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.video_bottom_share == v.getId()) {
            Map<String, String> shareParams = null;
            // The share sheet opens only after a load has supplied a share bean; the picture comes
            // from the head video rather than from the share bean.
            if (mBottomShareDataBean != null) {
                ActionUtils.actionLogBySplitParam("shareclick2", mBottomShareDataBean.getParams(), "invideo");
                shareParams = new HashMap<>();
                shareParams.put("placeholder", mBottomShareDataBean.getPlaceholder());
                shareParams.put("extshareto", mBottomShareDataBean.getShareto());
                shareParams.put("content", mBottomShareDataBean.getContent());
                shareParams.put("url", mBottomShareDataBean.getUrl());
                shareParams.put("picUrl", mSharePicUrl);
                shareParams.put("title", mBottomShareDataBean.getTitle());
            }
            if (shareParams != null) {
                ShareUtils.share(getContext(), shareParams);
            }
        } else if (R.id.video_bottom_collect == v.getId()) {
            // The null check keeps the receiver from being registered twice; after a successful
            // login it always collects rather than toggling.
            if (mReceiver == null) {
                mReceiver = new LoginPreferenceUtils.Receiver(REQUEST_CODE_COLLECT_LOGIN) {
                    @Override
                    public void onLoginFinishReceived(int requestCode, boolean succeed, Intent data) {
                        if (succeed) doCollect();
                    }
                };
                LoginPreferenceUtils.registerReceiver(mReceiver);
            }

            // A user who is not logged in is sent to login first, and doCollect then runs from the
            // receiver; a logged-in user toggles on collectFlag.
            if (!LoginPreferenceUtils.isLogin()) {
                LoginPreferenceUtils.login(REQUEST_CODE_COLLECT_LOGIN);
            } else {
                if (collectFlag) cancelCollect();
                else doCollect();
            }
        }
    }

    private void doCollect() {
        if (mBottomCollectDataBean == null) return;
        String collectUrl = mBottomCollectDataBean.getCollectUrl();
        mDataSource.collect(collectUrl).subscribe(new RxWubaSubsriber<CollectBean>() {
            @Override
            public void onNext(CollectBean collectBean) {
                if (collectBean == null) return;
                // Codes 1 and -1 both count as collected. Code 0 clears the flag and shows a
                // network error. Any other code changes nothing.
                if (1 == collectBean.code || -1 == collectBean.code) {
                    collectFlag = true;
                    mCollectTV.setText("已收藏");
                    mCollectImg.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.video_collected), 1);
                    ToastUtils.showToast(getContext(), "收藏成功");
                    ActionUtils.actionLogBySplitParam("collectclick", params + ",collectsucess", "invideo");
                } else if (collectBean.code == 0) {
                    collectFlag = false;
                    ToastUtils.showToast(getContext(), "网络异常，请重试");
                }
            }
        });
    }

    private void cancelCollect() {
        if (mBottomCollectDataBean == null) return;
        String unCollectUrl = mBottomCollectDataBean.getUnCollectUrl();
        // Cancelling uses the same collect() request, only with the un-collect URL.
        mDataSource.collect(unCollectUrl).subscribe(new RxWubaSubsriber<CollectBean>() {
            @Override
            public void onNext(CollectBean collectBean) {
                if (collectBean == null) return;
                // Here only code 1 counts as success; any other code, 0 included, sets the flag
                // back to true and shows a network error.
                if (1 == collectBean.code) {
                    collectFlag = false;
                    mCollectTV.setText("收藏");
                    mCollectImg.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.video_collect), 1);
                    ToastUtils.showToast(getContext(), "取消收藏");
                    ActionUtils.actionLogBySplitParam("collectclick", params + ",collectcancel", "invideo");
                } else {
                    collectFlag = true;
                    ToastUtils.showToast(getContext(), "网络异常，请重试");
                }
            }
        });
    }


    public void loadDataFromInfoId() {
        // The list is hidden until bindData makes it visible again, so a failed load leaves only
        // the error view on screen.
        mListView.setVisibility(View.GONE);
        mRequestLoadingWeb.statuesToInLoading();
        mDataSource.dataSource(mUrl).subscribe(new RxWubaSubsriber<VideoBean>() {
            @Override
            public void onCompleted() {
                // Also returns the loading view to normal on completion, in case onNext did not
                // run.
                mRequestLoadingWeb.statuesToNormal();
            }

            @Override
            public void onError(Throwable e) {
                VideoLogs.e("视频详情页数据出错 ：" + e);
                mRequestLoadingWeb.statuesToError("网络出现问题");
            }

            @Override
            public void onNext(VideoBean videoBean) {
                if (videoBean == null) {
                    mRequestLoadingWeb.statuesToError("数据为空");
                    return;
                }
                // params and mSharePicUrl are overwritten on every successful load; the picture is
                // null when there is no head video.
                params = videoBean.getParams();
                mSharePicUrl = videoBean.getHeadvideo() != null ? videoBean.getHeadvideo().getPicurl() : null;
                mRequestLoadingWeb.statuesToNormal();
                if (mCallback != null) {
                    mCallback.onClick(videoBean.getHeadvideo());
                }
                // The list is bound before the bottom bar; a related-item tap inside the list
                // starts a new load through the same path.
                bindData(videoBean);
                bindBottomData(videoBean);
            }
        });
    }

    private void bindBottomData(VideoBean videoData) {
        if (videoData == null)
            return;

        List<VideoBean.BottomDataBean> bottomDataBeans = videoData.getBottomData();
        // An empty or null list returns early and keeps the beans from the previous load.
        if (bottomDataBeans == null || bottomDataBeans.size() <= 0) return;
        // Beans are assigned only when non-null, so a later entry overrides an earlier one, and a
        // kind missing from this load keeps its previous value.
        for (VideoBean.BottomDataBean bottomDataBean : bottomDataBeans) {
            if (bottomDataBean == null) continue;
            if (null != bottomDataBean.getBottomVideoCollectBean()) mBottomCollectDataBean = bottomDataBean.getBottomVideoCollectBean();
            if (null != bottomDataBean.getBottomVideoShareBean()) mBottomShareDataBean = bottomDataBean.getBottomVideoShareBean();
        }

        // Runs the is-collect query only when the user is logged in and the URL is non-empty;
        // otherwise collectFlag and the button keep their previous state.
        if (LoginPreferenceUtils.isLogin() && mBottomCollectDataBean != null && !TextUtils.isEmpty(mBottomCollectDataBean.getIsCollectUrl())) {
            String isCollectUrl = mBottomCollectDataBean.getIsCollectUrl();
            mDataSource.collect(isCollectUrl).subscribe(new RxWubaSubsriber<CollectBean>() {
                @Override
                public void onNext(CollectBean collectBean) {
                    if (collectBean == null) return;
                    // Only codes 1 and 0 update the flag and the button; other codes leave both as
                    // they were.
                    if (1 == collectBean.code) {
                        collectFlag = true;
                        mCollectTV.setText("已收藏");
                        mCollectImg.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.video_collected), 1);
                    } else if (collectBean.code == 0) {
                        collectFlag = false;
                        mCollectTV.setText("收藏");
                        mCollectImg.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(R.drawable.video_collect), 1);
                    }
                }
            });
        }
    }


    /**
     * 绑定数据到列表
     *
     */
    private void bindData(VideoBean videoData) {
        if (videoData != null && mListView != null) {
            // The logged source is a single space unless isIstoutiao() is true, in which case it
            // is "tt".
            String source = " ";
            if (videoData.isIstoutiao()) {
                source = "tt";
            }

            ActionUtils.actionLog("show", videoData.getType(), source, videoData.getContenttype(), videoData.getInfoid());
            mListView.setVisibility(View.VISIBLE);
            // The old adapter is cleared before the context check, so a detached fragment ends
            // with an empty list rather than stale rows.
            mListView.setAdapter(null);
            if (getContext() == null) {
                return;
            }
            final VideoListAdapter adapter = new VideoListAdapter(getContext(), videoData);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only rows whose view-holder tag is a VideoRecContentVH and whose item is a
                    // ContentsBean react; the tap logs that bean's params and reloads this
                    // fragment with its video URL.
                    IVideoVH vh = (IVideoVH) view.getTag();
                    if (vh instanceof VideoRecContentVH) {
                        IVideoItem item = (IVideoItem) adapter.getItem(position);
                        if (item != null && item instanceof VideoBean.DataBean.RelativerecBean.ContentsBean) {
                            VideoBean.DataBean.RelativerecBean.ContentsBean bean = (VideoBean.DataBean.RelativerecBean.ContentsBean) item;
                            ActionUtils.actionLogBySplitParam("xgclick", bean.getParams());
                            mUrl = bean.getVideourl();
                            loadDataFromInfoId();
                        }
                    }
                }
            });
        }
    }

    /**
     * Assigned in onAttach; stays null when the host cannot be cast.
     */
    private IClickCallback mCallback;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the receiver after unregistering it means a later collect tap would create and
        // register a fresh one.
        if (mReceiver != null) {
            LoginPreferenceUtils.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
    }
}
