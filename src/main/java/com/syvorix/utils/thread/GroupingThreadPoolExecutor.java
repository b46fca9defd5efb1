package com.syvorix.utils.thread;

import com.syvorix.utils.core.MathUtils;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Runs tasks for registered groups on a fixed set of daemon threads that share one FIFO queue. The
 * read/write lock guards map and joiningGroups, the runnableQueue monitor guards the queue, and
 * each GroupInfo monitor is used to wait for that group's pending count to reach zero.
 */
public class GroupingThreadPoolExecutor<E extends Exception>{

	private final ReadWriteLock lock = new ReentrantReadWriteLock();
	private final Map<Object, GroupInfo> map = new HashMap<>();
	private final Set<Object> joiningGroups = new HashSet<>();
	private final Queue<RunnableInfo<E>> runnableQueue = new ArrayDeque<>();
	private final Thread[] threads;
	private boolean isShuttedDown = false;

	public GroupingThreadPoolExecutor(int threadsCount){
		if(threadsCount < 1) throw new IllegalArgumentException("Thread count must be >= 1");
		this.threads = new Thread[threadsCount];
		for(int i = 0; i < threads.length; i++){
			threads[i] = new GroupingThread();
			threads[i].start();
			threads[i].setName("Grouping thread " + i);
		}
	}

	public void shutdown(){
		// Set before taking the lock, so an execute, addGroup or joinGroup call that has not yet
		// passed its check sees the flag and fails.
		isShuttedDown = true;
		lock.writeLock().lock();
		try{
			for(GroupInfo groupInfo : map.values()){
				// Zeroing each count and waking the waiters lets a joinGroup blocked in its wait
				// loop return.
				groupInfo.enqueuedRunnables.set(0);
				synchronized(groupInfo){
					groupInfo.notifyAll();
				}
			}
			synchronized(runnableQueue){
				runnableQueue.clear();
			}
		}finally{
			lock.writeLock().unlock();
		}
		// Interrupting ends workers that are waiting on the empty queue. A worker running a task
		// finishes it and then exits on the flag.
		for(int i = 0; i < threads.length; i++) threads[i].interrupt();
	}

	/**
	 * Clears the caller's interrupt status when throwing. A stored group exception is never
	 * cleared, so every later execute for that group throws it again, until joinGroup throws it
	 * and unregisters the group.
	 */
	private void checkExceptions(GroupInfo groupInfo) throws InterruptedException, E{
		if(Thread.interrupted()) throw new InterruptedException();
		if(groupInfo.lastException != null){
			Exception ex = groupInfo.lastException;
			if(ex instanceof RuntimeException) throw (RuntimeException) ex;
			if(ex instanceof InterruptedException){
				Thread.currentThread().interrupt();
				// Restores the caller's interrupt flag. Generics are erased, so this cast does not
				// check anything and the InterruptedException reaches the caller as is.
				throw (E) (InterruptedException) ex;
			}
			throw (E) ex;
		}
	}

	public void execute(Object group, ThrowableRunnable<E> runnable) throws InterruptedException, E{
		final GroupInfo groupInfo;
		lock.readLock().lock();
		try{
			if(isShuttedDown) throw new IllegalStateException("This executor is shutted down");
			if(!map.containsKey(group)) throw new IllegalArgumentException("The key is not added. Call addGroup first!");
			if(joiningGroups.contains(group)) throw new IllegalArgumentException("The given group is being joined. You cannot execute more jobs!");
			groupInfo = map.get(group);
			checkExceptions(groupInfo);
			// Counted under the lock and before it is queued, so a joiner can never see zero while
			// this task is still waiting to run.
			groupInfo.enqueuedRunnables.incrementAndGet();
		}finally{
			lock.readLock().unlock();
		}
		synchronized(runnableQueue){
			runnableQueue.add(new RunnableInfo<>(runnable, groupInfo));
			runnableQueue.notify();
		}
	}

	public void addGroup(Object group){
		lock.writeLock().lock();
		try{
			if(isShuttedDown) throw new IllegalStateException("This executor is shutted down");
			if(map.containsKey(group)) throw new IllegalArgumentException("Group already added");
			if(joiningGroups.contains(group)) throw new IllegalArgumentException("The given group is being joined. You cannot add it again!");
			map.put(group, new GroupInfo(group));
		}finally{
			lock.writeLock().unlock();
		}
	}

	/**
	 * Blocks until every task queued for the group has finished, then unregisters the group so the
	 * same key can be added again.
	 */
	public void joinGroup(Object group) throws InterruptedException, E{
		final GroupInfo groupInfo;
		lock.readLock().lock();
		try{
			if(isShuttedDown) throw new IllegalStateException("This executor is shutted down");
			if(!map.containsKey(group)) throw new IllegalArgumentException("The key is not added. Call addGroup first!");
			if(joiningGroups.contains(group)) throw new IllegalArgumentException("The given group is being joined. You cannot execute more jobs!");
			groupInfo = map.get(group);
		}finally{
			lock.readLock().unlock();
		}
		lock.writeLock().lock();
		try{
			// From here on, execute and addGroup reject this group.
			joiningGroups.add(group);
		}finally{
			lock.writeLock().unlock();
		}
		synchronized(groupInfo){
			try{
				// A failing task stores its exception and wakes waiters without decrementing the
				// count. The check on each wakeup is what ends the wait in that case.
				while(groupInfo.enqueuedRunnables.get() > 0){
					checkExceptions(groupInfo);
					groupInfo.wait();
				}
				checkExceptions(groupInfo);
			}catch(Exception ex){
				// On interrupt or a failed task, the group's queued tasks are dropped and the group
				// is unregistered.
				purgeGroup(group, groupInfo);
				if(ex instanceof InterruptedException) Thread.currentThread().interrupt();
				throw (E) ex;
			}
		}
		lock.writeLock().lock();
		try{
			map.remove(group);
			joiningGroups.remove(group);
		}finally{
			lock.writeLock().unlock();
		}
	}

	/**
	 * Tasks already running are not stopped. Only queued tasks are removed.
	 */
	private void purgeGroup(Object group, GroupInfo groupInfo){
		lock.writeLock().lock();
		try{
			map.remove(group);
			joiningGroups.remove(group);
		}finally{
			lock.writeLock().unlock();
		}
		synchronized(runnableQueue){
			runnableQueue.removeIf(r -> r.groupInfo == groupInfo);
		}
		groupInfo.enqueuedRunnables.set(0);
	}

	/**
	 * @param expectedCount The expected runnables to be run for the given group
	 * @return A number in [0, 1] representing a progress status for the given group
	 */
	public float getProgress(Object group, long expectedCount){
		lock.readLock().lock();
		try{
			GroupInfo info = map.get(group);
			// runCount is incremented when a task starts, so this measures started tasks. For
			// example, 30 of 120 gives 0.25. An unknown or joined group gives 0.
			return (info == null) ? 0 : MathUtils.constrain(0, 1, (float) info.runCount.get() / (float) expectedCount);
		}finally{
			lock.readLock().unlock();
		}
	}

	/**
	 * @param expectedCount The expected runnables to be run for the given group
	 * @return An integer in [0, 100] representing a progress status for the given group
	 */
	public int getProgressPercent(Object group, long expectedCount){
		return Math.round(100 * getProgress(group, expectedCount));
	}

	/**
	 * @return the time elapsed (in milliseconds) since the given group was added
	 */
	public long getElapsedTimeMillis(Object group){
		lock.readLock().lock();
		try{
			GroupInfo info = map.get(group);
			return (info == null) ? 0 : System.currentTimeMillis() - info.startTime;
		}finally{
			lock.readLock().unlock();
		}
	}

	/**
	 * @param expectedCount The expected runnables to be run for the given group
	 * @return 	The ESTIMATED execution time (in milliseconds) for the given executor.
	 * 			This value is CRUDELY calculated as <code>the elapsed time divided by completion ratio</code>
	 */
	public long getTotalTimeMillis(Object group, long expectedCount){
		lock.readLock().lock();
		try{
			// The read lock is reentrant, so the nested calls can take it again. For example, 3000
			// ms / 0.25 = 12000. With progress 0 and elapsed > 0 the result is infinity, which
			// Math.round turns into Long.MAX_VALUE. An unknown group gives 0/0 = NaN, which rounds
			// to 0.
			return Math.round(getElapsedTimeMillis(group) / getProgress(group, expectedCount));
		}finally{
			lock.readLock().unlock();
		}
	}

	/**
	 * @param expectedCount The expected runnables to be run for the given group
	 * @return 	The ESTIMATED remaining time (in milliseconds) for the given executor.
	 * 			See {@link #getTotalTimeMillis(Object, long) getTotalTimeMillis(Object, long)} for remark on correctness of this value
	 */
	public long getRemainingTimeMillis(Object group, long expectedCount){
		lock.readLock().lock();
		try{
			// For example, 12000 - 3000 = 9000. The elapsed time is read twice, so the two reads
			// can differ by a few milliseconds.
			return getTotalTimeMillis(group, expectedCount) - getElapsedTimeMillis(group);
		}finally{
			lock.readLock().unlock();
		}
	}

	public long getExecutedTasksCount(Object group){
		lock.readLock().lock();
		try{
			GroupInfo info = map.get(group);
			return (info == null) ? 0 : info.runCount.get();
		}finally{
			lock.readLock().unlock();
		}
	}

	private static class GroupInfo{
		private final long startTime = System.currentTimeMillis();
		/**
		 * Counts tasks that are queued or running and not yet finished successfully.
		 */
		private final AtomicInteger enqueuedRunnables = new AtomicInteger();
		private final AtomicInteger runCount = new AtomicInteger(0);
		private final Object group;
		private Exception lastException;

		private GroupInfo(Object group){
			this.group = group;
		}
	}

	private class GroupingThread extends Thread{

		private GroupingThread(){
			// Daemon, so idle workers do not keep the JVM alive.
			this.setDaemon(true);
		}

		@Override
		public void run(){
			while(!isShuttedDown){
				final RunnableInfo<E> r;
				try{
					synchronized(runnableQueue){
						while(runnableQueue.isEmpty()) runnableQueue.wait();
						r = runnableQueue.poll();
					}
				}catch(InterruptedException ex){
					return;
				}
				try{
					// The index is the group's runCount before the increment: 0, 1, 2 and so on,
					// in start order.
					r.runnable.run(r.groupInfo.runCount.getAndIncrement());
					if(r.groupInfo.enqueuedRunnables.decrementAndGet() == 0) synchronized(r.groupInfo){
						r.groupInfo.notifyAll();
					}
				}catch(Throwable ex){
					// Overwrites any earlier failure of the group. An Error is kept as the cause of
					// a RuntimeException, so the worker lives on and the joiner gets it.
					r.groupInfo.lastException = ex instanceof Exception ? (Exception) ex : new RuntimeException(ex);
					synchronized(r.groupInfo){
						r.groupInfo.notifyAll();
					}
				}
			}
		}
	}

	private static class RunnableInfo<E extends Exception>{
		private final ThrowableRunnable<E> runnable;
		private final GroupInfo groupInfo;

		private RunnableInfo(ThrowableRunnable<E> runnable, GroupInfo groupInfo){
			this.runnable = runnable;
			this.groupInfo = groupInfo;
		}
	}

}
