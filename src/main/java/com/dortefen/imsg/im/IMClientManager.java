/*
 * Singleton that owns one IMClient per registered config and resolves clients by source. The
 * constructor runs on the first getInstance call. It initializes the client and VR chat handles,
 * creates the clients in config-list order, then initializes video file downloading. Lookups fall
 * back to source "2", then to the first client, and never return null. The remaining methods
 * combine the connection and login state of all clients.
 */
package com.dortefen.imsg.im;

import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.download.FileDownloadCore;
import com.dortefen.imsg.download.FilePipelineConfig;
import com.dortefen.imsg.logic.internal.IMClientHandle;
import com.dortefen.imsg.logic.internal.IMVRChatHandle;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class IMClientManager {

    /**
     * Holder idiom: INSTANCE is created when this nested class is first loaded, on the first
     * getInstance call, and JVM class initialization ensures that happens once.
     */
    private static class IMClientManagerHolder {
        private static final IMClientManager INSTANCE = new IMClientManager();
    }

    /**
     * The initializer's config list must be ready before the first getInstance; an empty list
     * leaves no clients, and getWubaClient would then fail at get(0).
     */
    private IMClientManager() {
        IMClientHandle.initialize(AppEnv.mAppContext);
        IMVRChatHandle.getInstance().initialize();
        List<IMConfig> iMConfigs = IMInitializer.getInstance().getConfigList();
        for (IMConfig iMConfig : iMConfigs) {
            //WChatclient 初始化
            IMClient client = new IMClient(iMConfig.getSource());
            IMClientList.add(client);
        }

        FileDownloadCore.init(FilePipelineConfig.FileType.Video);
    }

    public static final IMClientManager getInstance() {
        return IMClientManagerHolder.INSTANCE;
    }

    /**
     * Field initializers run before the constructor body, so this list exists when the constructor
     * adds clients despite being declared below it.
     */
    private List<IMClient> IMClientList = new ArrayList<>(2);

    /**
     * A null or unregistered source logs an error and falls back to getWubaClient.
     */
    public IMClient getClient(String userSource) {
        for (IMClient IMClient : IMClientList) {
            if (TextUtils.equals(userSource, IMClient.getUserSource())) {
                return IMClient;
            }
        }
        LOGGER.e("IMClientManager:getClient()", "source = " + userSource + " 未注册");
        return getWubaClient();
    }

    /**
     * 只返回主source的client, 未注册时返回第一个注册的client
     */
    public IMClient getWubaClient() {
        for (IMClient IMClient : IMClientList) {
            if ("2".equals(IMClient.getUserSource())) {
                return IMClient;
            }
        }
        LOGGER.e("IMClientManager:getClient()",
                "WUBA_SOURCE = 2  未注册，默认返回第一个注册的source =" + IMClientList.get(0)
                        .getUserSource());
        return IMClientList.get(0);
    }

    /**
     * 只返回部落的client
     */
    public IMClient getTribeClient() {
        for (IMClient IMClient : IMClientList) {
            if ("26".equals(IMClient.getUserSource())) {
                return IMClient;
            }
        }
        throw new RuntimeException("IMClient不存在，TRIBE_SOURCE 尚未注册");
    }

    /**
     * Compares only the first two clients. For example, statuses 3 and 2 return 4, the value
     * IMClient.onStatusChanged treats as a kick-off, while 3 and 3 return 3. Any clients after the
     * second are ignored.
     */
    @Deprecated
    public int getConnectionStatus() {
        if (IMClientList.size() > 1) {
            int clientOneStatus = IMClientList.get(0).getConnectionStatus();
            int clientTwoStatus = IMClientList.get(1).getConnectionStatus();
            if (clientOneStatus != clientTwoStatus) {
                return 4;
            } else {
                return clientOneStatus;
            }
        } else {
            return IMClientList.get(0).getConnectionStatus();
        }
    }

    /**
     * Stops at the first client in status 4, logging only that client's source.
     */
    public boolean hasClientKickOff(){
        for (IMClient IMClient : IMClientList) {
            if(IMClient.getConnectionStatus() == 4){
                ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "im","kickoffrecord", IMClient.getUserSource());
                return true;
            }
        }
        return false;
    }

    /**
     * True only when the app login preference is set and every client reports logged in; with no
     * clients and the preference set, it returns true.
     */
    @Deprecated
    public boolean isLoggedIn() {
        boolean isLogin = false;
        if (LoginPreferenceUtils.isLogin()) {
            for (IMClient IMClient : IMClientList) {
                if (!IMClient.isLoggedIn()) {
                    return false;
                }
            }
            isLogin = true;
        }
        return isLogin;
    }

}
