/*
 * A plain checked exception, built with or without a message, that adds no fields of its own.
 */
package com.quarania.android.exception;

public class NetworkNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    public NetworkNotFoundException() {
        super();
    }

    public NetworkNotFoundException(String message) {
        super(message);
    }

}
