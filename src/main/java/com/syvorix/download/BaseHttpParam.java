package com.syvorix.download;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Represents a Http parameter that is not a file
 */
public class BaseHttpParam extends NamedHttpParam {
	private final String value;

	private final String encodedValue;

	/**
	 * @see #BaseHttpParam(String[], String, HttpParamType)
	 */
	public BaseHttpParam(final String[] names, final long value, final HttpParamType type) {
		this(names, String.valueOf(value), type);
	}

	/**
	 * @see #BaseHttpParam(String[], String)
	 */
	public BaseHttpParam(final String[] names, final long value) {
		this(names, String.valueOf(value), HttpParamType.GET);
	}

	/**
	 * @see #BaseHttpParam(String[], String, HttpParamType)
	 */
	public BaseHttpParam(final String[] names, final double value, final HttpParamType type) {
		this(names, String.valueOf(value), type);
	}

	/**
	 * @see #BaseHttpParam(String[], String)
	 */
	public BaseHttpParam(final String[] names, final double value) {
		this(names, String.valueOf(value), HttpParamType.GET);
	}

	/**
	 * @see #BaseHttpParam(String[], String, HttpParamType)
	 */
	public BaseHttpParam(final String[] names, final boolean value, final HttpParamType type) {
		this(names, String.valueOf(value), type);
	}

	/**
	 * @see #BaseHttpParam(String[], String)
	 */
	public BaseHttpParam(final String[] names, final boolean value) {
		this(names, String.valueOf(value), HttpParamType.GET);
	}

	/**
	 * @see #BaseHttpParam(String[], String, HttpParamType)
	 */
	public BaseHttpParam(final String name, final long value) {
		this(new String[]{name}, value);
	}

	/**
	 * @see #BaseHttpParam(String[], String, HttpParamType)
	 */
	public BaseHttpParam(final String name, final long value, final HttpParamType type) {
		this(new String[]{name}, value, type);
	}

	/**
	 * @see #BaseHttpParam(String[], String, HttpParamType)
	 */
	public BaseHttpParam(final String name, final double value) {
		this(new String[]{name}, value);
	}

	/**
	 * @see #BaseHttpParam(String[], String, HttpParamType)
	 */
	public BaseHttpParam(final String name, final double value, final HttpParamType type) {
		this(new String[]{name}, value, type);
	}

	/**
	 * @see #BaseHttpParam(String[], String, HttpParamType)
	 */
	public BaseHttpParam(final String name, final boolean value) {
		this(new String[]{name}, value);
	}

	/**
	 * @see #BaseHttpParam(String[], String, HttpParamType)
	 */
	public BaseHttpParam(final String name, final boolean value, final HttpParamType type) {
		this(new String[]{name}, value, type);
	}

	/**
	 * @see #BaseHttpParam(String[], String, HttpParamType)
	 */
	public BaseHttpParam(final String name, final String value) {
		this(new String[]{name}, value);
	}

	/**
	 * @see #BaseHttpParam(String[], String, HttpParamType)
	 */
	public BaseHttpParam(final String name, final String value, final HttpParamType type) {
		this(new String[]{name}, value, type);
	}

	/**
	 * Constructs a GET parameter with the given name and value.
	 *
	 * @param names the name of the parameter, which will be encoded
	 * @param value the value of the parameter, which will be encoded
	 *
	 * @see #BaseHttpParam(String[], String, HttpParamType)
	 */
	public BaseHttpParam(final String[] names, final String value) {
		this(names, value, HttpParamType.GET);
	}

	/**
	 * Constructs a parameter with the given name, value and type.
	 *
	 * @param names the name of the parameter, which will be encoded
	 * @param value the value of the parameter, which will be encoded
	 * @param type  the type of the parameter, either GET or POST
	 */
	public BaseHttpParam(final String[] names, final String value, final HttpParamType type) {
		super(names, type);
		// A null value is rejected before encoding. An empty string is accepted.
		if (value == null)
			throw new IllegalArgumentException("value == null");
		this.value = value;
		// The encoded value is computed once here; value is final, so it never goes out of step
		// with it.
		encodedValue = encode(value);
	}

	/**
	 * @return the value of the parameter
	 */
	public String getValue() {
		return value;
	}

	/**
	 * @return the encoded value of the parameter
	 */
	public String getEncodedValue() {
		return encodedValue;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param stream    the stream to print the parameter to
	 * @param multipart whether to require multipart form data
	 */
	@Override
	public void doPrintToStream(final DataOutputStream stream, final boolean multipart) throws IOException {
		if (multipart) {
			stream.writeBytes("Content-Disposition: form-data; name=\"");
			stream.writeBytes(getEncodedName());
			stream.writeBytes("\"");

			stream.writeBytes("\r\n");
			stream.writeBytes("Content-Type: text/plain; charset=utf-8");
			stream.writeBytes("\r\n");
			// The blank line (a second CRLF) ends the part headers; everything after it is the raw
			// value.
			stream.writeBytes("\r\n");
			// The body is written as UTF-8 bytes, not through writeBytes, which keeps only the low
			// byte of each char and would corrupt non-ASCII text. The header above must stay ASCII
			// for the same reason.
			stream.write(getValue().getBytes(Charset.forName("UTF-8")));
			stream.writeBytes("\r\n");
		} else {
			// This is url-encoded form: name=value only. No separator is written before or after
			// it.
			stream.writeBytes(getEncodedName());
			stream.writeBytes("=");
			stream.writeBytes(getEncodedValue());
		}
	}

	@Override
	protected void doPrintGetQuery(final StringBuilder builder) {
		builder.append(getEncodedName());
		builder.append('=');
		builder.append(getEncodedValue());
	}

	public static Set<BaseHttpParam> from(final String name, final Object object, final HttpParamType type) {
		return from(new String[]{name}, object, type);
	}

	/**
	 * Results go into a HashSet, so the order of map entries and elements is not kept.
	 */
	public static Set<BaseHttpParam> from(final String[] names, final Object object, final HttpParamType type) {
		final Set<BaseHttpParam> set = new HashSet<>();
		from(names, object, set, type);
		return set;
	}

	/**
	 * Creates from given parameters a set of {@link BaseHttpParam} and put it into the given set.
	 *
	 * @param names  the name path of the parameter
	 * @param object the object, can be of the following type:
	 *               <ul>
	 *               <li> {@link BaseHttpParam}: this object will be inserted into the returned set with the new name concatenated with the original name</li>
	 *               <li> Scalars: {@link String}, {@link Number} and {@link Boolean}. They will be changed with {@link Object#toString()}.</li>
	 *               <li> {@link Map} of any kind of object listed above</li>
	 *               <li> {@link Collection} or array of any kind of object listed above</li>
	 *               </ul>
	 * @param set    the set to put the result into
	 * @param type   the type of http parameter to insert
	 */
	@SuppressWarnings("rawtypes")
	private static void from(final String[] names, final Object object, final Set<BaseHttpParam> set, final HttpParamType type) {
		// One slot longer than names. Map and container branches overwrite the last slot for each
		// child and recurse with this same array.
		final String[] nameThis = new String[names.length + 1];
		System.arraycopy(names, 0, nameThis, 0, names.length);
		if (object == null) {
			throw new IllegalArgumentException("Null object!");
		} else if (object instanceof Map) {
			final Map map = (Map) object;
			// Empty containers throw instead of silently producing no parameter.
			if (map.isEmpty())
				throw new IllegalArgumentException("Empty map");
			for (Object o : map.entrySet()) {
				final Map.Entry e = (Map.Entry) o;
				// Keys become path segments through toString(). For example, {"a"} with the map
				// {x=1} gives the path {"a","x"}.
				nameThis[nameThis.length - 1] = e.getKey().toString();
				from(nameThis, e.getValue(), set, type);
			}
		} else if (object instanceof Collection) {
			final Collection coll = (Collection) object;
			if (coll.isEmpty())
				throw new IllegalArgumentException("Empty collection");
			// Every element shares an empty last segment. For example, {"a"} with [1,2] gives two
			// params, both with path {"a",""}.
			nameThis[nameThis.length - 1] = "";
			for (final Object o : coll)
				from(nameThis, o, set, type);
		} else if (object.getClass().isArray()) {
			if (Array.getLength(object) == 0)
				throw new IllegalArgumentException("Empty array");
			nameThis[nameThis.length - 1] = "";
			for (int i = 0, len = Array.getLength(object); i < len; i++)
				from(nameThis, Array.get(object, i), set, type);
		} else if (object instanceof BaseHttpParam) {
			final BaseHttpParam param = (BaseHttpParam) object;
			// A nested param must already carry the requested type; it is never converted.
			if (param.getType() != type)
				throw new IllegalArgumentException("BaseHttpParams in map must have the same HttpParamType!");
			final String[] otherNames = param.getNamePath();
			// Prefixed with names, not nameThis. For example, names {"a"} with a param path
			// {"b","c"} gives {"a","b","c"}. The value is re-encoded by the constructor.
			final String[] copy = new String[names.length + otherNames.length];
			System.arraycopy(names, 0, copy, 0, names.length);
			System.arraycopy(otherNames, 0, copy, names.length, otherNames.length);
			set.add(new BaseHttpParam(copy, param.getValue(), type));
		} else if (object instanceof String || object instanceof Number || object instanceof Boolean) {
			// The copy is required because a caller's loop keeps overwriting the last slot of the
			// names array passed in. Scalars use names, not nameThis, so they get no extra
			// segment.
			set.add(new BaseHttpParam(Arrays.copyOf(names, names.length), object.toString(), type));
		} else {
			throw new IllegalArgumentException("Object of class " + object.getClass().getName() + " not supported!");
		}
	}

	/**
	 * @return "BaseHttpParam{value=...,encodedValue=...} extends ..."
	 */
	@Override
	public String toString() {
		return "BaseHttpParam{" + "value=" + value + ", encodedValue=" + encodedValue + "} extends " + super.toString();
	}

	@Override
	public boolean needsMultipart() {
		// Plain values never force a multipart body by themselves.
		return false;
	}
}
