/*
 * Checked error carrying a caller-supplied message, thrown where a token has timed out.
 */
package com.quamelia.ysmj.mobile.api;

public class TokenTimeOutException extends Throwable {
    private static final long serialVersionUID = 660291604108636715L;
    /**
     * Kept here because the constructor does not pass the message to Throwable, so getMessage must
     * return this field instead.
     */
    private String message = null;

    public TokenTimeOutException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
