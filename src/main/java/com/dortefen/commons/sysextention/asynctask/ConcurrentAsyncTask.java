/*
 * Runs doInBackground on a process-wide cached pool and posts its outcome to the main looper.
 * execute may be called once per task; cancel may come at any time, before or during the run. All
 * finishing paths, whether normal end, cancellation or a thrown RuntimeException, race through
 * mFinishPosted, so only one finish is posted per task. Whether onPostExecute or onCancelled runs
 * is decided on the main thread when that post runs.
 */
package com.dortefen.commons.sysextention.asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * An AsyncTask whose tasks run side by side on a shared pool instead of one after another.
 * onPreExecute runs on the caller's thread, doInBackground on the pool, onProgressUpdate and
 * onPostExecute (or onCancelled) on the main thread.
 */
public abstract class ConcurrentAsyncTask<Params, Progress, Result> {
    /**
     * Shared by all tasks; threads are made on demand and idle ones reused, so tasks do not wait
     * for each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    /**
     * Volatile because it is written on the main thread and the calling thread and read from any
     * thread.
     */
    private volatile Status mStatus = Status.PENDING;
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    /**
     * Set by whichever finishing path comes first; later paths see it set and post nothing.
     */
    private final AtomicBoolean mFinishPosted = new AtomicBoolean();
    private Future<?> mFuture;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    public final Status getStatus() {
        return mStatus;
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }

    @SafeVarargs
    public final ConcurrentAsyncTask<Params, Progress, Result> execute(final Params... params) {
        // A second execute throws, whether the task is running or finished.
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
        }
        mStatus = Status.RUNNING;
        onPreExecute();
        mFuture = EXECUTOR.submit(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                // A task cancelled before its run starts skips doInBackground and posts a finish
                // with null, which runs onCancelled.
                if (!isCancelled()) {
                    try {
                        result = doInBackground(params);
                    } catch (final RuntimeException e) {
                        // A RuntimeException is rethrown on the main thread, after the status is
                        // set to FINISHED, and neither onPostExecute nor onCancelled runs; if a
                        // cancel already posted the finish, the exception is dropped.
                        if (mFinishPosted.compareAndSet(false, true)) {
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    mStatus = Status.FINISHED;
                                    throw e;
                                }
                            });
                        }
                        return;
                    }
                }
                postFinish(result);
            }
        });
        return this;
    }

    private void postFinish(final Result finalResult) {
        // Only the first caller posts. Example: cancel(true) during doInBackground posts
        // onCancelled; when doInBackground returns later, its postFinish returns here.
        if (!mFinishPosted.compareAndSet(false, true)) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, not when it was made: if cancel comes after the
                // result was posted, mFuture.cancel fails and nothing more is posted, but this
                // runnable sees the flag and runs onCancelled instead of onPostExecute.
                if (isCancelled()) {
                    onCancelled();
                } else {
                    onPostExecute(finalResult);
                }
                mStatus = Status.FINISHED;
            }
        });
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        // Called before execute, only the flag is set, and the later run finishes as cancelled.
        boolean wasCancelled = mCancelled.getAndSet(true);
        if (mFuture != null) {
            // A future that already completed cannot be cancelled, and its own run has posted the
            // finish.
            if (mFuture.cancel(mayInterruptIfRunning)) {
                postFinish(null);
            }
        }
        // True only for the first cancel call.
        return !wasCancelled;
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Progress published after cancel is dropped; updates posted before it still run.
        if (isCancelled()) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }
}
