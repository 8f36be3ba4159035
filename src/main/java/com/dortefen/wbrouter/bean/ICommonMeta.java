package com.dortefen.wbrouter.bean;

/**
 * Common metadata type that RouterConfig.Builder.setCommonMetaClass names.
 */
public interface ICommonMeta {
}
