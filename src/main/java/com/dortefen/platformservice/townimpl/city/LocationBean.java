package com.dortefen.platformservice.townimpl.city;

/**
 * A town location, as the town services give it.
 */
public class LocationBean {
}
