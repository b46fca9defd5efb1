/*
 * Checks, in plain JUnit, maps and sets that keep entries in index order, a map of lists, and
 * object pools that return recycled collections emptied.
 */
package com.syvorix.android.utils;

import com.syvorix.android.utils.map.ArrayMapUtils;
import com.syvorix.android.utils.map.IterableArrayMap;
import com.syvorix.android.utils.map.MapOfList;
import com.syvorix.android.utils.set.IterableArraySet;
import com.syvorix.android.utils.set.LinkedArraySet;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.*;

public class CollectionsTest {

    @Test
    public void mapsAndSetsIterateByIndex() {
        Map<String, Integer> source = new LinkedHashMap<>();
        source.put("a", 1);
        source.put("b", 2);
        IterableArrayMap<String, Integer> map = new IterableArrayMap<>();
        map.putAll(source);
        assertEquals(source, map);
        List<String> seen = new ArrayList<>();
        // iterate visits entries in order and returns the value the callback gives back, here "b"
        // for the entry whose value is 2. It also works on an ordinary LinkedHashMap, where a
        // callback that always gives null makes iterate return null.
        assertEquals("b", ArrayMapUtils.iterate(map, (k, v) -> {
            seen.add(k + v);
            return v == 2 ? k : null;
        }));
        assertEquals(Arrays.asList("a1", "b2"), seen);
        assertNull(ArrayMapUtils.iterate(source, (k, v) -> null));

        // Each key keeps duplicate values in its list, and valuesSet merges them. A key never
        // added throws IllegalArgumentException instead of returning null.
        MapOfList<String, Integer> lists = new MapOfList<>();
        lists.add("x", 1);
        lists.add("x", 1);
        lists.add("y", 2);
        assertEquals(Arrays.asList(1, 1), lists.getList("x"));
        assertEquals(Set.of(1, 2), lists.valuesSet());
        assertThrows(IllegalArgumentException.class, () -> lists.getList("z"));

        IterableArraySet<String> arraySet = new IterableArraySet<>();
        arraySet.add("q");
        assertFalse(arraySet.add("q"));
        assertEquals("q", arraySet.valueAt(arraySet.indexOf("q")));

        LinkedArraySet<String> linked = new LinkedArraySet<>();
        // The first insertion order is kept and the second "c" is dropped. removeAt(1) removes
        // "a", which moves "b" to index 1.
        for (String s : new String[]{"c", "a", "c", "b"})
            linked.add(s);
        assertEquals(Arrays.asList("c", "a", "b"), new ArrayList<>(linked));
        assertEquals("a", linked.removeAt(1));
        assertEquals("b", linked.valueAt(1));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pooledCollectionsComeBackEmpty() {
        // After recycle, get hands back the very same instance, and it has been emptied, so the
        // caller must not keep using a collection it has recycled.
        LinkedArraySet<String> set = LinkedArraySet.POOL.get();
        set.add("left over");
        LinkedArraySet.POOL.recycle(set);
        LinkedArraySet<String> again = LinkedArraySet.POOL.get();
        assertSame(set, again);
        assertTrue(again.isEmpty());

        ArrayList<String> list = ListUtils.ARRAY_LIST_POOL.get();
        list.add("left over");
        ListUtils.ARRAY_LIST_POOL.recycle(list);
        assertTrue(ListUtils.ARRAY_LIST_POOL.get().isEmpty());
    }
}
