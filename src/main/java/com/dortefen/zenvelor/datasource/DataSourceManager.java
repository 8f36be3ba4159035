package com.dortefen.zenvelor.datasource;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.entity.Resp;
import com.dortefen.commons.network.parser.AbstractParser;
import com.dortefen.rx.RxDataManager;
import com.dortefen.zenvelor.model.CollectBean;
import com.dortefen.zenvelor.model.VideoBean;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Makes the data source of the video detail page: GET requests through the app's http engine,
 * answers read as JSON.
 */
public class DataSourceManager {

    public static IDataSource createDataSource() {
        return new HttpDataSource();
    }

    private static class HttpDataSource implements IDataSource {

        @Override
        public Observable<VideoBean> dataSource(String url) {
            return request(url, new AbstractParser<VideoBean>() {
                @Override
                public VideoBean parse(String content) {
                    // The page data is either the whole body or its "result" member.
                    Gson gson = new Gson();
                    try {
                        JSONObject body = new JSONObject(content);
                        if (body.has("result") && body.optJSONObject("result") != null) {
                            return gson.fromJson(body.getJSONObject("result").toString(), VideoBean.class);
                        }
                    } catch (JSONException e) {
                        return null;
                    }
                    return gson.fromJson(content, VideoBean.class);
                }
            });
        }

        @Override
        public Observable<CollectBean> collect(String url) {
            return request(url, new AbstractParser<CollectBean>() {
                @Override
                public CollectBean parse(JSONObject json) {
                    CollectBean bean = new CollectBean();
                    bean.code = json.optInt("code", 0);
                    bean.msg = json.optString("msg");
                    return bean;
                }
            });
        }

        @Override
        public Observable<Resp> comment(String url) {
            return request(url, new AbstractParser<Resp>() {
                @Override
                public Resp parse(JSONObject json) {
                    Resp resp = new Resp();
                    resp.setInfocode(json.optString("infocode"));
                    resp.setInfotext(json.optString("infotext"));
                    return resp;
                }
            });
        }

        private <T> Observable<T> request(String url, AbstractParser<T> parser) {
            RxRequest<T> request = new RxRequest<T>()
                    .setUrl(url)
                    .setMethod(RxRequest.GET)
                    .setParser(parser);
            return RxDataManager.getHttpEngine().exec(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }
}
