/*
 * ArrayMap that also implements IterableMap; putAll grows the storage once to the combined size,
 * then puts each pair from the given map through ArrayMapUtils.iterate.
 */
package com.syvorix.android.utils.map;

import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;

import java.util.Map;

public class IterableArrayMap<K, V> extends ArrayMap<K, V> implements IterableMap<K, V>{

	public IterableArrayMap(){
		super();
	}

	public IterableArrayMap(int capacity){
		super(capacity);
	}

	public IterableArrayMap(SimpleArrayMap map){
		super(map);
	}

	@Override public void putAll(Map<? extends K, ? extends V> map){
		ensureCapacity(size()+map.size());
		ArrayMapUtils.iterate(map, (key, value) -> {
			put(key, value);
			return null;
		});
	}
}
