package com.dortefen.commoncode.network.rx;

import com.dortefen.commoncode.network.rx.engine.okhttp.OkHttpHandler;

import rx.Observable;
import rx.functions.Func0;

/**
 * Runs RxRequests: exec gives an Observable that sends the request when subscribed, execSync a
 * call to run on the current thread.
 */
public class RxHttpEngine {
    private final OkHttpHandler mHandler;

    RxHttpEngine(OkHttpHandler handler) {
        mHandler = handler;
    }

    public <T> Observable<T> exec(final RxRequest<T> request) {
        return Observable.defer(new Func0<Observable<T>>() {
            @Override
            public Observable<T> call() {
                return Observable.create(new RxRequestOnSubscribe<>(execSync(request)));
            }
        });
    }

    public <T> RxCall<T> execSync(RxRequest<T> request) {
        return mHandler.newCall(request);
    }
}
