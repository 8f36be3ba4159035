/*
 * Runs a face verification step and ends the host activity with a result code and message. Once
 * camera and storage permissions pass, either at once in onViewCreated or later in
 * onRequestPermissionsResult, onClick checks the FacePlusApi singleton and starts capture through
 * FaceHelper. A successful capture goes to upload. For the "facepp" face type, upload first posts
 * the image data and then calls getState with the returned URL; any other type calls getState with
 * an empty URL. Every outcome goes through showResult, which stores the result and finishes the
 * activity, or defers through mResultRunnable while no activity is attached.
 */
package com.dortefen.certify.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.dortefen.certify.CertifyApp;
import com.dortefen.certify.CertifyItem;
import com.dortefen.certify.ErrorCode;
import com.dortefen.certify.R;
import com.dortefen.certify.WubaAgent;
import com.dortefen.certify.logic.FaceHelper;
import com.dortefen.certify.logic.FacePlusApi;
import com.dortefen.certify.model.AuthResult;
import com.dortefen.certify.model.CertifyBean;
import com.dortefen.certify.model.FaceModel;
import com.dortefen.certify.network.ApiResultHandler;
import com.dortefen.certify.out.TraceTime;
import com.dortefen.certify.thrid.jsondec.TypeToken;
import com.dortefen.certify.thrid.parsefull.ParseFull;
import com.dortefen.certify.thrid.parsefull.impl.DialogNetDisplay;
import com.dortefen.certify.thrid.parsefull.impl.JsonNetParse;
import com.dortefen.certify.thrid.parsefull.impl.SimpleResultHandler;
import com.dortefen.certify.thrid.parsefull.impl.StringNetParse;
import com.dortefen.certify.util.PermissionUtils;
import com.dortefen.certify.util.SauronUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class FaceIdFragment extends AbsCertifyFragment implements View.OnClickListener {

    /**
     * Holds the state request built in getState and is cleared in onDestroyView; the upload
     * request is kept only in a local variable.
     */
    private ParseFull mParseFull;
    /**
     * Result still waiting for an attached activity; only showResult and the runnable it creates
     * set or clear it, and onResume runs it again.
     */
    private Runnable mResultRunnable;
    private Activity mActivity;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.certify_face_id, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The show event is reported before the permission check, so it is logged whether or not
        // the permissions are already granted.
        WubaAgent.getInstance().onAction("bodyface", "show", "fillin");
        // When the check passes, the flow starts at once with the root view; otherwise it
        // continues from onRequestPermissionsResult, which does not look at the 0x20 request code.
        if (PermissionUtils.checkPermission(this, new String[]{
                Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
        }, 0x20)) {
            onClick(view);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera grant decides whether to go on. Denied storage permissions do not stop
        // the flow.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            showResult(ErrorCode.NO_PERMISSION.getCode(), "相机权限未打开");
            return;
        }
        // onClick never reads its view argument, so a null getView() here still starts the same
        // capture path.
        onClick(getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mParseFull = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Delivers a result that showResult deferred while no activity was attached; the
        // runnable's own check stops it from delivering twice.
        if (mResultRunnable != null) {
            mResultRunnable.run();
        }
    }

    @Override
    public void onClick(View view) {
        // Logged on every start, including the automatic ones from onViewCreated and the
        // permission callback, not only on user taps.
        WubaAgent.getInstance().onAction("bodyface", "button", "fillinsubmit");

        // A non-zero code in the FacePlusApi singleton ends the flow before capture, and its code
        // and message are passed straight through as the result.
        if (FacePlusApi.getInstance().getCode() != 0) {
            showResult(FacePlusApi.getInstance().getCode(), FacePlusApi.getInstance().getMsg());
            return;
        }
        // With no face model there is nothing to start capture with, so the generic face auth
        // error is reported.
        if (FacePlusApi.getInstance().getFaceModel() == null) {
            showResult(ErrorCode.faceauth_error.getCode(), ErrorCode.faceauth_error.getMsg());
            return;
        }
        // The capture outcome arrives later through mFaceResultListener.
        FaceHelper.getInstance(getActivity()).startFace(this, FacePlusApi.getInstance().getFaceModel(), mFaceResultListener);
    }

    /**
     * Cancel reports the cancel code, success goes on to upload and the state query, and any other
     * code ends with the model's own message.
     */
    private FaceHelper.FaceResultListener mFaceResultListener = new FaceHelper.FaceResultListener() {
        @Override
        public void onFaceVerify(int resultCode, FaceModel faceModel) {
            if (resultCode == ErrorCode.CANCEL.getCode()) {
                showResult(ErrorCode.CANCEL.getCode(), ErrorCode.CANCEL.getMsg());
                return;
            }
            if (ErrorCode.SUCCESS.getCode() == resultCode) {

                requestResult(faceModel);
                return;
            }
            showResult(resultCode, faceModel.getMsg());
        }
    };


    private void requestResult(FaceModel faceModel) {
        // The upload file name comes from the FacePlusApi singleton, not from the face model.
        upload(faceModel, FacePlusApi.getInstance().getFileName());
    }

    /**
     * Sends the uploaded image URL, empty when nothing was uploaded, with the model's order
     * number; FaceHelper adds its query parameters before build, so prepareQueryPamars must come
     * before build and execute.
     */
    private void getState(final FaceModel faceModel, String url) {
        ParseFull.ParseBuilder builder = new ParseFull.ParseBuilder(getContext())
                .url(HttpUrl.parse("https://authcenter.example/authcenter/" + CertifyItem.ZHIMA.getPath() + "/getAuthState"))
                .post()
                .header("xxzlbbid", SauronUtil.getSauronBBID())
                .addParams("faceppImageUrl", url)
                .addParams("aliyunOrderNo", faceModel.getAliyunOrderNo())
                .addNetParser(
                        new JsonNetParse<CertifyBean<AuthResult>>(new TypeToken<CertifyBean<AuthResult>>() {

                        }
                        )
                )
                .displayer(new DialogNetDisplay(getContext()))
                .resultHandler(new ApiResultHandler(getContext()) {
                    @Override
                    protected void onSuccess(CertifyBean<?> bean) {
                        TraceTime.getInstance().addPage("Stage_5");
                        AuthResult result = (AuthResult) bean.getData(0);
                        if (result != null) {
                            // Status 1 is the only success; any other status reports the server's
                            // word as the failure message.
                            if (result != null && result.getStatus() == 1) {//认证成功
                                showResult(ErrorCode.SUCCESS.getCode(), ErrorCode.SUCCESS.getMsg());
                            } else {
                                showResult(ErrorCode.faceauth_error.getCode(), result != null ? result.getWord() : "网络请求失败");
                            }
                        } else {
                            showResult(ErrorCode.faceauth_error.getCode(), "网络请求失败");
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // Server and transport errors keep their own code and message.
                        showResult(code, msg);
                    }
                });

        FaceHelper.getInstance(getActivity()).prepareQueryPamars(builder, faceModel);
        mParseFull = builder.build();
        // Runs on the app's shared HTTP client, unlike the upload, which creates its own
        // OkHttpClient.
        mParseFull.execute(CertifyApp.getInstance().getHttpClient());
    }

    private void upload(final FaceModel faceModel, final String fileName) {
        // Only the "facepp" type uploads an image first; every other type goes straight to the
        // state query with an empty URL.
        if (faceModel.getFaceType().equals("facepp")) {
            ParseFull parseFull = new ParseFull.ParseBuilder(getContext())
                    .url(HttpUrl.parse("https://wos.example/WOS_APP_ID/faceppwos/" + fileName))
                    .post()
                    .addHeader("Authorization", faceModel.optString("faceppWosToken"))
                    .addParams("op", "upload")
                    .addFile("filecontent", "application/octet-stream", fileName, new BufferedInputStream(new ByteArrayInputStream(faceModel.optString("faceppImageData").getBytes())))
                    .addNetParser(new StringNetParse())
                    .displayer(new DialogNetDisplay(getContext()))
                    .resultHandler(new SimpleResultHandler() {
                        @Override
                        public void onParseFinishMain(ParseFull parseFull, ParseFull.ParseResult result) {
                            TraceTime.getInstance().addPage("Stage_4");
                            // Only HTTP 200 is parsed; any other status is a network error. In the
                            // body, code 0 means success and data.url goes to getState. A missing
                            // data object throws inside the try and ends as a JSON error.
                            if (result.status == 200) {
                                String content = (String) result.result;
                                try {
                                    JSONObject json = new JSONObject(content);
                                    if (json.optInt("code") == 0) {
                                        getState(faceModel, json.optJSONObject("data").optString("url"));
                                    } else {
                                        showResult(json.optInt("code"), json.optString("message"));
                                    }
                                } catch (Exception e) {
                                    showResult(ErrorCode.JSON_ERROR.getCode(), ErrorCode.JSON_ERROR.getMsg());
                                }
                            } else {
                                showResult(ErrorCode.NET_ERROR.getCode(), ErrorCode.NET_ERROR.getMsg());
                            }
                        }
                    })
                    .build();
            parseFull.execute(new OkHttpClient());
        } else {
            getState(faceModel, "");
        }
    }

    /**
     * Example: if the capture callback arrives while getActivity() is null, the result is retried
     * 500 ms later on the main thread and also on the next onResume, and whichever runs first with
     * an activity delivers it.
     */
    private void showResult(final int code, final String msg) {
        if (getActivity() != null) {
            setCertifyResult(code, msg);
            getActivity().finish();
        } else {
            // No activity attached yet: retry shortly or on the next resume
            mResultRunnable = new Runnable() {
                @Override
                public void run() {
                    // Whichever of the delayed post and onResume delivers first clears the field,
                    // so the other run does nothing; with no activity yet it waits for onResume.
                    if (mResultRunnable == this && getActivity() != null) {
                        mResultRunnable = null;
                        showResult(code, msg);
                    }
                }
            };
            // Posted on the main looper, so the retry runs on the UI thread whichever thread
            // called showResult.
            new Handler(Looper.getMainLooper()).postDelayed(mResultRunnable, 500);
        }
    }
}
