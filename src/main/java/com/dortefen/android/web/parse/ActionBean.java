package com.dortefen.android.web.parse;

import android.text.TextUtils;

import com.dortefen.android.web.parse.beans.BaseType;

import java.io.Serializable;

/**
 * The parsed form of one web action. Each subclass names its action and checks its own fields.
 */
public abstract class ActionBean implements BaseType, Serializable {

    private static final long serialVersionUID = 1L;

    private final String action;

    public ActionBean(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    /**
     * @return null when the bean is usable, else the first problem found
     */
    protected abstract WebActionErr check();

    /**
     * @return a description of the action protocol for page developers
     */
    public abstract String help();

    /**
     * Runs {@link #check()}; the parser calls this before handing the bean on.
     */
    public WebActionErr validate() {
        return check();
    }

    /**
     * An empty value for a required key is an error.
     */
    protected WebActionErr judgeValueLegal(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return new WebActionErr(action, key, "the value of '" + key + "' must not be empty");
        }
        return null;
    }

    /**
     * A protocol error found in a parsed action.
     */
    public static class WebActionErr implements Serializable {
        private static final long serialVersionUID = 1L;
        private final String action;
        private final String key;
        private final String msg;

        public WebActionErr(String action, String key, String msg) {
            this.action = action;
            this.key = key;
            this.msg = msg;
        }

        public String getAction() {
            return action;
        }

        public String getKey() {
            return key;
        }

        public String getMsg() {
            return msg;
        }

        @Override
        public String toString() {
            return "【" + action + "】 " + msg;
        }
    }
}
