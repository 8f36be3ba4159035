package com.dortefen.imsg.video;

import androidx.fragment.app.FragmentActivity;

/**
 * The screen that shows a fetched media message.
 */
public interface IVideoImageView {
    FragmentActivity getActivity();

    void setViewData(Object object);
}
