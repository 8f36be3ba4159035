/*
 * Uploads and deletes files in the object store using one process-wide WosConfig held in an atomic
 * reference; each operation combines that config with the caller's file into a FileConfig. Uploads
 * are lazy Observables that build the FileConfig on subscription, then pass it to
 * upload(FileConfig), which picks sliced or single upload by file size. Deletion first fetches an
 * auth string through WosApi.auth, then posts the delete with it. If init was never called,
 * upload(FileConfig) and delete(File) install a default config first.
 */
package com.dortefen.zenvelor.wos;

import android.text.TextUtils;

import com.dortefen.commons.WubaSettingCommon;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.zenvelor.wos.api.WosApi;
import com.dortefen.zenvelor.wos.api.WosAuthResp;
import com.dortefen.zenvelor.wos.api.WosDeleteResp;
import com.dortefen.zenvelor.wos.upload.FileConfig;
import com.dortefen.zenvelor.wos.upload.SingleUploader;
import com.dortefen.zenvelor.wos.upload.SliceUploader;
import com.dortefen.zenvelor.wos.upload.UploadListener;
import com.dortefen.zenvelor.wos.upload.UploadResult;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class WosManager {

    /**
     * Null until init runs; compareAndSet lets only the first config be stored, and every
     * FileConfig built here reads it.
     */
    private static AtomicReference<WosConfig> sWosConfigRef = new AtomicReference<>(null);

    private static final Object sLock = new Object();

    public static void init(WosConfig wosConfig) {
        synchronized (sLock) {
            // A second call finds a non-null value, so the earlier config stays in place; the
            // error is always logged, and whether it also throws depends on IS_RELEASE_PACKAGE.
            if (!sWosConfigRef.compareAndSet(null, wosConfig)) {
                LOGGER.e("Wos", "WosManager can only init once.");
                if (WubaSettingCommon.IS_RELEASE_PACKAGE) {
                    throw new RuntimeException("WosManager can only init once.");
                }
            }

            LOGGER.d("Wos", "WosManager init success.");
        }
    }

    public static WosConfig getWosConfig() {
        return sWosConfigRef.get();
    }

    public static Observable<UploadResult> upload(final File file, final File cover, final CoverUploader coverUploader, final UploadListener uploadListener) {

        // Building the FileConfig inside OnSubscribe defers reading sWosConfigRef until
        // subscription, so a config set after this call but before subscribing is used, and each
        // subscription builds a fresh FileConfig.
        return Observable.create(new Observable.OnSubscribe<FileConfig>() {
            @Override
            public void call(Subscriber<? super FileConfig> subscriber) {
                FileConfig fileConfig = new FileConfig.Builder()
                        .wosConfig(sWosConfigRef.get())
                        .file(file)
                        .listener(uploadListener)
                        .coverFile(cover)
                        .coverUploader(coverUploader)
                        .build();

                LOGGER.d("Wos", "[upload] generate fileConfig="+ ((fileConfig != null)? fileConfig.toString(): null));
                subscriber.onNext(fileConfig);
                subscriber.onCompleted();
            }
        }).concatMap(new Func1<FileConfig, Observable<UploadResult>>() {
                @Override
                public Observable<UploadResult> call(FileConfig fileConfig) {
                    return upload(fileConfig);
            }
        });
    }

    /**
     * Emits, on subscription, a FileConfig built from the current shared config and the file only,
     * with no listener or cover, without starting an upload.
     */
    public static Observable<FileConfig> getFileConfig(final File file) {
        return Observable.create(new Observable.OnSubscribe<FileConfig>() {
            @Override
            public void call(Subscriber<? super FileConfig> subscriber) {
                FileConfig fileConfig = new FileConfig.Builder()
                        .wosConfig(sWosConfigRef.get())
                        .file(file)
                        .build();

                LOGGER.d("Wos", "[upload] getFileConfig="+ ((fileConfig != null)? fileConfig.toString(): null));
                subscriber.onNext(fileConfig);
                subscriber.onCompleted();
            }
        });
    }

    public static Observable<UploadResult> upload(FileConfig fileConfig) {
        //没有初始化 则使用默认的配置
        if (sWosConfigRef.get() == null) {
            LOGGER.e("Wos", "sWosConfigRef is null, we will use default.");
            // The default goes through init, so it becomes the shared config for every later call.
            init(new WosConfig.Builder().build());
        }

        // Only a length strictly above singleFileMaxSize goes sliced: a file exactly at the limit
        // uses SingleUploader, and one byte more uses SliceUploader.
        if (fileConfig.file.length() > fileConfig.singleFileMaxSize) {
            LOGGER.d("Wos", "[upload] "+" fileConfig="+ ((fileConfig != null)? fileConfig.toString(): null) + " by slice upload.");
            return new SliceUploader(fileConfig).upload();
        } else {
            LOGGER.d("Wos", "[upload] "+" fileConfig="+ ((fileConfig != null)? fileConfig.toString(): null) + " by single upload.");
            return new SingleUploader(fileConfig).upload();
        }
    }

    /**
     * Unlike upload(File), this installs the default config eagerly when called, before any
     * subscription, so the FileConfig built later sees a non-null config.
     */
    public static Observable<WosDeleteResp> delete(final File file) {
        //没有初始化 则使用默认的配置
        if (sWosConfigRef.get() == null) {
            LOGGER.e("Wos", "sWosConfigRef is null, we will use default.");
            init(new WosConfig.Builder().build());
        }

        return Observable.create(new Observable.OnSubscribe<FileConfig>() {
            @Override
            public void call(Subscriber<? super FileConfig> subscriber) {
                FileConfig fileConfig = new FileConfig.Builder()
                        .wosConfig(sWosConfigRef.get())
                        .file(file)
                        .build();

                LOGGER.d("Wos", "[delete] generate fileConfig="+ ((fileConfig != null)? fileConfig.toString(): null));
                subscriber.onNext(fileConfig);
                subscriber.onCompleted();
            }
        }).concatMap(new Func1<FileConfig, Observable<WosDeleteResp>>() {
            @Override
            public Observable<WosDeleteResp> call(FileConfig fileConfig) {
                return delete(fileConfig);
            }
        });
    }

    public static Observable<WosDeleteResp> delete(final FileConfig fileConfig) {
        // Auth is requested for the file's unique name; concatMap issues the delete only after
        // auth emits, so a failed auth stream never reaches WosApi.delete.
        return WosApi.auth(fileConfig.authUrl(), fileConfig.uniqueName()).concatMap(new Func1<WosAuthResp, Observable<WosDeleteResp>>() {
            @Override
            public Observable<WosDeleteResp> call(WosAuthResp wosAuthResp) {
                LOGGER.d("Wos", "[delete] auth="+ ((wosAuthResp != null)? wosAuthResp.toString(): null));
                // A zero code and a non-empty auth string are both required; otherwise the stream
                // ends with an error carrying the response text instead of sending the delete.
                if (wosAuthResp.code != 0 || TextUtils.isEmpty(wosAuthResp.auth)) {
                    return Observable.error(new Throwable("delete auth faild; wosAuthResp="+ wosAuthResp));
                }

                return WosApi.delete(fileConfig.uploadUrl(), wosAuthResp.auth);
            }
        });
    }
}
