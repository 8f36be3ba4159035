package com.dortefen.certify.out;

import android.content.Context;

/**
 * A certification capability (such as a face SDK) driven by commands.
 */
public abstract class ICertifyPlugin {

    private final Context context;

    public ICertifyPlugin(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * @param data   the command
     * @param params its argument
     */
    public abstract void startAction(String data, String params, CallBack callBack);

    public interface CallBack {
        void onResult(R result);
    }

    /**
     * The result of a command: code 0 is success.
     */
    public static class R {
        public final int code;
        public final String msg;
        public final String data;

        private R(int code, String msg, String data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        public static R ok() {
            return new R(0, "", null);
        }

        public static R ok(String data) {
            return new R(0, "", data);
        }

        public static R error(int code, String msg) {
            return new R(code, msg, null);
        }

        public boolean isOk() {
            return code == 0;
        }
    }
}
