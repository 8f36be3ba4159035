/*
 * Starts a share of one item or of a list of items, and registers or unregisters a listener
 * together with a context.
 */
package com.dortefen.platformservice;

import android.content.Context;

import com.dortefen.platformservice.bean.ShareBean;
import com.dortefen.platformservice.listener.IShareInfoListener;

import java.util.ArrayList;

/**
 * Shares content through the app's share channels.
 */
public interface IShareInfoService extends IService {
    void toShare(Context context, ShareBean shareBean);

    void toShare(Context context, ArrayList<ShareBean> shareBeans);

    void register(Context context, IShareInfoListener listener);

    void unRegister(Context context, IShareInfoListener listener);
}
