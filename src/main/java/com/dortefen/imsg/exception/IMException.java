package com.dortefen.imsg.exception;

/**
 * An IM failure logged with its kind (for example "im_msg_sendfailed") and its error code.
 */
public class IMException extends Exception {
    private final String type;
    private final int code;

    public IMException(String type, int code) {
        super(type + ":" + code);
        this.type = type;
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
