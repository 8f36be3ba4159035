/*
 * Marker type for events that a view sends into a BaseViewModel's channel.
 */
package com.dortefen.newcar.base.vm

interface BaseIntent
