package com.dortefen.commons.wlog;

import android.content.Intent;
import android.os.Bundle;

import java.util.Collection;
import java.util.Map;

/**
 * 日志打印工具接口
 */
public interface IWLog {

    /**
     * 打印输出info的Log日志的接口
     *
     * @param msg :传入输出日志的内容
     */
    void i(String msg);

    /**
     * 打印输出info的Log日志的接口
     *
     * @param tag : 传入指定的tag标签
     * @param msg : 传入输出日志的内容
     */
    void i(String tag, String msg);

    /**
     * 打印输出info的Log日志的接口
     *
     * @param format : 传入指定format
     * @param args   : 传入format需要的参数
     */
    void i(String format, Object... args);

    /**
     * 打印输出info的Log日志的接口
     *
     * @param tag    : 传入指定的tag标签
     * @param format : 传入指定format
     * @param args   : 传入format需要的参数
     */
    void i(String tag, String format, Object... args);

    /**
     * 打印输出debug的Log日志的接口
     *
     * @param msg :传入输出日志的内容
     */
    void d(String msg);

    /**
     * 打印输出debug的Log日志的接口
     *
     * @param tag : 传入指定的tag标签
     * @param msg : 传入输出日志的内容
     */
    void d(String tag, String msg);

    /**
     * 打印输出debug的Log日志的接口
     *
     * @param format : 传入指定format
     * @param args   : 传入format需要的参数
     */
    void d(String format, Object... args);

    /**
     * 打印输出debug的Log日志的接口
     *
     * @param tag    : 传入指定的tag标签
     * @param format : 传入指定format
     * @param args   : 传入format需要的参数
     */
    void d(String tag, String format, Object... args);

    /**
     * 打印输出warn的Log日志的接口
     *
     * @param msg :传入输出日志的内容
     */
    void w(String msg);

    /**
     * 打印输出warn的Log日志的接口
     *
     * @param tag : 传入指定的tag标签
     * @param msg : 传入输出日志的内容
     */
    void w(String tag, String msg);

    /**
     * 打印输出warn的Log日志的接口
     *
     * @param format : 传入指定format
     * @param args   : 传入format需要的参数
     */
    void w(String format, Object... args);

    /**
     * 打印输出warn的Log日志的接口
     *
     * @param tag    : 传入指定的tag标签
     * @param format : 传入指定format
     * @param args   : 传入format需要的参数
     */
    void w(String tag, String format, Object... args);

    /**
     * 打印输出error的Log日志的接口
     *
     * @param msg :传入输出日志的内容
     */
    void e(String msg);

    /**
     * 打印输出error的Log日志的接口
     *
     * @param tag : 传入指定的tag标签
     * @param msg : 传入输出日志的内容
     */
    void e(String tag, String msg);

    /**
     * 打印输出error的Log日志的接口
     *
     * @param tr :传入输出异常的类
     */
    void e(Throwable tr);

    /**
     * 打印输出error的Log日志的接口
     *
     * @param tag : 传入指定的tag标签
     * @param tr  : 传入输出异常的类
     */
    void e(String tag, Throwable tr);

    /**
     * 打印输出debug的Map的Log日志的接口
     *
     * @param map :传入输出日志的内容
     */
    void d(Map<?, ?> map);

    /**
     * 打印输出debug的Map的Log日志的接口
     *
     * @param tag : 传入指定的tag标签
     * @param map : 传入输出日志的内容
     */
    void d(String tag, Map<?, ?> map);

    /**
     * 打印输出debug的Collection的Log日志的接口
     *
     * @param collection :传入输出日志的内容
     */
    void d(Collection<?> collection);

    /**
     * 打印输出debug的Collection的Log日志的接口
     *
     * @param tag        : 传入指定的tag标签
     * @param collection :传入输出日志的内容
     */
    void d(String tag, Collection<?> collection);

    /**
     * 打印输出debug的Array的Log日志的接口
     *
     * @param obj :传入输出日志的内容
     */
    void ad(Object[] obj);

    /**
     * 打印输出debug的Array的Log日志的接口
     *
     * @param tag : 传入指定的tag标签
     * @param obj : 传入输出日志的内容
     */
    void ad(String tag, Object[] obj);

    /**
     * 打印输出debug的Bundle的Log日志的接口
     *
     * @param b :传入输出日志的内容
     */
    void d(Bundle b);

    /**
     * 打印输出debug的Bundle的Log日志的接口
     *
     * @param tag : 传入指定的tag标签
     * @param b   : 传入输出日志的内容
     */
    void d(String tag, Bundle b);

    /**
     * 打印输出debug的Intent的Log日志的接口
     *
     * @param i :传入输出日志的内容
     */
    void d(Intent i);

    /**
     * 打印输出debug的Intent的Log日志的接口
     *
     * @param tag : 传入指定的tag标签
     * @param i   : 传入输出日志的内容
     */
    void d(String tag, Intent i);

    /**
     * json格式化接口
     *
     * @param json : 需要新格式化输出的json源文件
     */
    void j(String json);

    /**
     * json格式化接口
     *
     * @param tag  : 传入指定的tag标签
     * @param json : 需要新格式化输出的json源文件
     */
    void j(String tag, String json);

    /**
     * xml格式化接口
     *
     * @param xml : 需要新格式化输出的xml源文件
     */
    void x(String xml);

    /**
     * xml格式化接口
     *
     * @param tag : 传入指定的tag标签
     * @param xml : 需要新格式化输出的xml源文件
     */
    void x(String tag, String xml);
}
