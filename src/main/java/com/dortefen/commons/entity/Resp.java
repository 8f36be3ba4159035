package com.dortefen.commons.entity;

/**
 * A server answer that carries only its result code and text.
 */
public class Resp implements BaseType {
    private String infocode;
    private String infotext;

    public String getInfocode() {
        return infocode;
    }

    public void setInfocode(String infocode) {
        this.infocode = infocode;
    }

    public String getInfotext() {
        return infotext;
    }

    public void setInfotext(String infotext) {
        this.infotext = infotext;
    }
}
