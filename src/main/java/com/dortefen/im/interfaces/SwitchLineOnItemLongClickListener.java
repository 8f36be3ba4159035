package com.dortefen.im.interfaces;

import android.view.View;
import android.widget.AdapterView;

/**
 * Long click on a child of a SwitchLineView; parent is null, id is the child count.
 */
public interface SwitchLineOnItemLongClickListener {
    boolean onItemLongClick(AdapterView parent, View view, int position, long id);
}
