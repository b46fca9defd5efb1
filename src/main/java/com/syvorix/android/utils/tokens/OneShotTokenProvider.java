package com.syvorix.android.utils.tokens;

import android.support.annotation.IntRange;

import java.util.HashSet;
import java.util.Set;

/**
 * Class similar to SecureTokenProvider but the generated tokens can be consumed only once, so
 * previous generated tokens can't be re-used.
 */
public class OneShotTokenProvider extends SecureTokenProvider {

    private final Set<String> generatedTokens;

    public OneShotTokenProvider() {
        super();
        generatedTokens = new HashSet<>();
    }

    public OneShotTokenProvider(@IntRange(from = 8) int tokenLength) {
        super(tokenLength);
        generatedTokens = new HashSet<>();
    }

    @Override
    public String generateToken() {
        String token = super.generateToken();
        // Each issued token is kept until consumed, so the set grows with unconsumed tokens.
        generatedTokens.add(token);
        return token;
    }

    /**
     * True only once per token issued here; the removal makes any later call return false.
     */
    public boolean consumeToken(String token) {
        return generatedTokens.remove(token);
    }
}
