/*
 * Callback with no arguments, fired when a category is clicked; NewCarSelectCarDialog implements
 * it.
 */
package com.dortefen.newcar.commonlib.dialog;

public interface NewCarCategoryClickListener {
    void categoryClick();
}
