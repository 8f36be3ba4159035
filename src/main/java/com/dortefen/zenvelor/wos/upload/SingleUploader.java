/*
 * Sends the whole file in one WosApi.singleUpload request to the file's upload url, using the
 * token from BaseUploader, the unique name and the configured retry count.
 */
package com.dortefen.zenvelor.wos.upload;

import com.dortefen.zenvelor.wos.api.WosApi;
import com.dortefen.zenvelor.wos.api.WosUploadEndResp;

import rx.Observable;

/**
 * Uploads a small file (up to singleFileMaxSize) in one request.
 */
public class SingleUploader extends BaseUploader {

    public SingleUploader(FileConfig fileConfig) {
        super(fileConfig);
    }

    @Override
    protected Observable<WosUploadEndResp> uploadFile(String auth, UploadResult result) {
        return WosApi.singleUpload(mFileConfig.uploadUrl(), auth, mFileConfig.file,
                mFileConfig.uniqueName(), mFileConfig.netMaxRetry);
    }
}
