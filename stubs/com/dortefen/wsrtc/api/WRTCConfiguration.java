// Stand-in for the WRTC audio/video SDK (com.dortefen.wsrtc), which is not in the tree: the
// parameters of a room to join.
package com.dortefen.wsrtc.api;

public class WRTCConfiguration {
    private String biz;
    private String cateId;
    private String imAppId;
    private String clientType;
    private String imToken;
    private String userId;
    private String source;
    private String deviceId;
    private String rtcAppId;
    private String bsParam;
    private String roomId;

    private WRTCConfiguration() {
    }

    public String getUserId() {
        return userId;
    }

    /** Null when the SDK is to create a new room (the caller side). */
    public String getRoomId() {
        return roomId;
    }

    public String getBsParam() {
        return bsParam;
    }

    public static class Builder {
        private final WRTCConfiguration config = new WRTCConfiguration();

        public Builder setBiz(String biz) {
            config.biz = biz;
            return this;
        }

        public Builder setCateId(String cateId) {
            config.cateId = cateId;
            return this;
        }

        public Builder setImAppId(String imAppId) {
            config.imAppId = imAppId;
            return this;
        }

        public Builder setClientType(String clientType) {
            config.clientType = clientType;
            return this;
        }

        public Builder setImToken(String imToken) {
            config.imToken = imToken;
            return this;
        }

        public Builder setUserId(String userId) {
            config.userId = userId;
            return this;
        }

        public Builder setSource(String source) {
            config.source = source;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            config.deviceId = deviceId;
            return this;
        }

        public Builder setRtcAppId(String rtcAppId) {
            config.rtcAppId = rtcAppId;
            return this;
        }

        public Builder setBsParam(String bsParam) {
            config.bsParam = bsParam;
            return this;
        }

        public Builder setRoomId(String roomId) {
            config.roomId = roomId;
            return this;
        }

        /** A copy of the values set so far; the builder can go on being changed. */
        public WRTCConfiguration create() {
            WRTCConfiguration copy = new WRTCConfiguration();
            copy.biz = config.biz;
            copy.cateId = config.cateId;
            copy.imAppId = config.imAppId;
            copy.clientType = config.clientType;
            copy.imToken = config.imToken;
            copy.userId = config.userId;
            copy.source = config.source;
            copy.deviceId = config.deviceId;
            copy.rtcAppId = config.rtcAppId;
            copy.bsParam = config.bsParam;
            copy.roomId = config.roomId;
            return copy;
        }
    }
}
