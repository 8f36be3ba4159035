package com.dortefen.android.web.parse.ctrl;

import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;

import org.json.JSONObject;

/**
 * Handles one kind of web action: its parser runs off the UI thread, then the action is dealt with
 * on the UI thread.
 */
public abstract class ActionCtrl<T extends ActionBean> {

    /**
     * @return the {@link WebActionParser} class for the given action
     */
    public abstract Class getActionParserClass(String action);

    public abstract void dealActionInUIThread(T bean, WubaWebView webView,
                                              WubaWebView.WebPageLoadCallBack callBack) throws Exception;

    /**
     * Creates the parser named by {@link #getActionParserClass(String)} and parses the action JSON.
     */
    @SuppressWarnings("unchecked")
    public T parserInBackground(String action, JSONObject json) throws Exception {
        Class parserClass = getActionParserClass(action);
        if (parserClass == null) {
            return null;
        }
        WebActionParser<T> parser = (WebActionParser<T>) parserClass.newInstance();
        return parser.parse(json);
    }

    /**
     * Runs on the calling thread before the bean is posted to the UI thread.
     */
    public void dealActionBeforeDistrubute(T bean, WubaWebView webView) throws Exception {
    }
}
