package com.syvorix.android.utils.map;

import java.util.Map;

/**
 * Represents a {@link Map} which can be directly iterated with an index
 */
public interface IterableMap<K, V> extends Map<K, V> {

	/**
	 * @return The key at the specified index
	 */
	K keyAt(int index);

	/**
	 * @return The value at the specified index
	 */
	V valueAt(int index);
}
