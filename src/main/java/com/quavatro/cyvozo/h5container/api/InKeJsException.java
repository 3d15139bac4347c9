package com.quavatro.cyvozo.h5container.api;

/**
 * Raised when a JavaScript bridge handler cannot be registered or removed as asked (unknown
 * action, clash with a global handler, replacement, or nothing to remove).
 */
public class InKeJsException extends Exception {

    public InKeJsException(String message) {
        super(message);
    }
}
