package com.dortefen.newcar.web.image;

import com.dortefen.android.web.parse.ActionBean;

/**
 * The "save_images" web action: the image urls to save and the page callback for the result.
 */
public class NewCarSaveImageBean extends ActionBean {

    public String[] images;
    public String callback;

    public NewCarSaveImageBean() {
        super(NewCarSaveImageParser.ACTION);
    }

    @Override
    protected WebActionErr check() {
        return null;
    }

    @Override
    public String help() {
        return null;
    }
}
