package com.dortefen.platformservice.bean;

/**
 * The kind of location service, as ILocationInfoService reports it.
 */
public class LocationType {
}
