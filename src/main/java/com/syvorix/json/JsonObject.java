package com.syvorix.json;

import com.syvorix.utils.core.StringUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JSONObject you can use to store more values in a single object. <br>
 * Wrapper for a {@link Map}
 */
public final class JsonObject extends JsonElement implements Map<String, Object> {

	/**
	 * Created through JsonUtils.mapFactory. The constructor, put, putOnce and putAll convert
	 * values through JsonUtils.toJsonValue.
	 */
	private final Map<String, Object> map;

	/**
	 * Creates an empty JSONObject
	 */
	public JsonObject() {
		map = JsonUtils.mapFactory.create();
	}

	/**
	 * Creates a JSONObject with the contents of the given map
	 *
	 * @param map The map
	 */
	public JsonObject(@NotNull Map<String, ?> map) {
		// A new map is built, so later changes to the argument are not seen. A null key throws
		// JsonException.
		this.map = copyMap(map);
	}

	/**
	 * Converts this JSONObject into an {@link Map}, converting and copying nested objects
	 *
	 * @return an {@link Map} representing this JSONObject
	 */
	@NotNull
	public Map<String, Object> toMap() {
		// A LinkedHashMap keeps the iteration order of the backing map in the result. Values are
		// converted back with JsonUtils.toJava.
		LinkedHashMap<String, Object> map = new LinkedHashMap<>(this.map.size());
		for (Map.Entry<String, Object> entry : this.map.entrySet()) {
			map.put(entry.getKey(), JsonUtils.toJava(entry.getValue()));
		}
		return map;
	}

	/**
	 * Get a copy of the given {@link Map} where every key is not null, and every value is converted to a JSON value
	 *
	 * @return a copy of the given {@link Map}
	 */
	@NotNull
	private Map<String, Object> copyMap(@NotNull Map<? extends String, ?> map) {
		Map<String, Object> copy = JsonUtils.mapFactory.create(map.size());
		for (Map.Entry<? extends String, ?> entry : map.entrySet()) {
			String key = entry.getKey();
			Object val = entry.getValue();
			// A null key aborts the whole copy, and the partly filled map is dropped along with
			// the exception.
			if (key == null) {
				throw new JsonException("key == null");
			}
			copy.put(key, JsonUtils.toJsonValue(val));
		}
		return copy;
	}

	/**
	 * Checks if this JsonObject has a value for the given key
	 *
	 * @param key the key of the item
	 * @return <tt>true</tt> if this JsonObject has a value for the given key
	 */
	public boolean has(@NotNull String key) {
		// True also when the key is present with a null value.
		return map.containsKey(key);
	}

	/**
	 * Gets the object with the given key, throwing an exception if such key doesn't exist or if it is null and {@code nonNull} is specified
	 *
	 * @param nonNull Specifies if the returned value should be not null
	 * @return the object with the given key
	 */
	@Contract("_, true -> !null")
	private Object get(@NotNull String key, boolean nonNull) {
		// Checked first because map.get returns null both for a missing key and for a stored null.
		// The two cases need different outcomes and messages.
		if (!has(key)) {
			throw new JsonException("The key '" + key + "' doesn't exists in this JSONObject!");
		}
		Object obj = map.get(key);
		if (nonNull && obj == null) {
			throw new JsonException("The key '" + key + "' is null!");
		}
		return obj;
	}

	/**
	 * Gets the object with the given key, throwing an exception if such key doesn't exist
	 *
	 * @return the object with the given key
	 */
	@Nullable
	@Override
	public Object get(@NotNull Object key) {
		// A non-String key throws JsonException instead of being looked up.
		if (!(key instanceof String)) throw new JsonException("key not a String, found " + key.getClass().getName());
		return get((String) key);
	}

	/**
	 * Gets the object with the given key, throwing an exception if such key doesn't exist
	 *
	 * @return the object with the given key
	 */
	@Nullable
	public Object get(@NotNull String key) {
		return get(key, false);
	}

	/**
	 * Gets the object with the given key, throwing an exception if such key doesn't exist or if it is null
	 *
	 * @return the object with the given key
	 */
	@NotNull
	public Object getNN(@NotNull String key) {
		return get(key, true);
	}

	/**
	 * Optional version of {@link #get(String)}. Gets the object with the given key, or a default value if such key doesn't exist, throwing an exception if it is null and {@code nonNull} is specified
	 *
	 * @param defaultValue default value if no such key exists
	 * @param nonNull      Specifies if the returned value should be not null
	 * @return the object with the given key
	 */
	@Nullable
	private Object opt(@NotNull String key, @Nullable Object defaultValue, boolean nonNull) {
		// A missing key returns defaultValue as given, even for optNN. A present null with nonNull
		// set throws rather than falling back to the default.
		if (!has(key)) {
			return defaultValue;
		}
		return get(key, nonNull);
	}

	/**
	 * Optional version of {@link #get(String)}. Gets the object with the given key, or a default value if such key doesn't exist
	 *
	 * @param defaultValue default value if no such key exists
	 * @return the object with the given key
	 */
	@Nullable
	public Object opt(@NotNull String key, @Nullable Object defaultValue) {
		return opt(key, defaultValue, false);
	}

	/**
	 * Optional version of {@link #get(String)}. Gets the object with the given key, or null if such key doesn't exist or it is null
	 *
	 * @return the object with the given key
	 */
	@Nullable
	public Object opt(@NotNull String key) {
		// Null is the default, so missing and null-valued keys both give null.
		return opt(key, null, false);
	}

	/**
	 * Optional version of {@link #getNN(String)}. Gets the object with the given key, or a default value if such key doesn't exist, throwing an exception if it is null
	 *
	 * @param defaultValue default value if no such key exists
	 * @return the object with the given key
	 */
	@Nullable
	public Object optNN(@NotNull String key, @NotNull Object defaultValue) {
		return opt(key, defaultValue, true);
	}

	/**
	 * Puts a value with the given key. Value will be converted and copied if necessary
	 *
	 * @return this JsonObject
	 */
	@NotNull
	@Override
	public JsonObject put(@NotNull String key, @Nullable Object value) {
		// Replaces any existing value. Returns this for chaining, not the previous value.
		map.put(key, JsonUtils.toJsonValue(value));
		return this;
	}

	/**
	 * Puts a value with the given key, throwing an exception if a value with this key already exists. Value will be converted and copied if necessary
	 *
	 * @return this JsonObject
	 */
	@NotNull
	public JsonObject putOnce(@NotNull String key, @Nullable Object value) {
		// A key stored with a null value still counts as present and makes this throw.
		if (map.containsKey(key)) {
			throw new JsonException("An item with the key '" + key + "' already exists in this JsonObject!");
		}
		map.put(key, JsonUtils.toJsonValue(value));
		return this;
	}

	/**
	 * Returns <tt>true</tt> if the given object is another JsonObject with the same values as this one
	 */
	@Override
	@Contract("null -> false")
	public boolean equals(@Nullable Object obj) {
		// Only another JsonObject can be equal; a plain Map with the same entries is not.
		return obj != null && obj.getClass() == getClass() && map.equals(((JsonObject) obj).map);
	}

	/**
	 * Returns the hash code of this JsonObject's map
	 */
	@Override
	public int hashCode() {
		// Consistent with equals, since both use the backing map.
		return map.hashCode();
	}

	@NotNull
	@Override
	public String toString(@Nullable String indent) {
		return toString(false, indent);
	}

	@NotNull
	@Override
	public String toCompactString() {
		return toString(true, null);
	}

	@NotNull
	String toString(boolean compact, @Nullable String indent) {
		// The string is taken inside try, before the finally block hands the builder back to the
		// pool, even if rendering throws.
		final StringBuilder builder = StringUtils.STRING_BUILDER_POOL.get();
		try {
			toString(builder, compact, indent);
			return builder.toString();
		} finally {
			StringUtils.STRING_BUILDER_POOL.recycle(builder);
		}
	}

	/**
	 * Layout for entries k1→v1 and k2→v2: compact gives "{k1:v1,k2:v2}". Non-compact gives "{\nk1:
	 * v1,\nk2: v2}", with a newline after '{' but none before the closing '}'.
	 */
	void toString(@NotNull final StringBuilder builder, final boolean compact, @Nullable String indent) {
		final String separator = compact ? ":" : ": ";
		builder.append('{');

		if (!compact) {
			builder.append('\n');
		}
		// The comma goes before every entry except the first, so no trailing comma is written.
		boolean _first = true;
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			if (_first) {
				_first = false;
			} else {
				builder.append(',');
				if (!compact) {
					builder.append('\n');
				}
			}
			String k = entry.getKey();
			Object v = entry.getValue();

			// With a null or empty indent, key and value go straight into the builder. Otherwise
			// they are rendered together, so Utils.indent indents the pair as one block.
			if (indent == null || indent.isEmpty()) {
				Utils.objectToString(k, builder, compact, indent);

				builder.append(separator);
				Utils.objectToString(v, builder, compact, indent);
			} else {
				builder.append(
						Utils.indent(
								Utils.objectToString(k, compact, indent)
										+ separator + Utils.objectToString(v, compact, indent),
								indent
						)
				);
			}
		}
		builder.append('}');
	}

	//NN with NotNull
	//opt can return null if such value doesn't exists or if it is null
	//optNN Not Null
	//If obj.has("key") returns true it is guaranteed that obj.get("key") won't throw an exception

	@Nullable
	public String getString(@NotNull String key) {
		// get throws for a missing key; a present null is handed to the converter as is.
		return Utils._toString(get(key));
	}

	@NotNull
	public String getNNString(@NotNull String key) {
		return Utils._toString(getNN(key));
	}

	@Nullable
	public String optString(@NotNull String key) {
		// opt yields null for both missing and null-valued keys before conversion.
		return Utils._toString(opt(key));
	}

	@Nullable
	public String optString(@NotNull String key, String defaultValue) {
		return Utils._toString(opt(key, defaultValue));
	}

	@Nullable
	public String optNNString(@NotNull String key, @NotNull String defaultValue) {
		// Throws JsonException if the key is present with a null value. defaultValue is used only
		// when the key is missing.
		return Utils._toString(optNN(key, defaultValue));
	}

	@Nullable
	public Byte getByte(@NotNull String key) {
		return Utils._toByte(get(key));
	}

	public byte getNNByte(@NotNull String key) {
		return Utils._toByte(getNN(key));
	}

	@Nullable
	public Byte optByte(@NotNull String key) {
		return Utils._toByte(opt(key));
	}

	@Nullable
	public Byte optByte(@NotNull String key, @Nullable Byte defaultValue) {
		return Utils._toByte(opt(key, defaultValue));
	}

	public byte optNNByte(@NotNull String key, byte defaultValue) {
		// The primitive default is boxed to pass through optNN.
		return Utils._toByte(optNN(key, defaultValue));
	}

	@Nullable
	public Short getShort(@NotNull String key) {
		return Utils._toShort(get(key));
	}

	public short getNNShort(@NotNull String key) {
		return Utils._toShort(getNN(key));
	}

	@Nullable
	public Short optShort(@NotNull String key) {
		return Utils._toShort(opt(key));
	}

	@Nullable
	public Short optShort(@NotNull String key, @Nullable Short defaultValue) {
		return Utils._toShort(opt(key, defaultValue));
	}

	public short optNNShort(@NotNull String key, short defaultValue) {
		return Utils._toShort(optNN(key, defaultValue));
	}

	@Nullable
	public Integer getInt(@NotNull String key) {
		return Utils._toInt(get(key));
	}

	public int getNNInt(@NotNull String key) {
		return Utils._toInt(getNN(key));
	}

	@Nullable
	public Integer optInt(@NotNull String key) {
		return Utils._toInt(opt(key));
	}

	@Nullable
	public Integer optInt(@NotNull String key, @Nullable Integer defaultValue) {
		return Utils._toInt(opt(key, defaultValue));
	}

	public int optNNInt(@NotNull String key, int defaultValue) {
		return Utils._toInt(optNN(key, defaultValue));
	}

	@Nullable
	public Long getLong(@NotNull String key) {
		return Utils._toLong(get(key));
	}

	public long getNNLong(@NotNull String key) {
		return Utils._toLong(getNN(key));
	}

	@Nullable
	public Long optLong(@NotNull String key) {
		return Utils._toLong(opt(key));
	}

	public Long optLong(@NotNull String key, @Nullable Long defaultValue) {
		return Utils._toLong(opt(key, defaultValue));
	}

	public long optNNLong(@NotNull String key, long defaultValue) {
		return Utils._toLong(optNN(key, defaultValue));
	}

	@Nullable
	public Float getFloat(@NotNull String key) {
		return Utils._toFloat(get(key));
	}

	public float getNNFloat(@NotNull String key) {
		return Utils._toFloat(getNN(key));
	}

	@Nullable
	public Float optFloat(@NotNull String key) {
		return Utils._toFloat(opt(key));
	}

	@Nullable
	public Float optFloat(@NotNull String key, @Nullable Float defaultValue) {
		return Utils._toFloat(opt(key, defaultValue));
	}

	public float optNNFloat(@NotNull String key, float defaultValue) {
		return Utils._toFloat(optNN(key, defaultValue));
	}

	@Nullable
	public Double getDouble(@NotNull String key) {
		return Utils._toDouble(get(key));
	}

	public double getNNDouble(@NotNull String key) {
		return Utils._toDouble(getNN(key));
	}

	@Nullable
	public Double optDouble(@NotNull String key) {
		return Utils._toDouble(opt(key));
	}

	@Nullable
	public Double optDouble(@NotNull String key, @Nullable Double defaultValue) {
		return Utils._toDouble(opt(key, defaultValue));
	}

	public double optNNDouble(@NotNull String key, double defaultValue) {
		return Utils._toDouble(optNN(key, defaultValue));
	}

	@Nullable
	public Boolean getBoolean(@NotNull String key) {
		return Utils._toBoolean(get(key));
	}

	public boolean getNNBoolean(@NotNull String key) {
		return Utils._toBoolean(getNN(key));
	}

	@Nullable
	public Boolean optBoolean(@NotNull String key) {
		return Utils._toBoolean(opt(key));
	}

	@Nullable
	public Boolean optBoolean(@NotNull String key, @Nullable Boolean defaultValue) {
		return Utils._toBoolean(opt(key, defaultValue));
	}

	public boolean optNNBoolean(@NotNull String key, boolean defaultValue) {
		return Utils._toBoolean(optNN(key, defaultValue));
	}

	@Nullable
	public JsonObject getJsonObject(@NotNull String key) {
		return Utils._toJsonObject(get(key));
	}

	@NotNull
	public JsonObject getNNJsonObject(@NotNull String key) {
		return Utils._toJsonObject(getNN(key));
	}

	@Nullable
	public JsonObject optJsonObject(@NotNull String key) {
		return Utils._toJsonObject(opt(key));
	}

	@Nullable
	public JsonObject optJsonObject(@NotNull String key, @Nullable JsonObject defaultValue) {
		return Utils._toJsonObject(opt(key, defaultValue));
	}

	@NotNull
	public JsonObject optNNJsonObject(@NotNull String key, @NotNull JsonObject defaultValue) {
		return Utils._toJsonObject(optNN(key, defaultValue));
	}

	@Nullable
	public JsonArray getJsonArray(@NotNull String key) {
		return Utils._toJsonArray(get(key));
	}

	@NotNull
	public JsonArray getNNJsonArray(@NotNull String key) {
		return Utils._toJsonArray(getNN(key));
	}

	@Nullable
	public JsonArray optJsonArray(@NotNull String key) {
		return Utils._toJsonArray(opt(key));
	}

	@Nullable
	public JsonArray optJsonArray(@NotNull String key, @Nullable JsonArray defaultValue) {
		return Utils._toJsonArray(opt(key, defaultValue));
	}

	@NotNull
	public JsonArray optNNJsonArray(@NotNull String key, @NotNull JsonArray defaultValue) {
		return Utils._toJsonArray(optNN(key, defaultValue));
	}

	//map delegation
	@Override
	public int size() {
		return map.size();
	}

	@Override
	public boolean isEmpty() {
		return map.isEmpty();
	}

	@Override
	public boolean containsKey(@NotNull Object key) {
		return map.containsKey(key);
	}

	@Override
	public boolean containsValue(@Nullable Object value) {
		return map.containsValue(value);
	}

	@Nullable
	@Override
	public Object remove(@NotNull Object key) {
		return map.remove(key);
	}

	@Override
	public void putAll(@NotNull Map<? extends String, ?> m) {
		for (Map.Entry<? extends String, ?> entry:m.entrySet()){
			// Each entry goes through put so its value is converted. If one throws, the entries
			// already put stay in place.
			put(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public void clear() {
		map.clear();
	}

	@NotNull
	@Override
	public Set<String> keySet() {
		// Read-only view backed by the map. It reflects later changes, but removals through it
		// throw UnsupportedOperationException.
		return Collections.unmodifiableSet(map.keySet());
	}

	@NotNull
	@Override
	public Collection<Object> values() {
		return Collections.unmodifiableCollection(map.values());
	}

	@NotNull
	@Override
	public Set<Map.Entry<String, Object>> entrySet() {
		return Collections.unmodifiableSet(map.entrySet());
	}

	public boolean isset(@NotNull String key) {
		// has is checked first, so the get inside isNull never reaches the missing-key exception.
		return has(key) && !isNull(key);
	}

	private boolean isNull(@NotNull String key) {
		// Only reached after has(key) returned true, so this is true only for a stored null.
		return get(key) == null;
	}
}
