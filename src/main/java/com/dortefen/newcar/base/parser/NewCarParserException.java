package com.dortefen.newcar.base.parser;

/**
 * Thrown by the new-car parsers when the server data is invalid or empty.
 */
public class NewCarParserException extends Exception {

    public NewCarParserException(String message) {
        super(message);
    }

    public NewCarParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
