/*
 * A lazily created singleton that keeps the application context, adds the shared request
 * parameters and runs a Face++ check. startFace rejects a null model or any faceType other than
 * "facepp". It then sends the FacePlus plugin "init" with the biz token and, only if that
 * succeeds, "start". Every plugin answer is re-posted to the main looper before it is examined, so
 * the listener runs on the main thread. The query builder helper chains onto the basic one, adding
 * faceType and bizToken on top of userid and platform.
 */
package com.dortefen.certify.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dortefen.certify.CertifyApp;
import com.dortefen.certify.ErrorCode;
import com.dortefen.certify.model.FaceModel;
import com.dortefen.certify.out.ICertifyPlugin;
import com.dortefen.certify.plugin.FacePlus;
import com.dortefen.certify.thrid.parsefull.ParseFull;

/**
 * Runs the face check a FaceModel names and adds the common parameters to authcenter requests.
 * Only the Face++ (MegLive) check is available on this build; other face services are reported
 * as faceauth_error.
 */
public final class FaceHelper {

    public interface FaceResultListener {
        void onFaceVerify(int resultCode, FaceModel faceModel);
    }

    private static FaceHelper instance;

    private final Context context;
    /**
     * Moves plugin answers onto the main thread, whatever thread they arrive on.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    private FaceHelper(Context context) {
        // Keeping only the application context lets the singleton outlive the activity or fragment
        // passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized, so two first callers cannot create two instances. The context given on any
     * later call is ignored.
     */
    public static synchronized FaceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FaceHelper(context);
        }
        return instance;
    }

    /**
     * Adds the user id from CertifyApp and the fixed platform "android", returning the same
     * builder for chaining.
     */
    public ParseFull.ParseBuilder preparePamars(ParseFull.ParseBuilder builder, Context context) {
        return builder.addParams("userid", CertifyApp.getInstance().getUserId())
                .addParams("platform", "android");
    }

    public ParseFull.ParseBuilder prepareQueryPamars(ParseFull.ParseBuilder builder, FaceModel faceModel) {
        return preparePamars(builder, context)
                .addParams("faceType", faceModel.getFaceType())
                .addParams("bizToken", faceModel.getBizToken());
    }

    /**
     * The listener hears SUCCESS with the model holding the check's data, CANCEL, or an error code
     * with the model's msg set.
     */
    public void startFace(Fragment fragment, final FaceModel faceModel, final FaceResultListener listener) {
        if (faceModel == null) {
            // A null model is answered with a fresh empty FaceModel, so the listener never
            // receives null.
            listener.onFaceVerify(ErrorCode.faceauth_error.getCode(), new FaceModel());
            return;
        }
        if (!"facepp".equals(faceModel.getFaceType())) {
            faceModel.setMsg("暂不支持该认证方式");
            listener.onFaceVerify(ErrorCode.faceauth_error.getCode(), faceModel);
            return;
        }
        final FacePlus facePlus = new FacePlus(context);
        facePlus.startAction("init", faceModel.getBizToken(), new ICertifyPlugin.CallBack() {
            @Override
            public void onResult(final ICertifyPlugin.R init) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!init.isOk()) {
                            // On an "init" failure, the plugin's code and message go straight to
                            // the listener and "start" is never sent.
                            fail(faceModel, init, listener);
                            return;
                        }
                        facePlus.startAction("start", "", new ICertifyPlugin.CallBack() {
                            @Override
                            public void onResult(final ICertifyPlugin.R detect) {
                                main.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!detect.isOk()) {
                                            fail(faceModel, detect, listener);
                                            return;
                                        }
                                        // The image data from "start" is kept under
                                        // faceppImageData, stored as "" when the plugin gave none.
                                        faceModel.put("faceppImageData", detect.data == null ? "" : detect.data);
                                        listener.onFaceVerify(ErrorCode.SUCCESS.getCode(), faceModel);
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
    }

    private static void fail(FaceModel faceModel, ICertifyPlugin.R result, FaceResultListener listener) {
        faceModel.setMsg(result.msg);
        // The plugin's own non-zero code is passed on as is, so listeners can see codes outside
        // ErrorCode.
        listener.onFaceVerify(result.code, faceModel);
    }
}
