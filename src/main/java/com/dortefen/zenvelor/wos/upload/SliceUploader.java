/*
 * Sends a file in fixed-size slices within one RxCall. It checks the network, opens a session with
 * the file size, slice size and sha1, then posts each slice with its offset while saving progress
 * to the recorder, and finally closes the session. Every request is a multipart POST to the file's
 * upload url carrying the token in the Authorization header. Non-zero answers end the call as a
 * WosUploadEndResp, while thrown errors reach the optional retry.
 */
package com.dortefen.zenvelor.wos.upload;

import com.dortefen.commoncode.network.NetworkHook;
import com.dortefen.commoncode.network.NoConnectionError;
import com.dortefen.commoncode.network.rx.RxCall;
import com.dortefen.commoncode.network.rx.RxRequestOnSubscribe;
import com.dortefen.commoncode.network.rx.RxRetryWithDelay;
import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.zenvelor.wos.WosConstants;
import com.dortefen.zenvelor.wos.api.WosApi;
import com.dortefen.zenvelor.wos.api.WosUploadEndResp;
import com.dortefen.zenvelor.wos.record.WosRecordConfig;

import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.Observable;

/**
 * Uploads a large file in slices: upload_slice_init opens a session, upload_slice_data sends each
 * slice with its offset, upload_slice_finish closes it and answers with the file's url. With a
 * recorder, the offset reached is saved after each slice and a later upload of the same file goes
 * on from there.
 */
public class SliceUploader extends BaseUploader {

    public SliceUploader(FileConfig fileConfig) {
        super(fileConfig);
    }

    @Override
    protected Observable<WosUploadEndResp> uploadFile(final String auth, final UploadResult result) {
        Observable<WosUploadEndResp> observable = Observable.create(new RxRequestOnSubscribe<>(new RxCall<WosUploadEndResp>() {
            // cancel() writes and reads these while exec() may be running, so both are volatile;
            // mCall always holds the latest request.
            private volatile boolean mCancel;
            private volatile Call mCall;

            @Override
            public WosUploadEndResp exec() throws Throwable {
                // No connection is thrown rather than answered, so it can be retried and otherwise
                // ends in the uploader's error path.
                if (!NetworkHook.getInstance().isConnected()) {
                    throw new NoConnectionError();
                }
                long total = mFileConfig.file.length();
                int sliceSize = mFileConfig.sliceSize;
                JSONObject init = post(auth, form("upload_slice_init")
                        .addFormDataPart("filesize", String.valueOf(total))
                        .addFormDataPart("slice_size", String.valueOf(sliceSize))
                        .addFormDataPart("sha", mFileConfig.sha1));
                // A failed init is returned as an answer with its own code, which BaseUploader
                // turns into an error because the code is not 0.
                if (init.optInt("code", -1) != 0) {
                    return new WosUploadEndResp(init);
                }
                // The session id comes from data.session when there is a data object, and from the
                // top level otherwise.
                String session = init.optJSONObject("data") != null
                        ? init.optJSONObject("data").optString("session") : init.optString("session");
                // Example: a record at 2,097,152 with the same 1,048,576 slice size skips the
                // first two slices; with no usable record the loop starts at 0.
                long offset = resumeOffset(sliceSize);
                // One slice-sized buffer is reused, because execute is synchronous and each
                // slice's body is written out before the next read overwrites it.
                byte[] buffer = new byte[sliceSize];
                try (RandomAccessFile in = new RandomAccessFile(mFileConfig.file, "r")) {
                    while (offset < total) {
                        if (mCancel) {
                            return new WosUploadEndResp(-3, "cancel");
                        }
                        // Seeking on every pass is what lets a resumed start offset work; later
                        // slices then follow on in order.
                        in.seek(offset);
                        // The last slice is shorter: 2,500,000 bytes in 1,048,576-byte slices give
                        // lengths 1,048,576, 1,048,576 and 402,848, and the body sends only the
                        // first length bytes of the buffer.
                        int length = (int) Math.min(sliceSize, total - offset);
                        in.readFully(buffer, 0, length);
                        JSONObject data = post(auth, form("upload_slice_data")
                                .addFormDataPart("session", session)
                                .addFormDataPart("offset", String.valueOf(offset))
                                .addFormDataPart("filecontent", mFileConfig.uniqueName(),
                                        RequestBody.create(WosConstants.MIME, buffer, 0, length)));
                        if (data.optInt("code", -1) != 0) {
                            return new WosUploadEndResp(data);
                        }
                        // The offset is saved only after the server accepted the slice, so it
                        // counts accepted bytes. In the example above the progress goes 41, 83 and
                        // then 99, the last capped by dispatchProgress.
                        offset += length;
                        saveOffset(offset, sliceSize);
                        dispatchProgress(result, offset, total);
                    }
                }
                JSONObject finish = post(auth, form("upload_slice_finish")
                        .addFormDataPart("session", session)
                        .addFormDataPart("filesize", String.valueOf(total)));
                // The record is deleted only after a successful finish, so a later upload of this
                // file starts from 0; delete is passed null instead of a record.
                if (finish.optInt("code", -1) == 0 && mFileConfig.recorder != null) {
                    mFileConfig.recorder.delete(mFileConfig, null);
                }
                return new WosUploadEndResp(finish);
            }

            @Override
            public void cancel() {
                // The flag stops the loop before its next slice. Cancelling the call makes a
                // running execute throw, so when a request is in flight exec ends with an error
                // rather than the -3 answer.
                mCancel = true;
                Call call = mCall;
                if (call != null && !call.isCanceled()) {
                    call.cancel();
                }
            }

            private JSONObject post(String auth, MultipartBody.Builder body) throws Exception {
                // Only Authorization is specific to this request; WosApi.generateHeaders combines
                // it with the common headers registered for the url.
                Map<String, String> headerSpecific = new HashMap<>(1);
                headerSpecific.put("Authorization", auth);
                String url = mFileConfig.uploadUrl();
                Request request = new Request.Builder()
                        .url(url)
                        .headers(WosApi.generateHeaders(OkHttpHandler.getInstance().getCommonHeader().get(url), headerSpecific))
                        .post(body.build())
                        .build();
                // mCall is set before execute so that cancel can reach the running request.
                mCall = WosApi.getOkHttpClient().newCall(request);
                // The response is closed by try-with-resources; an empty body, or text that is not
                // JSON, throws and counts as a failure for the retry.
                try (Response response = mCall.execute()) {
                    if (response.body() == null) {
                        throw new IOException("empty answer from " + url);
                    }
                    return new JSONObject(response.body().string());
                }
            }
        }));
        // retryWhen sees only thrown errors, not non-zero codes, because those are returned as
        // answers. A retry subscribes again and runs exec from upload_slice_init, resuming from
        // the saved offset when a recorder is set.
        if (mFileConfig.netMaxRetry > 1) {
            observable = observable.retryWhen(new RxRetryWithDelay(mFileConfig.netMaxRetry, 0));
        }
        return observable;
    }

    private static MultipartBody.Builder form(String op) {
        // Each request is a multipart form whose op field names the step.
        return new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("op", op);
    }

    /** The offset saved by an earlier upload of this file with the same slice size, else 0. */
    private long resumeOffset(int sliceSize) {
        if (mFileConfig.recorder == null) {
            return 0;
        }
        WosRecordConfig record = mFileConfig.recorder.read(mFileConfig);
        // A record counts only when it is still uploading, used the same slice size, and its
        // offset is not past the file's current length; any other record restarts the upload from
        // 0.
        if (record == null || record.status != WosRecordConfig.STATUS_UPLOADING || record.sliceSize != sliceSize
                || record.offset > mFileConfig.file.length()) {
            return 0;
        }
        LOGGER.d("Wos", "[slice] resume " + mFileConfig + " from " + record.offset);
        return record.offset;
    }

    /**
     * The record holds an int, so an offset past 2 GB is not saved and a later upload goes on from
     * the last one that was.
     */
    private void saveOffset(long offset, int sliceSize) {
        // Without a recorder nothing is saved.
        if (mFileConfig.recorder == null || offset > Integer.MAX_VALUE) {
            return;
        }
        // Each save replaces the record with the new offset and the time of the save.
        mFileConfig.recorder.write(mFileConfig, new WosRecordConfig.Builder()
                .status(WosRecordConfig.STATUS_UPLOADING)
                .uploadTime(System.currentTimeMillis())
                .offset((int) offset)
                .sliceSize(sliceSize)
                .build());
    }
}
