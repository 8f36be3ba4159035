/*
 * Manual test screen for the WOS upload library: the user picks a file and optionally a cover
 * image through the system chooser, then starts, cancels or deletes uploads through public
 * handlers that take a View. Chosen paths are kept in fields and shown in the log TextView along
 * with free cache space. upload builds a listener that mirrors progress into the ProgressBar and
 * log, obtains a FileConfig from WosManager, and chains the real upload onto it on the IO
 * scheduler, optionally with a disk recorder and a cover uploader. The upload and delete
 * subscriptions live in fields, so a second upload is refused while one runs, and both can be
 * unsubscribed on cancel or destroy.
 */
package com.dortefen.zenvelor.wos.test;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dortefen.rx.utils.RxUtils;
import com.dortefen.rx.utils.SubscriberAdapter;
import com.dortefen.zenvelor.R;
import com.dortefen.zenvelor.wos.CoverUploader;
import com.dortefen.zenvelor.wos.WosManager;
import com.dortefen.zenvelor.wos.api.WosDeleteResp;
import com.dortefen.zenvelor.wos.record.SimpleWosUploadRecorder;
import com.dortefen.zenvelor.wos.upload.FileConfig;
import com.dortefen.zenvelor.wos.upload.SimpleUploadListener;
import com.dortefen.zenvelor.wos.upload.UploadListenerAdapter;
import com.dortefen.zenvelor.wos.upload.UploadResult;

import java.io.File;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TestActivity extends FragmentActivity {

    private TextView mText;
    private ProgressBar mProgressBar;
    private TextView mSchedule;
    private TextView mTotalSize;
    private TextView mSpeed;
    private long lastBytesWritten = -1;
    private long lastUploadTime = -1;
    private String mUploadFilePath;
    private String mUploadFileThumbPath;
    /**
     * Active while an upload runs. RxJava's subscribe unsubscribes after onCompleted or onError,
     * so isUnsubscribed turns true once the pipeline ends and a new upload may start.
     */
    private Subscription mUploadSubscription;
    private Subscription mDeleteSubscription;
    private ScrollView mScrollView;
    private boolean mCancelUpload;
    /**
     * Rebuilt from mUploadFileThumbPath at each upload; since that path is never cleared, once a
     * thumbnail is picked every later upload carries that cover.
     */
    private File mCoverFile = null;
    /**
     * Separates the two chooser results in onActivityResult: this code is for the cover image, and
     * REQUEST_CODE (5858) is for the file to upload.
     */
    private static final int REQUEST_CODE_THUMB = 5859;
    private static final String LINE =
            "--------------------------------------------------------------------------------------------------------------------";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_test);

        mText = (TextView) findViewById(R.id.text);
        mSpeed = (TextView) findViewById(R.id.tv_upload_speed);
        mTotalSize = (TextView) findViewById(R.id.tv_upload_total_size);
        mSchedule = (TextView) findViewById(R.id.tv_upload_schedule);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);

        mProgressBar = (ProgressBar) findViewById(R.id.pb_upload_progressbar);

        // Shows the free space of the cache directory's filesystem before any file is chosen.
        mText.setText(freeBlocksSize());

        // The Wi-Fi link speed only goes to stdout; the catch keeps a failing system service call
        // from aborting onCreate.
        try {
            WifiManager wifiManager = (WifiManager) this.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                final int linkSpeed = wifiInfo.getLinkSpeed(); // Mbps
                System.out.println("linkSpeed = [" + linkSpeed + "]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Free space is available blocks times block size on the filesystem holding getCacheDir,
     * formatted by the platform Formatter for display.
     */
    public String freeBlocksSize() {
        File file = getCacheDir();
        StatFs st = new StatFs(file.getPath());
        long blockSize = st.getBlockSizeLong();
        long size = st.getAvailableBlocksLong() * blockSize;
        Log.d("Wos", "sizeBytes = " + size);
        return Formatter.formatFileSize(this, size);
    }

    /**
     * Size and speed formatting in binary units (1 KB = 1024 bytes), always with two decimals in
     * the default locale.
     */
    static class SizeTools {

        private static final int FZ_KB = 1 * 1024;
        private static final int FZ_MB = 1 * 1024 * 1024;
        /**
         * 1024^3 = 1,073,741,824 still fits in an int, so these constants do not overflow.
         */
        private static final int FZ_GB = 1 * 1024 * 1024 * 1024;

        /**
         * The MB and GB bounds are inclusive, so exactly 1,048,576 bytes prints "1024.00 KB",
         * while 1536 bytes prints "1.50 KB".
         */
        public static String formatSize(long size) {
            StringBuilder sb = new StringBuilder();
            if (size < FZ_KB) {
                sb.append(formatDouble(size, 1)).append(" B");
            } else if (size <= FZ_MB) {
                sb.append(formatDouble(size, FZ_KB)).append(" KB");
            } else if (size <= FZ_GB) {
                sb.append(formatDouble(size, FZ_MB)).append(" MB");
            } else {
                sb.append(formatDouble(size, FZ_GB)).append(" GB");
            }

            return sb.toString();
        }

        public static String formatDouble(long size, int fz) {
            // Multiplying by 1.0 forces floating-point division, so fractions survive.
            return String.format(Locale.getDefault(), "%.2f", size * 1.0 / fz);
        }

        /**
         * @param bytes bytes have uploaded data.
         * @param time  ms have cost.
         * @return KB/s or MB/s
         */
        public static String formatSpeed(double bytes, double time) {
            // Bytes per millisecond times 1000 gives bytes per second, and dividing by 1024 gives
            // KB/s. Example: 2,097,152 bytes in 1000 ms gives 2048 KB/s, which passes the check
            // below and becomes "2.00 MB/s".
            double bs = bytes * 1000.f / time / 1024.f;
            String str = String.format(Locale.getDefault(), "%.2f KB/s", bs);
            // The value is truncated to int before comparing, so 1024.9 KB/s stays in KB/s; only
            // 1025 and above switch to MB/s.
            if (((int) bs) > 1024) {
                bs /= 1024.0f;
                str = String.format(Locale.getDefault(), "%.2f MB/s", bs);
            }
            return str;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful chooser results count, so a cancelled chooser leaves the stored paths
        // unchanged; a failed lookup shows a toast and also keeps the old path.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // Get the Uri of the selected file
            Uri uri = data.getData();
            String path;
            try {
                // Get the file path from the URI
                path = FileUtils.getPath(this, uri);
                mUploadFilePath = path;
                mText.setText(path);
                mText.append("\n");
                mText.append(freeBlocksSize());
                mText.append("\n");
                mText.append(LINE);
            } catch (Exception e) {
                Toast.makeText(this, "选择上传文件失败!", Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == REQUEST_CODE_THUMB && resultCode == RESULT_OK) {
            // Get the Uri of the selected file
            Uri uri = data.getData();
            String path;
            try {
                // Get the file path from the URI
                path = FileUtils.getPath(this, uri);
                // The cover path is only stored here; it becomes mCoverFile when upload runs.
                mUploadFileThumbPath = path;
                mText.setText(path);
                mText.append("\n");
                mText.append(LINE);
            } catch (Exception e) {
                Toast.makeText(this, "选择上传文件失败!", Toast.LENGTH_LONG).show();
            }
        }
    }

    private static final int REQUEST_CODE = 5858;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps both pipelines from delivering results to the views of a destroyed
        // activity.
        RxUtils.unsubscribeIfNotNull(mUploadSubscription);
        RxUtils.unsubscribeIfNotNull(mDeleteSubscription);
    }

    public void selectUploadFile(View view) {
        Intent target = FileUtils.createGetContentIntent();
        Intent intent = Intent.createChooser(target, "选择文件");
        startActivityForResult(intent, REQUEST_CODE);
    }

    public void selectUploadFileThumb(View view) {
        Intent target = FileUtils.createGetContentIntent();
        // Restricts the chooser to images for the cover; otherwise this matches selectUploadFile.
        target.setType("image/*");
        Intent intent = Intent.createChooser(target, "选择文件");
        startActivityForResult(intent, REQUEST_CODE_THUMB);
    }

    public void uploadFile(View view) {
        // Refuses a second upload while the current subscription is still active.
        if (mUploadSubscription != null && !mUploadSubscription.isUnsubscribed()) {
            Toast.makeText(TestActivity.this, "文件正在上传", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(mUploadFilePath)) {
            mText.append("上传路径为空");
            return;
        }
        // Passing false means the upload runs without a progress recorder.
        upload(mUploadFilePath, false);
    }

    /**
     * Same checks as uploadFile, but passes true so the upload gets a SimpleWosUploadRecorder.
     */
    public void uploadFileWithRecord(View view) {
        if (mUploadSubscription != null && !mUploadSubscription.isUnsubscribed()) {
            Toast.makeText(TestActivity.this, "文件正在上传", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (TextUtils.isEmpty(mUploadFilePath)) {
            mText.append("上传路径为空");
            return;
        }
        upload(mUploadFilePath, true);
    }

    /**
     * Adds an entry and a divider, then scrolls so the newest entry stays visible.
     */
    private void appendLog(String str) {
        mText.append(str);
        mText.append(LINE);
        mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }

    /**
     * @param filePath 文件路径+文件名, 完整路径
     */
    private void upload(final String filePath, final boolean enableRecord) {
        if (mUploadFileThumbPath != null) {
            mCoverFile = new File(mUploadFileThumbPath);
        }
        // 测试上传接口
        UploadListenerAdapter listenerAdapter = new SimpleUploadListener() {
            @Override
            public void onProgress(UploadResult result, int percent) {
                mProgressBar.setProgress(percent);
                appendLog("key = [" + filePath + "], percent = [" + percent + "]");
            }

            @Override
            public void onStart(UploadResult result) {
                Log.d("Wos", "listener.onStart: " + result);
                appendLog("上传开始, key = [" + filePath + "]; ");
            }

            @Override
            public void onError(UploadResult result, Throwable t) {
                Log.d("Wos", "listener.onError: " + result);
                appendLog("上传失败, key = [" + filePath + "]; " + t);
            }

            @Override
            public void onSuccess(UploadResult result) {
                Log.d("Wos", "listener.onSuccess: " + result);
                // Sets the bar to full on success, even if the last onProgress reported less.
                mProgressBar.setProgress(100);
                appendLog("上传成功, key = [" + filePath + "]; ");
            }

            @Override
            public void onComplete(UploadResult result) {
                Log.d("Wos", "listener.onComplete: " + result);
                appendLog("上传完成, key = [" + filePath + "]; ");
            }

            @Override
            public void onCancel(UploadResult result) {
                Log.d("Wos", "listener.onCancel: " + result);
                appendLog("上传取消, key = [" + filePath + "]; ");
            }
        };
        // The FileConfig from WosManager is produced first, then concatMap turns it into the
        // upload. The whole chain subscribes on the IO scheduler and delivers to the subscriber
        // below on the main thread.
        mUploadSubscription = WosManager.getFileConfig(new File(filePath))
                .concatMap(new Func1<FileConfig, Observable<UploadResult>>() {
                    @Override
                    public Observable<UploadResult> call(FileConfig fileConfig) {
                        // Each upload gets the listener, a new File for the cover (or null), the
                        // shared cover uploader, and, only when enableRecord is set, a recorder
                        // keeping its files under the external cache's wos-records directory.
                        return WosManager.upload(fileConfig.newBuilder()
                                .listener(listenerAdapter)
                                .coverFile(mCoverFile == null ? null
                                        : new File(mCoverFile.getAbsolutePath()))
                                .coverUploader(mCoverUploader)
                                .recorder(enableRecord
                                        ? new SimpleWosUploadRecorder(new File(getExternalCacheDir(), "wos-records"))
                                        : null)
                                .build());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadResult>() {

                    @Override
                    public void onCompleted() {
                        Log.d("Wos", "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("Wos", "onError", e);
                    }

                    @Override
                    public void onNext(UploadResult uploadResult) {
                        Log.d("Wos", "onNext: " + uploadResult);
                    }
                });
    }

    /**
     * Covers go through the plain WosManager.upload with no listener or recorder, and the result
     * is reduced to its fileUrl for the main upload.
     */
    private final CoverUploader mCoverUploader = new CoverUploader() {

        @Override
        public Observable<String> upload(final File coverFile) {
            Log.d("Wos", "cover.upload try file=" + coverFile);
            return WosManager.upload(coverFile, null, null, null)
                    .map(new Func1<UploadResult, String>() {
                        @Override
                        public String call(UploadResult uploadResult) {
                            Log.d("Wos", "cover.upload end file=" + coverFile + ", coverUrl=" + uploadResult.fileUrl);
                            return uploadResult.fileUrl;
                        }
                    });
        }
    };


    /**
     * Unsubscribes both upload and delete, then clears the speed, size and schedule labels and
     * resets the bar to 0.
     */
    public void cancelUpload(View view) {
        RxUtils.unsubscribeIfNotNull(mUploadSubscription);
        RxUtils.unsubscribeIfNotNull(mDeleteSubscription);
        mSpeed.setText(null);
        mTotalSize.setText(null);
        mSchedule.setText(null);
        mProgressBar.setProgress(0);
        mText.append(LINE);
        mText.append("------取消------");
    }

    /**
     * 删除已上传的文件
     *
     * @param view 点击事件
     */
    public void deleteUploadedFile(View view) {
        // A missing file path is reported in the log; a running upload makes this return silently,
        // so a delete never overlaps an upload.
        if (TextUtils.isEmpty(mUploadFilePath)) {
            mText.append("上传路径为空");
            return;
        }
        if (mUploadSubscription != null && !mUploadSubscription.isUnsubscribed()) {
            return;
        }
        // mUploadFilePath is read again inside each callback, so if another file is picked before
        // the delete finishes, the log shows the new path.
        mDeleteSubscription = WosManager.delete(new File(mUploadFilePath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberAdapter<WosDeleteResp>() {
                    @Override
                    public void onNext(WosDeleteResp wosDeleteResp) {
                        Log.d("Wos", "onNext: " + wosDeleteResp);
                        appendLog("delete onNext: " + mUploadFilePath + ", " + wosDeleteResp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d("Wos", "onError", e);
                        appendLog("delete onError: " + mUploadFilePath + ", " + e);
                    }

                    @Override
                    public void onCompleted() {
                        Log.d("Wos", "onCompleted");
                        appendLog("delete onCompleted: " + mUploadFilePath);
                    }
                });
    }
}
