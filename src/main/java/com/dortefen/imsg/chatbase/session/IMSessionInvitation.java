package com.dortefen.imsg.chatbase.session;

/**
 * 会话的帖子信息（cate / info）有更新时，通知给会话的监听者
 */
public class IMSessionInvitation {
    public final String rootCateId;
    public final String infoId;

    private IMSessionInvitation(Builder builder) {
        rootCateId = builder.rootCateId;
        infoId = builder.infoId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String rootCateId;
        private String infoId;

        public Builder setRootCateId(String rootCateId) {
            this.rootCateId = rootCateId;
            return this;
        }

        public Builder setInfoId(String infoId) {
            this.infoId = infoId;
            return this;
        }

        public IMSessionInvitation build() {
            return new IMSessionInvitation(this);
        }
    }
}
