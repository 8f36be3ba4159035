/*
 * Stand-in for the MetaX tools of a private SDK (not served): a custom proxy that wraps the
 * implementation the router found for a path.
 */
package com.metax.tools;

public interface IMetaXBaseProxy {
    /**
     * Receives the implementation this proxy stands in front of.
     */
    void register(Object proxy);
}
