/*
 * Singleton client for the passport endpoints. Each public request builds an ordered form map and
 * queues it on one shared single-thread executor, so requests run one at a time in the order they
 * were made. passportRequest parses the answer, stores or clears the user in LoginInfoStore on
 * success, then posts dispatch to the main thread, where each listener hears the result.
 * requestPhoneCode instead answers only its own VerifyCallback. Because the listeners are global,
 * each one hears the result of every passport request, not just its own.
 */
package com.dortefen.loginsdk.model;

import android.text.TextUtils;

import com.dortefen.loginsdk.data.LoginInfoStore;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.network.PassportApi;
import com.dortefen.loginsdk.task.MainThreadExecutor;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The passport requests of the login pages. Each runs on a background thread; its result reaches
 * every registered listener on the main thread. A successful login or registration is stored in
 * LoginInfoStore before the listeners hear of it.
 */
public class UserCenter {

    private static final String TAG = "UserCenter";
    /**
     * Created eagerly; its listeners and executor live as long as the process.
     */
    private static final UserCenter INSTANCE = new UserCenter();

    /**
     * Told the outcome of a passport request.
     */
    public interface PassportListener {
        void onSuccess(PassportCommonBean data);

        void onFailure(PassportCommonBean data);

        void onError(Exception e);
    }

    /**
     * A PassportListener that may take the outcome under its login names.
     */
    public interface LoginCallback extends PassportListener {
        /**
         * dispatch calls these login-named methods on a LoginCallback. By default they forward to
         * the PassportListener methods, which do nothing unless overridden, so an implementer may
         * override either set.
         */
        default void onLoginSuccess(PassportCommonBean data) {
            onSuccess(data);
        }

        default void onLoginFailed(PassportCommonBean data) {
            onFailure(data);
        }

        default void onLoginException(Exception e) {
            onError(e);
        }

        /**
         * Empty defaults let a LoginCallback override only the methods it needs.
         */
        @Override
        default void onSuccess(PassportCommonBean data) {
        }

        @Override
        default void onFailure(PassportCommonBean data) {
        }

        @Override
        default void onError(Exception e) {
        }
    }

    /**
     * Told the answer to an sms code request; bean is null on a network failure.
     */
    public interface VerifyCallback {
        void onResult(boolean success, VerifyMsgBean bean);
    }

    /**
     * Copy-on-write, so listeners can be added or removed from any thread while a dispatch runs.
     */
    private final List<PassportListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * One worker thread runs the requests in sequence, so a login queued behind a slow sms request
     * waits for it to finish.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static UserCenter getInstance() {
        return INSTANCE;
    }

    public void addListener(PassportListener listener) {
        // Null and already-registered listeners are ignored, so a listener added twice is still
        // called once per result.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PassportListener listener) {
        listeners.remove(listener);
    }

    /**
     * This alias and the other add and remove aliases all use the same list as addListener, so a
     * callback added through one can be removed through any of them.
     */
    public void addCallback(LoginCallback callback) {
        addListener(callback);
    }

    public void removeCallback(LoginCallback callback) {
        removeListener(callback);
    }

    public void addLoginCallback(LoginCallback callback) {
        addListener(callback);
    }

    public void removeLoginCallback(LoginCallback callback) {
        removeListener(callback);
    }

    /**
     * Account (phone) and password login; vcode and vcodekey answer a 785 image code request.
     */
    public void login(String username, String password, String vcode, String vcodekey, Object tag) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        params.put("password", password);
        // The image-code fields are sent only when non-empty, so a first attempt omits them and a
        // retry after a 785 answer includes them.
        putIfNotEmpty(params, "vcode", vcode);
        putIfNotEmpty(params, "vcodekey", vcodekey);
        passportRequest("/login/password", params);
    }

    public void loginByPhoneCode(String mobile, String code, String tokenCode, String vcode, String vcodekey, Object tag) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("tokencode", tokenCode);
        putIfNotEmpty(params, "vcode", vcode);
        putIfNotEmpty(params, "vcodekey", vcodekey);
        passportRequest("/login/phone", params);
    }

    public void registerByPhone(String source, String mobile, String code, String password, String tokenCode,
                                String vcode, String vcodekey, Object tag) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("source", source);
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        params.put("tokencode", tokenCode);
        putIfNotEmpty(params, "vcode", vcode);
        putIfNotEmpty(params, "vcodekey", vcodekey);
        passportRequest("/register/phone", params);
    }

    public void resetPassword(String mobile, String code, String password, String tokenCode) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mobile", mobile);
        params.put("code", code);
        params.put("password", password);
        params.put("tokencode", tokenCode);
        passportRequest("/password/reset", params);
    }

    /**
     * Closes the logged-in account; on success the stored user is removed.
     */
    public void offAccount() {
        Map<String, String> params = new LinkedHashMap<>();
        // The user id and ppu are read from the store when the call is made, not when the queued
        // request runs.
        params.put("userid", LoginInfoStore.getUserId());
        params.put("ppu", LoginInfoStore.getPpu());
        passportRequest("/account/off", params);
    }

    /**
     * Asks the server to send an sms code; scene 0 login, 1 register, 2 password retrieval.
     */
    public void requestPhoneCode(final String mobile, final String scene, final VerifyCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Stays null when the post or the parse throws; the callback then sees a failure
                // with a null bean.
                VerifyMsgBean bean = null;
                try {
                    Map<String, String> params = new LinkedHashMap<>();
                    params.put("mobile", mobile);
                    params.put("scene", scene);
                    bean = VerifyMsgBean.parse(PassportApi.post("/sms/send", params));
                } catch (Exception e) {
                    LOGGER.d(TAG, "requestPhoneCode failed", e);
                }
                final VerifyMsgBean result = bean;
                // Posted to the main thread so the callback can touch views.
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // Success needs a parsed answer with code 0; a network exception, for
                        // example, gives (false, null).
                        callback.onResult(result != null && result.getCode() == 0, result);
                    }
                });
            }
        });
    }

    private void passportRequest(final String path, final Map<String, String> params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final PassportCommonBean bean = PassportCommonBean.parse(PassportApi.post(path, params));
                    if (bean.isSuccess()) {
                        // Account closing clears the stored user. Any other success is saved only
                        // when it carries a ppu, so an answer without one leaves the store
                        // untouched.
                        if ("/account/off".equals(path)) {
                            LoginInfoStore.clearUser();
                        } else if (!TextUtils.isEmpty(bean.getPpu())) {
                            LoginInfoStore.saveUser(bean);
                        }
                    }
                    // The store is updated on the worker thread before this post, so listeners
                    // already see the new state in LoginInfoStore.
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatch(bean, null);
                        }
                    });
                } catch (final Exception e) {
                    // Network, JSON and store exceptions all end here and reach the listeners
                    // through the error path.
                    LOGGER.d(TAG, path + " failed", e);
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatch(null, e);
                        }
                    });
                }
            }
        });
    }

    private void dispatch(PassportCommonBean bean, Exception error) {
        // Iterates a copy, so a listener may remove itself during dispatch, as
        // InternalLoginHelper's account-closing listener does.
        for (PassportListener listener : new ArrayList<>(listeners)) {
            // LoginCallback listeners get the login-named methods, which by default forward to the
            // plain ones.
            boolean login = listener instanceof LoginCallback;
            if (error != null) {
                if (login) {
                    ((LoginCallback) listener).onLoginException(error);
                } else {
                    listener.onError(error);
                }
            } else if (bean.isSuccess()) {
                if (login) {
                    ((LoginCallback) listener).onLoginSuccess(bean);
                } else {
                    listener.onSuccess(bean);
                }
            } else if (login) {
                ((LoginCallback) listener).onLoginFailed(bean);
            } else {
                listener.onFailure(bean);
            }
        }
    }

    private static void putIfNotEmpty(Map<String, String> params, String key, String value) {
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the key out.
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
