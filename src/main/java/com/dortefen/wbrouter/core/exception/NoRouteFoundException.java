package com.dortefen.wbrouter.core.exception;

/**
 * Raised when no route table holds the packet's path.
 */
public class NoRouteFoundException extends RuntimeException {
    public NoRouteFoundException(String detailMessage) {
        super(detailMessage);
    }
}
