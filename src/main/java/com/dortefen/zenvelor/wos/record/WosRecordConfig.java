/*
 * An immutable snapshot of a sliced upload's progress, built through Builder and written and read
 * by a WosUploadRecorder. SliceUploader resumes from offset only when status is STATUS_UPLOADING,
 * sliceSize matches the current slice size and offset is not past the file's length.
 */
package com.dortefen.zenvelor.wos.record;

/**
 * The saved state of a sliced upload: status, when it was saved, the next offset to upload and
 * the slice size used.
 */
public class WosRecordConfig {

    /**
     * This is the only status SliceUploader writes and the only one it resumes from.
     */
    public static final int STATUS_UPLOADING = 1;

    public final int status;
    public final long uploadTime;
    /**
     * An int, so SliceUploader stops saving once the offset passes Integer.MAX_VALUE.
     */
    public final int offset;
    public final int sliceSize;

    private WosRecordConfig(Builder builder) {
        status = builder.status;
        uploadTime = builder.uploadTime;
        offset = builder.offset;
        sliceSize = builder.sliceSize;
    }

    @Override
    public String toString() {
        return "WosRecordConfig{status=" + status + ", uploadTime=" + uploadTime + ", offset=" + offset
                + ", sliceSize=" + sliceSize + "}";
    }

    public static class Builder {
        /**
         * Fields left unset stay 0, and a status of 0 is not STATUS_UPLOADING, so such a record is
         * never resumed.
         */
        private int status;
        private long uploadTime;
        private int offset;
        private int sliceSize;

        public Builder status(int status) {
            this.status = status;
            return this;
        }

        public Builder uploadTime(long uploadTime) {
            this.uploadTime = uploadTime;
            return this;
        }

        public Builder offset(int offset) {
            this.offset = offset;
            return this;
        }

        public Builder sliceSize(int sliceSize) {
            this.sliceSize = sliceSize;
            return this;
        }

        public WosRecordConfig build() {
            return new WosRecordConfig(this);
        }
    }
}
