package com.dortefen.android.web.parse.beans;

/**
 * Marker for every bean that a parser produces from server or page JSON.
 */
public interface BaseType {
}
