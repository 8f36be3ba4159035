/*
 * Runs a face appeal: it reads a name and ID number from the JSON argument q, asks the server
 * which face provider to use, creates an auth order and starts capture, then queries the auth
 * state and replaces itself with a success or error result fragment. The button click starts this
 * chain of three requests, each built with ParseFull and run on the app's shared client, and each
 * step starts from the previous step's callback. For the "alinewface" provider a dynamic
 * initialization step runs first, and its meta information is sent as extendInfo; the other branch
 * sends neither extendInfo nor a provider code. name and idCard are set once in onViewCreated and
 * reused by the auth request and the result arguments.
 */
package com.dortefen.certify.fragment;

import android.Manifest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.certify.CertifyApp;
import com.dortefen.certify.CertifyItem;
import com.dortefen.certify.ErrorCode;
import com.dortefen.certify.R;
import com.dortefen.certify.WubaAgent;
import com.dortefen.certify.logic.FaceErrorCallback;
import com.dortefen.certify.logic.FaceHelper;
import com.dortefen.certify.logic.SuccessCallback;
import com.dortefen.certify.logic.dynamic.DynamicAliFaceDispose;
import com.dortefen.certify.logic.dynamic.DynamicDataCallback;
import com.dortefen.certify.model.AuthInfo;
import com.dortefen.certify.model.AuthResult;
import com.dortefen.certify.model.CertifyBean;
import com.dortefen.certify.model.FaceModel;
import com.dortefen.certify.model.FaceProviderModel;
import com.dortefen.certify.network.ApiResultHandler;
import com.dortefen.certify.thrid.jsondec.TypeToken;
import com.dortefen.certify.thrid.parsefull.ParseFull;
import com.dortefen.certify.thrid.parsefull.impl.DialogNetDisplay;
import com.dortefen.certify.thrid.parsefull.impl.JsonNetParse;
import com.dortefen.certify.util.PermissionUtils;
import com.dortefen.certify.util.SauronUtil;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceShensuFragment extends AbsCertifyFragment implements View.OnClickListener {

    /**
     * The most recently built request; each step overwrites it, and it is cleared when the view is
     * destroyed.
     */
    private ParseFull mParseFull;
    /**
     * Filled from q only when both name and ID number are non-empty; otherwise both stay null for
     * the auth request and the result bundle.
     */
    private String name;
    private String idCard;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks only for the camera, with request code 0x0D, in onCreate before any view exists;
        // the appeal requests start only from the button.
        PermissionUtils.checkPermission(this, new String[]{Manifest.permission.CAMERA}, 0x0D);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.certify_shensu_confirm, container, false);
        // The confirm button is the only trigger for the request chain in onClick.
        root.findViewById(R.id.btn_ok).setOnClickListener(this);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //申诉出来统计申诉数据
        requestId();
        getActivity().setTitle("人脸申诉");
        // Reports the appeal screen show event once per view creation.
        WubaAgent.getInstance().onAction("bodyAppeal", "show", "fillin");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mParseFull = null;
    }

    /**
     * Missing arguments, an empty q or malformed JSON all return silently and leave name and
     * idCard unset.
     */
    private void requestId() {
        if (getArguments() == null) {
            return;
        }

        String q = getArguments().getString("q");
        if (TextUtils.isEmpty(q)) {
            return;
        }

        try {
            JSONObject dataJs = new JSONObject(q);
            showAuth(new AuthInfo(dataJs));
        } catch (JSONException e) {
        }
    }


    private void showAuth(AuthInfo outData) {
        // Both values must be present; a partial record changes neither field, so the two are
        // never set one without the other.
        if (outData != null) {
            if (!TextUtils.isEmpty(outData.getName()) && !TextUtils.isEmpty(outData.getIdentityCard())) {
                name = outData.getName();
                idCard = outData.getIdentityCard();
            }
        }
    }


    @Override
    public void onClick(View view) {
        WubaAgent.getInstance().onAction("bodyAppeal", "button", "fillinsubmit");

        // The first request asks which face provider to use and offers the two supported codes as
        // a comma-separated list.
        ParseFull.ParseBuilder builder = new ParseFull.ParseBuilder(getContext())
                .url(HttpUrl.parse("https://authcenter.example/authcenter/" + CertifyItem.ZHIMA.getPath() + "/getFaceProvider"))
                .header("xxzlbbid", SauronUtil.getSauronBBID())
                .addParams("supportFaceProviderList", "alinewface,tencent");
        // preparePamars returns the builder, so POST, the parser, the displayer and the handler
        // are chained onto the same request.
        FaceHelper.getInstance(getActivity()).preparePamars(builder, getContext())
                .post()
                .addNetParser(
                        new JsonNetParse<CertifyBean<FaceProviderModel>>(new TypeToken<CertifyBean<FaceProviderModel>>() {
                        }

                        )
                )
                .displayer(new DialogNetDisplay(getContext()))
                .resultHandler(new ApiResultHandler(getContext()) {
                    @Override
                    protected void onSuccess(CertifyBean<?> bean) {
                        FaceProviderModel faceProviderModel = (FaceProviderModel) bean.getData(0);
                        // The constant comes first in equals, so a null provider code takes the
                        // else branch instead of throwing.
                        if ("alinewface".equals(faceProviderModel.getFaceProviderCode())) {
                            // The dynamic step's code and message are never checked;
                            // initialization, meta info and the auth request go ahead in every
                            // case.
                            DynamicAliFaceDispose.INSTANCE.aliDynamic(getActivity(), new DynamicDataCallback() {
                                @Override
                                public void dynamic(int code, String statusMsg) {
                                    DynamicAliFaceDispose.INSTANCE.aliFaceInitDynamic(getActivity());
                                    String metaInfos = DynamicAliFaceDispose.INSTANCE.aliFaceMetaInfos(getActivity());
                                    JSONObject jsonObject = new JSONObject();
                                    try {
                                        // Meta info must itself be JSON; if it does not parse, the
                                        // stack trace is printed and extendInfo becomes an object
                                        // without metaInfo, such as {}.
                                        jsonObject.put("metaInfo", new JSONObject(metaInfos));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    String extendInfo = jsonObject.toString();
                                    // The second request creates the auth order. faceAuthType 2
                                    // and the passed-on arguments match the else branch, which
                                    // only leaves out faceProviderCode and extendInfo.
                                    ParseFull.ParseBuilder builder = new ParseFull.ParseBuilder(getContext())
                                            .url(HttpUrl.parse("https://authcenter.example/authcenter/" + CertifyItem.ZHIMA.getPath() + "/auth"))
                                            .header("xxzlbbid", SauronUtil.getSauronBBID())
                                            .addParams("orderId", getArguments().getString("orderId", ""))
                                            .addParams("name", name)
                                            .addParams("identityCard", idCard)
                                            .addParams("faceAuthType", String.valueOf(2))
                                            .addParams("tuid", getArguments().getString("tuid"))
                                            .addParams("authtype", getArguments().getString("authtype"))
                                            .addParams("feedopt", getArguments().getString("feedopt"))
                                            .addParams("faceProviderCode", faceProviderModel.getFaceProviderCode())
                                            .addParams("extendInfo", extendInfo);
                                    FaceHelper.getInstance(getActivity()).preparePamars(builder, getContext())
                                            .post()
                                            .addNetParser(
                                                    new JsonNetParse<CertifyBean<FaceModel>>(new TypeToken<CertifyBean<FaceModel>>() {
                                                    }

                                                    )
                                            )
                                            .displayer(new DialogNetDisplay(getContext()))
                                            .resultHandler(new ApiResultHandler(getContext()) {
                                                @Override
                                                protected void onSuccess(CertifyBean<?> bean) {
                                                    FaceModel faceModel = (FaceModel) bean.getData(0);

                                                    // Starts capture with the returned model;
                                                    // mFaceResultListener handles the outcome.
                                                    FaceHelper.getInstance(getActivity()).startFace(FaceShensuFragment.this, faceModel, mFaceResultListener);
                                                }

                                                @Override
                                                protected void onError(int code, String msg) {
                                                    // Auth errors show an alert and record the code but
                                                    // stay on this screen, unlike showResult, which
                                                    // moves to a result fragment.
                                                    showAlert(msg);
                                                    setCertifyResult(code);
                                                }
                                            });

                                    mParseFull = builder.build();
                                    mParseFull.execute(CertifyApp.getInstance().getHttpClient());
                                }
                            });
                        } else {
                            // Same auth request as the dynamic branch, without provider code or
                            // extendInfo, for any provider other than "alinewface".
                            ParseFull.ParseBuilder builder = new ParseFull.ParseBuilder(getContext())
                                    .url(HttpUrl.parse("https://authcenter.example/authcenter/" + CertifyItem.ZHIMA.getPath() + "/auth"))
                                    .header("xxzlbbid", SauronUtil.getSauronBBID())
                                    .addParams("orderId", getArguments().getString("orderId", ""))
                                    .addParams("name", name)
                                    .addParams("identityCard", idCard)
                                    .addParams("faceAuthType", String.valueOf(2))
                                    .addParams("tuid", getArguments().getString("tuid"))
                                    .addParams("authtype", getArguments().getString("authtype"))
                                    .addParams("feedopt", getArguments().getString("feedopt"));
                            FaceHelper.getInstance(getActivity()).preparePamars(builder, getContext())
                                    .post()
                                    .addNetParser(
                                            new JsonNetParse<CertifyBean<FaceModel>>(new TypeToken<CertifyBean<FaceModel>>() {
                                            }

                                            )
                                    )
                                    .displayer(new DialogNetDisplay(getContext()))
                                    .resultHandler(new ApiResultHandler(getContext()) {
                                        @Override
                                        protected void onSuccess(CertifyBean<?> bean) {
                                            FaceModel faceModel = (FaceModel) bean.getData(0);

                                            // Starts capture with the returned model;
                                            // mFaceResultListener handles the outcome.
                                            FaceHelper.getInstance(getActivity()).startFace(FaceShensuFragment.this, faceModel, mFaceResultListener);
                                        }

                                        @Override
                                        protected void onError(int code, String msg) {
                                            showAlert(msg);
                                            setCertifyResult(code);
                                        }
                                    });

                            mParseFull = builder.build();
                            mParseFull.execute(CertifyApp.getInstance().getHttpClient());
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // A failed provider lookup also shows an alert and records the code
                        // without leaving this screen.
                        showAlert(msg);
                        setCertifyResult(code);
                    }
                });
        mParseFull = builder.build();
        mParseFull.execute(CertifyApp.getInstance().getHttpClient());

    }

    /**
     * Cancel ends with no request and no result; every other code, failures included, still goes
     * on to query the server for the state.
     */
    private FaceHelper.FaceResultListener mFaceResultListener = new FaceHelper.FaceResultListener() {
        @Override
        public void onFaceVerify(int resultCode, FaceModel faceModel) {
            if (resultCode != ErrorCode.CANCEL.getCode()) {
                requestResult(faceModel);
            }
        }
    };

    private void requestResult(FaceModel faceModel) {
        // The third request asks for the auth state by order ID and the model's order number;
        // prepareQueryPamars adds its model parameters before build.
        ParseFull.ParseBuilder builder = new ParseFull.ParseBuilder(getContext())
                .url(HttpUrl.parse("https://authcenter.example/authcenter/" + CertifyItem.ZHIMA.getPath() + "/getAuthState"))
                .header("xxzlbbid", SauronUtil.getSauronBBID())
                .addParams("orderId", getArguments().getString("orderId", ""))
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
                        AuthResult result = (AuthResult) bean.getData(0);
                        // The ZHIMA item's status is set to 1 on every successful reply, whether
                        // or not verification passed.
                        CertifyItem.ZHIMA.setStatus(1);
                        if (result != null && result.getStatus() == 1) {//认证成功
                            showResult(ErrorCode.SUCCESS.getCode(), false, "");
                        } else {
                            // A doubt() value of 1 adds the second button label on the error
                            // screen; a null result shows the fallback network failure text.
                            showResult(ErrorCode.faceauth_error.getCode(), result != null && result.doubt() == 1, result != null ? result.getWord() : "网络请求失败");
                        }
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // Transport or server errors always show as a face auth failure without
                        // the second button, with the server's message.
                        showResult(ErrorCode.faceauth_error.getCode(), false, msg);
                    }
                });

        FaceHelper.getInstance(getActivity()).prepareQueryPamars(builder, faceModel);
        mParseFull = builder.build();
        mParseFull.execute(CertifyApp.getInstance().getHttpClient());
    }

    /**
     * Records the code, then builds a success or error result fragment and copies the identity and
     * routing values it needs into that fragment's arguments.
     */
    private void showResult(int code, boolean doubt, String msg) {
        setCertifyResult(code);
        Fragment result;
        if (code == ErrorCode.SUCCESS.getCode()) {
            result = ResultFragment.newInstance(
                    "认证成功",
                    "完成认证",
                    "",
                    R.drawable.certify_zhima_success,
                    SuccessCallback.class.getName(), "", "bodyAppeal");
        } else {
            result = ErrorResultFragment.newInstance("认证未通过!",
                    "重新认证",
                    doubt ? "视频申诉" : "",
                    R.drawable.certify_lisence_error,
                    FaceErrorCallback.class.getName(), msg, "bodyAppeal");
        }
        // Relies on newInstance having set the arguments; the extra keys go into that same bundle
        // before the transaction.
        Bundle bundle = result.getArguments();
        bundle.putString("authtype", getArguments().getString("authtype"));
        bundle.putString("tuid", getArguments().getString("tuid"));
        bundle.putString("name", name);
        // feedopt is set to "0" for the next screen instead of being copied from this fragment's
        // arguments.
        bundle.putString("feedopt", "0");
        bundle.putString("identityCard", idCard);
        // Replaces this screen with the result fragment under the tag "result".
        trans2Fragment(result, "result");
    }
}
