package com.dortefen.platformservice;

/**
 * Marks a platform service that PlatFormServiceRegistry hands out.
 */
public interface IService {
}
