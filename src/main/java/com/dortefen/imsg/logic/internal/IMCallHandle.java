/*
 * Listens for IM command messages on one chat client and forwards call work to a WRTCProxy.
 * Constructing an instance registers it with the WChatClient whose config index matches the page
 * source, so the source must be set before preInit runs. Event commands and group-kick commands
 * are reposted on the Rx bus, and raw JSON commands go to the proxy. Call start, call finish and
 * state queries also go through the proxy; only startCall falls back to the WRTCManager singleton
 * when none is set.
 */
package com.dortefen.imsg.logic.internal;

import android.text.TextUtils;

import com.common.gmacs.core.CommandManager;
import com.common.gmacs.core.WChatClient;
import com.common.gmacs.parse.command.Command;
import com.common.gmacs.parse.command.EventCommand;
import com.common.gmacs.parse.command.KickedOutOfGroupCommand;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.av.controller.WRTCManager;
import com.dortefen.imsg.command.WRTCCallCommand;
import com.dortefen.imsg.command.WRTCEventCommand;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.event.IMCommandEvent;
import com.dortefen.imsg.event.IMGroupKickOffEvent;
import com.dortefen.imsg.im.IMConfig;
import com.dortefen.imsg.utils.IMLogger;
import com.dortefen.rx.RxDataManager;

import java.util.List;

/**
 *
 * 处理通话相关命令
 */
public class IMCallHandle implements CommandManager.OnReceivedCommandListener {

    /**
     * Null until it is set explicitly or until startCall falls back to WRTCManager; the other
     * methods skip the proxy while it is null.
     */
    private WRTCProxy mWRTCProxy;

    public void setWRTCProxy(WRTCProxy proxy) {
        mWRTCProxy = proxy;
    }

    // 初始化
    public IMCallHandle() {
        // The source is assigned first because preInit reads it through getSource.
        mCurrentPageSource = "2";
        preInit();
    }

    //指定当前source参数
    public IMCallHandle(String source){
        mCurrentPageSource = source;
        preInit();
    }

    public void startCall(WRTCCallCommand command) {
        if (mWRTCProxy != null){
            mWRTCProxy.startCall(command);
        } else {
            // With no proxy set, the WRTCManager singleton is adopted and kept for later calls.
            setWRTCProxy(WRTCManager.getInstance());
            if (mWRTCProxy != null){
                mWRTCProxy.startCall(command);
            }
        }
    }

    /**
     * 获取当前状态 判断是否在通话中
     * @return 未设置通话代理时返回-1
     */
    public int getChattingType() {
        int ans;
        if (mWRTCProxy == null) {
            ans = -1;
        } else {
            ans = mWRTCProxy.getChattingType();
        }
        return ans;
    }
    
    //结束通话
    public void finishCall() {
        // Finishes only when getChattingType is 0 or more, which needs a proxy that reports a
        // non-negative type.
        if (isChatting()) {
            if (mWRTCProxy != null) {
                mWRTCProxy.finishCall();
            }
        }
    }

    public boolean isChatting() {
        // Any non-negative value counts as chatting, including 0.
        return getChattingType() >= 0;
    }


    private String mCurrentPageSource;
    
    /**
     * 接收到命令消息
     *
     * @param command
     */
    @Override
    public void onReceivedCommand(Command command) {

        // Command types other than these two are ignored.
        if (command instanceof EventCommand){
            final EventCommand eventCommand = (EventCommand) command;
            LOGGER.d("im_client",
                    "IMCallHandle.onReceivedCommand: type:" + eventCommand.eventType + "info:" + eventCommand.eventInfo);

            IMCommandEvent event = new IMCommandEvent();
            event.command = (EventCommand) command;
            // Subscribers to IMCommandEvent on the bus receive the event command; nothing else is
            // done with it here.
            RxDataManager.getBus().post(event);

        } else if (command instanceof KickedOutOfGroupCommand){
            RxDataManager.getBus().post(new IMGroupKickOffEvent((KickedOutOfGroupCommand) command));
        }
    }

    /**
     * 接收到json消息
     *
     * @param s json
     */
    @Override
    public void onReceivedJSONString(String s) {
        IMLogger.logDebugWLog("onReceivedJSONString", s);
        // JSON strings that arrive before a proxy is set are only logged.
        if (mWRTCProxy != null) {
            mWRTCProxy.onReceivedCommand(s);
        }
    }

    // init
    public void init(final String userTk, final String userId, final String callId, final String scene) {
    	// An empty or null scene is logged and nothing is initialized; a non-numeric scene makes
    	// Integer.parseInt throw NumberFormatException.
    	if (TextUtils.isEmpty(scene)){
    		LOGGER.e("IMCallHandle >> init()", "source == null");
    		return ;
    	}

    	WRTCManager.getInstance().initialize(AppEnv.mAppContext,
                IMInitializer.getInstance().getAppId(),
                IMInitializer.getInstance().getClientType(),
    			userTk, userId, Integer.parseInt(scene), callId, "default");
    }
    
    // destroy
    public void destory(){
    	
    }
    
    /**
     *  注册命令监听
     */
    private void preInit() {
    	// Registration happens on every construction, so each instance receives commands from the
    	// client chosen by getSource.
    	WChatClient.at(getSource()).getCommandManager().registerOnReceivedCommandListener(this);
    }
    
	private int getSource() {
		List<IMConfig> list = IMInitializer.getInstance().getConfigList();
		// Returns the index of the first config whose source equals mCurrentPageSource; this
		// matches the WChatClient.at indexes, which IMClientHandle.initIM creates in config order.
		// With no match, it falls back to client 0.
		for (int i = 0; i < list.size(); i++){
			if (TextUtils.equals(list.get(i).getSource(), mCurrentPageSource)){
				return i;
			}
		}
		
		return 0;
	}

    public interface WRTCProxy {
        //开始通话
        void startCall(WRTCCallCommand command);

        //更新状态
        void updateCallState(WRTCEventCommand command);

        //结束通话
        void finishCall();

        //获取当前状态
        int getChattingType();

        //接收到命令消息
        void onReceivedCommand(String json);
    }

}
