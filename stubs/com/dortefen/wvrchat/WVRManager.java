// Stand-in for the VR house-viewing chat SDK (com.dortefen.wvrchat), which is not in the tree. It keeps
// the VR call in progress: a received call opens the registered VR page, a busy reply or the end
// of the call is reported to the IM through the WVRListener. There is no VR media here.
package com.dortefen.wvrchat;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.dortefen.wvrchat.api.ImageLoaderProvider;
import com.dortefen.wvrchat.api.WVRListener;
import com.dortefen.wvrchat.command.WVRCallCommand;
import com.dortefen.wvrchat.command.WVROrderCommand;
import com.dortefen.wvrchat.kit.WVRChatActivity;

public class WVRManager {
    private static final int STATUS_BUSY = 4;
    private static final int STATUS_CONNECTED = 8;

    private static final WVRManager INSTANCE = new WVRManager();

    private Context mContext;
    private WVRListener mListener;
    private Class<? extends WVRChatActivity> mChatPage;
    private ImageLoaderProvider mImageLoaderProvider;
    private WVRCallCommand mCurrentCall;
    private WVROrderCommand mLastOrder;
    private long mCallStart;

    private WVRManager() {
    }

    public static WVRManager getInstance() {
        return INSTANCE;
    }

    public void initVRChatPage(Class<? extends WVRChatActivity> chatPage) {
        mChatPage = chatPage;
    }

    public void init(Context context, String appId, String appType, String autoId, int server, WVRListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
    }

    public void setImageLoaderProvider(ImageLoaderProvider provider) {
        mImageLoaderProvider = provider;
    }

    public synchronized boolean isVRChatting() {
        return mCurrentCall != null;
    }

    /** Answers a call that arrives while another one runs. */
    public void busy(WVRCallCommand command) {
        command.setVRStatus(STATUS_BUSY);
        if (mListener != null) {
            mListener.updateCallState(command);
        }
    }

    /** A VR call for this user: it becomes the running call and its page opens. */
    public synchronized void onReceiveVRCall(String imToken, WVRCallCommand command) {
        mCurrentCall = command;
        mCallStart = SystemClock.elapsedRealtime();
        command.setVRStatus(STATUS_CONNECTED);
        if (mContext != null && mChatPage != null) {
            Intent intent = new Intent(mContext, mChatPage);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
    }

    public void onReceiveOrderCommand(WVROrderCommand orderCommand) {
        mLastOrder = orderCommand;
    }

    /** Ends the running call: its state and its record go to the IM. */
    public void finishVRChat() {
        WVRCallCommand command;
        synchronized (this) {
            command = mCurrentCall;
            mCurrentCall = null;
        }
        if (command == null) {
            return;
        }
        command.setVRDuration((int) ((SystemClock.elapsedRealtime() - mCallStart) / 1000));
        if (mListener != null) {
            mListener.updateCallState(command);
            mListener.onVRChatFinishedWithState(command);
        }
    }
}
