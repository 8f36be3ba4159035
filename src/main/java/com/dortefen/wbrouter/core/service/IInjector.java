package com.dortefen.wbrouter.core.service;

/**
 * Fills the fields of a page from its route extras. One is looked up per class by the name
 * "&lt;class&gt;$$WBRouter$$Injector".
 */
public interface IInjector {
    void inject(Object target);
}
