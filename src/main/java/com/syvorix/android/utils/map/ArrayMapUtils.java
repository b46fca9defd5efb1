package com.syvorix.android.utils.map;

import com.syvorix.androidSupport.java8.util.function.BiFunction;

import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A class containing utility methods related to maps
 */
public class ArrayMapUtils {

	private ArrayMapUtils() {
	}

	/**
	 * Calls action on each entry, by index when the map is an {@link IterableMap} so that no
	 * iterator is created. The first non-null result stops the iteration and is returned.
	 */
	@Nullable
	public static <K, V, R> R iterate(@NotNull Map<? extends K, ? extends V> map, @NotNull BiFunction<? super K, ? super V, ? extends R> action) {
		if (map instanceof IterableMap) {
			IterableMap<? extends K, ? extends V> iterableMap = (IterableMap<? extends K, ? extends V>) map;
			for (int i = 0; i < iterableMap.size(); i++) {
				R result = action.apply(iterableMap.keyAt(i), iterableMap.valueAt(i));
				if (result != null)
					return result;
			}
		} else {
			for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
				R result = action.apply(entry.getKey(), entry.getValue());
				if (result != null)
					return result;
			}
		}
		return null;
	}
}
