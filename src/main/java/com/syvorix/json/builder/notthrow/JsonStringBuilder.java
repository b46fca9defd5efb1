/*
 * Identity builder for string values: getInstance hands back its argument untouched, so one shared
 * instance serves every caller.
 */
package com.syvorix.json.builder.notthrow;

import com.syvorix.json.JsonException;

import org.jetbrains.annotations.NotNull;

public class JsonStringBuilder implements JsonBuilder<String, String> {

    @NotNull
    public static final JsonStringBuilder INSTANCE = new JsonStringBuilder();

    /**
     * Private so INSTANCE stays the only instance.
     */
    private JsonStringBuilder() {
    }

    @Override
    public String getInstance(String o) throws JsonException {
        return o;
    }
}
