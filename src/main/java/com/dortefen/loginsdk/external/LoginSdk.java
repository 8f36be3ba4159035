/*
 * Copies the host's configuration into static, process-wide fields of
 * com.dortefen.loginsdk.login.LoginConfig, LOGGER and LoginActionLog, where the rest of the SDK
 * reads it. The host builds a LoginSdk.LoginConfig with chained setters and passes it to register.
 * register then calls the optional RegisterCallback synchronously.
 */
package com.dortefen.loginsdk.external;

import android.content.Context;

import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.ProtocolBean;

import java.util.ArrayList;

/**
 * Entry of the login SDK: the host registers it once with its configuration.
 */
public final class LoginSdk {

    public interface RegisterCallback {
        void onInitialized();
    }

    /**
     * What the host configures.
     */
    public static class LoginConfig {
        /**
         * Copied into LOGGER.logLevel: 0 keeps the SDK's debug log quiet, and any value above 0
         * turns it on.
         */
        private int logLevel;
        private String productId = "";
        private boolean thirdLoginViewIsShow;
        private ArrayList<ProtocolBean> protocols = new ArrayList<>();
        private ILoginAction loginActionLog;
        private boolean loginRelyOnUserInfo;

        public LoginConfig setLogLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public LoginConfig setProductId(String productId) {
            // Null becomes "", so sourceType is never null.
            this.productId = productId == null ? "" : productId;
            return this;
        }

        /**
         * Whether the pages offer third-party (WeChat) login.
         */
        public LoginConfig setThirdLoginViewIsShow(boolean show) {
            this.thirdLoginViewIsShow = show;
            return this;
        }

        public LoginConfig setProtocols(ArrayList<ProtocolBean> protocols) {
            // Null becomes an empty list, so code reading protocols can iterate it without a null
            // check.
            this.protocols = protocols == null ? new ArrayList<ProtocolBean>() : protocols;
            return this;
        }

        public LoginConfig setLoginActionLog(ILoginAction loginActionLog) {
            this.loginActionLog = loginActionLog;
            return this;
        }

        /**
         * Whether a user counts as logged in only once the user info arrived with the login.
         */
        public LoginConfig setIsLoginRelyOnUserInfo(boolean rely) {
            this.loginRelyOnUserInfo = rely;
            return this;
        }
    }

    private LoginSdk() {
    }

    public static void register(Context context, LoginConfig config, RegisterCallback callback) {
        // Only the application context is stored, so holding it in a static field does not keep an
        // Activity alive.
        com.dortefen.loginsdk.login.LoginConfig.appContext = context.getApplicationContext();
        com.dortefen.loginsdk.login.LoginConfig.sourceType = config.productId;
        // The host's list is shared by reference, not copied, so later changes the host makes to
        // it are visible to the SDK.
        com.dortefen.loginsdk.login.LoginConfig.protocols = config.protocols;
        com.dortefen.loginsdk.login.LoginConfig.loginRelyOnUserInfo = config.loginRelyOnUserInfo;
        LOGGER.logLevel = config.logLevel;
        LoginActionLog.setLoginActionLog(config.loginActionLog);
        // Runs before register returns; a null callback is skipped.
        if (callback != null) {
            callback.onInitialized();
        }
    }
}
