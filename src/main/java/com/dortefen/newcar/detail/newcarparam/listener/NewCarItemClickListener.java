/*
 * Single callback with no arguments, so a listener learns no position or item and must read any
 * selection state elsewhere.
 */
package com.dortefen.newcar.detail.newcarparam.listener;

public interface NewCarItemClickListener {
    //点击大导航list item的回调
    void  newCarTabItemClick();
}
