/*
 * A singleton that keeps the outcome of the last authcenter face request in three fields. request
 * clears them and posts faceAuthType 1, the shared user parameters and a device header to the
 * ZHIMA auth endpoint. On success it keeps the first data item as the model; on failure it keeps
 * the code and message. It runs done in both cases, so callers read the getters inside done.
 */
package com.dortefen.certify.logic;

import android.content.Context;

import com.dortefen.certify.CertifyApp;
import com.dortefen.certify.CertifyItem;
import com.dortefen.certify.model.CertifyBean;
import com.dortefen.certify.model.FaceModel;
import com.dortefen.certify.network.ApiResultHandler;
import com.dortefen.certify.thrid.jsondec.TypeToken;
import com.dortefen.certify.thrid.parsefull.ParseFull;
import com.dortefen.certify.thrid.parsefull.impl.DialogNetDisplay;
import com.dortefen.certify.thrid.parsefull.impl.JsonNetParse;
import com.dortefen.certify.util.SauronUtil;

import okhttp3.HttpUrl;

/**
 * The face check the authcenter prepared for this user (ZHIMA): its model, or the code and
 * message of why there is none.
 */
public final class FacePlusApi {

    private static final FacePlusApi INSTANCE = new FacePlusApi();

    private int code;
    private String msg;
    private FaceModel faceModel;

    public static FacePlusApi getInstance() {
        return INSTANCE;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public FaceModel getFaceModel() {
        return faceModel;
    }

    /**
     * The name under which the Face++ image is stored.
     */
    public String getFileName() {
        // For user "42" and token "abc" this gives "42_abc.jpg". With no model the token part is
        // empty, giving "42_.jpg".
        return CertifyApp.getInstance().getUserId() + "_" + (faceModel == null ? "" : faceModel.getBizToken()) + ".jpg";
    }

    /**
     * Asks the authcenter for a face check; then runs done, whatever the answer.
     */
    public void request(Context context, final Runnable done) {
        // Reset first, so values from an earlier call cannot be read as this call's result.
        code = 0;
        msg = null;
        faceModel = null;
        ParseFull.ParseBuilder builder = new ParseFull.ParseBuilder(context)
                .url(HttpUrl.parse("https://authcenter.example/authcenter/" + CertifyItem.ZHIMA.getPath() + "/auth"))
                .post()
                .header("xxzlbbid", SauronUtil.getSauronBBID())
                .addParams("faceAuthType", "1");
        FaceHelper.getInstance(context).preparePamars(builder, context)
                .addNetParser(new JsonNetParse<CertifyBean<FaceModel>>(new TypeToken<CertifyBean<FaceModel>>() {
                }))
                .displayer(new DialogNetDisplay(context))
                .resultHandler(new ApiResultHandler(context) {
                    @Override
                    protected void onSuccess(CertifyBean<?> bean) {
                        // getData(0) is null when the answer has no data, so a success can leave
                        // faceModel null with code still 0.
                        faceModel = (FaceModel) bean.getData(0);
                        done.run();
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        code = errorCode;
                        msg = errorMsg;
                        done.run();
                    }
                });
        builder.build().execute(CertifyApp.getInstance().getHttpClient());
    }
}
