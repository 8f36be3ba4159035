package com.dortefen.zenvelor.fragment;

import com.dortefen.zenvelor.model.VideoBean;

/**
 * Implemented by the video detail page: the recommendation list hands it the video to play.
 */
public interface IClickCallback {

    void onClick(VideoBean.HeadvideoBean headvideoBean);
}
