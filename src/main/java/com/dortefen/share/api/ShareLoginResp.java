/*
 * Immutable, serializable login result that pairs a login kind, app or social, with whether the
 * login succeeded.
 */
package com.dortefen.share.api;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 登录返回信息类
 */

public final class ShareLoginResp implements Serializable{
    private static final long serialVersionUID = 7718934220335190622L;
    public final int type;
    public final boolean success;

    @Type public static final int TYPE_APP_LOGIN = 0;
    @Type public static final int TYPE_SOCIAL_LOGIN = 1;

    public ShareLoginResp(int type,boolean success){
        this.type = type;
        this.success = success;
    }
    /**
     * Source-only marker on the type constants; it is discarded at compile time and does no
     * checking at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface Type{}
}
