package com.syvorix.json;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * A JsonReader is a Reader/Tokener suited to read the json elements from a stream or string
 * It is not suited for every type of Json source, because the method {@link #back()} is unsupported
 * in some cases.
 * The JsonReader is not thread-safe and should be used by only one thread each time
 *
 * @see JsonStreamingReader
 * @see JsonStringReader
 */
public abstract class JsonReader {

    private char[] buffer;

    public abstract char next() throws IOException, InterruptedException;

    /**
     * Steps back by one character
     *
     * @throws IOException if some error occurs reading from the source
     * @throws JsonException if stepping back is not possible
     * @throws InterruptedException if the thread is interrupted while waiting for more input */
    public abstract void back() throws IOException, InterruptedException;

    /**
     * @return The index of the current character
     */
    public abstract long getIndex();
    public abstract long getLine();
    public abstract long getCharacter();

    /**
     * Consumes one character to test for the end and then steps back. That uses the single allowed
     * back step, so on a JsonStreamingReader it must not follow another back() directly.
     */
    public boolean more() throws IOException, InterruptedException {
        next();
        if (end()) {
            return false;
        } else {
            back();
            return true;
        }
    }

    public abstract boolean end();

    /**
     * Uses the one back step, like more().
     */
    public char peek() throws IOException, InterruptedException {
        char c = next();
        back();
        return c;
    }

    /**
     * Get the next non white character
     * @throws InterruptedException
     */
    @NotNull
    public char nextClean() throws IOException, InterruptedException {
        char c;
        do {
            c = next();
        } while (c != 0 && c <= ' ');
        return c;
    }

    /**
     * back() undoes only the last character, so the skipped whitespace stays consumed and only the
     * non-white character is returned to the stream.
     */
    public char peekClean() throws IOException, InterruptedException {
        char c = nextClean();
        back();
        return c;
    }

    /**
     * Get the next N characters.
     *
     * @param n The number of characters to take.
     * @return A string of n characters.
     * @throws JsonException
     *             Substring bounds error if there are not n characters remaining
     *             in the input source.
     * @throws InterruptedException if the thread is interrupted while waiting for more input
     * @throws IOException if some error occurs reading from the source
     */
    @NotNull
    public String next(int n) throws IOException, InterruptedException {
        if (n == 0) {
            return "";
        }

        // The buffer is reused between calls and only ever grows. new String copies the first n
        // characters, so the returned string is not changed by later calls.
        if (buffer == null || buffer.length < n) {
            buffer = new char[n];
        }
        for (int i = 0; i < n; i += 1) {
            buffer[i] = this.next();
            // The end is checked after storing, so the call fails as soon as a read runs past the
            // input.
            if (this.end()) {
                throw new JsonParseException("Substring bounds error");
            }
        }
        return new String(buffer, 0, n);
    }

    public void skip(int n) throws IOException, InterruptedException {
        for (int i = 0; i < n; i++) {
            this.next();
        }
    }

    /**
     * Get an optional long value of at most maxDigits digits. Stops at the first non-digit character,
     * returning 0 if no digit is present.
     *
     * @throws IOException if some error occurs reading the source
     * @throws InterruptedException if the thread is interrupted while waiting for more input
     */
    public long optLong(int maxDigits) throws IOException, InterruptedException {
        boolean negative = false;
        // peekClean consumes leading whitespace. A '-' followed by no digit stays consumed and
        // gives 0.
        char c = this.peekClean();
        if (c == '-') {
            negative = true;
            this.next();
        }
        long value = 0;
        // There is no overflow check; a digit run too long for a long wraps silently.
        for (int i = 0; i < maxDigits; i++) {
            c = this.next();
            int digit = c - '0';
            if (digit < 0 || digit > 9) {
                // The non-digit is pushed back so the caller reads it next.
                this.back();
                break;
            }
            value = value * 10 + digit;
        }
        return negative ? -value : value;
    }
    /**
     * Get an optional long value of at most 100 digits.
     *
     * @throws IOException if some error occurs reading the source
     * @throws InterruptedException if the thread is interrupted while waiting for more input
     */
    public long optLong() throws IOException, InterruptedException {
        return optLong(100);
    }


    /**
     * Requires exactly maxDigits digits. With maxDigits 4, the input "12:" throws at ':'.
     */
    public long nextLong(int maxDigits) throws IOException, InterruptedException {
        boolean negative = false;
        char c = this.peekClean();
        if (c == '-') {
            negative = true;
            this.next();
        }
        long value = 0;
        for (int i = 0; i < maxDigits; i++) {
            c = this.next();
            int digit = c - '0';
            if (digit < 0 || digit > 9) {
                throw new JsonParseException("Expecting number, fount '"+c+"'"+toErrorString());
            }
            value = value * 10 + digit;
        }
        return negative ? -value : value;
    }

    /**
     * @return The current position details as a string
     */
    public String toErrorString() {
        return " at " + getIndex() + " [character " + getCharacter() + " line " + getLine() + "]";
    }
}
