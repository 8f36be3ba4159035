/*
 * An empty BaseEvent subclass; only its type carries meaning.
 */
package com.dortefen.newcar.base.event.usedcar;

import com.dortefen.newcar.base.event.BaseEvent;

public class NewCarLocationSelectEvent extends BaseEvent {
}
