/*
 * Exposes the login component through static methods. Profile reads mostly go straight to
 * LoginClient, while actions and a few reads are routed through Walle as "login/call" requests
 * that carry a Key command number and, for login flows, a request code. init stores the
 * application context and registers a dispatcher under "login" by reflection. Results of actions
 * arrive later, not as return values: Receiver instances registered on "login/observeLogin" get a
 * Response, pick a handler by the Intent action inside it and call overridable hooks that do
 * nothing by default.
 */
package com.dortefen.walle.ext.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortefen.commons.AppEnv;
import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.newcar.base.utils.PreferencesProviderDispatcher;
import com.dortefen.newcar.base.utils.PublicPreferencesProvider;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.Walle;

public class LoginPreferenceUtils {
    private static final String TAG = LoginPreferenceUtils.class.getSimpleName();
    /**
     * Boolean extra on a login result; request-code matching in handleLoginResponse runs only when
     * it is true.
     */
    public static final String FROM_CONTENT_PROVIDER = "from_content_provider";
    public static final String PERMISSION_ACCESS_LOGIN_STATE =
            WubaSettingCommon.PACKAGE_NAME + ".permission.ACCESS_LOGIN_STATE";

    /**
     * Intent actions that Receiver.onReceive compares against the result Intent to choose a
     * handler; any other action is dropped.
     */
    public static final String INTENT_SOCIAL_BIND = "com.dortefen.intent.SOCIAL_BIND";
    public static final String INTENT_PHONE_BIND = "com.dortefen.intent.PHONE_BIND";
    public static final String INTENT_WX_AUTH = "com.dortefen.intent.WX_AUTH";
    public static final String INTENT_WX_UNBIND = "com.dortefen.intetn.WX_UNBIND";

    /**
     * Every call and exec request uses this path, and the command number travels under
     * QUERY_KEY_COMMAND.
     */
    private static final String FUNCTION_CALL = "login/call";
    private static final String QUERY_KEY_COMMAND = "login.command";
    /**
     * Query key that exec adds only when it gets a second value, which is the request code.
     */
    public static final String QUERY_KEY_REQUEST_CODE = "login.request_code";
    public static final String KEY_LOGIN_IS_CANCELLED_BY_USER = "login_cancelled_by_user";

    /**
     * Extra names and the action read from login result Intents; a missing extra reads as 0 or
     * false in the handlers.
     */
    public static final String INTENT_LOGIN_FROM_TRADE_LINE = "com.dortefen.intent.TradelineLogin";
    public static final String REQUEST_CODE = "request_code";
    public static final String KEY_LOGIN_SUCCESS = "login_success";

    public static final String KEY_WX_UNBIND = "wx_unbind_success";

    public static final String KEY_AUTH_SUCCESS = "auth_success";

    public static final String KEY_SOCIAL_BIND_SUCCESS = "social_bind_success";

    public static final String KEY_PHONE_BIND_SUCCESS = "phone_bind_success";
    public static final String KEY_FETCH_SUCCESS = "fetch_user_success";

    /**
     * Key under which call reads the value out of a successful Response; Receiver reads the same
     * literal as a Parcelable.
     */
    private static final String RESULT_KEY = "login.result";

    private static final String TYPE_SERVICE = "login_service";

    private static final String COMPONENT_NAME = "login";

    private static final int INVALID_REQUEST_CODE = -1;

    private static Context sApplicationContext;


    /**
     * Command numbers sent as login.command. In this class, values below 1000 are fields read
     * through call, and values from 1000 up are actions sent through exec.
     */
    public interface Key {

        int USER_ID = 0;
        int USER_NAME = 1;
        int USER_PHONE = 2;

        int MD5_PASSWORD = 3;//废弃

        int PPU = 4;
        int USER_HEADER_URL = 5;
        int NICKNAME = 6;
        int IS_LOGIN = 7;
        int IS_WECHAT_BIND = 8;
        int IS_PHONE_BIND = 9;
        int IS_QQ_BIND = 10;
        int DEVICE_FINGER = 11;
        int USER_GENDER = 12;

        int SERVICE_LOGOUT = 1000;
        int SERVICE_ACCOUNT_LOGIN = 1001;
        int SERVICE_WX_LOGIN = 1002;
        int SERVICE_BIND_PHONE = 1003;
        int SERVICE_BIND_QQ = 1004;
        int SERVICE_BIND_WX = 1005;
        int SERVICE_BIND_THIRD = 1006;
        int SERVICE_FINANCE_LOGIN = 1007;
        int SERVICE_FINANCE_REGISTER = 1008;
        int SERVICE_PHONE_LOGIN = 1009;
        int SERVICE_WX_AUTH = 1010;
        int SERVICE_UNBIND_WX = 1011;

    }

    public static void init(Context context) {
        // Keeping the application context rather than the caller's context avoids holding an
        // Activity in a static field.
        sApplicationContext = context.getApplicationContext();

        // 使用反射的方式注册登录模块的PreferencesProviderDispatcher
        try {
            // Builds the dispatcher class by name with its Context constructor and registers it
            // under COMPONENT_NAME. Any Throwable, such as a missing class or constructor, is
            // logged and swallowed, so init never throws.
            PublicPreferencesProvider.registerProviderDispatcher(COMPONENT_NAME,
                    (PreferencesProviderDispatcher) Class.forName("com.dortefen.trade.login.LoginPreferenceImpl").getConstructor(Context.class).newInstance(context));
        } catch (Throwable throwable) {
            LOGGER.e(TAG, "register login dispatcher error: ", throwable);
            throwable.printStackTrace();
        }
    }



    /**
     * 获取用户Id
     */
    public static String getUserId() {
        return LoginClient.getUserID();
    }

    public static String getUserName() {
        return LoginClient.getUserName();
    }

    public static String getFingerPoint() {
        // Routed read; returns "" when the route fails or yields no value.
        return call(Key.DEVICE_FINGER, "");
    }

    /**
     * 废弃
     */
    @Deprecated
    private static String getMd5Password() {
        return call(Key.MD5_PASSWORD, "");
    }

    public static String getPPU() {
        // Uses AppEnv.mAppContext rather than the context stored by init.
        return LoginClient.getTicket(AppEnv.mAppContext,".58.com","PPU");
    }

    /**
     * 获取头像url
     */
    public static String getUserHead() {
        return LoginClient.getUserHeaderImageUrl();
    }

    public static String getNickName() {
        return LoginClient.getNickname();
    }

    public static String getUserPhone() {
        return LoginClient.getUserPhone();
    }

    public static boolean isLogin() {
        // Requires both LoginClient's login flag and a non-empty PPU ticket; a logged-in state
        // without a ticket reports false.
        return LoginClient.isLogin() && !TextUtils.isEmpty(getPPU());
    }

    public static boolean isWeChatBound() {
        return LoginClient.isWeChatBound();
    }

    public static boolean isPhoneBound() {
        return LoginClient.isPhoneBound();
    }

    public static boolean isQQBound() {
        return LoginClient.isQQBound();
    }

    public static int getUserGender() {
        String gender = LoginClient.getGender();
        // Non-numeric or empty gender maps to 0, e.g. "2" gives 2, while "" or "x" gives 0.
        return TextUtils.isEmpty(gender) || !TextUtils.isDigitsOnly(gender) ? 0 : Integer.parseInt(gender);
    }

    public static void logout() {
        // Sent without a request code, so no login.request_code query is added.
        exec(Key.SERVICE_LOGOUT);
    }

    public static void login(int requestCode) {
        // The request code is passed as exec's second value and comes back in the result Intent's
        // request_code extra, which Receiver matches against its codes.
        exec(Key.SERVICE_ACCOUNT_LOGIN, requestCode);
    }

    public static void phoneLogin(int requestCode){
        exec(Key.SERVICE_PHONE_LOGIN, requestCode);
    }

    public static void loginByWeixin(int requestCode) {
        exec(Key.SERVICE_WX_LOGIN, requestCode);
    }


    public static void financeLogin(int requestCode) {
        exec(Key.SERVICE_FINANCE_LOGIN, requestCode);
    }

    public static void financeRegister(int requestCode) {
        exec(Key.SERVICE_FINANCE_REGISTER, requestCode);
    }

    public static void wxAuth() {
        LOGGER.d(TAG, "wxAuth register");
        exec(Key.SERVICE_WX_AUTH);
    }

    public static void bindPhone() {
        exec(Key.SERVICE_BIND_PHONE);
    }

    public static void bindQQ() {
        exec(Key.SERVICE_BIND_QQ);
    }

    public static void bindWX() {
        exec(Key.SERVICE_BIND_WX);
    }

    public static void unbindWX() {
        exec(Key.SERVICE_UNBIND_WX);
    }

    public static void bindThird() {
        exec(Key.SERVICE_BIND_THIRD);
    }

    public static void registerReceiver(Receiver receiver) {
        LOGGER.d(TAG, "registerReceiver   " + receiver);
        // Unregistering must use this same path so the receiver is matched and removed.
        Walle.register(Request.obtain().setPath("login/observeLogin"), receiver);
    }

    public static void unregisterReceiver(Receiver receiver) {

        // Exceptions from unregistering are logged and ignored, so callers can unregister
        // unconditionally.
        try {
            LOGGER.d(TAG, "unregisterReceiver:" + receiver);

            Walle.unregister(Request.obtain().setPath("login/observeLogin"), receiver);
        } catch (Exception e) {
            LOGGER.e(TAG, "unregisterReceiver failed, ignored");
        }
    }

    // call the login component with the key in preference-dispatcher
    private static <T> T call(int key, T defValue) {
        // For example, call(Key.DEVICE_FINGER, "") routes login/call with login.command=11.
        final Response response = Walle.route(Request.obtain()
                .setPath(FUNCTION_CALL)
                .addQuery(QUERY_KEY_COMMAND, key));

        // Only result code 0 is read; any other code, or a null value under RESULT_KEY, returns
        // defValue.
        if (response.getResultCode() == 0) {
            try {
                final Object object = response.get(RESULT_KEY);
                if (object != null) {
                    return (T) object;
                }
            } catch (ClassCastException e) {
                LOGGER.d(TAG, "call error: ", e);
            }
        }

        return defValue;
    }

    // execute an action with the key in preference-dispatcher
    private static void exec(int... keys) {

        // A null or empty array does nothing. keys[0] is the command, keys[1] the optional request
        // code, and further values are ignored; exec(1001, 5) sends login.command=1001 and
        // login.request_code=5.
        if (keys != null && keys.length >= 1) {
            LOGGER.d(TAG, "exec code: " + keys[0]);

            final Request request = Request.obtain().setPath(FUNCTION_CALL).addQuery(QUERY_KEY_COMMAND, keys[0]);

            if (keys.length > 1) {
                //有携带request_code
                request.addQuery(QUERY_KEY_REQUEST_CODE, keys[1]);
            }
            // The Response is discarded; outcomes reach callers only through registered Receivers.
            Walle.route(request);
        }
    }


    /**
     * Subclass and override the hooks you need; each is empty by default.
     */
    public static class Receiver implements com.dortefen.walle.components.Receiver {


        /**
         * Codes this receiver accepts for onLoginSuccess. It stays null with the no-arg
         * constructor, and then onLoginSuccess is never called.
         */
        int[] mRequestCode;

        public Receiver() {
        }

        public Receiver(int requestCode) {
            mRequestCode = new int[]{requestCode};
        }

        public Receiver(int[] requestCode) {
            mRequestCode = requestCode;
        }

        @Override
        public void onReceive(Context context, Response response) {
            LOGGER.d(TAG, "received broadcast from content provider");
            // Null responses or non-zero result codes are ignored entirely.
            if (response != null && response.getResultCode() == 0) {
                final Intent intent = (Intent) response.getParcelable("login.result");//getParcelable 必须指定是intent

                String intentAction = intent.getAction();
                if (INTENT_LOGIN_FROM_TRADE_LINE.equals(intentAction)) {
                    handleLoginResponse(intent);
                } else if (INTENT_SOCIAL_BIND.equals(intentAction)) {
                    handleSocialBindResponse(intent);
                } else if (INTENT_PHONE_BIND.equals(intentAction)) {
                    handlePhoneBindResponse(intent);
                } else if (INTENT_WX_AUTH.equals(intentAction)) {
                    handleWXAuthResponse(intent);
                } else if (INTENT_WX_UNBIND.equals(intentAction)) {
                    handleWXUnbindResponse(intent);
                }

            }
        }

        private void handleLoginResponse(Intent intent) {
            // A result without a request_code extra reads as 0, so every login result still
            // reaches onLoginFinishReceived.
            int requestCode = intent.getIntExtra(REQUEST_CODE, 0);

            //由于intent中会带有requestCode默认0，所以对于未传入的，也会通知方法
            boolean isSuccess = intent.getBooleanExtra(KEY_LOGIN_SUCCESS, false);

            //通知登录结束
            onLoginFinishReceived(requestCode, isSuccess, intent);


            //来自content provider且登录成功时，要进行具体的requestCode对比
            if (intent.getBooleanExtra(LoginPreferenceUtils.FROM_CONTENT_PROVIDER, false)) {
                // Only successful results marked as coming from the content provider are matched.
                // onLoginSuccess fires at most once, for the first equal code: with codes {3,7}, a
                // result with code 7 triggers it, while code 5 only reaches onLoginFinishReceived.
                if (isSuccess) {
                    if (mRequestCode != null && mRequestCode.length != 0) {

                        for (int rc : mRequestCode) {
                            if (rc == requestCode) {
                                LOGGER.d(TAG, "hit requestCode：" + rc);
                                onLoginSuccess(requestCode, intent);
                                break;
                            }
                        }
                    }
                }
            }
        }

        /**
         * Each bind, auth or unbind handler reads its own success extra, defaulting to false, and
         * passes the whole Intent on.
         */
        private void handleWXAuthResponse(Intent intent) {
            boolean isSuccess = intent.getBooleanExtra(KEY_AUTH_SUCCESS, false);
            onWXAuthFinishedReceived(isSuccess, intent);
        }

        private void handleWXUnbindResponse(Intent intent) {
            boolean isSuccess = intent.getBooleanExtra(KEY_WX_UNBIND, false);
            onWXUnbindFinishedReceived(isSuccess, intent);
        }

        private void handleSocialBindResponse(Intent intent) {
            boolean isSuccess = intent.getBooleanExtra(KEY_SOCIAL_BIND_SUCCESS, false);
            onSocialBindFinishedReceived(isSuccess, intent);
        }

        private void handlePhoneBindResponse(Intent intent) {
            boolean isSuccess = intent.getBooleanExtra(KEY_PHONE_BIND_SUCCESS, false);
            onPhoneBindFinishReceived(isSuccess, intent);
        }

        private void handleFetchUserInfoResponse(Intent intent) {
            boolean isSuccess = intent.getBooleanExtra(KEY_FETCH_SUCCESS, false);
            onFetchUserinfoReceived(isSuccess, intent);
        }


        /**
         * @deprecated {@link #onLoginFinishReceived(int, boolean, Intent)}
         */
        @Deprecated
        public void onLoginSuccess(int requestCode, Intent intent) {

        }

        public void onFetchUserinfoReceived(boolean isSuccess, Intent intent) {

        }

        /**
         * Called for every login result, successful or not, before any request-code filtering.
         */
        public void onLoginFinishReceived(int requestCode, boolean isSuccess, Intent intent) {

        }


        public void onWXAuthFinishedReceived(boolean isSuccess, Intent intent) {

        }

        public void onSocialBindFinishedReceived(boolean isSuccess, Intent intent) {

        }

        public void onPhoneBindFinishReceived(boolean isSuccess, Intent intent) {

        }

        public void onWXUnbindFinishedReceived(boolean isSuccess, Intent intent) {

        }
    }

}
