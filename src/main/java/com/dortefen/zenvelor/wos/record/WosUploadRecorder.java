package com.dortefen.zenvelor.wos.record;

import com.dortefen.zenvelor.wos.upload.FileConfig;

/**
 * Keeps how far a sliced upload got, so that it can go on from there next time.
 */
public interface WosUploadRecorder {

    WosRecordConfig read(FileConfig fileConfig);

    boolean write(FileConfig fileConfig, WosRecordConfig recordConfig);

    boolean delete(FileConfig fileConfig, WosRecordConfig recordConfig);
}
