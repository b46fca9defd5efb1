/*
 * Exercises the thread helpers: a grouping pool whose groups are joined one at a time, and a
 * parallel executor that gives each worker its own index. It also covers a pool whose join
 * rethrows a task's checked exception, and DebouncerThread. DebouncerThread batches the objects of
 * a burst into one executeOperation call, after a quiet delay or after a maximum wait. Results are
 * gathered in thread-safe collections and checked after joins or fixed sleeps.
 */
package com.syvorix.utils;

import com.syvorix.utils.thread.DebouncerThread;
import com.syvorix.utils.thread.GroupingThreadPoolExecutor;
import com.syvorix.utils.thread.ParallelExecutor;
import com.syvorix.utils.thread.ThreadUtils;
import com.syvorix.utils.thread.ThrowableRunnable;
import com.syvorix.utils.thread.ThrowingThreadPoolExecutor;

import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

public class ThreadsTest {

    @Test(timeout = 20000)
    public void executorsRunEveryTaskAndJoin() throws Exception {
        GroupingThreadPoolExecutor<RuntimeException> grouping = new GroupingThreadPoolExecutor<>(2);
        AtomicInteger done = new AtomicInteger();
        grouping.addGroup("g");
        for (int i = 0; i < 10; i++)
            grouping.execute("g", idx -> done.incrementAndGet());
        // joinGroup returns after all ten tasks of g have finished, so the counter is read only
        // once they have all run.
        grouping.joinGroup("g");
        assertEquals(10, done.get());
        // a failing task ends the join, which unregisters the group
        grouping.addGroup("g");
        grouping.execute("g", idx -> {
            throw new AssertionError("broken");
        });
        // The AssertionError thrown by the task reaches the caller as the cause of a
        // RuntimeException.
        assertTrue(assertThrows(RuntimeException.class, () -> grouping.joinGroup("g")).getCause() instanceof AssertionError);
        grouping.addGroup("g");
        grouping.shutdown();

        Set<Long> indexes = ConcurrentHashMap.newKeySet();
        new ParallelExecutor(indexes::add, 4).execute();
        // The test expects four workers to receive the indexes 0 to 3.
        assertEquals(Set.of(0L, 1L, 2L, 3L), indexes);

        // the first failure is reported, not the interruptions that it causes
        ThrowingThreadPoolExecutor<IOException> throwing = new ThrowingThreadPoolExecutor<>(2);
        CountDownLatch started = new CountDownLatch(1);
        throwing.execute(idx -> {
            started.countDown();
            Thread.sleep(10_000);
        });
        throwing.execute(idx -> {
            // The second task throws only after the first one has entered its long sleep.
            started.await();
            throw new IOException("boom");
        });
        // join rethrows the IOException from the second task.
        assertThrows(IOException.class, throwing::join);
        // An Error thrown by a task comes out of parallelExecute with the same type.
        assertThrows(AssertionError.class, () -> ThreadUtils.<RuntimeException>parallelExecute((ThrowableRunnable<RuntimeException>) idx -> {
            throw new AssertionError("broken");
        }));
    }

    @Test
    public void aBurstOfDebouncesFiresOnceWithItsObjects() throws Exception {
        List<List<String>> batches = new CopyOnWriteArrayList<>();
        DebouncerThread<String> debouncer = new DebouncerThread<String>(150, null) {
            @Override
            public void executeOperation(List<String> objects) {
                batches.add(new ArrayList<>(objects));
            }
        };
        debouncer.start();
        for (String s : new String[]{"a", "b", "c"}) {
            // The three calls come 30 ms apart, well inside the 150 ms delay, so they fold into
            // one batch. The 400 ms wait leaves room for that batch to fire.
            debouncer.debounce(s);
            Thread.sleep(30);
        }
        Thread.sleep(400);
        assertEquals(Collections.singletonList(List.of("a", "b", "c")), batches);
        debouncer.debounce("d");
        Thread.sleep(400);
        // A later, lone debounce forms its own batch.
        assertEquals(List.of("d"), batches.get(1));
        debouncer.interrupt();
        debouncer.join(1000);
        // Interrupting the thread ends it within the one-second join.
        assertFalse(debouncer.isAlive());
    }

    @Test
    public void maxWaitCutsALongBurst() throws Exception {
        AtomicInteger runs = new AtomicInteger();
        DebouncerThread<Void> debouncer = new DebouncerThread<Void>(200, 300L) {
            @Override
            public void executeOperation(List<Void> objects) {
                runs.incrementAndGet();
            }
        };
        debouncer.start();
        long end = System.currentTimeMillis() + 700;
        while (System.currentTimeMillis() < end) {
            // Calls every 50 ms never leave 200 ms of quiet, so any run during the 700 ms burst
            // has to come from the 300 ms maximum wait.
            debouncer.debounce();
            Thread.sleep(50);
        }
        assertTrue("runs: " + runs.get(), runs.get() >= 1);
        debouncer.interrupt();
    }
}
