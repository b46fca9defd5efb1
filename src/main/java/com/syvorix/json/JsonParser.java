package com.syvorix.json;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The interface allowing to parse the Json and to create the various json elements.
 * <p>
 * The default implementation of it is the {@link DefaultJsonParser}.
 * Other implementations may allow different parsing.<br><br>
 * The first generic is the object container type, the second one is the array container type.<br>
 * i.e.
 * <pre>{@code   class MyOwnJsonParser implements JsonParser<Map<String, Object>, List<Object>>}</pre><br>
 *
 * @see DefaultJsonParser
 */
public interface JsonParser<O, A> {

    /**
     * Parses an object, reading it from the {@link AbstractJsonTokener#getReader() reader} of
     * the {@link AbstractJsonTokener}
     *
     * @throws IOException
     * @throws InterruptedException
     */
    @Nullable
    public O parseObject(@NotNull AbstractJsonTokener<O, A> tokener, @NotNull
            List<String> path, @NotNull List<Object> values) throws IOException, InterruptedException;

    /**
     * Adds the value to the container
     */
    public void addToObject(@NotNull AbstractJsonTokener<O, A> tokener, @NotNull O container, @NotNull String key, @Nullable Object value, @NotNull List<String> path, @NotNull List<Object> values);

    /**
     * Parses an array, reading it from the {@link AbstractJsonTokener#getReader() reader} of
     * the {@link AbstractJsonTokener}
     *
     * @throws IOException
     * @throws InterruptedException
     */
    @Nullable
    public A parseArray(@NotNull AbstractJsonTokener<O, A> tokener, @NotNull
            List<String> path, @NotNull List<Object> values) throws IOException, InterruptedException;

    /**
     * Adds the value to the container
     */
    public void addToArray(@NotNull AbstractJsonTokener<O, A> tokener, @NotNull A container, @Nullable Object value, @NotNull List<String> path, @NotNull List<Object> values);

    /**
     * Parses a string, placed wherever is in the {@link AbstractJsonTokener#getReader() reader}
     * i.e. at the beginning of the {@link AbstractJsonTokener#getReader() tokener reader} or
     * right after the ':' in an object or after the ',' in an array.
     *
     * @throws IOException
     * @throws JsonParseException
     * @throws InterruptedException
     */
    @Nullable
    public Object parseString(@NotNull AbstractJsonTokener<O, A> tokener, @NotNull
            List<String> path, @NotNull List<Object> values) throws IOException, InterruptedException;

    /**
     * Parses a non-quoted text, placed wherever is in the {@link AbstractJsonTokener#getReader() reader}
     * i.e. at the beginning of the {@link AbstractJsonTokener#getReader() tokener reader} or
     * right after the ':' in an object or after the ',' in an array.
     *
     * @throws InterruptedException
     * @throws IOException
     */
    @Nullable
    public Object parseUnquoted(@NotNull AbstractJsonTokener<O, A> tokener, @NotNull
            List<String> path, @NotNull List<Object> values) throws IOException, InterruptedException;

    /**
     * Parses a null, placed wherever is in the {@link AbstractJsonTokener#getReader() reader}
     * i.e. at the beginning of the {@link AbstractJsonTokener#getReader() tokener reader} or
     * right after the ':' in an object or after the ',' in an array.
     *
     * @throws IOException
     * @throws JsonParseException
     * @throws InterruptedException
     */
    @Nullable
    public Object parseNull(@NotNull AbstractJsonTokener<O, A> tokener, @NotNull
            List<String> path, @NotNull List<Object> values) throws IOException, InterruptedException;
}
