package com.dortefen.zenvelor.wos;

/**
 * Where uploads go: the url that hands out upload tokens, the storage host, and the app and
 * bucket the files are stored under, with the size limits of the upload.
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

        public WosConfig build() {
            return new WosConfig(this);
        }
    }
}
