package com.syvorix.utils.core.factory;

import java.util.Map;

/**
 * A {@link CollectionFactory} specifically for maps
 */
public interface MapFactory<K, V> extends CollectionFactory<Map<K, V>> {
}
