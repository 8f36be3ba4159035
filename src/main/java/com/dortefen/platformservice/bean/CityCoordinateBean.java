/*
 * Holds a city's id with its latitude and longitude as plain strings, stored and returned by the
 * accessors with no parsing or checks.
 */
package com.dortefen.platformservice.bean;

/**
 * Where a city lies.
 */
public class CityCoordinateBean {
    private String cityId;
    /**
     * Kept as text, so nothing here checks that it is a number or in range.
     */
    private String lat;
    private String lon;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }
}
