/*
 * Directly extends only ISpringInject, so classes implementing just this interface qualify for
 * registration.
 */
package com.dortefen.spring;

/**
 * 定义BaseUITitleBarActivitySpring接口
 */
public interface IBaseUITitleBarActivitySpring extends ISpringInject{

    boolean isNeedRequestNoTitleWindowFeature();

}
