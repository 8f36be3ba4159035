/*
 * Drives the quick-image panel: a horizontal strip of photos loaded page by page from the current
 * album, an original-picture toggle, and album, video and send buttons. One selection list is
 * shared with the strip's adapter and is also handed to the album and preview screens. This class
 * is the callback for IMPicSendManager: a result with the send flag set is sent at once, and any
 * other result replaces the selection, album and original flag and reloads the strip from page 0.
 * Sending drops paths whose files are gone, hides the panel and sends each remaining path as an
 * image message. loadData resets everything and restarts loading.
 */
package com.dortefen.imsg.chatbase.quickimage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.album.PicFolderItem;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.im.utils.TradeLineManagerUtils;
import com.dortefen.imsg.callback.ICallbackFore;
import com.dortefen.imsg.chat.quickimage.QuickImageAdapter;
import com.dortefen.imsg.chatbase.component.IMUIComponent;
import com.dortefen.imsg.chatbase.picture.IMPicSendManager;
import com.dortefen.imsg.chatbase.video.IMVideoSendManager;
import com.dortefen.imsg.kpswitch.util.KPSwitchConflictUtil;
import com.dortefen.imsg.picture.PhotoCollectionHelper;
import com.dortefen.imsg.picture.album.OnItemSelectListener;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public class QuickImageCtrl implements View.OnClickListener, ICallbackFore<List<String>, Boolean, Boolean, String> {
    /**
     * A page whose count reaches this value makes the loader request the next page; a smaller
     * count ends paging.
     */
    private static final int PAGE_SIZE = 200;

    private Context mContext;
    private IMUIComponent mComponent;
    private final View mView;
    private RecyclerView mRecyclerView;

    private final QuickImageAdapter mQuickImageAdapter;

    private TextView mAlbumTextView;
    private TextView mVideoTextView;
    private LinearLayout mOriginImageContainer;
    private ImageView mOriginImageSwitcher;
    private LinearLayout mSendLayout;
    private TextView mImageSend;
    private TextView mHint;

    private IMPicSendManager mIMPicSendManager;
    private IMVideoSendManager mIMVideoSendManager;

    private String mCurFolderName = "所有照片";
    /**
     * The same list object is given to the adapter, the album screen and the send path. It is
     * therefore cleared and refilled in place rather than replaced, so all of them keep seeing the
     * current selection.
     */
    private final ArrayList<String> mSelectList = new ArrayList<>();
    private boolean mIsOriginPic = false;
    private Subscription mAlbumSubscription;
    /**
     * While true, scanNextPage starts nothing and onNext ignores incoming pages; loadingAlbum
     * resets it to false.
     */
    private boolean mInterrupted = false;
    /**
     * Zero-based page index; the adapter is told whether the page follows an earlier one, and only
     * page 0 decides whether the hint is shown.
     */
    private int mCurPageIndex;
    private View mSendMoreLayout;

    private TradeLineManagerUtils mTradeLineManagerUtls;

    public QuickImageCtrl(Context context, IMUIComponent component, View view) {
        mView = view;
        mContext = context;
        mComponent = component;
        mQuickImageAdapter = new QuickImageAdapter(context, mSelectList);
        initView(view);
        initData();
    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.iamgePicker);

        mAlbumTextView = view.findViewById(R.id.bottom_album);
        mVideoTextView = view.findViewById(R.id.bottom_video);
        mHint = view.findViewById(R.id.im_quick_image_hint);
        mAlbumTextView.setOnClickListener(this);
        mVideoTextView.setOnClickListener(this);
        // Must run after mVideoTextView is looked up, because it changes that view's visibility.
        updateVideoViewVisibility();
        mOriginImageContainer = view.findViewById(R.id.previous_image_container);
        mOriginImageContainer.setOnClickListener(this);
        mOriginImageSwitcher = view.findViewById(R.id.image_previous_switcher);

        mSendLayout = view.findViewById(R.id.pic_send_container);
        mImageSend = view.findViewById(R.id.pic_send);
        mSendLayout.setOnClickListener(this);
    }

    // 视频入口只在黄页业务线可见
    private void updateVideoViewVisibility() {
        // When the session or either category id is missing, the video entry keeps its layout
        // visibility.
        if (mComponent != null && mComponent.getIMSession() != null && !TextUtils.isEmpty(mComponent.getIMSession().mRootCateId) && !TextUtils.isEmpty(mComponent.getIMSession().mCateId)) {
            mTradeLineManagerUtls = new TradeLineManagerUtils(mContext);
            boolean isHuangyeLine = mTradeLineManagerUtls.isHuangyeTradeLine(mComponent.getIMSession().mRootCateId, mComponent.getIMSession().mCateId);
            if (isHuangyeLine) {
                mVideoTextView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE, so the hidden video entry still takes up its space
                // in the bottom bar.
                mVideoTextView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initData() {
        // Both managers report back to this object. Album, camera and preview results only arrive
        // if the host forwards activity results to getPicSendManager().
        mIMPicSendManager = IMPicSendManager.attach(mComponent.getIMChatContext().getActivity(), QuickImageCtrl.this);
        mIMVideoSendManager = IMVideoSendManager.attach(mComponent.getIMChatContext().getActivity(), QuickImageCtrl.this);
        // Uses the subclass below so an IndexOutOfBoundsException during layout does not crash the
        // strip.
        mRecyclerView.setLayoutManager(new SimpleLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mQuickImageAdapter);
        mQuickImageAdapter.setOnItemSelectListener(new OnItemSelectListener() {
            @Override
            public void onSelect(int select) {
                notifyCountInfo(select);
            }

            @Override
            public void onItemClick(int postion) {
                openPicBrowser(postion);
            }
        });
    }

    public IMPicSendManager getPicSendManager() {
        return mIMPicSendManager;
    }

    /**
     * Returns to the default folder, clears the selection, turns the original flag off, disables
     * send and reloads from page 0.
     */
    public void loadData() {
        mCurFolderName = "所有照片";
        mSelectList.clear();
        initOriginPicState(false);
        int count = mSelectList.size();
        notifyCountInfo(count);
        loadingAlbum();
    }

    /**
     * For example, a count of 3 shows "发送(3)" and makes the send area clickable, while 0 shows
     * "发送" and disables it.
     */
    private void notifyCountInfo(int count) {
        if (count > 0) {
            mImageSend.setEnabled(true);
            mImageSend.setText("发送(" + count + ")");
            mSendLayout.setClickable(true);
        } else {
            mImageSend.setEnabled(false);
            mImageSend.setText("发送");
            mSendLayout.setClickable(false);
        }
    }

    private void loadingAlbum() {
        mCurPageIndex = 0;
        mInterrupted = false;
        // Any running scan is cancelled first; otherwise the guard in scanNextPage would see a
        // live subscription and skip the new load.
        if (mAlbumSubscription != null && !mAlbumSubscription.isUnsubscribed()) {
            mAlbumSubscription.unsubscribe();
            mAlbumSubscription = null;
        }
        scanNextPage(mCurFolderName);
    }

    private void scanNextPage(final String albumName) {
        // Skips when a scan is still subscribed, so only one page request runs at a time, or when
        // loading has been interrupted.
        if (mAlbumSubscription != null && (!mAlbumSubscription.isUnsubscribed() || mInterrupted)) {
            return;
        }
        mAlbumSubscription = PhotoCollectionHelper.loadAlbumsByPage(albumName,mCurPageIndex)
                .subscribe(new RxWubaSubsriber<PicFolderItem>() {
                    @Override
                    public void onNext(PicFolderItem data) {
                        if (mInterrupted) {
                            return;
                        }
                        mQuickImageAdapter.addDataList(data.imagePathList, mCurPageIndex != 0);
                        boolean hasContent = data.count > 0;
                        switchHintView(!hasContent);
                        // For example, a first page with count 200 unsubscribes and raises the
                        // index to 1, then loads again; a page with count 150 stops there. The
                        // unsubscribe comes first so that the guard at the top of scanNextPage
                        // lets the next request through.
                        if (data.count >= PAGE_SIZE) {
                            unsubscribe();//关闭此次查询
                            mCurPageIndex++;
                            scanNextPage(albumName);
                        }
                    }
                });
    }

    public void switchHintView(boolean isShowHint) {
        // Only page 0 may swap the strip for the hint, so a short or empty later page never hides
        // photos already shown.
        if (mCurPageIndex == 0) {
            mRecyclerView.setVisibility(isShowHint ? View.GONE : View.VISIBLE);
            mHint.setVisibility(isShowHint ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == mAlbumTextView.getId()) {
            openAlbum();
        } else if (view.getId() == mOriginImageContainer.getId()) {
            originImageSwitch();
        } else if (view.getId() == mSendLayout.getId()) {
            LOGGER.d("im_new_wuba","sendImage");
            // Passes mSelectList itself, so paths that turn out to be missing are also removed
            // from the selection.
            onSend(mSelectList, mIsOriginPic);
        } else if (view.getId() == mVideoTextView.getId()) {
            ActionLogUtils.writeActionLog("im", "videoclick", "-");
            openVideo();
        }
    }

    private void openVideo() {
        if (mIMVideoSendManager != null) {
            mIMVideoSendManager.openVideoActivity();
        }
    }

    private void openAlbum() {
        ActionLogUtils.writeActionLogNC(mContext, "im", "pictureclick");
        if (mIMPicSendManager != null) {
            mIMPicSendManager.openAlbumActivity(mSelectList, mIsOriginPic);
        }
    }

    private void openPicBrowser(int select) {
        if (mIMPicSendManager != null) {
            // Request code 4097 sends the preview result to the preview branch of
            // IMPicSendManager.onActivityResult.
            mIMPicSendManager.openImageBrowserActivity(mSelectList, mIsOriginPic, select, 4097, mCurFolderName);
        }
    }

    private void originImageSwitch() {
        boolean isOriginPic = !mIsOriginPic;
        initOriginPicState(isOriginPic);
        // The logged action name follows the new state of the toggle.
        String type = mIsOriginPic ? "artworkchoice" : "artwortcancel";
        ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", type);
    }

    private void initOriginPicState(boolean isOriginPic) {
        // Keeps the flag and the switcher icon in step; every change to the original state goes
        // through here.
        mIsOriginPic = isOriginPic;
        if (mIsOriginPic) {
            mOriginImageSwitcher.setImageResource(R.drawable.gmacs_previous_iamge_selected);
        } else {
            mOriginImageSwitcher.setImageResource(R.drawable.gmacs_previous_iamge_not_selected);
        }
    }


    private void bottomLayoutToNormal() {
        mView.setVisibility(View.GONE);
    }

    // originPic 代表是否为原图
    private void onSend(final List<String> list, final boolean originPic) {
        // The panel is hidden before the files are checked, so it closes even when nothing is left
        // to send.
        bottomLayoutToNormal();
        ActionLogUtils.writeActionLogNC(mContext, "im", "sendpicture");
        List<String> deletedImgList = new ArrayList<>();
        for (String imgPath : list) {
            File imgFile = new File(imgPath);
            if (!imgFile.exists()) {
                deletedImgList.add(imgPath);
            }
        }
        // For example, 2 missing out of 5 selected gives a toast counting 2, and the other 3 are
        // sent.
        if (deletedImgList.size() > 0) {
            ToastUtils.toastShort(mContext,
                    String.format("%d张图片已被您删除，发送失败", deletedImgList.size()));
        }
        // The missing paths are removed from the caller's list in place before the send loop runs.
        list.removeAll(deletedImgList);
        loopSendImage(list, originPic);
        // Panel and keyboard are only hidden when a layout was set through setmSendMoreLayout.
        if (mSendMoreLayout != null) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mSendMoreLayout);
        }
    }

    @Override
    public void callback(List<String> call, Boolean isOriginalPic, Boolean isImageSend, String albumName) {
        // With the send flag set (camera, or send chosen in album or preview) the returned paths
        // are sent right away. Otherwise the returned album, flag and selection replace the
        // current ones and the strip reloads from page 0.
        if (isImageSend) {
            onSend(call, isOriginalPic);
        } else {
            mCurFolderName = albumName;
            initOriginPicState(isOriginalPic);
            mSelectList.clear();
            mSelectList.addAll(call);
            int selectSize = mSelectList.size();
            notifyCountInfo(selectSize);
            loadingAlbum();
        }
    }

    private void loopSendImage(final List<String> list, final boolean originPic) {
        // Sends one image message per path, in list order, with the same original flag for all of
        // them; an empty or null list sends nothing.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                final String path = list.get(i);
                mComponent.getIMChatContext().getMsgOperator().sendImageMsg(path, originPic);
            }
        }
    }

    /**
     * 捕获RecyclerView布局时抛出的IndexOutOfBoundsException
     */
    public static class SimpleLinearLayoutManager extends LinearLayoutManager {
        public SimpleLinearLayoutManager(Context context) {
            super(context);
        }

        public SimpleLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An IndexOutOfBoundsException during layout is logged and that layout pass is
            // abandoned, instead of crashing the app.
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                IMLogs.logE("SimpleLinearLayoutManager, meet a IOOBE in RecyclerView", e);
            }
        }
    }

    public void setmSendMoreLayout(View mSendMoreLayout) {
        // Setting this lets onSend hide the panel and the keyboard after sending; when it is not
        // set they are left as they are.
        this.mSendMoreLayout = mSendMoreLayout;
    }
}
