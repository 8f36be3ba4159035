/*
 * Queues each download on one background thread. The task reports prepare and progress 0, then
 * hands the url to the storage helper's requestResources. If no file exists afterwards it reports
 * an error; otherwise it reports progress 100, a FileResponse with the local path, and completion.
 * Submitted futures are kept so cancelAll can interrupt them, and every listener call arrives on
 * the worker thread.
 */
package com.dortefen.imsg.download;

import android.net.Uri;

import com.dortefen.commons.file.FileDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Downloads files of one type into its cache directory, one at a time, off the main thread.
 */
public class FilePipeline {

    private final FileDownloadUtils mStorage;
    /**
     * A single thread runs tasks in submission order, so a second download waits until the first
     * one finishes.
     */
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private final List<Future<?>> mTasks = new ArrayList<>();

    FilePipeline(FileDownloadUtils storage) {
        mStorage = storage;
    }

    File getFile(String url) {
        return mStorage.getFile(Uri.parse(url));
    }

    public void download(final FileRequest request, final FileDownloadListener listener) {
        Future<?> task = mExecutor.submit(new Runnable() {
            @Override
            public void run() {
                listener.onPrepare();
                listener.onProgress(0);
                Uri uri = Uri.parse(request.url);
                mStorage.requestResources(uri, false);
                // cancel(true) interrupts this thread; this check stops a cancelled task from
                // reporting once requestResources returns.
                if (Thread.currentThread().isInterrupted()) {
                    return;
                }
                if (!mStorage.exists(uri)) {
                    listener.onError();
                    return;
                }
                listener.onProgress(100);
                FileResponse response = new FileResponse();
                response.url = request.url;
                response.localUrl = mStorage.getRealPath(uri);
                listener.onNext(response);
                listener.onComplete();
            }
        });
        // Guarded because cancelAll may run on another thread while tasks are being added.
        synchronized (mTasks) {
            mTasks.add(task);
        }
    }

    /** Stops the downloads still queued or running; their listeners hear nothing more. */
    void cancelAll() {
        synchronized (mTasks) {
            for (Future<?> task : mTasks) {
                task.cancel(true);
            }
            mTasks.clear();
        }
    }
}
