/*
 * Reads JSON-like text from a JsonReader and turns it into values through a pluggable JsonParser,
 * and also offers static helpers that read or skip single tokens without a parser. nextValue peeks
 * the next non-blank character and hands objects, arrays, strings, nulls and other tokens to the
 * parser. The parser may call back into defaultObjectParsing and defaultArrayParsing, which walk
 * the members and call nextValue again for each one. While a member is parsed, jsonPath and
 * parentPath hold the key and container of every enclosing level, so the parser can tell where in
 * the document it is. The grammar accepts single quotes, ';' between pairs and a trailing
 * separator before '}'.
 */
package com.syvorix.json;

import com.syvorix.utils.core.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * O and A are the object and array types the parser builds; the tokener never creates them and
 * only passes them back to the parser.
 */
public class AbstractJsonTokener<O, A> {

    /**
     * Holds one entry per enclosing container, kept in step with parentPath. An object level
     * stores the member key and an array level stores null. The list is empty while the top-level
     * value is read.
     */
    private final List<String> jsonPath = new ArrayList<>();
    /**
     * Holds the container being filled at each level, parallel to jsonPath, so index i of both
     * lists describes the same level.
     */
    private final List<Object> parentPath = new ArrayList<>();
    @NotNull
    private final JsonParser<O, A> parser;
    @NotNull
    private JsonReader reader;

    public AbstractJsonTokener(@NotNull JsonParser<O, A> parser, @NotNull JsonReader reader) {
        this.parser = parser;
        this.reader = reader;
    }

    /**
     * Reader and InputStream sources are wrapped in a JsonStreamingReader and a String in a
     * JsonStringReader; all of them then go through the main constructor.
     */
    public AbstractJsonTokener(@NotNull JsonParser<O, A> parser, @NotNull Reader reader) {
        this(parser, new JsonStreamingReader(reader));
    }

    public AbstractJsonTokener(@NotNull JsonParser<O, A> parser, @NotNull InputStream inputStream) {
        this(parser, new JsonStreamingReader(inputStream));
    }

    public AbstractJsonTokener(@NotNull JsonParser<O, A> parser, @NotNull String string) {
        this(parser, new JsonStringReader(string));
    }

    @NotNull
    public JsonReader getReader() {
        return reader;
    }

    /**
     * Reads text opened by a single or double quote and returns it with escapes resolved; the
     * literal null gives a null result. A 0 char, newline or carriage return before the closing
     * quote ends in 'Unterminated string'.
     */
    @Nullable
    public static String nextString(@NotNull JsonReader reader) throws IOException, InterruptedException {
        char q = reader.nextClean();
        char c;
        switch (q) {
            case '"':
            case '\'':
                break;
            case 'n':
                // The 'n' was already consumed by nextClean, so step back and let nextUnquotedText
                // check the whole word null.
                reader.back();
                Object val = nextUnquotedText(reader);
                if (val != null)
                    throw new JsonParseException("Expecting string or null, found " + val + reader.toErrorString());
                return null;
            default:
                throw new JsonParseException("String must start with ' or \"" + reader.toErrorString());
        }
        // The builder comes from a shared pool and is handed back just before the text is
        // returned.
        StringBuilder sb = StringUtils.STRING_BUILDER_POOL.get();
        for (; ; ) {
            c = reader.next();
            switch (c) {
                case 0:
                case '\n':
                case '\r':
                    throw new JsonParseException("Unterminated string" + reader.toErrorString());
                case '\\':
                    c = reader.next();
                    switch (c) {
                        case 'b':
                            sb.append('\b');
                            break;
                        case 't':
                            sb.append('\t');
                            break;
                        case 'n':
                            sb.append('\n');
                            break;
                        case 'f':
                            sb.append('\f');
                            break;
                        case 'r':
                            sb.append('\r');
                            break;
                        case 'u':
                            try {
                                sb.append((char) Integer.parseInt(reader.next(4), 16));
                            } catch (NumberFormatException e) {
                                throw new JsonParseException("Illegal escape." + reader.toErrorString(), e);
                            }
                            break;
                        case '"':
                        case '\'':
                        case '\\':
                        case '/':
                            sb.append(c);
                            break;
                        default:
                            throw new JsonParseException("Illegal escape." + reader.toErrorString());
                    }
                    break;
                default:
                    // Only the quote that opened the string closes it, so 'a"b' yields a"b with
                    // the other quote kept as plain text.
                    if (c == q) {
                        String ret = sb.toString();
                        StringUtils.STRING_BUILDER_POOL.recycle(sb);
                        return ret;
                    }
                    sb.append(c);
            }
        }
    }

    /**
     * Returns the next value, as built by the parser for objects, arrays, strings, nulls or unquoted values.
     *
     * @return The next value
     * @throws JsonParseException if there's a syntax error in the text
     */
    @Nullable
    public Object nextValue() throws IOException, InterruptedException {
        // The character is only peeked, so the chosen handler reads it again itself; for example,
        // defaultObjectParsing expects '{'. Digits, '-', 't', 'f' and any other character fall
        // through to parseUnquoted.
        char c = reader.peekClean();
        switch (c) {
            case '{':
                return nextJsonObject();
            case '[':
                return nextJsonArray();
            case '"':
            case '\'':
                return parser.parseString(this, jsonPath, parentPath);
            case 'n':
                return parser.parseNull(this, jsonPath, parentPath);
        }
        return parser.parseUnquoted(this, jsonPath, parentPath);
    }

    /**
     * Reads true, false or null letter by letter, or else collects a bare token and turns it into
     * a number. The token runs up to a character below space or one of , : ] } / \ " [ { ; = #,
     * which is stepped back so the caller sees it. For 12.5} the token is 12.5 and the } is left
     * for the caller.
     */
    @Nullable
    public static Object nextUnquotedText(@NotNull JsonReader reader) throws IOException, InterruptedException {
        char c = reader.peekClean();
        switch (c) {
            case 't':
                assertNext(reader, "true");
                return true;
            case 'f':
                assertNext(reader, "false");
                return false;
            case 'n':
                assertNext(reader, "null");
                return null;
        }

        c = reader.nextClean();
        String string;
        StringBuilder sb = StringUtils.STRING_BUILDER_POOL.get();
        try {
            for (; c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0; c = reader.next())
                sb.append(c);
            reader.back();
            // Spaces are not terminators, so they are collected and then trimmed away; 12 followed
            // by a space and a comma gives 12. A token that is empty after trimming is reported as
            // 'Missing value'.
            string = sb.toString().trim();
        } finally {
            StringUtils.STRING_BUILDER_POOL.recycle(sb);
        }
        if (string.isEmpty())
            throw new JsonParseException("Missing value" + reader.toErrorString());
        return nextNumber(reader, string);
    }

    /**
     * Consumes one character per letter of expected and fails at the first mismatch. It does not
     * look at what follows, so truex passes here and the x is left for the caller.
     */
    private static void assertNext(@NotNull JsonReader reader, @NotNull String expected) throws IOException, InterruptedException {
        int len = expected.length();
        for (int i = 0; i < len; ++i) {
            if (reader.next() != expected.charAt(i))
                throw new JsonParseException("Expecting '" + expected + "'" + reader.toErrorString());
        }
    }

    /**
     * Text containing '.', 'e' or 'E' becomes a Double, and so does -0, which as a Long would lose
     * its sign. Other text becomes a Long, narrowed to an Integer when the value fits: 42 gives
     * Integer 42, while 3000000000 stays a Long. Text that Long.valueOf rejects, such as abc or
     * 0x1F, ends in a JsonParseException.
     */
    @NotNull
    private static Number nextNumber(@NotNull JsonReader reader, @NotNull String string) {
        try {
            if (string.indexOf('.') > -1 || string.indexOf('e') > -1 || string.indexOf('E') > -1 || "-0".equals(string))
                return Double.valueOf(string);
            Long ret = Long.valueOf(string);
            if (ret == ret.intValue())
                return ret.intValue();
            else
                return ret;
        } catch (final NumberFormatException e) {
            throw new JsonParseException("Token " + string + " can't be parsed!" + reader.toErrorString(), e);
        }
    }

    /**
     * Accepts true, false or null; a number returned by nextUnquotedText is rejected with
     * 'Expecting boolean'.
     */
    @Nullable
    public static Boolean nextBoolean(@NotNull JsonReader reader) throws IOException, InterruptedException {
        Object o = nextUnquotedText(reader);
        if (o != null && !(o instanceof Boolean))
            throw new JsonParseException("Expecting boolean, found " + o + reader.toErrorString());
        return (Boolean) o;
    }

    /**
     * Passes only when the token is the literal null; a boolean or a number ends in a
     * JsonParseException.
     */
    public static void nextNull(@NotNull JsonReader reader) throws IOException, InterruptedException {
        Object o = nextUnquotedText(reader);
        if (o != null)
            throw new JsonParseException("Expecting null, found " + o + reader.toErrorString());
    }

    /**
     * Reads an optional '-' and then decimal digits directly instead of going through
     * nextUnquotedText, so '.', 'e' or '+' fail as non-digits. For -123 followed by a comma, the
     * value builds as 1, 12 and 123, the loop stops at the comma, and -123 is returned. The
     * literal null gives a null result.
     */
    @Nullable
    public static Long nextLong(@NotNull JsonReader reader) throws IOException, InterruptedException {
        char c = reader.nextClean();
        if (c == 'n') {
            // Step back over the 'n' so nextNull can read the full word.
            reader.back();
            nextNull(reader);
            return null;
        }
        boolean negative = false;
        if (c == '-') {
            negative = true;
            c = reader.next();
        }
        long l = 0;
        while (c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0) {
            int digit = c - '0';
            if (digit < 0 || digit > 9)
                throw new JsonParseException("Expecting long, found '" + c + "'" + reader.toErrorString());
            c = reader.next();
            l = l * 10 + digit;
        }
        // The loop has already read the terminator, so it is stepped back for the caller.
        reader.back();
        return negative ? -l : l;
    }

    @Nullable
    public static Double nextDouble(@NotNull JsonReader reader) throws IOException, InterruptedException {
        Object o = nextUnquotedText(reader);
        // A whole number such as 1 is read as an Integer or a Long, and is a valid double too.
        if (o instanceof Integer || o instanceof Long)
            return ((Number) o).doubleValue();
        if (o != null && !(o instanceof Double))
            throw new JsonParseException("Expecting double, found " + o + reader.toErrorString());
        return (Double) o;
    }

    /**
     * Reads '[' and then values separated by ',' until ']', handing each value to the parser
     * through addToArray. With a null array the values are still parsed to keep the reader in
     * step, but they are dropped. A ',' with no element before it, as in [,1] or [1,,2], fails.
     */
    public void defaultArrayParsing(@Nullable A array) throws IOException, InterruptedException {
        char c = reader.nextClean();
        if (c != '[')
            throw new JsonParseException("A JSONArray text must start with '['" + reader.toErrorString());
        c = reader.nextClean();
        if (c != ']') {
            reader.back();
            while (true) {
                c = reader.nextClean();//Decipher what element follows
                if (c == ',')
                    throw new JsonParseException("Expected an element after ','" + reader.toErrorString());
                reader.back();

                if (array != null) {
                    // The array is pushed before nextValue runs as an argument, so nested values
                    // see this level in the path; pop removes it once the value is stored.
                    pushArray(array);
                    parser.addToArray(this, array, nextValue(), jsonPath, parentPath);
                    pop();
                } else {
                    nextValue();//Deliberately throw out values if array is null
                }
                c = reader.nextClean();
                if (c == ',')
                    continue;
                if (c == ']')
                    return;
                throw new JsonParseException("Expected a ',' or ']'" + reader.toErrorString());
            }
        }
    }

    /**
     * Creating and filling the array is left to the parser, which may call defaultArrayParsing.
     */
    @Nullable
    public A nextJsonArray() throws IOException, InterruptedException {
        return parser.parseArray(this, jsonPath, parentPath);
    }

    /**
     * Reads '{' and then key ':' value pairs until '}', adding each pair through addToObject, or
     * only parsing the value when object is null. Keys must be quoted, and the literal null as a
     * key fails.
     */
    public void defaultObjectParsing(@Nullable O object) throws IOException, InterruptedException {
        char c;
        if (reader.nextClean() != '{')
            throw new JsonParseException("A JSONObject text must begin with '{'" + reader.toErrorString());
        while (true) {
            c = reader.nextClean();
            switch (c) {
                case 0:
                    throw new JsonParseException("A JSONObject text must end with '}'" + reader.toErrorString());
                case '}':
                    return;
                default:
                    reader.back();
                    String key = nextString(getReader());
                    if (key == null) throw new JsonParseException("Unexpected null key" + reader.toErrorString());
                    // The key is followed by ':'.

                    c = reader.nextClean();
                    if (c != ':')
                        throw new JsonParseException("Expected a ':' after a key" + reader.toErrorString());
                    if (object != null) {
                        // The key stays pushed for the whole value, so nested levels see it in
                        // jsonPath.
                        pushObject(object, key);
                        parser.addToObject(this, object, key, nextValue(), jsonPath, parentPath);
                        pop();
                    } else {
                        nextValue();
                    }
                    // Pairs are separated by ','.

                    c = reader.nextClean();
                    switch (c) {
                        // ';' is accepted like ','. After either one, a '}' ends the object, so
                        // {"a":1,} parses as a single pair.
                        case ';':
                        case ',':
                            if (reader.nextClean() == '}') {
                                // A trailing separator is permitted.
                                return;
                            }
                            reader.back();
                            break;
                        case '}':
                            return;
                        default:
                            throw new JsonParseException("Expected a ',' or '}'" + reader.toErrorString());
                    }
            }
        }
    }

    /**
     * Creating and filling the object is left to the parser, which may call defaultObjectParsing.
     */
    @Nullable
    public O nextJsonObject() throws IOException, InterruptedException {
        return parser.parseObject(this, jsonPath, parentPath);
    }

    /**
     * Moves the reader past one value without building anything or calling a parser, following the
     * same structure as nextValue; this is why the skip methods are static and need only the
     * reader.
     */
    public static void skipNextValue(@NotNull JsonReader reader) throws IOException, InterruptedException {
        char c = reader.peekClean();
        switch (c) {
            case '{':
                skipNextJsonObject(reader);
                break;
            case '[':
                skipNextJsonArray(reader);
                break;
            case '"':
            case '\'':
                skipNextString(reader);
                break;
            default:
                skipNextUnquoted(reader);
        }
    }

    public static void skipNextString(@NotNull JsonReader reader) throws IOException, InterruptedException {
        char q = reader.nextClean();
        char c;
        switch (q) {
            case '"':
            case '\'':
                break;
            case 'n':
                reader.back();
                skipNextUnquoted(reader);
                return;
            default:
                throw new JsonParseException("String must start with ' or \"" + reader.toErrorString());
        }
        for (; ; ) {
            c = reader.next();
            switch (c) {
                case 0:
                case '\n':
                case '\r':
                    throw new JsonParseException("Unterminated string" + reader.toErrorString());
                case '\\':
                    c = reader.next();
                    switch (c) {
                        case 'b':
                        case 't':
                        case 'n':
                        case 'f':
                        case 'r':
                            break;
                        case 'u':
                            reader.skip(4);
                            break;
                        case '"':
                        case '\'':
                        case '\\':
                        case '/':
                            break;
                        default:
                            throw new JsonParseException("Illegal escape." + reader.toErrorString());
                    }
                    break;
                default:
                    if (c == q) {
                        return;
                    }
            }
        }
    }

    /**
     * Mirrors defaultObjectParsing and skips each key and value; ';' and a trailing separator
     * before '}' are accepted here as well.
     */
    public static void skipNextJsonObject(@NotNull JsonReader reader) throws IOException, InterruptedException {
        char c;
        if (reader.nextClean() != '{')
            throw new JsonParseException("A JSONObject text must begin with '{'" + reader.toErrorString());
        while (true) {
            c = reader.nextClean();
            switch (c) {
                case 0:
                    throw new JsonParseException("A JSONObject text must end with '}'" + reader.toErrorString());
                case '}':
                    return;
                default:
                    reader.back();
                    skipNextString(reader);
                    // The key is followed by ':'.

                    c = reader.nextClean();
                    if (c != ':')
                        throw new JsonParseException("Expected a ':' after a key" + reader.toErrorString());

                    skipNextValue(reader);
                    // Pairs are separated by ','.

                    c = reader.nextClean();
                    switch (c) {
                        case ';':
                        case ',':
                            if (reader.nextClean() == '}') {
                                // A trailing separator is permitted.
                                return;
                            }
                            reader.back();
                            break;
                        case '}':
                            return;
                        default:
                            throw new JsonParseException("Expected a ',' or '}'" + reader.toErrorString());
                    }
            }
        }
    }

    /**
     * Mirrors defaultArrayParsing and skips each element, rejecting a ',' that has no element
     * before it.
     */
    public static void skipNextJsonArray(@NotNull JsonReader reader) throws IOException, InterruptedException {
        char c = reader.nextClean();
        if (c != '[')
            throw new JsonParseException("A JSONArray text must start with '['" + reader.toErrorString());
        c = reader.nextClean();
        if (c != ']') {
            reader.back();
            while (true) {
                c = reader.nextClean();//Decipher what element follows
                if (c == ',')
                    throw new JsonParseException("Expected an element after ','" + reader.toErrorString());
                reader.back();
                skipNextValue(reader);
                c = reader.nextClean();
                if (c == ',')
                    continue;
                if (c == ']')
                    return;
                throw new JsonParseException("Expected a ',' or ']'" + reader.toErrorString());
            }
        }
    }

    /**
     * Works like nextUnquotedText but only counts the token's characters. It checks that at least
     * one was read, not that they form a number, so abc is passed over without error.
     */
    private static void skipNextUnquoted(@NotNull JsonReader reader) throws IOException, InterruptedException {
        char c = reader.peekClean();
        switch (c) {
            case 't':
                assertNext(reader, "true");
                return;
            case 'f':
                assertNext(reader, "false");
                return;
            case 'n':
                assertNext(reader, "null");
                return;
        }

        c = reader.nextClean();
        int length = 0;
        for (; c >= ' ' && ",:]}/\\\"[{;=#".indexOf(c) < 0; c = reader.next())
            length++;
        reader.back();
        if (length == 0) {
            throw new JsonParseException("Missing value" + reader.toErrorString());
        }
    }

    /**
     * Each push adds one entry to both lists and is paired with one pop after the value, so the
     * two lists keep the same length.
     */
    private void pushObject(@NotNull O object, @Nullable String key) {
        jsonPath.add(key);
        parentPath.add(object);
    }

    private void pushArray(@NotNull A array) {
        jsonPath.add(null);
        parentPath.add(array);
    }

    /**
     * Removes the deepest level from both lists and relies on a matching earlier push.
     */
    private void pop() {
        jsonPath.remove(jsonPath.size() - 1);
        parentPath.remove(parentPath.size() - 1);
    }

}
