/*
 * A checked exception that carries a message and an optional numeric code; the code stays -1 when
 * the message-only constructor is used.
 */
package com.quarania.android.exception;

public class JSONResponseException extends Exception {
    private static final long serialVersionUID = 1L;
    private int code = -1;

    public JSONResponseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public JSONResponseException(String message) {
        super(message);
    }

}
