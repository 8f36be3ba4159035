package com.dortefen.zenvelor.wos.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortefen.zenvelor.wos.api.WosApi;
import com.dortefen.zenvelor.wos.api.WosAuthResp;
import com.dortefen.zenvelor.wos.api.WosUploadEndResp;

import rx.Observable;

/**
 * The steps every upload shares: a token for the file's name, the file itself (single or sliced,
 * by the subclass), then the cover if there is one. The listener hears about it on the main
 * thread.
 */
abstract class BaseUploader {

    protected final FileConfig mFileConfig;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mFinished;

    BaseUploader(FileConfig fileConfig) {
        mFileConfig = fileConfig;
    }

    /** Uploads the file with the given token and emits the storage's last answer. */
    protected abstract Observable<WosUploadEndResp> uploadFile(String auth, UploadResult result);

    public Observable<UploadResult> upload() {
        final UploadResult result = new UploadResult(mFileConfig.file, mFileConfig.uniqueName());
        return Observable.defer(() -> {
                    dispatch(() -> listener().onStart(result));
                    return WosApi.auth(mFileConfig.authUrl(), mFileConfig.uniqueName());
                })
                .concatMap(auth -> {
                    if (auth == null || auth.code != 0 || TextUtils.isEmpty(auth.auth)) {
                        return Observable.<WosUploadEndResp>error(new Throwable("upload auth failed; wosAuthResp=" + auth));
                    }
                    return uploadFile(auth.auth, result);
                })
                .concatMap(end -> {
                    if (end.code != 0) {
                        return Observable.<UploadResult>error(new Throwable("upload failed; " + end));
                    }
                    result.fileUrl = end.url;
                    return uploadCover(result);
                })
                .doOnNext(r -> {
                    mFinished = true;
                    dispatch(() -> {
                        listener().onProgress(r, 100);
                        listener().onSuccess(r);
                        listener().onComplete(r);
                    });
                })
                .doOnError(t -> {
                    mFinished = true;
                    dispatch(() -> {
                        listener().onError(result, t);
                        listener().onComplete(result);
                    });
                })
                .doOnUnsubscribe(() -> {
                    if (!mFinished) {
                        mFinished = true;
                        dispatch(() -> listener().onCancel(result));
                    }
                });
    }

    private Observable<UploadResult> uploadCover(UploadResult result) {
        if (mFileConfig.coverFile == null || mFileConfig.coverUploader == null) {
            return Observable.just(result);
        }
        return mFileConfig.coverUploader.upload(mFileConfig.coverFile).map(coverUrl -> {
            result.coverUrl = coverUrl;
            return result;
        });
    }

    protected void dispatchProgress(UploadResult result, long uploaded, long total) {
        // Finishing the request is the last percent, so the slices go up to 99.
        final int percent = total <= 0 ? 0 : (int) Math.min(99, uploaded * 100 / total);
        dispatch(() -> listener().onProgress(result, percent));
    }

    private UploadListener listener() {
        return mFileConfig.listener;
    }

    /** Runs a listener callback on the main thread; without a listener nothing is run. */
    private void dispatch(Runnable callback) {
        if (mFileConfig.listener != null) {
            mMainHandler.post(callback);
        }
    }
}
