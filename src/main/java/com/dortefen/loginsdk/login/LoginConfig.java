package com.dortefen.loginsdk.login;

import android.content.Context;

import com.dortefen.loginsdk.model.ProtocolBean;

import java.util.ArrayList;

/**
 * The configuration that LoginSdk.register put in force for this process.
 */
public final class LoginConfig {

    /**
     * The product id; logs and registrations name it as their source.
     */
    public static String sourceType = "";
    public static Context appContext;
    public static ArrayList<ProtocolBean> protocols = new ArrayList<>();
    public static boolean loginRelyOnUserInfo;

    private LoginConfig() {
    }
}
