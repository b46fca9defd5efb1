package com.syvorix.android.utils.tokens;

/**
 * Represents something that can generate tokens (strings) randomly
 */
public interface TokenProvider {

    /**
     * @return A random token
     */
    String generateToken();
}
