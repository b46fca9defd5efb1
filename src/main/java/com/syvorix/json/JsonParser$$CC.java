package com.syvorix.json;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Static bodies for the parse methods of JsonParser. They ignore parser, path and values and read
 * straight from the tokener's reader, so any state kept by the parser is not consulted.
 */
public abstract class JsonParser$$CC {

    /**
     * Parses a quoted string from the {@link AbstractJsonTokener#getReader() tokener reader}.
     *
     * @throws IOException if some error occurs reading the {@link AbstractJsonTokener#getReader() reader}
     */
    @Nullable
    public static Object parseString(@NotNull JsonParser parser, @NotNull AbstractJsonTokener tokener, @NotNull
            List<String> path, List<Object> values) throws IOException, InterruptedException {
        // Reads a quoted string from the reader's current position; the caller must have
        // positioned it at the string.
        return AbstractJsonTokener.nextString(tokener.getReader());
    }

    /**
     * Parses a null from the {@link AbstractJsonTokener#getReader() tokener reader}.
     *
     * @return always null
     * @throws IOException if some error occurs reading the {@link AbstractJsonTokener#getReader() reader}
     */
    @Nullable
    public static Object parseNull(@NotNull JsonParser parser, @NotNull AbstractJsonTokener tokener, @NotNull
            List<String> path, List<Object> values) throws IOException, InterruptedException {
        AbstractJsonTokener.nextNull(tokener.getReader());
        // nextNull only consumes the null literal; the Java null returned here is the value for a
        // json null.
        return null;
    }

    /**
     * Parses a non-quoted text from the {@link AbstractJsonTokener#getReader() tokener reader}.
     *
     * @throws IOException if some error occurs reading the {@link AbstractJsonTokener#getReader() reader}
     */
    @Nullable
    public static Object parseUnquoted(@NotNull JsonParser parser, @NotNull AbstractJsonTokener tokener, @NotNull
            List<String> path, List<Object> values) throws IOException, InterruptedException {
        return AbstractJsonTokener.nextUnquotedText(tokener.getReader());
    }
}
