package com.syvorix.json;

import com.syvorix.json.builder.withthrow.JsonBuilderThrows;
import com.syvorix.utils.core.StringUtils;
import com.syvorix.utils.core.factory.MapFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Some utility methods to fast handle {@link JsonObject}/{@link JsonArray}, instead
 * of accessing the {@link JsonObject}/{@link JsonArray} in the basic ways of accessing
 * a {@link Map}/{@link List}
 */
public class JsonUtils {

	/**
	 * LinkedHashMap keeps keys in insertion order, so objects serialize their keys in the order
	 * they were put.
	 */
	private static final MapFactory<String, Object> DEFAULT_FACTORY = new MapFactory<String, Object>() {
		@Override
		public Map<String, Object> create(int initialCapacity) {
			return new LinkedHashMap<>(initialCapacity);
		}

		@Override
		public Map<String, Object> create() {
			return new LinkedHashMap<>();
		}
	};

	/**
	 * A single factory is shared by the whole process. A change applies to every json created
	 * afterwards, in any thread.
	 */
	static MapFactory<String, Object> mapFactory = DEFAULT_FACTORY;

	/**
	 * Sets the creator of the map used by the jsons when no specific map is provided.
	 * The default creates a {@link LinkedHashMap}
	 */
	public static void setMapFactory(@NotNull MapFactory<String, Object> mapFactory) {
		JsonUtils.mapFactory = mapFactory;
	}

	/**
	 * Sets the default map factory, which creates {@link LinkedHashMap}s
	 */
	public static void setDefaultMapFactory() {
		mapFactory = DEFAULT_FACTORY;
	}

	/**
	 * Opt the value specified by the path
	 *
	 * @param json The json object
	 * @param path The path to the value
	 * @return null if one of the keys is not present or the last value is null
	 */
	@Nullable
	public static Object optPath(@NotNull JsonObject json, @NotNull String... path) {
		// A one-element path reads that key directly from json.
		if (path.length == 0) {
			throw new IllegalArgumentException("path null or empty!");
		}
		JsonObject cur = json;
		// Every key except the last must lead to a JsonObject. Example: ("a", "b", "c") walks to
		// json.a.b and then opts key "c".
		for (int i = 0; i < path.length - 1; i++) {
			if (cur == null) {
				break;
			}
			cur = cur.optJsonObject(path[i]);
		}
		// A missing intermediate object yields null instead of an exception.
		if (cur == null) {
			return null;
		}
		// A missing key cannot be told apart from a json null here; hasPath makes that
		// distinction.
		return cur.opt(path[path.length - 1]);
	}

	/**
	 * @return true if the key at the specified path exists, false otherwise
	 */
	public static boolean hasPath(@NotNull JsonObject json, @NotNull String... path) {
		if (path.length == 0) {
			throw new IllegalArgumentException("path null or empty!");
		}
		JsonObject cur = json;
		for (int i = 0; i < path.length - 1; i++) {
			// Unlike getPath, a missing intermediate object gives false instead of an exception.
			cur = cur.optJsonObject(path[i]);
			if (cur == null) {
				return false;
			}
		}
		return cur.has(path[path.length - 1]);
	}

	/**
	 * @return The value getted in the specified path
	 * @throws JsonException if some key is not present
	 */
	@Nullable
	public static Object getPath(@NotNull JsonObject json, @NotNull String... path) {
		if (path.length == 0) {
			throw new IllegalArgumentException("path null or empty!");
		}
		JsonObject cur = json;
		for (int i = 0; i < path.length - 1; i++) {
			// Intermediate lookups use getJsonObject, so a missing or non-object key throws here
			// rather than returning null.
			cur = cur.getJsonObject(path[i]);
		}
		return cur.get(path[path.length - 1]);
	}

	/**
	 * @return The not-null value getted in the specified path
	 * @throws JsonException if the value is null or one key is not present
	 */
	@NotNull
	public static Object getNNPath(@NotNull JsonObject json, @NotNull String... path) {
		Object value = getPath(json, path);
		if (value == null) {
			// Keys are joined with ", " in the message, e.g. "a, b".
			throw new JsonException("Value is null for path " + StringUtils.join(", ", (Object[]) path));
		}
		return value;
	}

	/**
	 * @return The String value getted in the specified path
	 * @throws JsonException if some key is not present or the value is not a String
	 */
	@Nullable
	public static String getString(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getPath(json, path);
		// Typed accessors below follow one pattern. getX resolves with getPath, so it passes a
		// null value to the converter. getNNX throws on null before converting. optX never throws
		// for missing keys.
		return Utils._toString(obj);
	}

	/**
	 * @return The String value getted in the specified path
	 * @throws JsonException if the value is null or one key is not present or the value is not a String
	 */
	@NotNull
	public static String getNNString(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getNNPath(json, path);
		return Utils._toString(obj);
	}

	/**
	 * @return The String value opted int the specified path
	 */
	@Nullable
	public static String optString(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = optPath(json, path);
		return Utils._toString(obj);
	}

	/**
	 * @return The byte value getted in the specified path
	 * @throws JsonException if some key is not present or the value is not a byte
	 */
	@Nullable
	public static Byte getByte(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getPath(json, path);
		return Utils._toByte(obj);
	}

	/**
	 * @return The byte value getted in the specified path
	 * @throws JsonException if the value is null or one key is not present or the value is not a byte
	 */
	public static byte getNNByte(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getNNPath(json, path);
		return Utils._toByte(obj);
	}

	/**
	 * @return The byte value opted int the specified path
	 */
	@Nullable
	public static Byte optByte(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = optPath(json, path);
		return Utils._toByte(obj);
	}

	/**
	 * @return The short value getted in the specified path
	 * @throws JsonException if some key is not present or the value is not a short
	 */
	@Nullable
	public static Short getShort(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getPath(json, path);
		return Utils._toShort(obj);
	}

	/**
	 * @return The Short value getted in the specified path
	 * @throws JsonException if the value is null or one key is not present or the value is not a short
	 */
	public static short getNNShort(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getNNPath(json, path);
		return Utils._toShort(obj);
	}

	/**
	 * @return The Short value opted int the specified path
	 */
	@Nullable
	public static Short optShort(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = optPath(json, path);
		return Utils._toShort(obj);
	}

	/**
	 * @return The int value getted in the specified path
	 * @throws JsonException if some key is not present or the value is not an int
	 */
	@Nullable
	public static Integer getInt(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getPath(json, path);
		return Utils._toInt(obj);
	}

	/**
	 * @return The int value getted in the specified path
	 * @throws JsonException if the value is null or one key is not present or the value is not an int
	 */
	public static int getNNInt(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getNNPath(json, path);
		return Utils._toInt(obj);
	}

	/**
	 * @return The int value opted int the specified path
	 */
	@Nullable
	public static Integer optInt(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = optPath(json, path);
		return Utils._toInt(obj);
	}

	/**
	 * @return The long value getted in the specified path
	 * @throws JsonException if some key is not present or the value is not a long
	 */
	@Nullable
	public static Long getLong(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getPath(json, path);
		return Utils._toLong(obj);
	}

	/**
	 * @return The long value getted in the specified path
	 * @throws JsonException if the value is null or one key is not present or the value is not a long
	 */
	public static long getNNLong(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getNNPath(json, path);
		return Utils._toLong(obj);
	}

	/**
	 * @return The long value opted int the specified path
	 */
	@Nullable
	public static Long optLong(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = optPath(json, path);
		return Utils._toLong(obj);
	}

	/**
	 * @return The float value getted in the specified path
	 * @throws JsonException if some key is not present or the value is not an float
	 */
	@Nullable
	public static Float getFloat(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getPath(json, path);
		return Utils._toFloat(obj);
	}

	/**
	 * @return The float value getted in the specified path
	 * @throws JsonException if the value is null or one key is not present or the value is not an float
	 */
	public static float getNNFloat(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getNNPath(json, path);
		return Utils._toFloat(obj);
	}

	/**
	 * @return The float value opted int the specified path
	 */
	@Nullable
	public static Float optFloat(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = optPath(json, path);
		return Utils._toFloat(obj);
	}

	/**
	 * @return The double value getted in the specified path
	 * @throws JsonException if some key is not present or the value is not an double
	 */
	@Nullable
	public static Double getDouble(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getPath(json, path);
		return Utils._toDouble(obj);
	}

	/**
	 * @return The double value getted in the specified path
	 * @throws JsonException if the value is null or one key is not present or the value is not an double
	 */
	public static double getNNDouble(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getNNPath(json, path);
		return Utils._toDouble(obj);
	}

	/**
	 * @return The double value opted int the specified path
	 */
	@Nullable
	public static Double optDouble(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = optPath(json, path);
		return Utils._toDouble(obj);
	}

	/**
	 * @return The Boolean value getted in the specified path
	 * @throws JsonException if some key is not present or the value is not a boolean
	 */
	@Nullable
	public static Boolean getBoolean(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getPath(json, path);
		return Utils._toBoolean(obj);
	}

	/**
	 * @return The boolean value getted in the specified path
	 * @throws JsonException if the value is null or one key is not present or the value is not a boolean
	 */
	public static boolean getNNBoolean(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getNNPath(json, path);
		return Utils._toBoolean(obj);
	}

	/**
	 * @return The boolean value opted int the specified path
	 */
	@Nullable
	public static Boolean optBoolean(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = optPath(json, path);
		return Utils._toBoolean(obj);
	}

	/**
	 * @return The JsonObject value getted in the specified path
	 * @throws JsonException if some key is not present or the value is not a JsonObject
	 */
	@Nullable
	public static JsonObject getJsonObject(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getPath(json, path);
		return Utils._toJsonObject(obj);
	}

	/**
	 * @return The JsonObject value getted in the specified path
	 * @throws JsonException if the value is null or one key is not present or the value is not a JsonObject
	 */
	@NotNull
	public static JsonObject getNNJsonObject(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getNNPath(json, path);
		return Utils._toJsonObject(obj);
	}

	/**
	 * @return The JsonObject value opted int the specified path
	 */
	@Nullable
	public static JsonObject optJsonObject(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = optPath(json, path);
		return Utils._toJsonObject(obj);
	}

	/**
	 * @return The JsonArray value getted in the specified path
	 * @throws JsonException if some key is not present or the value is not a JsonArray
	 */
	@Nullable
	public static JsonArray getJsonArray(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getPath(json, path);
		return Utils._toJsonArray(obj);
	}

	/**
	 * @return The JsonArray value getted in the specified path
	 * @throws JsonException if the value is null or one key is not present or the value is not a JsonArray
	 */
	@NotNull
	public static JsonArray getNNJsonArray(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = getNNPath(json, path);
		return Utils._toJsonArray(obj);
	}

	/**
	 * @return The JsonArray value opted in the specified path
	 */
	@Nullable
	public static JsonArray optJsonArray(@NotNull JsonObject json, @NotNull String... path) {
		Object obj = optPath(json, path);
		return Utils._toJsonArray(obj);
	}

	/**
	 * Converts a JsonObject/JsonArray into respectively a Map/List or returns the
	 * object unchanged if it's a normal object (i.e. a String)
	 *
	 * @throws JsonException if the object is not allowed
	 */
	@Nullable
	public static Object toJava(@Nullable Object json) {
		if (json instanceof JsonObject) {
			// json null cannot reach the exception branch, because isJsonValue(null) is true and
			// null is returned.
			return ((JsonObject) json).toMap();
		} else if (json instanceof JsonArray) {
			return ((JsonArray) json).toList();
		} else if (isJsonValue(json)) {
			return json;
		} else {
			throw new JsonException("Class " + json.getClass().getName() + " is not allwed on JsonObject/JsonArray!");
		}
	}

	@NotNull
	public static <J, T, E extends Exception> List<T> parseJsonArray(@NotNull JsonArray array, @NotNull JsonBuilderThrows<J, T, E> jbt) throws E {
		// The list is presized to the array length.
		List<T> list = new ArrayList<>(array.size());
		for (Object j : array.typedIterable()) {
			try {
				// The cast to J is unchecked. Any ClassCastException raised inside getInstance is
				// rethrown as JsonException, while exceptions of type E pass through unchanged.
				list.add(jbt.getInstance((J) j));
			} catch (ClassCastException ex) {
				throw new JsonException(ex);
			}
		}
		return list;
	}

	/**
	 * @return true if the given object is a json value i.e. String, Integer, ...
	 */
	@Contract("null -> true")
	public static boolean isJsonValue(@Nullable Object obj) {
		// The lookup matches the exact runtime class, so a subclass of an allowed class is not a
		// json value unless its own class is listed.
		return obj == null || Utils.ALLOWED_CLASSES.contains(obj.getClass());
	}

	/**
	 * Converts the object into a json representation.
	 * If the object is a {@link Jsonable}, returns {@link Jsonable#getJson()} of it.
	 * If the object is a {@link Collection}, creates a {@link JsonArray} with that.
	 * If the object is a {@link Map}, creates a {@link JsonObject} with that.
	 *
	 * @throws JsonException if the object is not allowed
	 *
	 * @see #isJsonValue(Object)
	 */
	@Nullable
	public static Object toJsonValue(@Nullable Object obj) {
		// Plain values are checked first and Jsonable second. An object that is both a Jsonable
		// and a Collection or Map is therefore converted through getJson.
		if (isJsonValue(obj)) {
			return obj;
		} else if (obj instanceof Jsonable) {
			Object res = ((Jsonable) obj).getJson();
			// A Jsonable must already return a json value. A returned Map or List is rejected
			// here, not converted. A null result is accepted.
			if (isJsonValue(res)) {
				return res;
			} else {
				throw new JsonException("The value of type " + res.getClass().getName() + " returned by the Jsonable " + obj.getClass().getName() + " is not allowed!");
			}
		} else if (obj instanceof Collection<?>) {
			return new JsonArray((Collection<?>) obj);
		} else if (obj instanceof Map<?, ?>) {
			return new JsonObject((Map<String, ?>) obj);
		} else {
			throw new JsonException("The value of type " + obj.getClass().getName() + " is not allwed!");
		}
	}

	@NotNull
	public static String toJson(@Nullable Object obj) {
		// Pretty form indented with tabs. toCompactJson passes no indent.
		return Utils.objectToString(toJsonValue(obj), false, "\t");
	}

	@NotNull
	public static String toCompactJson(@Nullable Object obj) {
		return Utils.objectToString(toJsonValue(obj), true, null);
	}
}
