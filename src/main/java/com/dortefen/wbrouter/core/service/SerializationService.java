package com.dortefen.wbrouter.core.service;

/**
 * Serialization service that RouterConfig.Builder.setSerializationService hands to the router.
 */
public interface SerializationService {
}
