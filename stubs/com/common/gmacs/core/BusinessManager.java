// Stand-in for the IM client SDK (com.common.gmacs), which is not served: captchas and stored files.
package com.common.gmacs.core;

import com.common.gmacs.parse.captcha.Captcha;

public class BusinessManager {
    public interface GetCaptchaCb {
        void onGetCaptcha(int errorCode, String errorMessage, Captcha captcha);
    }

    public interface UpdateCaptchaCb {
        void onUpdateCaptcha(int errorCode, String errorMessage, Captcha captcha);
    }

    private final WChatClient client;

    BusinessManager(WChatClient client) {
        this.client = client;
    }

    public void getCaptcha(final GetCaptchaCb cb) {
        final Captcha captcha = IMServer.get().newCaptcha(client);
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                cb.onGetCaptcha(0, "", captcha);
            }
        });
    }

    public void updateCaptcha(final UpdateCaptchaCb cb) {
        final Captcha captcha = IMServer.get().newCaptcha(client);
        Dispatch.post(new Runnable() {
            @Override
            public void run() {
                cb.onUpdateCaptcha(0, "", captcha);
            }
        });
    }

    public void validateCaptcha(String responseId, String input, ClientManager.CallBack cb) {
        MessageManager.post(cb, IMServer.get().checkCaptcha(client, responseId, input));
    }

    /** 0 when the server still holds the file at path. */
    public void checkFile(String fileName, String type, String path, ClientManager.CallBack cb) {
        MessageManager.post(cb, IMServer.get().checkFile(path));
    }
}
