/*
 * Shows the device's videos in a three-column grid and opens the preview screen for a tapped video
 * that passes the length and size checks. Loading starts in onActivityCreated: loadVideos cancels
 * any running scan and resets to page 0. scanNextPage then chains page after page through
 * VideoCollectionHelper until a page holds fewer than 200 items. The current subscription is kept
 * in mVideoSubscription so onDestroy can cancel it. The title back button and the intercepted back
 * key both end the activity with result code 2 and a JSON cancel message.
 */
package com.dortefen.imsg.chatbase.video.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.im.R;
import com.dortefen.imsg.chatbase.video.model.VideoItem;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.newcar.list.widget.GridSpacingItemDecoration;
import com.dortefen.rx.utils.RxUtils;

import java.util.List;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public class VideoSelectFragment extends Fragment implements View.OnClickListener, IinterceptBack {

    private VideoListAdapter mAdapter;
    /**
     * Page being loaded; onNext reads it to tell the first page from later ones.
     */
    private int mCurPageIndex;

    private RecyclerView recyclerView;
    public static final String VIDEO_PLAY = "VIDEO_PLAY";

    private Subscription mVideoSubscription;
    private View mNoVideoLayout;

    private int spanCount = 3;
    private TextView backBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.im_fragment_videoselect_layout, null);
        // 返回按钮设置
        backBtn = root.findViewById(R.id.title_left_btn);
        backBtn.setOnClickListener(this);

        mNoVideoLayout = root.findViewById(R.id.no_video_item_layout);
        mAdapter = new VideoListAdapter(getContext());

        recyclerView = root.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, 2, false));
        recyclerView.setItemViewCacheSize(40);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading pauses while the user drags and resumes when scrolling stops; a
                // fling leaves the current state as it is.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        FrescoWubaCore.getImagePipeline().resume();
                        break;
                    case RecyclerView.SCROLL_STATE_DRAGGING:
                        FrescoWubaCore.getImagePipeline().pause();
                        break;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mAdapter.setSelectCallBack(new VideoListAdapter.SelectCallBack() {
            @Override
            public void videoSelected(VideoItem videoItem, int position) {
                startVideoPlayView(videoItem);
            }
        });
        return root;
    }

    private void startVideoPlayView(VideoItem item) {
        if (!isVideoAvaliable(item)) return;
        Bundle data = new Bundle();
        data.putSerializable(VIDEO_PLAY, item);
        Intent i = new Intent(getActivity(), IMVideoPlayActivity.class);
        i.putExtras(data);
        // Skipped when the fragment is detached or its activity is already closing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().startActivityForResult(i, IMVideoPlayActivity.VIDEO_PLAY_REQUEST);
        }
    }

    private boolean isVideoAvaliable(VideoItem item) {
        // Duration is in milliseconds, so 300000 is the 5-minute limit; a video of exactly 5:00 is
        // already refused.
        if (item.duration >= 300000) {
            ToastUtils.toastShort("请上传5分钟以内的视频");
            return false;
        }

        // 0.6GB
        if (Double.parseDouble(item.size) >= 6.442450944E8) {
            ToastUtils.toastShort("视频过大，请重新选择上传");
            return false;
        }

        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadVideos();
    }

    private void loadVideos() {
        mCurPageIndex = 0;
        // A scan still running is cancelled so two chains never add pages to the adapter at once.
        if (mVideoSubscription != null && !mVideoSubscription.isUnsubscribed()) {
            mVideoSubscription.unsubscribe();
            mVideoSubscription = null;
        }
        scanNextPage();
    }

    /**
     * 扫描下一页相册
     */
    private void scanNextPage() {
        // Each call replaces mVideoSubscription, so only the newest page's subscription can be
        // cancelled from onDestroy.
        mVideoSubscription = VideoCollectionHelper.loadAlbumsByPage(mCurPageIndex).subscribe(new Subscriber<List<VideoItem>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(Throwable e) {
                // Any load error shows the empty layout, even when earlier pages are already in
                // the grid.
                showNoItemLayout(true);
            }

            @Override
            public void onNext(List<VideoItem> videoItemList) {

                if (mCurPageIndex == 0) {
                    if (videoItemList == null || videoItemList.size() == 0)
                        showNoItemLayout(true);
                    else
                        showNoItemLayout(false);
                }

                // mCurPageIndex != 0 tells the adapter whether this list follows earlier pages.
                mAdapter.addDataList(videoItemList, mCurPageIndex != 0);

                // 满页时继续加载下一页
                if (videoItemList != null && videoItemList.size() >= 200) {
                    // A full page means more rows may follow: this subscriber unsubscribes and the
                    // next page is requested, e.g. 450 videos load as pages 0, 1 and 2 with 200,
                    // 200 and 50 items, and a total that is an exact multiple of 200 ends with one
                    // empty page.
                    unsubscribe();
                    mCurPageIndex++;
                    scanNextPage();
                }
            }
        });
    }

    private void showNoItemLayout(boolean isShow) {
        mNoVideoLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_btn) {
            backClick();
        }
    }

    void backClick() {
        if (getActivity() == null) {
            return;
        }
        // Result code 2 with {"status":2,"message":"cancel"} in the "data" extra reports the pick
        // as cancelled.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("status", 2);
            jsonObject.put("message", "cancel");
        } catch (Exception e) {
            LOGGER.e(e);
        }
        Intent i = new Intent();
        i.putExtra("data", jsonObject.toString());
        getActivity().setResult(2, i);
        getActivity().finish();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a scan still running so no page is delivered after the fragment is destroyed.
        RxUtils.unsubscribeIfNotNull(mVideoSubscription);
    }

    @Override
    public boolean interceptBack() {
        backClick();
        // Returning false lets the host activity go on with its own back handling, though the
        // activity is already finishing.
        return false;
    }

}
