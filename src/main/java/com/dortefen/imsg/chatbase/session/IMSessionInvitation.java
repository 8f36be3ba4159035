/*
 * Immutable carrier of a session's post ids. It is built in steps through Builder, and the private
 * constructor copies the builder's values once into final fields.
 */
package com.dortefen.imsg.chatbase.session;

/**
 * 会话的帖子信息（cate / info）有更新时，通知给会话的监听者
 */
public class IMSessionInvitation {
    public final String rootCateId;
    public final String infoId;
    public final String cateId;

    private IMSessionInvitation(Builder builder) {
        rootCateId = builder.rootCateId;
        infoId = builder.infoId;
        cateId = builder.cateId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each setter returns the builder so calls chain, and any id left unset stays null in the
     * built object.
     */
    public static class Builder {
        private String rootCateId;
        private String infoId;
        private String cateId;

        public Builder setRootCateId(String rootCateId) {
            this.rootCateId = rootCateId;
            return this;
        }

        public Builder setInfoId(String infoId) {
            this.infoId = infoId;
            return this;
        }

        public Builder setCateId(String cateId) {
            this.cateId = cateId;
            return this;
        }

        /**
         * Each call makes a new instance from the builder's current values, so one builder can
         * produce several.
         */
        public IMSessionInvitation build() {
            return new IMSessionInvitation(this);
        }
    }
}
