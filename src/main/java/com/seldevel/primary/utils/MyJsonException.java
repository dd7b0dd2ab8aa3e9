/*
 * A checked exception, since it extends Throwable directly. Its four constructors pass the message
 * and cause straight to the superclass.
 */
package com.seldevel.primary.utils;

public class MyJsonException extends Throwable {
    public MyJsonException() {
    }

    public MyJsonException(String message) {
        super(message);
    }

    public MyJsonException(String message, Throwable cause) {
        super(message, cause);
    }

    public MyJsonException(Throwable cause) {
        super(cause);
    }
}
