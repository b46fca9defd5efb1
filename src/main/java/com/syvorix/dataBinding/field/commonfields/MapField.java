/*
 * Exposes a cloneable map as a bindable field that is also usable as a Map itself. Reads go
 * straight to the backing map, and every write is copy-on-write. A write clones the backing map,
 * or makes an empty one for clear, and applies the change to that copy under the field's
 * synchronizer. The copy is then set as the new value, which passes back through manipulateValue
 * to be stored and wrapped read-only. Listeners receive the previous backing map once the lock is
 * released, and setAllowChanges can switch all writes off.
 */
package com.syvorix.dataBinding.field.commonfields;

import com.syvorix.androidSupport.java8.util.function.BiFunction;
import com.syvorix.androidSupport.java8.util.function.Consumer;
import com.syvorix.androidSupport.java8.util.function.Function;
import com.syvorix.androidSupport.java8.util.function.Supplier;
import com.syvorix.dataBinding.field.Field;
import com.syvorix.dataBinding.field.policies.Policy;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MapField<K,V> extends Field<Map<K, V>> implements Map<K,V> {
	
	/**
	 * When false, put, remove, putAll, clear and both transactions throw IllegalStateException
	 * before reading or copying anything; reads are unaffected.
	 */
	private boolean allowChanges=true;
	/** The map backing this field; the field's value is an unmodifiable view of it. */
	protected Map<K,V> innerValue;
	/**
	 * The map a change will install: set to the fresh copy before each change runs, and replaced
	 * by the Function form of transaction with whatever that function returns.
	 */
	private Map<K, V> modifiedMap;
	
	public MapField(){
		super();
	}
	
	public MapField(Map<K, V> value) {
		super(value);
	}
	
	public MapField(Policy<? super Map<K, V>> valPolicy) {
		super(valPolicy);
	}
	
	public MapField(Map<K, V> value, boolean copyBeforeUse) {
		super(value, copyBeforeUse);
	}
	
	public MapField(Map<K, V> value, Policy<? super Map<K, V>> valPolicy) {
		super(value, valPolicy);
	}
	
	public MapField(Map<K, V> value, Policy<? super Map<K, V>> valPolicy, boolean copyBeforeUse) {
		super(value, valPolicy, copyBeforeUse);
	}	
	
	public void setAllowChanges(boolean allowChanges){
		this.allowChanges=allowChanges;
	}
	
	/**
	 * Only Cloneable maps or WeakHashMaps are accepted, since copyMap must be able to duplicate
	 * them. The raw map is kept in innerValue for internal writes, while the stored field value is
	 * an unmodifiable wrapper around it, so callers cannot edit it past the field. A null value
	 * passes through and leaves innerValue null.
	 */
	@Override protected Map<K, V> manipulateValue(Map<K, V> value){
		if(value!=null)
			if(!(value instanceof WeakHashMap) && !(value instanceof Cloneable))
				throw new IllegalArgumentException("The map of class "+value.getClass()+" must be Cloneable or a "
                        +"WeakHashMap to be used in a MapField");
		innerValue=value;
		return super.manipulateValue(value==null?null:Collections.unmodifiableMap(value));
	}
	
	private void checkAllowChanges(){
		if(!allowChanges)
			throw new IllegalStateException("This MapField doesn't allow changes");
	}
	
	/**
	 * Fails with NullPointerException while no map has been set; every read method and every write
	 * that requires a map goes through here.
	 */
	@NotNull private Map<K, V> ensureValue() {
		Map<K, V> value = innerValue;
		if (value == null)
			throw new NullPointerException("You must add a map to the MapField first!");
		return value;
	}
	
	/**
	 * Keeps the concrete map class. The standard types use their own clone, and a WeakHashMap goes
	 * through its copy constructor because it is not Cloneable. Any other Cloneable map must
	 * declare a public clone(), called by reflection; an exception thrown inside that clone() is
	 * rethrown as a RuntimeException carrying its cause.
	 */
	private Map<K,V> copyMap(){
		Map<K, V> map = ensureValue();
		if(map instanceof HashMap<?,?>)
			return (Map<K, V>) ((HashMap<K,V>)map).clone();
		else if(map instanceof TreeMap<?,?>)
			return (Map<K, V>) ((TreeMap<K,V>)map).clone();
		else if(map instanceof EnumMap<?,?>)
			return ((EnumMap)map).clone();
		else if(map instanceof Hashtable<?,?>)
			return (Map<K, V>) ((Hashtable<K,V>)map).clone();
		else if(map instanceof IdentityHashMap<?,?>)
			return (Map<K, V>) ((IdentityHashMap<K,V>)map).clone();
		else if(map instanceof WeakHashMap<?,?>)
			return new WeakHashMap<>(map);
		else if(map instanceof Cloneable){
			try {
				Method cloneMethod=map.getClass().getDeclaredMethod("clone");
				if (!Modifier.isPublic(cloneMethod.getModifiers()))
					throw new IllegalArgumentException("The Map " + map.getClass() + " contained in this MapField "
                            +"doesn't hava a public clone() method!");
				return (Map<K, V>) cloneMethod.invoke(map);
			} catch (NoSuchMethodException e){
				throw new InternalError(e);
			}catch (IllegalAccessException e){
				throw new IllegalStateException(e);
			}catch (InvocationTargetException e){
				throw new RuntimeException(e.getCause());
			}
		}else
			throw new IllegalStateException();
	}
	
	/**
	 * Used by clear. A TreeMap keeps its comparator, and unlisted map types need a public
	 * no-argument constructor. An EnumMap is returned as a full clone, which keeps its key type,
	 * and the clear change then empties it.
	 */
	private Map<K,V> emptyCopy(){
		Map<K, V> map = ensureValue();
		if(map instanceof HashMap<?,?>)
			return new HashMap<K,V>();
		else if(map instanceof TreeMap<?,?>)
			return new TreeMap<K,V>(((TreeMap<K,V>)map).comparator());
		else if(map instanceof EnumMap<?,?>)
			return ((EnumMap)map).clone();
		else if(map instanceof Hashtable<?,?>)
			return new Hashtable<K,V>();
		else if(map instanceof IdentityHashMap<?,?>)
			return new IdentityHashMap<K,V>();
		else if(map instanceof WeakHashMap<?,?>)
			return new WeakHashMap<>();
		else{
			try {
				return (Map<K, V>) map.getClass().newInstance();
			}catch (IllegalAccessException e){
				throw new IllegalStateException(e);
			}catch (InstantiationException e){
				throw new IllegalArgumentException("The Map " + map.getClass() + " contained in this MapField "
                        +"doesn't hava a public constructor with no parameters!");
			}
		}
	}

	private <R> R modifyMap(@NotNull BiFunction<Map<K, V>, Map<K, V>, R> change) {
		return modifyMap(change, null);
	}

	private <R> R modifyMap(@NotNull BiFunction<Map<K, V>, Map<K, V>, R> change, @Nullable Function<Map<K, V>, Boolean> filter) {
		return modifyMap(change, filter, this::copyMap, true);
	}

	/**
	 * The filter sees the current read-only value and can veto the change, which returns null
	 * without copying. With required false a missing map is allowed: no copy is made and the
	 * change gets null for both maps. setValue is attempted only when modifiedMap is no longer the
	 * original object. Example: put(k, v) on {a=1} clones it, puts k=v into the clone, and
	 * installs {a=1, k=v}.
	 */
	private <R> R modifyMap(@NotNull BiFunction<Map<K, V>, Map<K, V>, R> change, @Nullable Function<Map<K, V>, Boolean> filter, @NotNull Supplier<Map<K, V>> copier, boolean required) {
		checkAllowChanges();
		R result;
		Map<K, V> original = null;
		Map<K, V> copy = null;
		boolean changed = false;
		try {
			synchronized (synchronizer) {
				original = required ? ensureValue() : innerValue;
				if (filter != null && !filter.apply(getValue())) {
					return null;
				}
				if (innerValue != null) {
					copy = copier.get();
				}
				modifiedMap = copy;
				result = change.apply(original, modifiedMap);
				if (modifiedMap != original) {
					changed = setValue(modifiedMap, false, false);
				}
			}
		} finally {
			if (changed) {
				if (required && original == null) throw new IllegalStateException();
				// The replaced map is handed to the listeners in finally, after the synchronizer
				// is released.
				callListeners(original);
			}
		}

		return result;
	}

	/**
	 * The consumer may edit the copy in several steps, and all the edits land as one value change
	 * with one listener call. A map must already be set.
	 */
	public void transaction(Consumer<Map<K, V>> change) {
			modifyMap((original, copy) -> {
					change.accept(copy);
					return true;
				});
	}
	
	public void transaction(Function<Map<K, V>, Map<K, V>> change) {
		transaction(change, null);
	}
	
	/**
	 * The function gets a copy, or null when no map is set, and whatever it returns becomes the
	 * new backing map, either that copy or a new map. Returning null when no map was set leaves
	 * the field unchanged.
	 */
	public void transaction(Function<Map<K, V>, Map<K, V>> change, @Nullable Function<Map<K, V>, Boolean> filter) {
		modifyMap((original, copy) -> {
			modifiedMap = change.apply(copy);
			return true;
		}, filter, this::copyMap, false);
	}
	
	/**
	 * Reads use the backing map directly and take no lock.
	 */
	@Override public int size(){
		return ensureValue().size();
	}
	
	@Override public boolean isEmpty(){
		return ensureValue().isEmpty();
	}
	
	@Override public boolean containsKey(Object key){
		return ensureValue().containsKey(key);
	}
	
	@Override public boolean containsValue(Object value){
		return ensureValue().containsValue(value);
	}
	
	@Override public V get(Object key){
		return ensureValue().get(key);
	}
	
	@Override public V put(K key, V value) {
		return modifyMap((original, copy) -> {
			return copy.put(key, value);
		});
	}
	
	/**
	 * The filter skips the copy and the listener call when the key is absent; the method then
	 * returns null, as Map.remove does.
	 */
	@Override public V remove(Object key)  {
		return modifyMap((original, copy) -> {
			return copy.remove(key);
		}, map -> {
			return map.containsKey(key);
		});
	}
	
	@Override public void putAll(@NotNull Map<? extends K, ? extends V> m) {
		modifyMap((original, copy) -> {
			copy.putAll(m);
			return true;
		});
	}
	
	/**
	 * Starts from an empty map instead of a full clone, and does nothing when the map is already
	 * empty.
	 */
	@Override public void clear() {
		modifyMap((original, copy) -> {
			copy.clear();
			return true;
		}, map -> {
			return !map.isEmpty();
		}, this::emptyCopy, true);
	}
	
	@NotNull @Override public Set<K> keySet() {
		// The views are read-only, so every change goes through modifyMap.
		return Collections.unmodifiableMap(ensureValue()).keySet();
	}
	
	@NotNull @Override public Collection<V> values() {
		return Collections.unmodifiableMap(ensureValue()).values();
	}
	
	@NotNull @Override public Set<Entry<K, V>> entrySet() {
		return Collections.unmodifiableMap(ensureValue()).entrySet();
	}
	
}
