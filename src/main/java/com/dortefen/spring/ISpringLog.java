package com.dortefen.spring;

/**
 * 定义Spring的日志接口，以便日志输出到其他方式，例如log4j等
 *
 */
public interface ISpringLog {
    /**
     * 输出调试日志
     */
    void logDebug(String msg);
}
