/*
 * Lists the screen operations LiveSurfacePresenter calls to drive the live room. The int
 * visibility arguments the presenter passes are View.VISIBLE or View.GONE.
 */
package com.dortefen.live.mvp;

import android.content.Context;

import com.dortefen.live.model.LiveAdvertBean;
import com.dortefen.live.model.LiveMessage;
import com.dortefen.live.model.LiveRoomInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room screen as LiveSurfacePresenter drives it.
 */
public interface ILiveView {

    void setSwitchCameraVisibility(int visibility);

    void setCommentVisibility(int visibility);

    /**
     * The presenter passes displayInfo's comment, join and system background colours, in that
     * order.
     */
    void setAdapterConfig(String name, String content, String local);

    /**
     * Receives the status bar height from StatusBarUtils.
     */
    void setGuidelineOffset(int offset);

    void setFollowVisibility(int visibility);

    void setAudienceVisibility(int visibility);

    /**
     * Called with true for a viewer and false for the anchor.
     */
    void startLikeAnim(boolean isRecord);

    void setShareVisibility(int visibility);

    int getShareViewVisibility();

    void setNickName(String userName);

    void showLiveAvatar(String userAvatar);

    void setCommentHint(String nickName);

    void setCommentListVisibility(int visibility);

    void setLikeInfo(int count, int showIconSize);

    void scrollToTargetPosition();

    void setLoadingVisibility(int visibility);

    void setAdVisibility(int visibility);

    void setFollowBubbleVisibility(int visibility);

    void setCommentInputText(String text);

    void setupLiveAd(LiveAdvertBean advertBean);

    void setupLikeNum(int likeNum);

    void refreshEmptyDataView();

    /**
     * Called with one batch at a time: either the official notice as a single system message, or
     * the non-close messages just received.
     */
    void refreshViewWithData(List<LiveMessage> liveMessages);

    Context getLiveContext();

    /**
     * Called with true when the anchor's page cannot switch camera.
     */
    void refreshControlWidgetsVisibility(boolean singleCamera);

    void setPraiseVisibility(int visibility);

    int getPraiseVisibility();

    void setGiftVisibility(int visibility);

    void setLiveCommentInputVisibility(int visibility);

    void setLiveToolVisibility(int visibility);

    /**
     * The interval is 0 when the room detail gives none.
     */
    void setAnnoumentView(int timeInterval, String content);

    /**
     * true opens the comment input and false closes it; it is also called with false on pause.
     */
    void setCommentInputState(boolean show);

    void setCommentFocusState(boolean focus);

    void showOnLineUserAvatar(ArrayList<LiveRoomInfoBean> liveRoomInfoBeanList);

    /**
     * Receives ready-made text: the online count followed by a fixed suffix.
     */
    void setWatcherNum(String watcherNum);
}
