/*
 * Renders a video chat message as a scaled thumbnail with its duration and an upload progress
 * overlay, and opens a full-screen viewer when the thumbnail is tapped. The adapter uses a
 * direction-only instance to match items and pick the left or right layout. newViewHolder creates
 * the working instance, whose constructor reads size limits from resources. bindCustomView keeps
 * the message in mVideoMsg, which the delayed click path and the long-press delete handler read
 * later. Launches are debounced through lastClickTime, and isMute goes to the viewer with each
 * launch.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.im.activity.IMKickOutActivity;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.VideoMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.download.FileDownloadCore;
import com.dortefen.imsg.im.IMClient;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.ImageUtil;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.video.IMVideoAndImageActivity;
import com.dortefen.imsg.video.views.ProgressView;

public class VideoHolder extends ChatBaseViewHolder<VideoMessage> {

    private WubaDraweeView mImageView;
    private TextView mVideoDuration;

    private int thumbnailMaxWidth;
    private int thumbnailMaxHeight;
    private int thumbnailMinSize;
    private VideoMessage mVideoMsg;
    private ProgressView progressView;

    public VideoHolder(int direct) {
        super(direct);
    }

    /**
     * Pixel limits are read from dimension resources once per working instance; the direction-only
     * instance never reads them.
     */
    private VideoHolder(IMChatContext context, int direction, IIMChatListAdapterCtrl imChatRecyclerViewCtrl) {
        super(context, direction, imChatRecyclerViewCtrl);

        Resources r = context.getContext().getResources();
        thumbnailMaxWidth = r.getDimensionPixelOffset(R.dimen.im_chat_msg_video_msg_width);
        thumbnailMaxHeight = r.getDimensionPixelOffset(R.dimen.im_chat_msg_video_msg_height);
        thumbnailMinSize = r.getDimensionPixelOffset(R.dimen.im_chat_msg_video_min_size);
    }

    @Override
    protected void initView(View v) {
        mImageView = (WubaDraweeView) v.findViewById(R.id.pic);
        mVideoDuration = (TextView) v.findViewById(R.id.video_duration);
        progressView = v.findViewById(R.id.progress_view);
    }

    @Override
    protected void bindCustomView(VideoMessage videoMsg, int position, View.OnClickListener onClickListener) {
        if (videoMsg == null) {
            return;
        }
        mVideoMsg = videoMsg;
        String thumbUrl;
        // While this side is sending, a local thumbnail path that begins with "/" is loaded as a
        // file URI. In every other case the server URL is sized through makeUpUrl, which receives
        // height before width.
        if (isSelfSending() && mVideoMsg.thumbnailLocalUrl.startsWith("/")) {
            thumbUrl = "file://" + mVideoMsg.thumbnailLocalUrl;
        } else {
            thumbUrl = ImageUtil.makeUpUrl(mVideoMsg.thumbnailUrl, (int) mVideoMsg.thumbnailHeight, (int) mVideoMsg.thumbnailWidth);
        }

        // The view's layout size is replaced by the thumbnail size scaled to fit within the max
        // width and height, and only then is the image set.
        float[] size = ImageUtil.getScalePicSize(mVideoMsg.thumbnailWidth, mVideoMsg.thumbnailHeight, thumbnailMaxWidth, thumbnailMaxHeight);
        ViewGroup.LayoutParams lp = mImageView.getLayoutParams();
        lp.width = (int) size[0];
        lp.height = (int) size[1];
        mImageView.setLayoutParams(lp);

        mImageView.setImageURL(thumbUrl);
        mVideoDuration.setText(getDurationFormat(mVideoMsg.duration));
        // The status icon is null-checked before use; when present it gets the adapter's listener.
        if (mStatusImgView != null) {
            mStatusImgView.setOnClickListener(onClickListener);
        }


        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // When the session has been kicked off, a tap only shows the reconnect alert and
                // never opens the viewer.
                if (IMClient.getIMUserHandle().isCurKickOff()) {
                    IMKickOutActivity.launchAlertKick("您的消息在别处连接，请重新连接！");
                    return;
                }

                isMute = false;
                // The keyboard is hidden first and the launch is posted 100 ms later, so the
                // thumbnail's screen position is read after that delay.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                v.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        prepareIntentToLaunch(v);

                    }
                }, 100);
            }
        });

        // The progress overlay shows only for this side's own message in state 2, with
        // sendProgress as the percent. Every other case resets the overlay to state 0, which
        // clears a recycled view.
        if (isSelfSending() && videoMsg.state == 2) {
            progressView.setState(1);
            progressView.setPercent(videoMsg.sendProgress);
        } else {
            progressView.setState(0);
        }
    }

    @Override
    public void statusToSuccess() {
        // On success the status icon is hidden; statusToLoading below shows it again with the
        // pause drawable.
        super.statusToSuccess();
        if (mStatusImgView != null) {
            mStatusImgView.setVisibility(View.GONE);
        }
    }

    @Override
    public void statusToLoading() {
        super.statusToLoading();
        if (mStatusImgView != null) {
            mStatusImgView.setImageResource(R.drawable.im_chatroom_pause);
            mStatusImgView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isMute;

    /**
     * Uptime of the last launch; it is updated only when a launch actually happens.
     */
    private long lastClickTime;

    private void prepareIntentToLaunch(View v) {
        long cur_time = SystemClock.uptimeMillis();
        // Taps within 500 ms of the last launch are dropped. Example: a launch at 10000 ms uptime
        // blocks the next one until after 10500 ms.
        if ((cur_time - lastClickTime) > 500) {
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            Intent intent = new Intent();
            // Screen position and size let the viewer start its animation from the thumbnail's
            // rectangle.
            intent.putExtra("x", location[0]);
            intent.putExtra("y", location[1]);
            intent.putExtra("width", v.getWidth());
            intent.putExtra("height", v.getHeight());
            intent.putExtra("isMute", isMute);
            // overClip this image clip off after over animation
            float spaceWidth = 1.0f * ScreenUtils.dip2px(v.getContext(), 2) / v.getWidth();
            float markWidth = 1.0f * ScreenUtils.dip2px(v.getContext(), 6.5f) / v.getWidth();
            float whRatio = 1.0f * ScreenUtils.dip2px(v.getContext(), 2) / v.getHeight();
            RectF rectF;
            if (mVideoMsg.was_me) {
                rectF = new RectF(spaceWidth, whRatio, markWidth, whRatio);
            } else {
                rectF = new RectF(markWidth, whRatio, spaceWidth, whRatio);

            }
            intent.putExtra("overClip", rectF);
            intent.putExtra("userId", mVideoMsg.getParterId());
            intent.putExtra("userSource", mVideoMsg.getParterSource());
            intent.putExtra("mediaLocalId", mVideoMsg.msg_id);
            intent.setClass(v.getContext(), IMVideoAndImageActivity.class);

            v.getContext().startActivity(intent);
            // Passing zero for both animations turns off the default activity transition.
            if (v.getContext() instanceof Activity) {
                ((Activity) v.getContext()).overridePendingTransition(0, 0);
            }
            lastClickTime = cur_time;

            // The click log is written only for videos received from the other side.
            if (!isSelfSending()) {
                ActionLogUtils.writeActionLog(v.getContext(), "im", "minivideoclick", "-");
            }
        }
    }

    /**
     * duration % 60 goes into ms and duration / 60 into seconds, and ms is padded to two digits.
     * Example: 125 gives seconds 2 and ms 5, so the text is "2:05".
     */
    private String getDurationFormat(int duration) {
        int ms = duration % 60;
        int seconds = duration / 60;
        return String.valueOf(seconds) + ":" + ((ms < 10) ? ("0" + ms) : ms);
    }

    @Override
    public int getRootLayout(Object item) {
        int layoutId;
        // When isSelfSending is true the right-side layout is used; otherwise the left.
        if (isSelfSending()) {
            layoutId = R.layout.im_item_chat_video_right;
        } else {
            layoutId = R.layout.im_item_chat_video_left;
        }
        return layoutId;
    }

    @Override
    public boolean isForViewType(Object item, int viewType) {
        // Sent videos match the direction 2 instance and received ones the direction 1 instance.
        boolean isInstance = item instanceof VideoMessage;
        if (isInstance) {
            if (((ChatBaseMessage) item).was_me) {
                if (mDirect == 2) {
                    return true;
                }
            } else {
                if (mDirect == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext im, IIMChatListAdapterCtrl mCtrl) {
        return new VideoHolder(im, mDirect, mCtrl);
    }

    @Override
    protected View getLongClickTargetView() {
        return mImageView;
    }

    @Override
    protected void handleLongClickActions(String title) {
        // After the base handling, choosing the 删除 (delete) entry also writes a log and removes
        // the downloaded file at the message URL. A failure there is logged with the message id.
        super.handleLongClickActions(title);
        if ("删除".equals(title)) {
            ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im", "minivideodelete");
            try {
                FileDownloadCore.deleteFile(mVideoMsg.url);
            } catch (Exception e) {
                IMLogs.logE("ImageHoldermsg id is formatExcepiont+" + mVideoMsg.msg_id,e);
            }
        }
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected boolean isShowHeadImg(VideoMessage msg) {
        return true;
    }


}
