package com.dortefen.commons.entity;

/**
 * Marks a bean that a parser produces.
 */
public interface BaseType {
}
