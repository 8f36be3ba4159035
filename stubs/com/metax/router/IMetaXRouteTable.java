/*
 * Stand-in for the MetaX router of a private SDK: the route table a module provides (what the
 * SDK's build step generates per module), read by MetaXRouteCore.dynamicRegister.
 */
package com.metax.router;

import java.util.Map;

public interface IMetaXRouteTable {
    void loadInto(Map<String, Class<?>> routes);
}
