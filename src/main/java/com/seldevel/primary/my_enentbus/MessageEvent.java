/*
 * Holds one payment result code as text, set only in the constructor, for the code that reacts to
 * the payment's outcome.
 */
package com.seldevel.primary.my_enentbus;

/**
 * 支付结果
 * message is the payment result code as text: "0" success, "-1" signature failure, "-2"
 * cancelled by the user, "-3" an extra notice code; any other value is an error code.
 */
public class MessageEvent {

    private String message;

    public MessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
