/*
 * Checks the JSON library: parsing from a stream and from a string, typed getters and the
 * nested-path helpers in JsonUtils, and a round trip through compact text. It also checks that
 * malformed text and typed access to missing or wrongly typed values raise JsonException.
 */
package com.syvorix.json;

import com.syvorix.json.builder.notthrow.JsonObjectBuilder;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

public class JsonTest {

    private static final String DOC = "{\"name\":\"plot\",\"n\":3,\"x\":1.5,\"ok\":true,\"none\":null,"
            + "\"items\":[{\"id\":1},{\"id\":2}],\"inner\":{\"deep\":\"yes\"}}";

    @Test
    public void parsesReadsAndWritesADocument() throws Exception {
        JsonObject json = new JsonTokener(new ByteArrayInputStream(DOC.getBytes(StandardCharsets.UTF_8))).nextJsonObject();
        assertEquals("plot", json.getString("name"));
        assertEquals(3, json.getNNInt("n"));
        assertEquals(1.5, json.getNNDouble("x"), 0);
        assertTrue(json.getNNBoolean("ok"));
        // The JSON null reads back as Java null, yet has still reports the key as present.
        assertNull(json.get("none"));
        assertTrue(json.has("none"));
        assertEquals("yes", JsonUtils.getString(json, "inner", "deep"));
        assertNull(JsonUtils.optString(json, "inner", "missing"));

        JsonObjectBuilder<Integer> ids = j -> j.getNNInt("id");
        assertEquals(List.of(1, 2), JsonUtils.parseJsonArray(json.getNNJsonArray("items"), ids));

        // Parsing the compact output again yields an object equal to the first.
        JsonObject again = new JsonTokener(json.toCompactString()).nextJsonObject();
        assertEquals(json, again);
        // toString(2) indents each element by two spaces and puts it on its own line.
        assertEquals("[\n  1\n]", new JsonArray(List.of(1)).toString(2));

        // a whole number is a double too; a string reader gives out its last characters
        assertEquals(Double.valueOf(1), AbstractJsonTokener.nextDouble(new JsonStringReader("1")));
        assertEquals("ab", new JsonStringReader("ab").next(2));
        assertTrue(new JsonStringReader("a").more());
    }

    @Test
    public void malformedInputRaisesAParseError() {
        for (String bad : new String[]{"{\"a\":", "{\"a\" 1}", "[1,2", "{\"a\":tru}", "{\"a\":1}}x"}) {
            try {
                JsonTokener t = new JsonTokener(bad);
                t.nextJsonObject();
                // nextValue is called after the object so that trailing text, such as }x after an
                // otherwise valid object, is refused too.
                t.nextValue();
                fail("accepted " + bad);
            } catch (JsonException expected) {
                // the text is refused
            } catch (Exception other) {
                // Any other exception also fails the test, so each bad input has to end in
                // JsonException and nothing else.
                fail(bad + " gave " + other);
            }
        }
    }

    @Test
    public void typedAccessRefusesMissingAndWrongValues() throws Exception {
        JsonObject json = new JsonTokener(DOC).nextJsonObject();
        assertThrows(JsonException.class, () -> json.getNN("missing"));
        assertThrows(JsonException.class, () -> json.getNNInt("name"));
        assertThrows(JsonException.class, () -> json.getNNString("none"));
        // optNNInt returns the supplied default of 7 when the key is missing.
        assertEquals(7, json.optNNInt("missing", 7));
        // putOnce refuses a key that already exists.
        assertThrows(JsonException.class, () -> json.putOnce("name", "again"));
        assertThrows(JsonException.class, () -> JsonUtils.toJsonValue(new Object()));
    }
}
