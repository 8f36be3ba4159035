package com.dortefen.im.interfaces;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click on a child of a SwitchLineView; parent is null, id is the child count.
 */
public interface SwitchLineOnItemClickListener {
    boolean onItemClick(AdapterView parent, View view, int position, long id);
}
