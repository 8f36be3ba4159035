/*
 * Wraps a MediaRecorder that writes AMR narrow-band audio to a timestamped file in a cache
 * directory, driven by press and release calls from a record button. recordBtnDown starts
 * recording and schedules two runnables on one handler: a volume poll every 100 ms and a
 * one-second timer. recordBtnUp, reset and removeCallback stop the recorder and cancel both
 * runnables. The mIsCancelRecord flag carries a failed or cancelled start over to the next release
 * or reset, which then only clears the flag. Every visible change is reported through
 * RecordViewListener.
 */
package com.dortefen.im.utils.utils;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateFormat;
import android.widget.Toast;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.commons.file.FileDownloadUtils;
import com.dortefen.imsg.utils.IMUtils;

/**
 * 录音按钮管理类 对录音过程进行封装
 */
public class RecordBtnManager {
    /**
     * Number of files in the cache directory at which prepareCache deletes all of them.
     */
    public static int MAX_FILE_NUM = 50;
    /**
     * 上下文
     */
    private Context mContext;

    /**
     * 是否取消
     */
    private boolean mIsCancelRecord = false;

    /**
     * 录音管理类
     */
    private MediaRecorder mRecorder;

    /**
     * 延时操作handler
     */
    private WubaHandler mHandler = new WubaHandler() {

        // A missing context counts as finished, an Activity counts once it is finishing, and any
        // other context never counts as finished.
        @Override
        public boolean isFinished() {
            if (mContext == null) {
                return true;
            }
            if (mContext instanceof Activity) {
                return ((Activity) mContext).isFinishing();
            }
            return false;
        }
    };

    /**
     * 音量图片切换
     */
    private Runnable mUpdateRunnable = new Runnable() {
        // Reposts itself every 100 ms only while a recorder exists, so stopRecording setting
        // mRecorder to null also ends this loop at its next run.
        public void run() {
            if (mRecorder != null) {
                int amp = mRecorder.getMaxAmplitude();
                LOGGER.d("ml", "amp:" + amp);
                if (mViewListener != null) {
                    mViewListener.onVolumnChange(obtainScale(amp));
                }
                mHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * 时间改变
     */
    private int mTimeSeconds = 0;

    /**
     * Counts elapsed seconds; the listener returns true from onTimeChange to stop the ticking, and
     * without a listener it ticks until its callbacks are removed.
     */
    private Runnable mUpdateTimeRunnable = new Runnable() {
        public void run() {
            mTimeSeconds++;
            boolean keepTicking = true;
            if (mViewListener != null) {
                keepTicking = !mViewListener.onTimeChange(mTimeSeconds);
            }
            if (keepTicking) {
                mHandler.postDelayed(this, 1000);
            }
        }
    };
    
    private FileDownloadUtils mFileDownloadUtils;

    private String mCurrentRecordPath;

    /**
     * 构造函数 初始化一些基本操作
     */
    public RecordBtnManager(Context context, String cacheDir) {
        mContext = context;
        mFileDownloadUtils = new FileDownloadUtils(context, FileDownloadUtils.DiskType.External,
                cacheDir);
    }

    /**
     * 监听器
     */
    private RecordViewListener mViewListener;

    public void setViewListener(RecordViewListener listener) {
        mViewListener = listener;
    }

    public String getRecordPath() {
        return mCurrentRecordPath;
    }

    public FileDownloadUtils getFileDownloadUtils() {
        return mFileDownloadUtils;
    }

    private void recordBtnDownRecord(boolean recordOnCreate) {
        if (mViewListener != null) {
            mViewListener.downViewChange(recordOnCreate);
        }
    }

    /**
     * 按钮按下
     */
    public void recordBtnDown() {
        IMUtils.notifyImAvStatusChanged(
                mContext, 0);
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 如果SD卡不存在，则录音失败
            Toast.makeText(mContext, "没有SD卡，不支持语音消息", Toast.LENGTH_SHORT)
                    .show();
            // With no mounted external storage, the press is marked cancelled, so the matching
            // release or reset only clears the flag instead of stopping a recorder that never
            // started.
            mIsCancelRecord = true;
            recordBtnDownRecord(true);
            return;
        }
        mIsCancelRecord = false;
        try {
            startRecording();
        } catch (Exception e) {
            LOGGER.e("RecordBtnManager", "im start audio record fail! "
                    + e.getMessage());
            // A half-initialized recorder is released here so that no later stop runs on it; the
            // listener then receives true to signal the failed start.
            mIsCancelRecord = true;
            if (mRecorder != null) {
                mRecorder.release();
                mRecorder = null;
            }
            recordBtnDownRecord(mIsCancelRecord);
            return;
        }
        // Seconds restart at zero and the first tick comes after one second, so getRecordLength
        // reports whole seconds elapsed; the volume poll starts at once.
        mTimeSeconds = 0;
        mHandler.postDelayed(mUpdateTimeRunnable, 1000);
        mHandler.post(mUpdateRunnable);
        recordBtnDownRecord(mIsCancelRecord);
    }

    /**
     * 按钮的状态改变
     */
    public void recordBtnStateChange(boolean record) {
        if (mViewListener != null) {
            mViewListener.onViewStateChange(record);
        }
    }

    public void recordBtnUp() {
        recordBtnUp(false);
    }

    /**
     * 按钮抬起
     */
    public void recordBtnUp(boolean max) {
        // A release after a cancelled or failed press consumes the flag and does nothing else, so
        // upViewChange is not called for it.
        if (mIsCancelRecord) {
            mIsCancelRecord = false;
            return;
        }
        stopRecording();
        mHandler.removeCallbacks(mUpdateTimeRunnable);
        mHandler.removeCallbacks(mUpdateRunnable);
        // 具体过程交给UI
        if (mViewListener != null) {
            mViewListener.upViewChange(max);
        }
    }

    /**
     * 清理所有的回调
     */
    public void removeCallback() {
        stopRecording();
        // The flag is set after stopping, so the next release or reset after this call is ignored.
        mIsCancelRecord = true;
        mHandler.removeCallbacks(mUpdateTimeRunnable);
        mHandler.removeCallbacks(mUpdateRunnable);
    }

    /**
     * 开始录音
     */
    private void startRecording() throws Exception {
        // 开始录音
        mRecorder = new MediaRecorder();
        // MediaRecorder requires this order: source, then output format, then output file and
        // encoder, then prepare and start; setting the encoder before the format fails.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        // The file is named by the current time to the second with an .amr extension and resolved
        // to a full path in the cache directory; getRecordPath returns that path.
        String record_name = DateFormat.format("yyyy-MM-dd_kk.mm.ss",
                System.currentTimeMillis()).toString();
        record_name += ".amr";
        mCurrentRecordPath = mFileDownloadUtils.getRealPath(Uri
                .parse(record_name));
        LOGGER.d("ml", mCurrentRecordPath);
        mRecorder.setOutputFile(mCurrentRecordPath);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mRecorder.prepare();
        mRecorder.start();
    }

    /**
     * 停止录音
     */
    private void stopRecording() {
        if (mRecorder != null) {
            try {
                // stop() can throw, for example when called right after start with no data
                // captured; it is caught so that release still runs and the field is always
                // cleared.
                mRecorder.stop();
            } catch (Exception e) {
                LOGGER.e("ml", "recorder stop() failed");
            }
            mRecorder.release();
            mRecorder = null;
        }
    }

    /**
     * 判断当前录音文件的数据是否太多，容量是否够用
     */
    private boolean prepareCache() {
        // When the directory holds MAX_FILE_NUM files or more, all of them are deleted; recording
        // is then allowed only if getSDFreeSize reports a free size of at least 1.
        if (mFileDownloadUtils.getDirectoryFileNum() >= MAX_FILE_NUM) {
            LOGGER.d("ml", "delete file");
            mFileDownloadUtils.deleteAllFile();
        }
        long freeSize = mFileDownloadUtils.getSDFreeSize();
        if (freeSize < 1) {
            return false;
        } else {
            return true;
        }
    }

    public int getRecordLength() {
        return mTimeSeconds;
    }

    public void reset() {
        // Uses the same cancel handling as recordBtnUp, but ends with the listener's reset instead
        // of upViewChange.
        if (mIsCancelRecord) {
            mIsCancelRecord = false;
            return;
        }
        stopRecording();
        mHandler.removeCallbacks(mUpdateTimeRunnable);
        mHandler.removeCallbacks(mUpdateRunnable);
        if (mViewListener != null) {
            mViewListener.reset();
        }
    }

    /**
     * 获取相对于基准值的比值
     * 
     * @param amp
     *            当前声音值
     */
    private float obtainScale(int amp) {
        // Maps amplitude linearly onto 0..1 against a ceiling of 5000; for example, 2500 gives 0.5
        // and anything from 5000 up gives 1.
        if (amp >= 5000) {
            return 1;
        } else {
            return (float) amp / 5000f;
        }
    }

    /**
     * UI callbacks for the recording lifecycle; returning true from onTimeChange stops the
     * one-second timer.
     */
    public interface RecordViewListener {
        public void downViewChange(boolean recordOnCreate);

        public void onVolumnChange(float scale);

        public boolean onTimeChange(int time);

        public void upViewChange(boolean max);

        public void onViewStateChange(boolean record);

        public void reset();
    }
}
