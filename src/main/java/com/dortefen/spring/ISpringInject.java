package com.dortefen.spring;

/**
 * Spring的根接口，用于定义所有Spring接口实现类的接口
 * 所有想使用Spring核心功能的业务都必须首先定义接口继承该接口
 */
public interface ISpringInject {
}
