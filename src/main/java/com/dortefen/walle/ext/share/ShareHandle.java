package com.dortefen.walle.ext.share;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dortefen.walle.Request;
import com.dortefen.walle.Response;
import com.dortefen.walle.annotation.Action;
import com.dortefen.walle.components.ComHandle;

/**
 * The share component: what ShareUtils.share routes to "share/shareOne" (the shared values, by the
 * share bean's field names) goes to the app's share library, which opens the share screen.
 */
public class ShareHandle extends ComHandle {

    @Action(uri = "wbmain://component/share/shareOne")
    public void shareOne(Context context, Request request, Response response) {
        JsonObject values = new JsonObject();
        for (String key : request.getBundle().keySet()) {
            values.addProperty(key, request.getString(key));
        }
        com.dortefen.share.utils.ShareUtils.share(context,
                new Gson().fromJson(values, com.dortefen.share.api.ShareInfoBean.class));
    }
}
