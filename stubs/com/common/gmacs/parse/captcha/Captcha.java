// Stand-in for the IM client SDK (com.common.gmacs), which is not served: a captcha image and its id.
package com.common.gmacs.parse.captcha;

import android.graphics.Bitmap;

public class Captcha {
    public String responseId;
    public Bitmap bitmap;

    public Captcha(String responseId, Bitmap bitmap) {
        this.responseId = responseId;
        this.bitmap = bitmap;
    }
}
