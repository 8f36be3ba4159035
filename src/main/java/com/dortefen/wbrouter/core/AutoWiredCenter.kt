/*
 * Resolves each object's class to a generated IInjector, built by reflection on a cache miss.
 * Injectors are reused from a 100-entry LRU keyed by class name, and any exception goes to
 * WBRouterCore.sendError.
 */
package com.dortefen.wbrouter.core

import android.util.LruCache
import com.dortefen.wbrouter.core.service.IInjector

object AutoWiredCenter {
    private val classCache = LruCache<String, IInjector>(100)

    fun autoWire(instance: Any) {
        val className = instance.javaClass.name
        try {
            var injector = classCache.get(className)
            if (null == injector) {
                injector = Class.forName(instance.javaClass.name + "\$\$WBRouter\$\$Injector")
                        .getConstructor().newInstance() as IInjector
            }
            injector.inject(instance)
            // Caching happens only after inject succeeds, since a throw skips this put.
            classCache.put(className, injector)
        } catch (e: Exception) {
            WBRouterCore.sendError(e)
        }
    }
}
