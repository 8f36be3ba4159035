/*
 * Unpacks the body by its Content-Encoding, reads it whole as text in the Content-Type charset
 * (UTF-8 otherwise), and lets the subclass's parse(String) turn that text into the result.
 * readString closes the stream.
 */
package com.dortefen.commoncode.network.rx.parser;

import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.RxResponse;
import com.dortefen.commoncode.network.rx.utils.RxIoUtils;

/**
 * Reads the body as text and hands it to parse(String).
 */
public abstract class RxJsonStringParser<T> extends RxParser<T> {

    @Override
    public void parse(RxRequest<T> rxRequest, RxResponse<T> rxResponse) throws Throwable {
        String body = RxIoUtils.readString(RxIoUtils.getInputStream(rxResponse.in, rxResponse.headers), rxResponse.headers);
        rxResponse.result = parse(body);
    }

    public abstract T parse(String s) throws Throwable;
}
