package com.dortefen.zenvelor.datasource;

import com.dortefen.commons.entity.Resp;
import com.dortefen.zenvelor.model.CollectBean;
import com.dortefen.zenvelor.model.VideoBean;

import rx.Observable;

/**
 * The requests of the video detail page. Results arrive on the main thread.
 */
public interface IDataSource {

    /** The detail page data at url. */
    Observable<VideoBean> dataSource(String url);

    /** Calls a collect, cancel-collect or is-collected url. */
    Observable<CollectBean> collect(String url);

    /** Calls a vote (support / notsupport) url. */
    Observable<Resp> comment(String url);
}
