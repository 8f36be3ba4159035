/*
 * Click callback for a filter item, passing the clicked view and its position.
 */
package com.dortefen.newcar.commonlib.dialog;

import android.view.View;

public interface NewCarFilterItemClickListener {

    void onItemClick(View view, int position);
}
