/*
 * A single-method contract that takes a Context and a push's type, title, content, jump action,
 * URL and extra JSON string.
 */
package com.dortefen.platformservice.cityimpl.distribute;

import android.content.Context;

public interface IDistributeService {
    /*
     * 再分发push逻辑
     */
    void distributePush(Context context, int pushType, String title, String content, String jumpAction, String
                        strUrl, String extraJson);
}
