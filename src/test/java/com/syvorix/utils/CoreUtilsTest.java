/*
 * Spot-checks the core helpers: joining strings and comparing versions, comparing numbers across
 * types, rounding, converting tuples, and composing functions. It also covers an object pool and
 * the copying of an array into a list.
 */
package com.syvorix.utils;

import com.syvorix.androidSupport.java8.util.function.Function;
import com.syvorix.androidSupport.java8.util.function.UnaryOperator;
import com.syvorix.androidSupport.java8.util.function.UnaryOperator$$CC;
import com.syvorix.utils.core.FunctionWithThrowable;
import com.syvorix.utils.core.ListUtils;
import com.syvorix.utils.core.MathUtils;
import com.syvorix.utils.core.NumberUtils;
import com.syvorix.utils.core.ObjectPool;
import com.syvorix.utils.core.StringUtils;
import com.syvorix.utils.core.tuples.BiTuple;
import com.syvorix.utils.core.tuples.NTuple;
import com.syvorix.utils.core.tuples.TriTuple;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.List;

import static org.junit.Assert.*;

public class CoreUtilsTest {

    @Test
    public void utilitiesDoTheirSums() throws Exception {
        assertEquals("a, b, c", StringUtils.join(", ", "a", "b", "c"));
        assertEquals("abab", StringUtils.repeat("ab", 2));
        // Versions compare part by part as numbers, so 10 beats 9 even though "1.10" sorts before
        // "1.9" as text.
        assertTrue(StringUtils.versionCompare("1.10", "1.9") > 0);
        assertTrue(StringUtils.versionCompare("2a", "2b") < 0);
        assertTrue(NumberUtils.equals(2, 2.0));
        assertEquals(0, NumberUtils.compare(new BigDecimal("2.0"), new BigDecimal("2.00")));
        // Both values round to the same double, so the compare must keep them as longs to see the
        // difference of 1.
        assertTrue(NumberUtils.compare(Long.MAX_VALUE, Long.MAX_VALUE - 1) > 0);
        assertEquals(9, MathUtils.max(3, 9, 1));
        // Rounding goes to the nearest multiple: -18 is 2 from -20 and 3 from -15, and -380 is 20
        // from -400 and 80 from -300.
        assertEquals(-20, MathUtils.roundInt(-18, 5));
        assertEquals(-400, MathUtils.roundLong(-380, 100));

        TriTuple<String, Integer, Boolean> tri = new TriTuple<>("a", 1, true);
        BiTuple<String, Integer> bi = tri.asBiTuple();
        assertEquals("a", bi.getFirst());
        assertEquals(5, tri.asQuadTuple(2.0).asPenTuple('e').size());
        // A TriTuple is not equal to an NTuple that holds the same three elements.
        assertNotEquals(tri, new NTuple("a", 1, true));

        Function<Integer, Integer> plusOne = x -> x + 1;
        Function<Integer, Integer> twice = x -> x * 2;
        // andThen applies plusOne first, giving (1 + 1) × 2 = 4. compose applies twice first,
        // giving 1 × 2 + 1 = 3.
        assertEquals(Integer.valueOf(4), plusOne.andThen(twice).apply(1));
        assertEquals(Integer.valueOf(3), plusOne.compose(twice).apply(1));
        UnaryOperator<Integer> identity = UnaryOperator$$CC.identity$$STATIC$$();
        assertEquals(Integer.valueOf(6), identity.andThen(twice).apply(3));
        // A null argument is refused when the functions are composed, not later when the result is
        // applied.
        assertThrows(NullPointerException.class, () -> plusOne.andThen(null));
        FunctionWithThrowable<String, Integer, Exception> parse = Integer::parseInt;
        assertEquals(Integer.valueOf(43), parse.andThen(x -> x + 1).apply("42"));
    }

    @Test
    public void poolsReuseAndListsStayModifiable() {
        ObjectPool<StringBuilder> pool = new ObjectPool<>(StringBuilder::new, 1);
        StringBuilder first = pool.get();
        pool.recycle(first);
        pool.recycle(new StringBuilder());
        // The pool has size 1 and hands back first. The builder recycled after it is not what the
        // next get returns.
        assertSame(first, pool.get());
        assertNotSame(first, pool.get());

        String[] array = {"a", "b"};
        List<String> list = ListUtils.fromArray(array);
        list.add("c");
        list.set(0, "z");
        // The list is a copy: set changes the list but not the array, and add works on it.
        assertEquals("a", array[0]);
        assertEquals(3, list.size());
    }
}
