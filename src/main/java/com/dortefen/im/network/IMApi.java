/*
 * Static helpers that each build one RxRequest (URL, query parameters, sometimes headers, and a
 * parser that turns the response into a model bean) and hand it to the shared engine from
 * RxDataManager.getHttpEngine(), returning the resulting Observable to the caller. The class keeps
 * no state, but many methods pick their host from IMEnv.SERVER_ENVIRONMENT, where exactly "off"
 * selects one host and any other value, including null, selects the other. Four methods send a
 * small JSON of user and info ids through EasyEncrypt.encode first, passing the returned key and
 * encoded content as the "key" and "data" parameters. In those four the JSON and the encryption
 * are produced inside flatMap steps, so they run again on each subscription rather than when the
 * method is called.
 */
package com.dortefen.im.network;

import android.text.TextUtils;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.security.Md5Util;
import com.dortefen.im.model.BaseBean;
import com.dortefen.im.model.GetCarFirstPicBean;
import com.dortefen.im.model.GetTelBean;
import com.dortefen.im.model.IMInformUrlBean;
import com.dortefen.im.model.IMKeyboardListBean;
import com.dortefen.im.model.IMNetInvitationBean;
import com.dortefen.im.model.IMSendDeliveryBean;
import com.dortefen.im.model.IMVerifyMobileBean;
import com.dortefen.im.parser.BaseParser;
import com.dortefen.im.parser.GetCarFirstPicParser;
import com.dortefen.im.parser.GetTelParser;
import com.dortefen.im.parser.HouseIMRequestCommonParser;
import com.dortefen.im.parser.HouseIMTipMessageParser;
import com.dortefen.im.parser.IMInformUrlParser;
import com.dortefen.im.parser.IMKeyboardListParser;
import com.dortefen.im.parser.IMNetInvitationParser;
import com.dortefen.im.parser.IMSendDeliveryParser;
import com.dortefen.im.parser.IMVerifyMobileParser;
import com.dortefen.im.parser.TribeRequestCommonParser;
import com.dortefen.imsg.chat.bean.HouseIMRequestCommonBean;
import com.dortefen.imsg.chat.bean.HouseTipMessage;
import com.dortefen.imsg.chat.bean.TribeCommonInfoBean;
import com.dortefen.imsg.chat.top.IMGetTelBean;
import com.dortefen.imsg.chat.top.IMGetTelParser;
import com.dortefen.imsg.core.Constant;
import com.dortefen.imsg.core.IMEnv;
import com.dortefen.imsg.core.IMInitializer;
import com.dortefen.imsg.encryption.EasyEncrypt;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.msgprotocol.IMIndexInfoBean;
import com.dortefen.imsg.msgprotocol.IMIndexInfoParser;
import com.dortefen.imsg.msgprotocol.IMInfoBean;
import com.dortefen.imsg.msgprotocol.IMInfoParser;
import com.dortefen.imsg.msgprotocol.IMSecondaryInfoBean;
import com.dortefen.imsg.msgprotocol.IMSecondaryInfoParser;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.lib.transfer.CommonJumpCoreBean;
import com.dortefen.lib.transfer.JumpCoreParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

public class IMApi {
    /**
     * Sets no parser, so the Observable is typed as String rather than a bean; the engine's
     * default handling of the response applies, and version is sent under the short name "v".
     */
    public static Observable<String> sendCallLogUrl(String bbid, String infoId, String version) {
        return RxDataManager.getHttpEngine().exec(new RxRequest().setUrl("https://jobcall.example/phoneclicklog").addParam("bbid", bbid).addParam("infoid", infoId).addParam("source", "app").addParam("v", version).setMethod(0));
    }

    /**
     * Sends the number as "m" with a fixed "from" of "2" and parses with IMVerifyMobileParser, the
     * same parser verifyCodeValid uses, so both calls yield an IMVerifyMobileBean.
     */
    public static Observable<IMVerifyMobileBean> getVerifyCode(String mobile) {
        return RxDataManager.getHttpEngine().exec(new RxRequest().setUrl(Constant.API.IM_JOB_AUTHORITY_MOBILE + "/ajax/getcaptcha").addParam("m", mobile).addParam("from", "2").setParser(new IMVerifyMobileParser()).setMethod(0));
    }

    /**
     * Posts the same "m" value as getVerifyCode together with the entered code; appOperate and
     * resumeId are passed through unchanged, so the caller decides their values.
     */
    public static Observable<IMVerifyMobileBean> verifyCodeValid(String mobile, String code, String appOperate, String resumeId) {
        return RxDataManager.getHttpEngine().exec(new RxRequest().setUrl(Constant.API.IM_JOB_AUTHORITY_MOBILE + "/ajax/checkcaptcha").addParam("m", mobile).addParam("code", code).addParam("appOperate", appOperate).addParam("resumeId", resumeId).setParser(new IMVerifyMobileParser()).setMethod(0));
    }

    public static Observable<IMNetInvitationBean> loadRomteInvitation(String infoId) {
        return RxDataManager.getHttpEngine().exec(new RxRequest().setUrl("https://api.example/iminfo").addParam("infoid", infoId).setMethod(0).setParser(new IMNetInvitationParser()));
    }

    /**
     * All parameters except infoId are fixed, so the result depends only on which info id is
     * passed.
     */
    public static Observable<GetTelBean> getDetailTel(String infoId) {
        return RxDataManager.getHttpEngine().exec(new RxRequest().setUrl("https://link.example/api/assign").addParam("infoId", infoId).addParam("clientId", "2").addParam("channel", "4").addParam("source", "2").addParam("uniquesign", "").setMethod(0).setParser(new GetTelParser()));
    }

    public static Observable<IMGetTelBean> getTelOfDetail(String infoId) {
        return RxDataManager.getHttpEngine().exec(new RxRequest().setUrl("https://phone.example/axbind/getTel").addParam("infoId", infoId).addParam("_source", "2").addParam("platform", "3").addParam("pagetype", "0").setMethod(0).setParser(new IMGetTelParser()));
    }

    /**
     * Wraps the info id, a random number and a digest of both into one JSON string sent as the
     * single "params" value, alongside fixed userType, action and returnType parameters.
     */
    public static Observable<IMNetInvitationBean> loadJobRemoteInvitation(String infoId) {
        String url = Constant.API.IM_JOB_AUTHORITY + "/api";
        // Random.nextInt() spans the whole int range, so the value may be negative; its decimal
        // text, such as "-5", is what both the digest and "ran" use.
        int nextInt = new Random().nextInt();
        // The digest input is plain string concatenation: info id "123" with a random value of -5
        // gives "123-5", and the same text must be rebuilt from "infoid" and "ran" to match
        // "code".
        String code = Md5Util.MD532(infoId + nextInt);
        JSONObject params = new JSONObject();
        try {
            params.put("infoid", infoId);
            params.put("ran", String.valueOf(nextInt));
            params.put("code", code);
            params.put("platform", "android");
            params.put("version", AppCommonInfo.sVersionCodeStr);
        } catch (JSONException e) {
            IMLogs.log("IMApi", e);
        }
        return RxDataManager.getHttpEngine().exec(new RxRequest().setUrl(url).addParam("userType", "app").addParam("action", "imTag").addParam("returnType", "4").addParam("params", params.toString()).setMethod(0).setParser(new IMNetInvitationParser()));
    }

    /**
     * Shares its path root, "infoId", "pt" and "deliverySource" with sendRomteIntro; this call
     * targets "check" with "fm" set to "1", while sendRomteIntro targets "process" with "fm" "0"
     * and adds a resume id.
     */
    public static Observable<IMSendDeliveryBean> loadRomteIntro(String infoId) {
        return RxDataManager.getHttpEngine().exec(new RxRequest().setUrl(Constant.API.IM_JL_AUTHORITY + "/resumedelivery/check").addParam("infoId", infoId).addParam("fm", "1").addParam("pt", "0").addParam("deliverySource", "33").setMethod(0).setParser(new IMSendDeliveryParser()));
    }

    public static Observable<IMSendDeliveryBean> sendRomteIntro(String infoId, String resumeId) {
        return RxDataManager.getHttpEngine().exec(new RxRequest().setUrl(Constant.API.IM_JL_AUTHORITY + "/resumedelivery/process").addParam("infoId", infoId).addParam("fm", "0").addParam("pt", "0").addParam("deliverySource", "33").addParam("resumeId", resumeId).setMethod(0).setParser(new IMSendDeliveryParser()));
    }

    /**
     * Three-stage chain: build a JSON payload, encrypt it, then send the encrypted pair together
     * with the category, scene, role and quick-message values in plain form. Note the mapping:
     * parId goes out as JSON "userid", userid as "myuserid".
     */
    public static Observable<IMIndexInfoBean> getIndexInfoObservable(final String parId, final String userid, final String infoid, final String cateId, final String rootCateId, final String scene, final String role, final String quickmsgcode, final int paterSource) {
        // The empty string only starts the chain; its value is ignored, and the steps below run
        // when a subscriber subscribes.
        return Observable.just("").flatMap(new Func1<Object, Observable<String>>() {
            // Swallows JSONException per key and logs the key name, so one bad value drops just
            // that entry instead of failing the stream.
            private void put(JSONObject object, String key, Object value) {
                try {
                    object.put(key, value);
                } catch (JSONException e) {
                    LOGGER.e("im_client", "getIndexInfoObservable put failed:" + key);
                }
            }

            @Override
            public Observable<String> call(Object ignored) {
                JSONObject object = new JSONObject();
                put(object, "userid", parId);
                put(object, "myuserid", userid);
                put(object, "infoid", infoid);
                // The int is sent as text, so a source of 3 appears as "3" in the JSON.
                put(object, "source", paterSource + "");
                return Observable.just(object.toString());
            }
        }).flatMap(new Func1<String, Observable<EasyEncrypt.EncryptItem>>() {
            @Override
            public Observable<EasyEncrypt.EncryptItem> call(String content) {
                // EasyEncrypt.encode returns the key and the encoded text together; the next step
                // reads both from this item.
                return Observable.just(EasyEncrypt.encode(content));
            }
        }).flatMap(new Func1<EasyEncrypt.EncryptItem, Observable<IMIndexInfoBean>>() {
            @Override
            public Observable<IMIndexInfoBean> call(EasyEncrypt.EncryptItem encryptItem) {
                String host;
                RxRequest<IMIndexInfoBean> request = new RxRequest<>();
                // The environment is read inside the chain, so a change to
                // IMEnv.SERVER_ENVIRONMENT before subscription still takes effect.
                if ("off".equals(IMEnv.SERVER_ENVIRONMENT)) {
                    host = "https://app.example";
                } else {
                    host = "https://apptest.example";
                }
                return RxDataManager.getHttpEngine().exec(request.setUrl(host.concat("/api/im/index/getinfo")).addParam("key", encryptItem.getAESKey()).addParam("data", encryptItem.getEncodeContent()).addParam("rootcateid", rootCateId).addParam("cateid", cateId).addParam("scene", scene).addParam("myrole", role).addParam("quickmsgcode", quickmsgcode).setMethod(0).setParser(new IMIndexInfoParser()));
            }
        });
    }

    /**
     * Takes no parameters; the result depends only on the environment switch and whatever the
     * engine attaches to each request.
     */
    public static Observable<IMInfoBean> getInfoObservable() {
        String host;
        RxRequest request = new RxRequest();
        if ("off".equals(IMEnv.SERVER_ENVIRONMENT)) {
            host = "https://app.example";
        } else {
            host = "https://apptest.example";
        }
        return RxDataManager.getHttpEngine().exec(request.setUrl(host.concat("/api/im/info/getinfo")).setMethod(0).setParser(new IMInfoParser()));
    }

    /**
     * Encrypts the three ids as in getIndexInfoObservable and sends the ratings in the clear. The
     * star ids are ints sent as decimal text; postsStarId and postsTagsId go out as "inviStarId"
     * and "inviTags", and comments goes out as "comment".
     */
    public static Observable<BaseBean> submitEvaluationObservable(final String parId, final String userid, final String infoid, final int starId, final String tags, final int postsStarId, final String postsTagsId, final String comments, final String cateId, final String rootCateId) {
        return Observable.just("").flatMap(new Func1<String, Observable<String>>() {
            private void put(JSONObject object, String key, Object value) {
                try {
                    object.put(key, value);
                } catch (JSONException e) {
                    LOGGER.e("im_client", "getRespRateObservable put failed:" + key);
                }
            }

            @Override
            public Observable<String> call(String ignored) {
                JSONObject object = new JSONObject();
                put(object, "userid", parId);
                put(object, "myuserid", userid);
                put(object, "infoid", infoid);
                return Observable.just(object.toString());
            }
        }).flatMap(new Func1<String, Observable<EasyEncrypt.EncryptItem>>() {
            @Override
            public Observable<EasyEncrypt.EncryptItem> call(String content) {
                return Observable.just(EasyEncrypt.encode(content));
            }
        }).flatMap(new Func1<EasyEncrypt.EncryptItem, Observable<BaseBean>>() {
            @Override
            public Observable<BaseBean> call(EasyEncrypt.EncryptItem encryptItem) {
                // The request is built in two statements only for length; the second adds the
                // category ids and posting ratings, and uses method code 1, unlike the 0 used for
                // the other encrypted calls here.
                RxRequest<BaseBean> request = new RxRequest<BaseBean>().setUrl(("off".equals(IMEnv.SERVER_ENVIRONMENT) ? "https://app.example" : "https://apptest.example").concat("/api/im/comment/subcomment")).addParam("key", encryptItem.getAESKey()).addParam("data", encryptItem.getEncodeContent()).addParam("starId", String.valueOf(starId)).addParam("tags", tags).addParam("comment", comments);
                return RxDataManager.getHttpEngine().exec(request.addParam("rootcateid", rootCateId).addParam("cateid", cateId).addParam("inviStarId", String.valueOf(postsStarId)).addParam("inviTags", postsTagsId).setMethod(1).setParser(new BaseParser()));
            }
        });
    }

    /**
     * Encrypts only the three ids, with userid as "userid" and myuserid as "myuserid", then sends
     * the category ids in plain form to the auto-comment path.
     */
    public static Observable<BaseBean> seedEvaluateRequest(final String userid, final String myuserid, final String infoid, final String rootcateid, final String cateid) {
        return Observable.just("").flatMap(new Func1<Object, Observable<String>>() {
            private void put(JSONObject object, String key, Object value) {
                try {
                    object.put(key, value);
                } catch (JSONException e) {
                    LOGGER.e("im_client", "seedEvaluateRequest put failed:" + key);
                }
            }

            @Override
            public Observable<String> call(Object ignored) {
                JSONObject object = new JSONObject();
                put(object, "userid", userid);
                put(object, "myuserid", myuserid);
                put(object, "infoid", infoid);
                return Observable.just(object.toString());
            }
        }).flatMap(new Func1<String, Observable<EasyEncrypt.EncryptItem>>() {
            @Override
            public Observable<EasyEncrypt.EncryptItem> call(String content) {
                return Observable.just(EasyEncrypt.encode(content));
            }
        }).flatMap(new Func1<EasyEncrypt.EncryptItem, Observable<BaseBean>>() {
            @Override
            public Observable<BaseBean> call(EasyEncrypt.EncryptItem encryptItem) {
                String host;
                RxRequest<BaseBean> request = new RxRequest<>();
                // The builder simply joins host and path; the result equals host.concat as used
                // elsewhere.
                StringBuilder sb = new StringBuilder();
                if ("off".equals(IMEnv.SERVER_ENVIRONMENT)) {
                    host = "https://app.example";
                } else {
                    host = "https://apptest.example";
                }
                sb.append(host);
                sb.append("/api/im/comment/autocomment");
                return RxDataManager.getHttpEngine().exec(request.setUrl(sb.toString()).addParam("key", encryptItem.getAESKey()).addParam("data", encryptItem.getEncodeContent()).addParam("rootcateid", rootcateid).addParam("cateid", cateid).setMethod(0).setParser(new BaseParser()));
            }
        });
    }

    /**
     * Sends the search text and category ids unencrypted; size is already a String, so the caller
     * formats the count.
     */
    public static Observable<IMKeyboardListBean> getIMKeyboardListBean(String keywords, String rootCateId, String cateId, String size) {
        String host;
        RxRequest request = new RxRequest();
        StringBuilder sb = new StringBuilder();
        if ("off".equals(IMEnv.SERVER_ENVIRONMENT)) {
            host = "https://app.example";
        } else {
            host = "https://apptest.example";
        }
        return RxDataManager.getHttpEngine().exec(request.setUrl(sb.append(host).append("/api/im/topmsg/search").toString()).addParam("keywords", keywords).addParam("rootcateid", rootCateId).addParam("cateid", cateId).addParam("size", size).setMethod(0).setParser(new IMKeyboardListParser()));
    }

    /**
     * The version argument is sent under the parameter name "key", and the request URL and version
     * are logged before the call.
     */
    public static Observable<CommonJumpCoreBean> getIMJumpCoreJson(String version) {
        String host;
        RxRequest request = new RxRequest();
        if ("off".equals(IMEnv.SERVER_ENVIRONMENT)) {
            host = "https://app.example";
        } else {
            host = "https://apptest.example";
        }
        String url = host.concat("/api/im/init/getconfig");
        LOGGER.d("JumpCoreParser-request", "网络请求数据:" + url + ",version:" + version);
        return RxDataManager.getHttpEngine().exec(request.setUrl(url).addParam("key", version).setMethod(0).setParser(new JumpCoreParser()));
    }

    /**
     * Builds and encrypts exactly the same payload as getIndexInfoObservable and sends the same
     * plain parameters, differing only in the path and in parsing into IMSecondaryInfoBean.
     */
    public static Observable<IMSecondaryInfoBean> getIMSecondaryInfo(final String parId, final String userid, final String infoid, final String cateId, final String rootCateId, final String scene, final String role, final String quickmsgcode, final int paterSource) {
        // Logs the source value before the chain is built, so this appears once per call even if
        // the Observable is never subscribed.
        LOGGER.d("IMApi-getIMSecondaryInfo:", "paterSource" + paterSource);
        return Observable.just("").flatMap(new Func1<Object, Observable<String>>() {
            private void put(JSONObject object, String key, Object value) {
                try {
                    object.put(key, value);
                } catch (JSONException e) {
                    LOGGER.e("im_client", "getIndexInfoObservable put failed:" + key);
                }
            }

            @Override
            public Observable<String> call(Object ignored) {
                JSONObject object = new JSONObject();
                put(object, "userid", parId);
                put(object, "myuserid", userid);
                put(object, "infoid", infoid);
                put(object, "source", paterSource + "");
                return Observable.just(object.toString());
            }
        }).flatMap(new Func1<String, Observable<EasyEncrypt.EncryptItem>>() {
            @Override
            public Observable<EasyEncrypt.EncryptItem> call(String content) {
                return Observable.just(EasyEncrypt.encode(content));
            }
        }).flatMap(new Func1<EasyEncrypt.EncryptItem, Observable<IMSecondaryInfoBean>>() {
            @Override
            public Observable<IMSecondaryInfoBean> call(EasyEncrypt.EncryptItem encryptItem) {
                String host;
                RxRequest<IMSecondaryInfoBean> request = new RxRequest<>();
                StringBuilder sb = new StringBuilder();
                if ("off".equals(IMEnv.SERVER_ENVIRONMENT)) {
                    host = "https://app.example";
                } else {
                    host = "https://apptest.example";
                }
                return RxDataManager.getHttpEngine().exec(request.setUrl(sb.append(host).append("/api/im/sendreply/getbuttons").toString()).addParam("key", encryptItem.getAESKey()).addParam("data", encryptItem.getEncodeContent()).addParam("rootcateid", rootCateId).addParam("cateid", cateId).addParam("scene", scene).addParam("myrole", role).addParam("quickmsgcode", quickmsgcode).setMethod(0).setParser(new IMSecondaryInfoParser()));
            }
        });
    }

    public static Observable<IMNetInvitationBean> loadHuangyeRemoteInvitation(String infoId) {
        return null;
    }

    /**
     * Uses a fixed host with no environment switch, so test builds query the same endpoint.
     */
    public static Observable<GetCarFirstPicBean> getCarFirstPic(String infoId) {
        return RxDataManager.getHttpEngine().exec(new RxRequest().setUrl("https://carapi.example/api/getPicById").addParam("infoId", infoId).setMethod(0).setParser(new GetCarFirstPicParser()));
    }

    /**
     * Every map entry becomes a request parameter. No method is set, so the engine's default
     * applies, and the test host uses plain http on port 8001.
     */
    public static Observable<HouseIMRequestCommonBean> requestToSendCard(Map<String, String> map) {
        String host;
        RxRequest request = new RxRequest();
        StringBuilder sb = new StringBuilder();
        if ("off".equals(IMEnv.SERVER_ENVIRONMENT)) {
            host = "https://rentercenter.example";
        } else {
            host = "http://rentercenter-test.example:8001";
        }
        // The PPU cookie value is wrapped in double quotes; a stored value abc yields the header
        // PPU="abc". It is read when this method runs, not when the request is subscribed.
        return RxDataManager.getHttpEngine().exec(request.setUrl(sb.append(host).append("/im/api_owner_card").toString()).addParamMap(map).addHeader("Cookie", "PPU=\"" + LoginPreferenceUtils.getPPU() + "\"").setParser(new HouseIMRequestCommonParser()));
    }

    /**
     * Sends only the target user id, with the same quoted PPU cookie as requestToSendCard and the
     * engine's default method.
     */
    public static Observable<TribeCommonInfoBean> requestTribeCommonInfo(String targetUid) {
        String host;
        RxRequest request = new RxRequest();
        StringBuilder sb = new StringBuilder();
        if ("off".equals(IMEnv.SERVER_ENVIRONMENT)) {
            host = "https://app.example";
        } else {
            host = "https://apptest.example";
        }
        return RxDataManager.getHttpEngine().exec(request.setUrl(sb.append(host).append("/api/community/im/getinfo").toString()).addParam("targetuid", targetUid).addHeader("Cookie", "PPU=\"" + LoginPreferenceUtils.getPPU() + "\"").setParser(new TribeRequestCommonParser()));
    }

    /**
     * No parameters, no environment switch and no method set; the fixed URL and parser are the
     * whole request.
     */
    public static Observable<HouseTipMessage> requestHouseIMTipMessage() {
        return RxDataManager.getHttpEngine().exec(new RxRequest().setUrl("https://socialhouse.example/api/partner/user/api_im_improve_action").setParser(new HouseIMTipMessageParser()));
    }

    /**
     * Reads the app id from IMInitializer and the user source from the client held by
     * IMClientManager at call time, so both must be set up before this method runs. The template
     * id is a fixed value.
     */
    public static Observable<IMInformUrlBean> requestInformUrl(String userId, String rootCateId, String secondCateId, String infoId, String businessInfo) {
        RxRequest request = new RxRequest().setUrl(("off".equals(IMEnv.SERVER_ENVIRONMENT) ? "https://app.example" : "https://apptest.example").concat("/api/im/vote/getUrl")).setMethod(1).addParam("appId", IMInitializer.getInstance().getAppId()).addParam("source", IMClientManager.getInstance().getWubaClient().getUserSource())
                .addParam("templateId", "2020032011292945916").addParam("userId", userId).addParam("rootCateId", rootCateId).addParam("secondCateId", secondCateId);
        // TextUtils.isEmpty treats null and "" alike, so either leaves the optional parameter out
        // of the request rather than sending it empty.
        if (!TextUtils.isEmpty(infoId)) {
            request.addParam("infoId", infoId);
        }
        if (!TextUtils.isEmpty(businessInfo)) {
            request.addParam("businessInfo", businessInfo);
        }
        return RxDataManager.getHttpEngine().exec(request.setParser(new IMInformUrlParser()));
    }

    /**
     * Uses a fixed host regardless of the environment switch and sends the int type as decimal
     * text, for example 2 as "2".
     */
    public static Observable<BaseBean> requestIsSpamData(int type, String customerId, String businessId) {
        return RxDataManager.getHttpEngine().exec(new RxRequest().setUrl("https://app.example/api/im/riskmanage/viewinterview").setMethod(0).addParam("type", String.valueOf(type)).addParam("customerId", customerId).addParam("businessId", businessId).setParser(new BaseParser()));
    }
}
