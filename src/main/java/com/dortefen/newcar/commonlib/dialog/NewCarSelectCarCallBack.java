/*
 * Implemented by view holders that can report their current selection as a map of strings.
 */
package com.dortefen.newcar.commonlib.dialog;

import java.util.HashMap;

public interface NewCarSelectCarCallBack {

    HashMap<String,String> getSelectText();
}
