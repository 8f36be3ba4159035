/*
 * Base handler for authcenter calls that sends every finished response to exactly one of two
 * callbacks. An HTTP status other than 200 becomes NET_ERROR, and a result that is not a
 * CertifyBean becomes JSON_ERROR. A bean counts as success only for code 0; otherwise its own code
 * and message go to onError.
 */
package com.dortefen.certify.network;

import android.content.Context;

import com.dortefen.certify.ErrorCode;
import com.dortefen.certify.model.CertifyBean;
import com.dortefen.certify.thrid.parsefull.ParseFull;
import com.dortefen.certify.thrid.parsefull.impl.SimpleResultHandler;

/**
 * Turns an authcenter answer into onSuccess (code 0) or onError (its code and message, or a
 * network / parse error).
 */
public abstract class ApiResultHandler extends SimpleResultHandler {

    private final Context context;

    public ApiResultHandler(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public void onParseFinishMain(ParseFull parseFull, ParseFull.ParseResult result) {
        // The status is checked first, so the body of a failed request is never examined.
        if (result.status != 200) {
            onError(ErrorCode.NET_ERROR.getCode(), ErrorCode.NET_ERROR.getMsg());
        } else if (!(result.result instanceof CertifyBean)) {
            onError(ErrorCode.JSON_ERROR.getCode(), ErrorCode.JSON_ERROR.getMsg());
        } else {
            CertifyBean<?> bean = (CertifyBean<?>) result.result;
            if (bean.getCode() == 0) {
                onSuccess(bean);
            } else {
                onError(bean.getCode(), bean.getMsg());
            }
        }
    }

    protected abstract void onSuccess(CertifyBean<?> bean);

    protected abstract void onError(int code, String msg);
}
