/*
 * Multimap that keeps a list of values per key in a private HashMap and creates the list on the
 * first add; reads return unmodifiable views.
 */
package com.syvorix.android.utils.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class MapOfList<K, V>{

	private final Map<K, List<V>> map;

	public MapOfList(@NotNull Map<K, List<V>> map) {
		// Copies only the outer map; the lists inside remain the caller's and are shared.
		this.map=new HashMap<>(map);
	}

	public MapOfList(int size) {
		this.map=new HashMap<>(size);
	}

	public MapOfList() {
		this.map=new HashMap<>();
	}

	private void ensureKey(@NotNull K key){
		if(!map.containsKey(key)){
			map.put(key, new ArrayList<>());
		}
	}

	public void add(@NotNull K key, V value){
		ensureKey(key);
		this.map.get(key).add(value);
	}

	public boolean containsKey(@NotNull K key){
		return this.map.containsKey(key);
	}

	/**
	 * An unknown key throws IllegalArgumentException rather than returning an empty list, so check
	 * containsKey first.
	 */
	@NotNull public List<V> getList(@NotNull K key){
		if(containsKey(key)){
			return Collections.unmodifiableList(this.map.get(key));
		}else{
			throw new IllegalArgumentException("key not found");
		}
	}

	public Set<K> keys(){
		return Collections.unmodifiableSet(map.keySet());
	}

	public int size(){
		return map.size();
	}

	/**
	 * Flattens every list into a new set, so a value repeated across keys appears once: a→[1,2],
	 * b→[2] gives {1,2}.
	 */
	public Set<V> valuesSet(){
		HashSet<V> set=new HashSet<>();
		for(List<V> list: this.map.values()){
			for(int i=0, s=list.size();i<s;++i){
				set.add(list.get(i));
			}
		}
		return set;
	}
}
