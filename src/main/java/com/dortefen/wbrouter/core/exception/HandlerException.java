package com.dortefen.wbrouter.core.exception;

/**
 * Raised when the interceptor chain cannot run or was interrupted.
 */
public class HandlerException extends RuntimeException {
    public HandlerException(String detailMessage) {
        super(detailMessage);
    }
}
