/*
 * Default implementation; always answers true, requesting the no-title window feature.
 */
package com.dortefen.spring;

public class BaseUITitleBarActivitySpringDefaultImpl implements IBaseUITitleBarActivitySpring{
    @Override
    public boolean isNeedRequestNoTitleWindowFeature() {
        return true;
    }
}
