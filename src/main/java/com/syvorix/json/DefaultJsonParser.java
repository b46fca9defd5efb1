/*
 * Builds a tree of JsonObject and JsonArray from the tokener's callbacks and keeps the top-level
 * container as root. Objects and arrays are created here and then filled by the tokener's default
 * parsing, which hands each member back through addToObject or addToArray. Strings, nulls and bare
 * tokens are passed on to JsonParser$$CC together with this parser. An instance holds a single
 * root, so it serves one document.
 */
package com.syvorix.json;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DefaultJsonParser implements JsonParser<JsonObject, JsonArray> {

    /**
     * Set by the first container created at the top level; it stays null when the document is a
     * bare string, number or null.
     */
    @Nullable
    private Object root;

    @Nullable
    @Override
    public JsonObject parseObject(@NotNull AbstractJsonTokener<JsonObject, JsonArray> tokener, @NotNull List<String> jsonPath, @NotNull List<Object> parentPath) throws IOException, InterruptedException {
        JsonObject jo = new JsonObject();
        // An empty path means there is no enclosing container, so this is the top-level value; a
        // second top-level container on the same instance throws IllegalStateException.
        if (jsonPath.isEmpty()) {
            if (root != null)
                throw new IllegalStateException();
            root = jo;
        }
        tokener.defaultObjectParsing(jo);
        return jo;
    }

    @Nullable
    @Override
    public JsonArray parseArray(@NotNull AbstractJsonTokener<JsonObject, JsonArray> tokener, @NotNull List<String> jsonPath, @NotNull List<Object> parentPath) throws IOException, InterruptedException {
        JsonArray ja = new JsonArray();
        if (jsonPath.isEmpty()) {
            if (root != null)
                throw new IllegalStateException();
            root = ja;
        }
        tokener.defaultArrayParsing(ja);
        return ja;
    }

    @Nullable
    @Override
    public Object parseString(@NotNull AbstractJsonTokener<JsonObject, JsonArray> tokener, @NotNull List<String> jsonPath, @NotNull List<Object> parentPath) throws IOException, InterruptedException {
        return JsonParser$$CC.parseString(this, tokener, jsonPath, parentPath);
    }

    @Nullable
    @Override
    public Object parseUnquoted(@NotNull AbstractJsonTokener<JsonObject, JsonArray> tokener, @NotNull List<String> jsonPath, @NotNull List<Object> parentPath) throws IOException, InterruptedException {
        return JsonParser$$CC.parseUnquoted(this, tokener, jsonPath, parentPath);
    }

    @Nullable
    @Override
    public Object parseNull(@NotNull AbstractJsonTokener<JsonObject, JsonArray> tokener, @NotNull List<String> jsonPath, @NotNull List<Object> parentPath) throws IOException, InterruptedException {
        return JsonParser$$CC.parseNull(this, tokener, jsonPath, parentPath);
    }

    @Override
    public void addToArray(@NotNull AbstractJsonTokener<JsonObject, JsonArray> tokener, @NotNull JsonArray array, @Nullable Object t, @NotNull List<String> jsonPath, @NotNull List<Object> parentPath) {
        array.add(t);
    }

    @Override
    public void addToObject(@NotNull AbstractJsonTokener<JsonObject, JsonArray> tokener, @NotNull JsonObject object, @NotNull String name, @Nullable Object t, @NotNull List<String> jsonPath, @NotNull List<Object> parentPath) {
        object.putOnce(name, t);
    }

    /**
     * Throws when the root is an array or was never set, for example after parsing only the text
     * 5, because null is not an instance of JsonObject.
     */
    public JsonObject getRootAsJsonObject() {
        if (!(root instanceof JsonObject))
            throw new IllegalStateException("Root is not a JsonObject");
        return (JsonObject) root;
    }

    /**
     * Applies the same check for an array root; an object root or an unset root throws.
     */
    public JsonArray getRootAsJsonArray() {
        if (!(root instanceof JsonArray))
            throw new IllegalStateException("Root is not a JsonArray");
        return (JsonArray) root;
    }


}
