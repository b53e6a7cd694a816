package com.evmenia.vssq.utils;

/**
 * A failed token renewal: no stored user, a non-200 reply, or the exception that stopped the call.
 */
public class AuthError extends Exception {

    public AuthError(String message) {
        super(message);
    }

    public AuthError(Exception cause) {
        super(cause);
    }
}
