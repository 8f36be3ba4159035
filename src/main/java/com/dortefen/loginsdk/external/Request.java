/*
 * An immutable description of one launch of the login pages, assembled through Builder.
 * InternalLoginHelper and LoginResultHelper read it, flatten it into Intent extras and rebuild it
 * on the page side. Fields left unset on the Builder stay 0 or null.
 */
package com.dortefen.loginsdk.external;

import android.os.Bundle;

/**
 * What a login page is opened for: operate 1 login, 2 register, 15 account login, 20 password
 * retrieval, 22 a help page (jumpLoginUrl), 31 closing the account. params travel back with the
 * result.
 */
public class Request {

    private final int operate;
    /**
     * The Bundle from Builder.setExtra. It travels back through LoginSDKBean.getRequest, so the
     * caller can match a result to its launch.
     */
    private final Bundle params;
    private final String phoneNumber;
    private final String jumpLoginUrl;

    private Request(Builder builder) {
        this.operate = builder.operate;
        this.params = builder.extra;
        this.phoneNumber = builder.phoneNumber;
        this.jumpLoginUrl = builder.jumpLoginUrl;
    }

    public int getOperate() {
        return operate;
    }

    public Bundle getParams() {
        return params;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getJumpLoginUrl() {
        return jumpLoginUrl;
    }

    public static class Builder {
        private int operate;
        private Bundle extra;
        private String phoneNumber;
        private String jumpLoginUrl;

        public Builder setOperate(int operate) {
            this.operate = operate;
            return this;
        }

        public Builder setExtra(Bundle extra) {
            this.extra = extra;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        public Builder setJumpLoginUrl(String jumpLoginUrl) {
            this.jumpLoginUrl = jumpLoginUrl;
            return this;
        }

        /**
         * Each call copies the builder's current field values, so changing the builder afterwards
         * does not affect Requests already created.
         */
        public Request create() {
            return new Request(this);
        }
    }
}
