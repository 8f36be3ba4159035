/*
 * Bundles one file with the settings its upload needs. Construction fills in a default WosConfig
 * when none was given, runs Utils.sha1 on the file when no sha1 was supplied, and copies the size
 * and retry limits from the WosConfig. uniqueName and uploadUrl derive the storage name and target
 * address from these fields. newBuilder copies everything, sha1 included, so a changed copy does
 * not hash the file again.
 */
package com.dortefen.zenvelor.wos.upload;

import com.dortefen.zenvelor.wos.CoverUploader;
import com.dortefen.zenvelor.wos.Utils;
import com.dortefen.zenvelor.wos.WosConfig;
import com.dortefen.zenvelor.wos.record.WosUploadRecorder;

import java.io.File;

/**
 * One file to upload and how: the WOS config, the file and its sha1 (which also names it in the
 * storage), the listener, an optional cover with its uploader and an optional resume recorder.
 */
public class FileConfig {

    public final WosConfig wosConfig;
    public final File file;
    public final String sha1;
    public final long singleFileMaxSize;
    public final int sliceSize;
    public final int netMaxRetry;
    public final UploadListener listener;
    public final File coverFile;
    public final CoverUploader coverUploader;
    public final WosUploadRecorder recorder;

    private FileConfig(Builder builder) {
        // With the default WosConfig, every FileConfig has the hosts and limits read below.
        wosConfig = builder.wosConfig != null ? builder.wosConfig : new WosConfig.Builder().build();
        file = builder.file;
        // Utils.sha1 runs only when no sha1 was given; the sha1 setter is package-private, so code
        // outside this package always gets the computed value.
        sha1 = builder.sha1 != null ? builder.sha1 : Utils.sha1(file);
        // The limits are copied once, at build time, and the uploaders read these copies rather
        // than wosConfig.
        singleFileMaxSize = wosConfig.singleFileMaxSize;
        sliceSize = wosConfig.sliceSize;
        netMaxRetry = wosConfig.netMaxRetry;
        listener = builder.listener;
        coverFile = builder.coverFile;
        coverUploader = builder.coverUploader;
        recorder = builder.recorder;
    }

    /** The name of the file in the storage: its sha1 with its extension. */
    public String uniqueName() {
        // file must be non-null here because its name is read. The same name is sent when asking
        // for the token, ends the upload url and is the multipart file name of each slice.
        return sha1 + "." + Utils.getExtension(file.getName(), "mp4");
    }

    public String authUrl() {
        return wosConfig.authUrl;
    }

    public String uploadUrl() {
        // The upload host, app id, bucket and unique name are joined by slashes, so files with the
        // same sha1 and the same extension get the same url.
        return wosConfig.uploadHost + "/" + wosConfig.appId + "/" + wosConfig.bucket + "/" + uniqueName();
    }

    public Builder newBuilder() {
        return new Builder()
                .wosConfig(wosConfig)
                .file(file)
                .sha1(sha1)
                .listener(listener)
                .coverFile(coverFile)
                .coverUploader(coverUploader)
                .recorder(recorder);
    }

    @Override
    public String toString() {
        // file.length() is read each time toString runs, and -1 stands for no file.
        return "FileConfig{file=" + file + ", sha1=" + sha1 + ", size=" + (file != null ? file.length() : -1)
                + ", cover=" + coverFile + ", " + wosConfig + "}";
    }

    public static class Builder {
        private WosConfig wosConfig;
        private File file;
        private String sha1;
        private UploadListener listener;
        private File coverFile;
        private CoverUploader coverUploader;
        private WosUploadRecorder recorder;

        public Builder wosConfig(WosConfig wosConfig) {
            this.wosConfig = wosConfig;
            return this;
        }

        public Builder file(File file) {
            this.file = file;
            return this;
        }

        Builder sha1(String sha1) {
            this.sha1 = sha1;
            return this;
        }

        public Builder listener(UploadListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder coverFile(File coverFile) {
            this.coverFile = coverFile;
            return this;
        }

        public Builder coverUploader(CoverUploader coverUploader) {
            this.coverUploader = coverUploader;
            return this;
        }

        public Builder recorder(WosUploadRecorder recorder) {
            this.recorder = recorder;
            return this;
        }

        public FileConfig build() {
            return new FileConfig(this);
        }
    }
}
