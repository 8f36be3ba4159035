/*
 * Describes one interceptor. InterceptorManager matches its name against the configured whitelist,
 * then loads the class named by clazzAbsPath and calls the method named by targetMethodName
 * through reflection. The javax.lang.model Element slot is left null by both constructors, and the
 * no-argument constructor plus setters can fill the same fields as the three-argument one.
 */
package com.dortefen.wbrouter.bean;

import javax.lang.model.element.Element;

public class InterceptorMeta {
    private Class<?> clazz;
    private String name;
    private String clazzAbsPath;
    private String targetMethodName;
    private Element rawElement;

    public InterceptorMeta() {
    }

    public InterceptorMeta(String clazzAbsPath, String targetMethodName, String name) {
        this.clazzAbsPath = clazzAbsPath;
        this.targetMethodName = targetMethodName;
        this.name = name;
    }

    public void setTargetMethodName(String targetMethodName) {
        this.targetMethodName = targetMethodName;
    }

    public String getTargetMethodName() {
        return targetMethodName;
    }

    public String getClazzAbsPath() {
        return clazzAbsPath;
    }

    public void setClazzAbsPath(String clazzAbsPath) {
        this.clazzAbsPath = clazzAbsPath;
    }

    public Element getRawElement() {
        return rawElement;
    }

    public void setRawElement(Element rawElement) {
        this.rawElement = rawElement;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
