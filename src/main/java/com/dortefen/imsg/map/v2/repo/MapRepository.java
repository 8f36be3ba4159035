/*
 * Uploads a bitmap as a JPEG in two network steps and reports the outcome to the caller's
 * Handler.Callback objects. First it asks the upload service for a pre-signed URL. If that
 * succeeds, it compresses the bitmap and sends the bytes to the returned preUrl through flatMap.
 * The picture URL from the first response is carried to the subscriber in an AtomicReference,
 * because the subscriber only sees the upload Response. Subscriber callbacks run on the main
 * thread; a successful upload is also written to the action log before the success callback fires.
 */
package com.dortefen.imsg.map.v2.repo;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.commons.thread.WBSchedulers;
import com.dortefen.im.network.WubaIMRetrofit;
import com.dortefen.rx.utils.RxWubaSubsriber;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MapRepository {

    public void uploadImage(Bitmap bitmap, Handler.Callback successCallback, Handler.Callback errorCallback) {
        // Holds the picUrl chosen in the flatMap step so onNext can pass it on. A lambda can only
        // capture an effectively final local, so a mutable holder is used instead of a plain
        // String.
        AtomicReference<String> picUrl = new AtomicReference<>("");
        WubaIMRetrofit.create(UploadMapImageService.class)
                .getPreSignedUrl("im", "jpg", "", 1)
                .subscribeOn(Schedulers.io())
                .map(PreSignedUrlData::new)
                .flatMap(
                        data -> {
                            // Continues only when the code is 580200 and at least one picData
                            // entry came back, and then uses only the first entry. Any other
                            // response becomes an error that ends in onError and errorCallback.
                            if (data.code == 580200 && !data.picDatas.isEmpty()) {
                                // The whole bitmap is compressed to JPEG here, inside the flatMap,
                                // before the upload request is created.
                                RequestBody body =
                                        RequestBody.create(
                                                MediaType.parse("application/octet-stream"), getBitmapBytes(bitmap));
                                String preUrl = data.picDatas.get(0).preUrl;
                                // Must be set before the upload emits, so the value is in place
                                // when onNext reads it.
                                picUrl.set( data.picDatas.get(0).picUrl);
                                return WubaIMRetrofit.create(UploadMapImageService.class)
                                        .uploadImage(preUrl, body);
                            }
                            return Observable.error(new Exception("获取鉴权url异常"));
                        }
                )
                .observeOn(WBSchedulers.mainThread())
                .subscribe(new RxWubaSubsriber<Response<String>>() {
                    @Override
                    public void onError(Throwable e) {
                        uploadError(e, errorCallback);
                    }

                    @Override
                    public void onNext(Response<String> response) {
                        String eTag = response.headers().get("ETag");
                        // An upload counts as successful only with HTTP 200 and a non-empty ETag
                        // header. A 200 response without an ETag still goes to errorCallback.
                        if (response.code() == 200 && !TextUtils.isEmpty(eTag)) {
                            sendUploadSuccessActionLog(picUrl.get());
                            Message message = Message.obtain();
                            // The success Message carries the picture URL from step one, not
                            // anything read from the upload response.
                            message.obj = picUrl.get();
                            successCallback.handleMessage(message);
                        } else {
                            uploadError(new Exception("上传失败"), errorCallback);
                        }
                    }
                });
    }

    /**
     * Puts the throwable in Message.obj and calls the callback directly instead of posting it. It
     * therefore runs on the calling thread, which is the main thread in uploadImage.
     */
    private static void uploadError(Throwable throwable, Handler.Callback errorCallback) {
        Message message = Message.obtain();
        message.obj = throwable;
        errorCallback.handleMessage(message);
    }

    /**
     * Nothing is logged for an empty path. A JSONException is only printed, so logging can never
     * turn a successful upload into a failure.
     */
    private void sendUploadSuccessActionLog(String path) {
        if (TextUtils.isEmpty(path)) return;
        try {
            JSONObject object = new JSONObject();
            object.put("imageURL", path);
            object.put("image_post_busi", "im");
            HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("json", object);
            ActionLogUtils.writeActionLogNCWithMap(
                    AppEnv.mAppContext,
                    "image_post",
                    "image_post_busi", hashMap);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Quality 100 gives the largest JPEG output, and the whole encoded image is held in memory as
     * one byte array.
     */
    private byte[] getBitmapBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG,100,baos);
        return baos.toByteArray();
    }
}
