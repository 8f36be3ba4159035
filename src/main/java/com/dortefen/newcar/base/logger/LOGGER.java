/*
 * Static logging facade that forwards every call to the logger service from
 * PlatFormServiceRegistry, looking the service up again on each call. Each level has its own fixed
 * priority: 0 for d, 2 for i, 3 for w and 4 for e. Overloads without a tag use the fixed tag
 * "WubaTribe". The class keeps no state, so the overloads can be called in any order.
 */
package com.dortefen.newcar.base.logger;

import com.dortefen.platformservice.PlatFormServiceRegistry;

public class LOGGER {

    private static final String LOG_TAG = "WubaCarBase";

    /**
     * 打印调试信息，优先级为DEBUG
     * <p>
     * 仅在调试中使用
     *
     * @param tag 日志标识
     * @param msg 内容
     */
    public static void d(String tag, String msg) {
        // The null throwable means the entry carries only the message; the three-argument overload
        // passes the caller's throwable through unchanged.
        PlatFormServiceRegistry.getILoggerService().log(0, tag, msg, null);
    }

    public static void d(String msg) {
        PlatFormServiceRegistry.getILoggerService().log(0, "WubaTribe", msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        PlatFormServiceRegistry.getILoggerService().log(0, tag, msg, tr);
    }

    /**
     * 打印Info信息，优先级为INFO
     * <p>
     * 可监控到，但不频繁的打印数据，不能影响到性能
     *
     * @param tag 日志标识
     * @param msg 内容
     */
    public static void i(String tag, String msg) {
        PlatFormServiceRegistry.getILoggerService().log(2, tag, msg, null);
    }

    public static void i(String msg) {
        PlatFormServiceRegistry.getILoggerService().log(2, "WubaTribe", msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        PlatFormServiceRegistry.getILoggerService().log(2, tag, msg, tr);
    }

    /**
     * 打印警告信息，优先级为WARN
     * <p>
     * 需要引起注意的错误打印。
     * 一般用于快速捕捉一些异常信息，以期能够及时解决问题。
     *
     * @param tag 日志标识
     * @param msg 内容
     */
    public static void w(String tag, String msg) {
        PlatFormServiceRegistry.getILoggerService().log(3, tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        PlatFormServiceRegistry.getILoggerService().log(3, tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        // An empty message is sent, so the entry's content comes from the throwable alone.
        PlatFormServiceRegistry.getILoggerService().log(3, tag, "", tr);
    }

    /**
     * 打印error信息，优先级为ERROR
     * <p>
     * 错误信息的打印
     * 一般用于需立即解决的问题
     *
     * @param tag 日志标识
     * @param msg 内容
     */
    public static void e(String tag, String msg) {
        // A new Throwable carrying msg is built here, so an error entry gets a stack trace of this
        // call site even when the caller has no exception; the single-argument e(String) does the
        // same.
        PlatFormServiceRegistry.getILoggerService().log(4, tag, msg, new Throwable(
                msg));
    }

    public static void e(Throwable tr) {
        // Logs the throwable under the default tag with an empty message.
        PlatFormServiceRegistry.getILoggerService().log(4, "WubaTribe", "", tr);
    }

    public static void e(String msg) {
        PlatFormServiceRegistry.getILoggerService().log(4, "WubaTribe", msg, new Throwable(msg));
    }

    public static void e(String tag, String msg, Throwable tr) {
        PlatFormServiceRegistry.getILoggerService().log(4, tag, msg, tr);
    }

}
