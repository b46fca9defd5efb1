/*
 * Guesses a MIME type from the first bytes of a stream. It first asks URLConnection's built-in
 * sniffer, and only if that returns null does it peek at up to 16 bytes to recognise an SVG
 * document. That document must start with "<svg", either bare or after a UTF-8, UTF-16 or UTF-32
 * byte-order mark. The peek is undone with mark/reset, so the caller can still read the content
 * from where it was.
 */
package com.syvorix.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;

public class ContentTypeUtils {

    /**
     * Returns null when no check matches, or when the stream cannot be marked and the platform
     * sniffer found nothing.
     */
    public static String guessContentTypeFromStream(InputStream is) throws IOException {
        String value = null;
        value = URLConnection.guessContentTypeFromStream(is);


        if (value != null) {
            return value;
        }

        // Without mark support the peeked bytes could not be pushed back and would be lost to the
        // caller, so the method gives up instead.
        if (!is.markSupported()) {
            return null;
        }

        int next16bytes = 16;
        // The read limit equals the number of bytes read below, so reset() stays valid.
        is.mark(next16bytes);

        // At end of stream read() returns -1, which equals none of the byte values tested below,
        // so a stream shorter than a pattern falls through to null.
        int b0 = is.read();   //  read succeeding bytes in file...
        int b1 = is.read();
        int b2 = is.read();
        int b3 = is.read();
        int b4 = is.read();
        int b5 = is.read();
        int b6 = is.read();
        int b7 = is.read();
        int b8 = is.read();
        int b9 = is.read();
        int b10 = is.read();
        int b11 = is.read();
        int b12 = is.read();
        int b13 = is.read();
        int b14 = is.read();
        int b15 = is.read();

        is.reset();

        if ((b0 == '<') && (b1 == 's') && (b2 == 'v') && (b3 == 'g')) {
            return "image/svg+xml";
        }

        //UTF-8
        if ((b0 == 0xEF) && (b1 == 0xBB) && (b2 == 0xBF) && (b3 == '<') && (b4 == 's') && (b5 == 'v') && (b6 == 'g')) {
            return "image/svg+xml";
        }


        // UTF-16, big-endian
        if ((b0 == 0xFE) && (b1 == 0xFF)
                && (b2 == 0x00) && (b3 == '<')
                && (b4 == 0x00) && (b5 == 's')
                && (b6 == 0x00) && (b7 == 'v')
                && (b8 == 0x00) && (b9 == 'g')) {
            return "image/svg+xml";
        }

        // UTF-16, little-endian
        if ((b0 == 0xFF) && (b1 == 0xFE)
                && (b2 == '<') && (b3 == 0x00)
                && (b4 == 's') && (b5 == 0x00)
                && (b6 == 'v') && (b7 == 0x00)
                && (b8 == 'g')) {
            return "image/svg+xml";
        }

        // UTF-32, big-endian
        if ((b0 == 0x00) && (b1 == 0x00) && (b2 == 0xFE) && (b3 == 0xFF)
                && (b4 == 0x00) && (b5 == 0x00) && (b6 == 0x00) && (b7 == '<')
                && (b8 == 0x00) && (b9 == 0x00) && (b10 == 0x00) && (b11 == 's')
                && (b12 == 0x00) && (b13 == 0x00) && (b14 == 0x00) && (b15 == 'v')) {
            return "image/svg+xml";
        }

        // UTF-32, little-endian
        if ((b0 == 0xFF) && (b1 == 0xFE) && (b2 == 0x00) && (b3 == 0x00)
                && (b4 == '<') && (b5 == 0x00) && (b6 == 0x00) && (b7 == 0x00)
                && (b8 == 's') && (b9 == 0x00) && (b10 == 0x00) && (b11 == 0x00)
                && (b12 == 'v') && (b13 == 0x00) && (b14 == 0x00) && (b15 == 0x00)) {
            // This mark starts with the same FF FE pair as the UTF-16 little-endian case, but that
            // case needs '<' as the third byte while this one needs 0x00, so a stream can never
            // match both.
            return "image/svg+xml";
        }

        return null;

    }
}
