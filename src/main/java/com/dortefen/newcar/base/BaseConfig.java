/*
 * Holds app-wide constants and the mutable isIndependent flag. getSPM returns "53" when the flag
 * is true and "1" otherwise, the same values as the two numeric product id constants.
 */
package com.dortefen.newcar.base;

public class BaseConfig {


    public static boolean isIndependent = false;// 是不是独立APP，true 独立的 false 58的加购
    public static final boolean IS_OPEN_QQ_BUGLY = true;

    public static final String PRODUCT_ID = "58-xinche";
    public static final String PRODUCT_ID_NUM = "53";
    public static final String PRODUCT_ID_NUM_58 = "1";
    public static final String BUGLY_APP_ID = "YOUR_BUGLY_APP_ID";



    public static String getSPM() {
        if (isIndependent) {
            return "53";
        } else {
            return "1";
        }
    }
}
