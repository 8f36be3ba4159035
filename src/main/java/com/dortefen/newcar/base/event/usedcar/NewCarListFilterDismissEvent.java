/*
 * An empty marker class; its type alone identifies the event.
 */
package com.dortefen.newcar.base.event.usedcar;

public class NewCarListFilterDismissEvent {
}
