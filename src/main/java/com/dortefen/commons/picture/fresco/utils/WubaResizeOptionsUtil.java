/*
 * Maps one of three preset type codes to a fixed Fresco ResizeOptions size. The code is validated
 * first, so an unknown code fails with IllegalArgumentException instead of yielding a size.
 */
package com.dortefen.commons.picture.fresco.utils;

import com.facebook.imagepipeline.common.ResizeOptions;

public final class WubaResizeOptionsUtil {

    /**
     * W:200px H:150px
     */
    public static final int RESIZE_OPTIONS_TYPE_USERHEAD = 1;

    /**
     * W:360 H:300
     */
    public static final int RESIZE_OPTIONS_TYPE_NETGRID = 2;

    /**
     * W:720 H:600
     */
    public static final int RESIZE_OPTIONS_TYPE_STORE = 3;



    /**
     * Example: type 2 gives ResizeOptions(360, 300). The check runs first, so every value reaching
     * the switch matches a case and the zero defaults are never passed on.
     */
    public static ResizeOptions getResizeOptions(int resizeOptionsType){

        checkResizeOptionsType(resizeOptionsType);

        int resizeWidth = 0;
        int resizeHeight = 0;

        switch (resizeOptionsType){
            case RESIZE_OPTIONS_TYPE_USERHEAD:
                resizeWidth = 200;
                resizeHeight = 150;
                break;
            case RESIZE_OPTIONS_TYPE_NETGRID:
                resizeWidth = 360;
                resizeHeight = 300;
                break;
            case RESIZE_OPTIONS_TYPE_STORE:
                resizeWidth = 720;
                resizeHeight = 600;
                break;
        }

        return new ResizeOptions(resizeWidth, resizeHeight);
    }

    /**
     * Accepts only the three constants; anything else, such as 0 or 4, throws
     * IllegalArgumentException with errorDesc appended to the message.
     */
    private static void checkResizeOptionsType(int resizeOptionsType) {

        boolean isResizeOptionsTypeValid = false;
        String errorDesc = "This resizeOptionsType not supported";

        switch (resizeOptionsType){
            case RESIZE_OPTIONS_TYPE_USERHEAD:
            case RESIZE_OPTIONS_TYPE_NETGRID:
            case RESIZE_OPTIONS_TYPE_STORE:
                isResizeOptionsTypeValid = true;
                break;
        }

        if(!isResizeOptionsTypeValid) {
            throw new IllegalArgumentException("resizeOptionsType is illegal," + "cause:" +errorDesc);
        }
    }
}
