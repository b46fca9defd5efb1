/*
 * Exercises the observable field classes: derived fields that recompute when a source changes,
 * value policies that refuse a write, strong and weak change listeners, and collection fields that
 * notify on each change. Each test builds its fields, drives them through setValue or collection
 * calls, and then checks the resulting values. Listener calls are counted in one-element arrays,
 * because a lambda cannot assign to a local variable but can change an array slot.
 */
package com.syvorix.dataBinding;

import com.syvorix.dataBinding.field.DataChangeListener;
import com.syvorix.dataBinding.field.Field;
import com.syvorix.dataBinding.field.commonfields.BiFieldTransformer;
import com.syvorix.dataBinding.field.commonfields.CommonFieldWrappers;
import com.syvorix.dataBinding.field.commonfields.FieldTransformer;
import com.syvorix.dataBinding.field.commonfields.ListField;
import com.syvorix.dataBinding.field.commonfields.MapField;
import com.syvorix.dataBinding.field.commonfields.NullField;
import com.syvorix.dataBinding.field.commonfields.SetField;
import com.syvorix.dataBinding.field.policies.PolicyRange;
import com.syvorix.dataBinding.listener.ReflectionListenerManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import static org.junit.Assert.*;

public class DataBindingTest {

    @Test
    public void derivedFieldsFollowTheirSources() {
        Field<Integer> a = new Field<>(2);
        Field<Integer> b = new Field<>(3);
        FieldTransformer<String, Integer> text = new FieldTransformer<>(a, v -> "a=" + v);
        BiFieldTransformer<Integer, Integer, Integer> product = new BiFieldTransformer<>(a, b, (x, y) -> x * y);
        CommonFieldWrappers.IntSummer<Integer> sum = new CommonFieldWrappers.IntSummer<>(a, b);
        NullField isNull = new NullField(a);
        List<Object> seen = new ArrayList<>();
        DataChangeListener<String> listener = (f, o, n, force) -> seen.add(n);
        text.getOnValueChangedListener().addStrongListener(listener);

        // With b at 3, changing a from 2 to 5 gives text "a=5", product 5 × 3 = 15 and sum 5 + 3 =
        // 8. The listener on text receives only the new string.
        a.setValue(5);
        assertEquals("a=5", text.getValue());
        assertEquals(Integer.valueOf(15), product.getValue());
        assertEquals(Integer.valueOf(8), sum.getValue());
        assertEquals(List.of("a=5"), seen);
        // The test expects a write of a value equal to the current one to return false.
        assertFalse(a.setValue(5));
        // A field added to the summer after construction joins the sum: 5 + 3 + 10 = 18.
        sum.addField(new Field<>(10));
        assertEquals(Integer.valueOf(18), sum.getValue());
        // a holds 5, not null, so the NullField built on it reports false.
        assertFalse(isNull.getValue());
    }

    @Test
    public void aPolicyRefusesAValueAndKeepsTheOldOne() {
        // With the range 1 to 5, the test expects both 5 and null to be refused and the stored 3
        // to survive, so the upper end counts as outside. A start value of 0 is refused already by
        // the constructor.
        Field<Integer> f = new Field<>(3, new PolicyRange<>(1, 5));
        assertThrows(RuntimeException.class, () -> f.setValue(5));
        assertThrows(RuntimeException.class, () -> f.setValue(null));
        assertEquals(Integer.valueOf(3), f.getValue());
        assertThrows(RuntimeException.class, () -> new Field<>(0, new PolicyRange<>(1, 5)));
        // A field built with true as its second argument refuses any later setValue with
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> new Field<>(1, true).setValue(2));
    }

    @Test
    public void weakListenersGoWithTheirOwnerStrongOnesStay() throws InterruptedException {
        Field<Integer> f = new Field<>(0);
        int[] strongCalls = {0};
        f.getOnValueChangedListener().addStrongListener((field, o, n, force) -> strongCalls[0]++);
        // The weak listener is added from a separate method so that nothing on this stack frame
        // keeps it reachable once the call returns.
        addCollectableWeakListener(f);
        // System.gc is only a request, so it is retried up to 20 times, 20 ms apart, until just
        // the strong listener is left.
        for (int i = 0; i < 20 && f.getOnValueChangedListener().getTotalNumberOfActiveListeners() > 1; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertEquals(1, f.getOnValueChangedListener().getTotalNumberOfActiveListeners());
        f.setValue(1);
        // Only the strong listener runs; the collected weak one would have failed the test had it
        // been called.
        assertEquals(1, strongCalls[0]);
    }

    private static void addCollectableWeakListener(Field<Integer> f) {
        // Capturing owner makes the lambda a new object on each call rather than a constant the
        // JVM may cache, so it can actually be collected.
        Object owner = new Object();
        f.getOnValueChangedListener().addWeakListener((field, o, n, force) -> fail("collected listener of " + owner));
    }

    @Test
    public void manyWeakListenersAllGetTheEvent() {
        Field<Integer> f = new Field<>(0);
        // The listeners are also held strongly in this list, so a collection cannot remove them
        // before the event arrives.
        List<DataChangeListener<Integer>> keep = new ArrayList<>();
        int[] calls = {0};
        for (int i = 0; i < 55; i++) {
            DataChangeListener<Integer> l = (field, o, n, force) -> calls[0]++;
            keep.add(l);
            f.getOnValueChangedListener().addWeakListener(l);
        }
        f.setValue(1);
        assertEquals(55, calls[0]);
        assertTrue(f.getOnValueChangedListener().containsListener(keep.get(0)));
        f.getOnValueChangedListener().removeListener(keep.get(0));
        f.setValue(2);
        // After one listener is removed, the second event reaches the other 54: 55 + 54 = 109.
        assertEquals(109, calls[0]);

        // a manager in single mode keeps the one listener that was set last
        ReflectionListenerManager<Runnable> single = new ReflectionListenerManager<>(Runnable.class, true);
        Runnable first = () -> calls[0] += 100, last = () -> calls[0] += 1000;
        single.setStrongListener(first);
        single.setWeakListener(last);
        single.call().run();
        // Only last ran: 109 + 1000 = 1109, and first's 100 was never added.
        assertEquals(1109, calls[0]);
    }

    @Test
    public void collectionFieldsNotifyOnEachChange() {
        ListField<String> list = new ListField<>(new ArrayList<>());
        int[] calls = {0};
        list.getOnValueChangedListener().addStrongListener((field, o, n, force) -> calls[0]++);
        list.add("a");
        list.transaction(l -> {
            l.add("b");
            l.add("c");
        });
        assertEquals(List.of("a", "b", "c"), list.getValue());
        // The single add and the whole transaction each notify once, which gives two calls for
        // three added elements.
        assertEquals(2, calls[0]);

        // a set that is not changed answers false and notifies nobody
        SetField<String> set = new SetField<>(new HashSet<>(Set.of("a")));
        set.getOnValueChangedListener().addStrongListener((field, o, n, force) -> calls[0]++);
        assertFalse(set.add("a"));
        assertFalse(set.remove("b"));
        assertTrue(set.add("b"));
        // Only the add of "b" changed the set, which adds one call to the two from the list.
        assertEquals(3, calls[0]);

        // clear keeps a TreeMap's order
        MapField<String, Integer> map = new MapField<>(new TreeMap<>(Comparator.<String>reverseOrder()));
        map.put("a", 1);
        map.clear();
        map.put("a", 1);
        map.put("b", 2);
        // The keys read back as b before a, the reverse of natural order.
        assertEquals(List.of("b", "a"), new ArrayList<>(map.keySet()));

        // the views that the fields hand out are read-only, so no change goes around them
        assertThrows(UnsupportedOperationException.class, () -> list.subList(0, 1).clear());
        assertThrows(UnsupportedOperationException.class, () -> set.iterator().remove());
        assertThrows(UnsupportedOperationException.class, () -> map.keySet().remove("a"));
    }
}
