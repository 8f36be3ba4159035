package com.dortefen.zenvelor.wos;

/**
 * Where uploads go: the url that hands out upload tokens, the storage host, and the app and
 * bucket the files are stored under. The hosts are settings so that another environment (or a
 * test) can point them at its own server.
 */
public class WosConfig {

    public final String authUrl;
    public final String uploadHost;
    public final String appId;
    public final String bucket;
    public final long singleFileMaxSize;
    public final int sliceSize;
    public final int netMaxRetry;

    private WosConfig(Builder builder) {
        authUrl = builder.authUrl;
        uploadHost = builder.uploadHost;
        appId = builder.appId;
        bucket = builder.bucket;
        singleFileMaxSize = builder.singleFileMaxSize;
        sliceSize = builder.sliceSize;
        netMaxRetry = builder.netMaxRetry;
    }

    @Override
    public String toString() {
        return "WosConfig{authUrl=" + authUrl + ", uploadHost=" + uploadHost + ", appId=" + appId
                + ", bucket=" + bucket + "}";
    }

    public static class Builder {
        private String authUrl = "https://wos.carapp.example/auth";
        private String uploadHost = "https://wos.carapp.example";
        private String appId = "newcar";
        private String bucket = "video";
        private long singleFileMaxSize = WosConstants.SINGLE_FILE_MAX_SIZE;
        private int sliceSize = WosConstants.SLICE_SIZE;
        private int netMaxRetry = WosConstants.NET_MAX_RETRY;

        public Builder authUrl(String authUrl) {
            this.authUrl = authUrl;
            return this;
        }

        public Builder uploadHost(String uploadHost) {
            this.uploadHost = uploadHost;
            return this;
        }

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder bucket(String bucket) {
            this.bucket = bucket;
            return this;
        }

        public Builder singleFileMaxSize(long singleFileMaxSize) {
            this.singleFileMaxSize = singleFileMaxSize;
            return this;
        }

        public Builder sliceSize(int sliceSize) {
            this.sliceSize = sliceSize;
            return this;
        }

        public WosConfig build() {
            return new WosConfig(this);
        }
    }
}
