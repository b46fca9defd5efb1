package com.syvorix.android.utils.tokens;

import android.support.annotation.IntRange;

import java.math.BigInteger;
import java.security.SecureRandom;

import org.jetbrains.annotations.NotNull;

/**
 * Provides secure (i.e. hard to guess or brute force) random tokens
 */
public class SecureTokenProvider implements TokenProvider {

    @IntRange(from = 8)
    private final int tokenSize;
    @NotNull
    private final SecureRandom secureRandom;

    /**
     * Uses a secure token size of 1024 bits
     */
    public SecureTokenProvider() {
        this(1024);
    }

    /**
     * @param tokenSize Secure token size, in bits
     */
    public SecureTokenProvider(@IntRange(from = 8) int tokenSize) {
        // The annotation alone does not enforce the minimum, so it is checked here too.
        if (tokenSize < 8) throw new IllegalArgumentException("tokenSize < 8");
        this.tokenSize = tokenSize;
        secureRandom = new SecureRandom();
    }

    @Override
    public String generateToken() {
        // Random non-negative integer below 2^tokenSize in base 32. Leading zeros are dropped, so
        // length varies: 1024 bits gives at most 205 characters.
        return new BigInteger(tokenSize, secureRandom).toString(32);
    }
}
