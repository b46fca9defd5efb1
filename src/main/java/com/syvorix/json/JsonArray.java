package com.syvorix.json;

import com.syvorix.utils.core.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A JSONArray you can use to store more values in a single object. <br>
 * Wrapper for a {@link List}
 */
public final class JsonArray extends JsonElement implements List<Object> {

	/**
	 * Always an ArrayList built by this class. Every insertion path converts the value through
	 * JsonUtils.toJsonValue, and the remove and retain methods only delete.
	 */
	@NotNull
	private final List<Object> list;

	/**
	 * Creates an JsonArray with the contents of the given collection
	 *
	 * @param collection The collection
	 */
	public JsonArray(@NotNull final Collection<?> collection) {
		// The source is copied into a new list, so later changes to the collection are not seen
		// here.
		list = copyList(collection);
	}

	/**
	 * Creates an empty JsonArray
	 *
	 * @param capacity its initial capacity
	 */
	public JsonArray(final int capacity) {
		// A negative capacity makes ArrayList throw IllegalArgumentException.
		list = new ArrayList<>(capacity);
	}

	/**
	 * Creates an empty JsonArray
	 */
	public JsonArray() {
		this(1);
	}

	/**
	 * Converts this JsonArray into an {@link List}, converting and copying nested objects
	 *
	 * @return an {@link List} representing this JsonArray
	 */
	@NotNull
	public List<Object> toList() {
		// Presized to the current size. Each element is converted back with JsonUtils.toJava, and
		// this array itself is left untouched.
		final List<Object> list = new ArrayList<>(this.list.size());
		for (int i = 0; i < this.list.size(); i++) {
			list.add(JsonUtils.toJava(this.list.get(i)));
		}
		return list;
	}

	/**
	 * Get a list containing the values of the given collection
	 */
	@NotNull
	private List<Object> copyList(@NotNull Collection<?> collection) {
		// Every element is converted before the list is handed back, so if a conversion throws,
		// the caller gets no partial result.
		final List<Object> list = new ArrayList<>(collection.size());
		for (Object obj : collection) {
			list.add(JsonUtils.toJsonValue(obj));
		}
		return list;
	}

	/**
	 * Appends the value to the array. Value will be converted and copied if necessary
	 *
	 * @param obj the value
	 * @return <tt>true</tt> (as specified by {@link List#add(Object)})
	 */
	@Override
	public boolean add(@Nullable final Object obj) {
		return list.add(JsonUtils.toJsonValue(obj));
	}

	/**
	 * Appends the value to the array. Value will be converted and copied if necessary
	 *
	 * @param obj the value
	 * @return this JsonArray
	 */
	@NotNull
	public JsonArray put(@Nullable final Object obj) {
		// Same as add, but returns this so calls can be chained.
		list.add(JsonUtils.toJsonValue(obj));
		return this;
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist or if it is null and {@code nonNull} is specified
	 *
	 * @param nonNull Specifies if the returned value should be not null
	 * @return the object with the given index
	 */
	@Contract("_, true -> !null")
	private Object get(final int index, boolean nonNull) {
		// An index outside 0..size-1 throws IndexOutOfBoundsException from the list, not
		// JsonException. Only a null element with nonNull set gives JsonException.
		final Object obj = list.get(index);
		if (nonNull && obj == null) {
			throw new JsonException("The item at index " + index + " is null!");
		}
		return obj;
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist
	 *
	 * @return the object with the given index
	 */
	@Nullable
	@Override
	public Object get(final int index) {
		return get(index, false);
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist or if it's null
	 *
	 * @return the object with the given index
	 */
	@NotNull
	public Object getNN(final int index) {
		return get(index, true);
	}

	/**
	 * Checks if this JsonArray contains the same values as the given object. Returns <tt>false</tt> if {@code obj} is not a {@link JsonArray}
	 *
	 * @param obj the object to compare this JsonArray with
	 * @return <tt>true</tt> if the given object is a JsonArray with the same
	 * values as this JsonArray
	 */
	@Override
	@Contract("null -> false")
	public boolean equals(@Nullable final Object obj) {
		// Only another JsonArray can be equal. A plain List with the same elements is not, even
		// though its hashCode matches. Order and element equality follow List.equals.
		return obj != null && obj.getClass() == getClass() && ((JsonArray) obj).list.equals(list);
	}

	/**
	 * Gets this JsonArray's {@link List}'s hash code
	 */
	@Override
	public int hashCode() {
		// Equal arrays have equal lists, so this stays consistent with equals.
		return list.hashCode();
	}

	@NotNull
	@Override
	public String toString(@Nullable final String indent) {
		return toString(false, indent);
	}

	@NotNull
	@Override
	public String toCompactString() {
		return toString(true, null);
	}

	@NotNull
	String toString(final boolean compact, @Nullable final String indent) {
		// The string is taken inside try, before the finally block hands the builder back to the
		// pool. The builder is returned even if rendering throws.
		final StringBuilder builder = StringUtils.STRING_BUILDER_POOL.get();
		try {
			toString(builder, compact, indent);
			return builder.toString();
		} finally {
			StringUtils.STRING_BUILDER_POOL.recycle(builder);
		}
	}

	/**
	 * Layout for elements a and b: compact gives "[a,b]". Non-compact puts a newline after '[' and
	 * after every element, giving "[\na,\nb\n]". An empty array is "[\n]" when not compact.
	 */
	void toString(@NotNull final StringBuilder builder, final boolean compact, @Nullable String indent) {
		builder.append('[');
		if (!compact) {
			builder.append('\n');
		}
		final int size = list.size();
		for (int i = 0; i < size; i++) {

			// With a null or empty indent the element is written straight into the shared builder.
			// Otherwise it is rendered to its own string first, so Utils.indent can indent all of
			// its lines.
			if (indent == null || indent.isEmpty()) {
				Utils.objectToString(list.get(i), builder, compact, indent);
			} else {
				builder.append(Utils.indent(Utils.objectToString(list.get(i), compact, indent), indent));
			}

			// The comma goes only between elements, never after the last one.
			if (i < size - 1) {
				builder.append(',');
			}
			if (!compact) {
				builder.append('\n');
			}
		}
		builder.append(']');
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist and converting it to a String. See {@link Utils#_toString(Object)} for more details
	 *
	 * @return the object with the given index, converted to a String
	 */
	@Nullable
	public String getString(final int index) {
		// A stored null is handed to the converter as is; only the NN variants reject it. The
		// index must still exist.
		return Utils._toString(get(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist or it is null and converting it to a String. See {@link Utils#_toString(Object)} for more details
	 *
	 * @return the object with the given index, converted to a String
	 */
	@NotNull
	public String getNNString(final int index) {
		// The NN variants throw JsonException for a null element before any conversion is
		// attempted.
		return Utils._toString(getNN(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist and converting it to a Byte. See {@link Utils#_toByte(Object)} for more details
	 *
	 * @return the object with the given index, converted to a Byte
	 */
	@Nullable
	public Byte getByte(final int index) {
		return Utils._toByte(get(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist or it is null and converting it to a Byte. See {@link Utils#_toByte(Object)} for more details
	 *
	 * @return the object with the given index, converted to a Byte
	 */
	public byte getNNByte(final int index) {
		return Utils._toByte(getNN(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist and converting it to a Short. See {@link Utils#_toShort(Object)} for more details
	 *
	 * @return the object with the given index, converted to a Short
	 */
	@Nullable
	public Short getShort(final int index) {
		return Utils._toShort(get(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist or it is null and converting it to a Short. See {@link Utils#_toShort(Object)} for more details
	 *
	 * @return the object with the given index, converted to a Short
	 */
	public short getNNShort(final int index) {
		return Utils._toShort(getNN(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist and converting it to an Integer. See {@link Utils#_toInt(Object)} for more details
	 *
	 * @return the object with the given index, converted to an Integer
	 */
	@Nullable
	public Integer getInt(final int index) {
		return Utils._toInt(get(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist or it is null and converting it to an Integer. See {@link Utils#_toInt(Object)} for more details
	 *
	 * @return the object with the given index, converted to an Integer
	 */
	public int getNNInt(final int index) {
		return Utils._toInt(getNN(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist and converting it to a Long. See {@link Utils#_toLong(Object)} for more details
	 *
	 * @return the object with the given index, converted to a Long
	 */
	@Nullable
	public Long getLong(final int index) {
		return Utils._toLong(get(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist or it is null and converting it to a Long. See {@link Utils#_toLong(Object)} for more details
	 *
	 * @return the object with the given index, converted to a Long
	 */
	public long getNNLong(final int index) {
		return Utils._toLong(getNN(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist and converting it to a Float. See {@link Utils#_toFloat(Object)} for more details
	 *
	 * @return the object with the given index, converted to a Float
	 */
	@Nullable
	public Float getFloat(final int index) {
		return Utils._toFloat(get(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist or it is null and converting it to a Float. See {@link Utils#_toFloat(Object)} for more details
	 *
	 * @return the object with the given index, converted to a Float
	 */
	public float getNNFloat(final int index) {
		return Utils._toFloat(getNN(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist and converting it to a Double. See {@link Utils#_toDouble(Object)} for more details
	 *
	 * @return the object with the given index, converted to a Double
	 */
	@Nullable
	public Double getDouble(final int index) {
		return Utils._toDouble(get(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist or it is null and converting it to a Double. See {@link Utils#_toDouble(Object)} for more details
	 *
	 * @return the object with the given index, converted to a Double
	 */
	public double getNNDouble(final int index) {
		return Utils._toDouble(getNN(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist and converting it to a Boolean. See {@link Utils#_toBoolean(Object)} for more details
	 *
	 * @return the object with the given index, converted to a Boolean
	 */
	@Nullable
	public Boolean getBoolean(final int index) {
		return Utils._toBoolean(get(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist or it is null and converting it to a Boolean. See {@link Utils#_toBoolean(Object)} for more details
	 *
	 * @return the object with the given index, converted to a Boolean
	 */
	public boolean getNNBoolean(final int index) {
		return Utils._toBoolean(getNN(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist and converting it to a JsonObject. See {@link Utils#_toJsonObject(Object)} for more details
	 *
	 * @return the object with the given index, converted to a JsonObject
	 */
	@Nullable
	public JsonObject getJsonObject(final int index) {
		return Utils._toJsonObject(get(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist or it is null and converting it to a JsonObject. See {@link Utils#_toJsonObject(Object)} for more details
	 *
	 * @return the object with the given index, converted to a JsonObject
	 */
	@NotNull
	public JsonObject getNNJsonObject(final int index) {
		return Utils._toJsonObject(getNN(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist and converting it to a JsonArray. See {@link Utils#_toJsonArray(Object)} for more details
	 *
	 * @return the object with the given index, converted to a JsonArray
	 */
	@Nullable
	public JsonArray getJsonArray(final int index) {
		return Utils._toJsonArray(get(index));
	}

	/**
	 * Gets the object with the given index, throwing an exception if such index doesn't exist or it is null and converting it to a JsonArray. See {@link Utils#_toJsonArray(Object)} for more details
	 *
	 * @return the object with the given index, converted to a JsonArray
	 */
	@NotNull
	public JsonArray getNNJsonArray(final int index) {
		return Utils._toJsonArray(getNN(index));
	}

	//List delegation
	@Override
	public int size() {
		return list.size();
	}

	@Override
	public boolean isEmpty() {
		return list.isEmpty();
	}

	@Override
	public boolean contains(@Nullable final Object o) {
		// The argument is compared as given, not converted, so it matches only if it equals the
		// stored form.
		return list.contains(o);
	}

	@Contract(pure = true)
	@NotNull
	@Override
	public Iterator<Object> iterator() {
		// Goes through the wrapping list iterator, so set and add on the iterator also convert
		// values.
		return this.listIterator();
	}

	@NotNull
	@Override
	public Object[] toArray() {
		// ArrayList returns a new array, so writing into it does not change this array.
		return list.toArray();
	}

	@NotNull
	@Override
	@SuppressWarnings("SuspiciousToArrayCall")
	public <T> T[] toArray(@NotNull T[] a) {
		return list.toArray(a);
	}

	@Override
	public boolean remove(@Nullable final Object o) {
		// An int argument selects remove(int) and removes by index. Pass an Integer object to
		// remove by value.
		return list.remove(o);
	}

	@Override
	public boolean containsAll(@NotNull Collection<?> c) {
		return list.containsAll(c);
	}

	/**
	 * Add the objects in the given collection. Values will be converted and copied if necessary
	 *
	 * @param c collection containing elements to be added to this list
	 */
	@Override
	public boolean addAll(@NotNull Collection<?> c) {
		// The whole collection is converted first, so a failed conversion leaves this array
		// unchanged.
		return list.addAll(copyList(c));
	}

	/**
	 * Add the objects in the given collection starting from {@code index}. Values will be converted and copied if necessary
	 *
	 * @param index index at which to insert the first element from the specified collection
	 * @param c     collection containing elements to be added to this list
	 */
	@Override
	public boolean addAll(int index, @NotNull Collection<?> c) {
		// As in addAll(Collection), conversion happens first. An index outside 0..size throws
		// IndexOutOfBoundsException from ArrayList.
		return list.addAll(index, copyList(c));
	}

	@Override
	public boolean removeAll(@NotNull Collection<?> c) {
		// Elements are matched as given, without conversion, like contains.
		return list.removeAll(c);
	}

	@Override
	public boolean retainAll(@NotNull Collection<?> c) {
		return list.retainAll(c);
	}

	@Override
	public void clear() {
		list.clear();
	}

	/**
	 * Sets the object with the given index to the given value. Value will be converted and copied if necessary
	 *
	 * @param index   index of the element to replace
	 * @param element value to be stored at the specified position
	 * @return the value previously at the specified position
	 */
	@Override
	public Object set(int index, @Nullable Object element) {
		// Only the new value is converted; the old value is returned in its stored form.
		return list.set(index, JsonUtils.toJsonValue(element));
	}

	/**
	 * Adds the value at the given position. Value will be converted and copied if necessary
	 *
	 * @param index   index at which the specified element is to be inserted
	 * @param element the object to add
	 */
	@Override
	public void add(int index, @Nullable Object element) {
		list.add(index, JsonUtils.toJsonValue(element));
	}

	@Nullable
	@Override
	public Object remove(int index) {
		// The removed element is returned in its stored form.
		return list.remove(index);
	}

	@Override
	public int indexOf(@Nullable Object o) {
		return list.indexOf(o);
	}

	@Override
	public int lastIndexOf(@Nullable Object o) {
		return list.lastIndexOf(o);
	}

	@Contract(pure = true)
	@NotNull
	@Override
	public ListIterator<Object> listIterator() {
		return listIterator(0);
	}

	/**
	 * Gets the {@link ListIterator} starting from the given position. <br>
	 * Values passed to <tt>add()</tt> and <tt>set()</tt> will be converted and copied if necessary
	 *
	 * @param index the index of the first element to be returned from the list iterator (by a call to the {@code next} method)
	 * @return a {@link ListIterator} starting from the given position
	 */
	@Contract(pure = true)
	@NotNull
	@Override
	public ListIterator<Object> listIterator(int index) {
		// A wrapper rather than the list's own iterator, so values written through set and add are
		// converted like every other insertion.
		return new ListIterator<Object>() {

			@NotNull
			final ListIterator<Object> realIterator = list.listIterator(index);

			@Override
			public boolean hasNext() {
				return realIterator.hasNext();
			}

			@Nullable
			@Override
			public Object next() {
				return realIterator.next();
			}

			@Override
			public boolean hasPrevious() {
				return realIterator.hasPrevious();
			}

			@Nullable
			@Override
			public Object previous() {
				return realIterator.previous();
			}

			@Override
			public int nextIndex() {
				return realIterator.nextIndex();
			}

			@Override
			public int previousIndex() {
				return realIterator.previousIndex();
			}

			@Override
			public void remove() {
				realIterator.remove();
			}

			@Override
			public void set(@Nullable Object o) {
				realIterator.set(JsonUtils.toJsonValue(o));
			}

			@Override
			public void add(@Nullable Object o) {
				realIterator.add(JsonUtils.toJsonValue(o));
			}
		};
	}

	/**
	 * @throws UnsupportedOperationException the set method is not supported
	 */
	@NotNull
	@Override
	public List<Object> subList(int fromIndex, int toIndex) {
		// Read-only view backed by the array. Reads reflect later set calls, but nothing can be
		// stored through it. A structural change to the array makes the view throw
		// ConcurrentModificationException.
		return Collections.unmodifiableList(list.subList(fromIndex, toIndex));
	}

	/**
	 * Gets an {@link Iterable} cast to the given type <tt>T</tt>. <br>
	 * <br>
	 * You can use it to avoid adding casts in for-each loops:<br>
	 * <tt>
	 * for(String s : jsonArray.typedIterable()){<br>
	 * &#160;//No cast needed
	 * }
	 *
	 * @return an {@link Iterable} cast to type <tt>T</tt>
	 */
	@Contract(pure = true)
	@NotNull
	public <T> Iterable<T> typedIterable() {
		//noinspection unchecked
		return (Iterable<T>) this;
	}
}
