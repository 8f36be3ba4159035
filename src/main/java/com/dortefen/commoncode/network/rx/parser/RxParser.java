package com.dortefen.commoncode.network.rx.parser;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;

/**
 * Turns a response into the request's result: reads rxResponse.in and sets rxResponse.result.
 */
public abstract class RxParser<T> {
    public abstract void parse(RxRequest<T> rxRequest, RxResponse<T> rxResponse) throws Throwable;
}
