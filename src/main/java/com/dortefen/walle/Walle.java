package com.dortefen.walle;

import android.content.Context;

import com.dortefen.walle.components.ComManager;
import com.dortefen.walle.components.Receiver;

/**
 * Calls components by path: route runs an action and gives its response, register and
 * unregister attach receivers to a path, notify sends a response to a path's receivers.
 */
public class Walle {

    public static Response route(Request request) {
        return route(null, request);
    }

    public static Response route(Context context, Request request) {
        return ComManager.getInstence().route(context, request);
    }

    public static int register(String path, Receiver receiver) {
        return register(Request.obtain().setPath(path), receiver);
    }

    public static int register(Request request, Receiver receiver) {
        return ComManager.getInstence().register(request, receiver);
    }

    public static int unregister(String path, Receiver receiver) {
        return unregister(Request.obtain().setPath(path), receiver);
    }

    public static int unregister(Request request, Receiver receiver) {
        return ComManager.getInstence().unregister(request, receiver);
    }

    public static void notify(String path, Response response) {
        notify(Request.obtain().setPath(path), response);
    }

    public static void notify(Request request, Response response) {
        ComManager.getInstence().notify(request, response);
    }
}
