/*
 * Runs a ThreadPoolExecutor in which each overridden method first looks up a Clojure function by
 * the method's name in one shared map. If a function is found, it is called with this instance and
 * the arguments. Otherwise the call goes to the superclass. Primitive arguments are boxed before
 * the call, and results are cast back, with numbers read through Number so any numeric type the
 * function returns is accepted. Methods whose superclass versions throw checked exceptions wrap
 * the call in try and pass any throwable on unchanged through rethrow.
 */
package desktop_alert.proxy$java.util.concurrent;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolExecutorClosure0 extends ThreadPoolExecutor implements IProxy {

	/**
	 * Holds method name to function mappings and is read once per call by every override. It is
	 * volatile because pool worker threads call beforeExecute and afterExecute, so a map swapped
	 * in by another thread must be visible to them.
	 */
	private volatile IPersistentMap __clojureFnMap;

	/**
	 * Create a proxy
	 */
	public ThreadPoolExecutorClosure0(int corePoolSize,
			int maximumPoolSize, long keepAliveTime,
			java.util.concurrent.TimeUnit unit,
			java.util.concurrent.BlockingQueue blockingQ,
			java.util.concurrent.ThreadFactory threadFactory,
			java.util.concurrent.RejectedExecutionHandler rejectedHandler) {
		// Constructors only forward to the superclass and leave the map unset, so
		// __initClojureFnMappings has to be called before any mapping can take effect.
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, blockingQ,
				threadFactory, rejectedHandler);
	}

	/**
	 * Create a proxy
	 */
	public ThreadPoolExecutorClosure0(int corePoolSize,
			int maximumPoolSize, long keepAliveTime,
			java.util.concurrent.TimeUnit unit,
			java.util.concurrent.BlockingQueue blockingQ,
			java.util.concurrent.ThreadFactory threadFactory) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, blockingQ,
				threadFactory);
	}

	/**
	 * Create a proxy
	 */
	public ThreadPoolExecutorClosure0(int corePoolSize,
			int maximumPoolSize, long keepAliveTime,
			java.util.concurrent.TimeUnit unit,
			java.util.concurrent.BlockingQueue blockingQ,
			java.util.concurrent.RejectedExecutionHandler rejectedHandler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, blockingQ,
				rejectedHandler);
	}

	/**
	 * Create a proxy
	 */
	public ThreadPoolExecutorClosure0(int corePoolSize,
			int maximumPoolSize, long keepAliveTime,
			java.util.concurrent.TimeUnit unit,
			java.util.concurrent.BlockingQueue blockingQ) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, blockingQ);
	}

	/**
	 * Sets the mappings from method names to the Clojure functions that
	 * override them.
	 */
	public void __initClojureFnMappings(IPersistentMap m) {
		// Replaces the whole map, dropping every earlier mapping, unlike
		// __updateClojureFnMappings, which merges.
		__clojureFnMap = m;
	}

	/**
	 * Adds new mappings to the corresponding Clojure functions. This method
	 * allows overwriting the existing mappings and can be called anytime.
	 */
	public void __updateClojureFnMappings(IPersistentMap m) {
		// Conjoining a map onto a persistent map merges its entries, and a key already present
		// takes the new function. For example, {"shutdown" f1} updated with {"shutdown" f2,
		// "purge" g} yields {"shutdown" f2, "purge" g}. The field starts null, so initialisation
		// must come first.
		__clojureFnMap = (IPersistentMap) __clojureFnMap.cons(m);
	}

	/**
	 * Gets a map with the method names and the overriding functions.
	 */
	public IPersistentMap __getClojureFnMappings() {
		return __clojureFnMap;
	}

	public boolean prestartCoreThread() {
		// The mapped function must return a Boolean, because its result is cast and unboxed. A nil
		// or non-Boolean result throws instead of falling back to the superclass.
		IFn f = (IFn) RT.get(__clojureFnMap, "prestartCoreThread");
		if (f != null)
			return ((Boolean) f.invoke(this)).booleanValue();
		else
			return super.prestartCoreThread();
	}

	public int getLargestPoolSize() {
		IFn f = (IFn) RT.get(__clojureFnMap, "getLargestPoolSize");
		if (f != null)
			return ((Number) f.invoke(this)).intValue();
		else
			return super.getLargestPoolSize();
	}

	public Future submit(java.lang.Runnable task, Object result) {
		// Three submit overloads share the key "submit", so one function receives three arguments
		// here and two from the other overloads, and it must branch on its arity.
		IFn f = (IFn) RT.get(__clojureFnMap, "submit");
		if (f != null)
			return (Future) f.invoke(this, task, result);
		else
			return super.submit(task, result);
	}

	public boolean isTerminated() {
		IFn f = (IFn) RT.get(__clojureFnMap, "isTerminated");
		if (f != null)
			return ((Boolean) f.invoke(this)).booleanValue();
		else
			return super.isTerminated();
	}

	public int getMaximumPoolSize() {
		IFn f = (IFn) RT.get(__clojureFnMap, "getMaximumPoolSize");
		if (f != null)
			return ((Number) f.invoke(this)).intValue();
		else
			return super.getMaximumPoolSize();
	}

	public void purge() {
		IFn f = (IFn) RT.get(__clojureFnMap, "purge");
		if (f != null)
			f.invoke(this);
		else
			super.purge();
	}

	public boolean allowsCoreThreadTimeOut() {
		IFn f = (IFn) RT.get(__clojureFnMap, "allowsCoreThreadTimeOut");
		if (f != null)
			return ((Boolean) f.invoke(this)).booleanValue();
		else
			return super.allowsCoreThreadTimeOut();
	}

	/**
	 * The superclass starts threads up to the core size and returns how many it started. A mapped
	 * function's number is narrowed with intValue.
	 */
	public int prestartAllCoreThreads() {
		IFn f = (IFn) RT.get(__clojureFnMap, "prestartAllCoreThreads");
		if (f != null)
			return ((Number) f.invoke(this)).intValue();
		else
			return super.prestartAllCoreThreads();
	}

	public void setRejectedExecutionHandler(
			java.util.concurrent.RejectedExecutionHandler rejectedHandler) {
		IFn f = (IFn) RT
				.get(__clojureFnMap, "setRejectedExecutionHandler");
		if (f != null)
			f.invoke(this, rejectedHandler);
		else
			super.setRejectedExecutionHandler(rejectedHandler);
	}

	public String toString() {
		IFn f = (IFn) RT.get(__clojureFnMap, "toString");
		if (f != null)
			return (String) f.invoke(this);
		else
			return super.toString();
	}

	/**
	 * AbstractExecutorService.submit builds its task through newTaskFor, so even an unmapped
	 * submit still passes through this lookup. Both newTaskFor overloads share one key and differ
	 * by argument count.
	 */
	public RunnableFuture newTaskFor(java.lang.Runnable runnable,
			Object value) {
		IFn f = (IFn) RT.get(__clojureFnMap, "newTaskFor");
		if (f != null)
			return (RunnableFuture) f.invoke(this, runnable, value);
		else
			return super.newTaskFor(runnable, value);
	}

	public Object invokeAny(Collection tasks, long timeout,
			java.util.concurrent.TimeUnit unit) {
		try {
			IFn f = (IFn) RT.get(__clojureFnMap, "invokeAny");
			// The long timeout is boxed with Numbers.num before the call, and the catch passes the
			// superclass's checked exceptions on without declaring them.
			if (f != null)
				return f.invoke(this, tasks, Numbers.num(timeout), unit);
			else
				return super.invokeAny(tasks, timeout, unit);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public ThreadFactory getThreadFactory() {
		IFn f = (IFn) RT.get(__clojureFnMap, "getThreadFactory");
		if (f != null)
			return (ThreadFactory) f.invoke(this);
		else
			return super.getThreadFactory();
	}

	public long getKeepAliveTime(java.util.concurrent.TimeUnit unit) {
		IFn f = (IFn) RT.get(__clojureFnMap, "getKeepAliveTime");
		// The requested unit is passed on unchanged, so a mapped function has to do the unit
		// conversion itself.
		if (f != null)
			return ((Number) f.invoke(this, unit)).longValue();
		else
			return super.getKeepAliveTime(unit);
	}

	public RejectedExecutionHandler getRejectedExecutionHandler() {
		IFn f = (IFn) RT.get(__clojureFnMap, "getRejectedExecutionHandler");
		if (f != null)
			return (RejectedExecutionHandler) f.invoke(this);
		else
			return super.getRejectedExecutionHandler();
	}

	public boolean isTerminating() {
		IFn f = (IFn) RT.get(__clojureFnMap, "isTerminating");
		if (f != null)
			return ((Boolean) f.invoke(this)).booleanValue();
		else
			return super.isTerminating();
	}

	public List invokeAll(Collection tasks) {
		try {
			IFn f = (IFn) RT.get(__clojureFnMap, "invokeAll");
			if (f != null)
				return (List) f.invoke(this, tasks);
			else
				return super.invokeAll(tasks);
		} catch (Throwable thrown) {
			// InterruptedException from waiting on the tasks reaches the caller unwrapped through
			// rethrow.
			throw rethrow(thrown);
		}
	}

	public void afterExecute(java.lang.Runnable r, Throwable t) {
		IFn f = (IFn) RT.get(__clojureFnMap, "afterExecute");
		// The pool's worker thread calls this after each task, with t null when the task ended
		// normally. A mapped function therefore runs on pool threads, not on the caller's thread.
		if (f != null)
			f.invoke(this, r, t);
		else
			super.afterExecute(r, t);
	}

	public int getCorePoolSize() {
		IFn f = (IFn) RT.get(__clojureFnMap, "getCorePoolSize");
		if (f != null)
			return ((Number) f.invoke(this)).intValue();
		else
			return super.getCorePoolSize();
	}

	public void execute(java.lang.Runnable command) {
		IFn f = (IFn) RT.get(__clojureFnMap, "execute");
		// A mapping here replaces the superclass's queuing and thread creation entirely. A
		// function that calls execute on this instance again reaches this same lookup and calls
		// itself.
		if (f != null)
			f.invoke(this, command);
		else
			super.execute(command);
	}

	public void shutdown() {
		IFn f = (IFn) RT.get(__clojureFnMap, "shutdown");
		// With no mapping, super.shutdown can go on to call the terminated override once the pool
		// is empty.
		if (f != null)
			f.invoke(this);
		else
			super.shutdown();
	}

	public int getActiveCount() {
		IFn f = (IFn) RT.get(__clojureFnMap, "getActiveCount");
		if (f != null)
			return ((Number) f.invoke(this)).intValue();
		else
			return super.getActiveCount();
	}

	public boolean awaitTermination(long timeout,
			java.util.concurrent.TimeUnit unit) {
		try {
			IFn f = (IFn) RT.get(__clojureFnMap, "awaitTermination");
			if (f != null)
				return ((Boolean) f.invoke(this, Numbers.num(timeout), unit))
						.booleanValue();
			else
				return super.awaitTermination(timeout, unit);
		} catch (Throwable thrown) {
			// The timeout is boxed like the others, and the function's result must be a Boolean,
			// which is cast and unboxed.
			throw rethrow(thrown);
		}
	}

	public int getPoolSize() {
		IFn f = (IFn) RT.get(__clojureFnMap, "getPoolSize");
		if (f != null)
			return ((Number) f.invoke(this)).intValue();
		else
			return super.getPoolSize();
	}

	public void allowCoreThreadTimeOut(boolean value) {
		IFn f = (IFn) RT.get(__clojureFnMap, "allowCoreThreadTimeOut");
		// The primitive flag is boxed to the shared Boolean constants before it is passed.
		if (f != null)
			f.invoke(this, value ? Boolean.TRUE : Boolean.FALSE);
		else
			super.allowCoreThreadTimeOut(value);
	}

	public Future submit(Callable task) {
		IFn f = (IFn) RT.get(__clojureFnMap, "submit");
		if (f != null)
			return (Future) f.invoke(this, task);
		else
			return super.submit(task);
	}

	public List shutdownNow() {
		IFn f = (IFn) RT.get(__clojureFnMap, "shutdownNow");
		// The superclass returns the tasks that were still queued and never started. A mapped
		// function must return a List or the cast throws.
		if (f != null)
			return (List) f.invoke(this);
		else
			return super.shutdownNow();
	}

	public void beforeExecute(Thread t, java.lang.Runnable r) {
		IFn f = (IFn) RT.get(__clojureFnMap, "beforeExecute");
		// Called on the worker thread t just before it runs r, so it is the counterpart of
		// afterExecute.
		if (f != null)
			f.invoke(this, t, r);
		else
			super.beforeExecute(t, r);
	}

	public BlockingQueue getQueue() {
		IFn f = (IFn) RT.get(__clojureFnMap, "getQueue");
		if (f != null)
			return (BlockingQueue) f.invoke(this);
		else
			return super.getQueue();
	}

	public boolean isShutdown() {
		IFn f = (IFn) RT.get(__clojureFnMap, "isShutdown");
		if (f != null)
			return ((Boolean) f.invoke(this)).booleanValue();
		else
			return super.isShutdown();
	}

	public void setThreadFactory(ThreadFactory threadFactory) {
		IFn f = (IFn) RT.get(__clojureFnMap, "setThreadFactory");
		if (f != null)
			f.invoke(this, threadFactory);
		else
			super.setThreadFactory(threadFactory);
	}

	public Object clone() {
		try {
			IFn f = (IFn) RT.get(__clojureFnMap, "clone");
			// ThreadPoolExecutor does not implement Cloneable, so super.clone throws
			// CloneNotSupportedException, and the catch passes it on unchanged.
			if (f != null)
				return f.invoke(this);
			else
				return super.clone();
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public void setMaximumPoolSize(int maximumPoolSize) {
		IFn f = (IFn) RT.get(__clojureFnMap, "setMaximumPoolSize");
		// The int is boxed with Integer.valueOf, so the function receives an Integer, not a Long.
		if (f != null)
			f.invoke(this, Integer.valueOf(maximumPoolSize));
		else
			super.setMaximumPoolSize(maximumPoolSize);
	}

	public int hashCode() {
		IFn f = (IFn) RT.get(__clojureFnMap, "hashCode");
		// Mapping hashCode alone while equals falls back to the superclass, or the other way
		// round, can make the two disagree. They are usually mapped together.
		if (f != null)
			return ((Number) f.invoke(this)).intValue();
		else
			return super.hashCode();
	}

	public RunnableFuture newTaskFor(Callable callable) {
		IFn f = (IFn) RT.get(__clojureFnMap, "newTaskFor");
		if (f != null)
			return (RunnableFuture) f.invoke(this, callable);
		else
			return super.newTaskFor(callable);
	}

	public void setKeepAliveTime(long time,
			java.util.concurrent.TimeUnit unit) {
		IFn f = (IFn) RT.get(__clojureFnMap, "setKeepAliveTime");
		// The long keep-alive time is boxed with Numbers.num before the call, and the unit passes
		// through unchanged.
		if (f != null)
			f.invoke(this, Numbers.num(time), unit);
		else
			super.setKeepAliveTime(time, unit);
	}

	public long getTaskCount() {
		IFn f = (IFn) RT.get(__clojureFnMap, "getTaskCount");
		// The count is read through Number and widened or kept with longValue, so a function
		// returning an Integer also works.
		if (f != null)
			return ((Number) f.invoke(this)).longValue();
		else
			return super.getTaskCount();
	}

	public List invokeAll(Collection tasks, long timeout,
			java.util.concurrent.TimeUnit unit) {
		try {
			// Shares the key "invokeAll" with the single-argument overload, so the function sees
			// four arguments here and two there.
			IFn f = (IFn) RT.get(__clojureFnMap, "invokeAll");
			if (f != null)
				return (List) f.invoke(this, tasks, Numbers.num(timeout), unit);
			else
				return super.invokeAll(tasks, timeout, unit);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	public long getCompletedTaskCount() {
		IFn f = (IFn) RT.get(__clojureFnMap, "getCompletedTaskCount");
		if (f != null)
			return ((Number) f.invoke(this)).longValue();
		else
			return super.getCompletedTaskCount();
	}

	public void setCorePoolSize(int corePoolSize) {
		IFn f = (IFn) RT.get(__clojureFnMap, "setCorePoolSize");
		if (f != null)
			f.invoke(this, Integer.valueOf(corePoolSize));
		else
			super.setCorePoolSize(corePoolSize);
	}

	public boolean remove(java.lang.Runnable task) {
		IFn f = (IFn) RT.get(__clojureFnMap, "remove");
		// The superclass removes the task only if it is still queued. A mapped function's result
		// must be a Boolean.
		if (f != null)
			return ((Boolean) f.invoke(this, task)).booleanValue();
		else
			return super.remove(task);
	}

	public boolean equals(Object obj) {
		IFn f = (IFn) RT.get(__clojureFnMap, "equals");
		if (f != null)
			return ((Boolean) f.invoke(this, obj)).booleanValue();
		else
			return super.equals(obj);
	}

	public Future submit(java.lang.Runnable task) {
		IFn f = (IFn) RT.get(__clojureFnMap, "submit");
		if (f != null)
			return (Future) f.invoke(this, task);
		else
			return super.submit(task);
	}

	public void terminated() {
		IFn f = (IFn) RT.get(__clojureFnMap, "terminated");
		// The pool calls this once it has fully terminated, so a mapped function runs as the last
		// hook of the pool's life.
		if (f != null)
			f.invoke(this);
		else
			super.terminated();
	}

	public Object invokeAny(Collection tasks) {
		try {
			IFn f = (IFn) RT.get(__clojureFnMap, "invokeAny");
			// Shares the key "invokeAny" with the timed overload, and the catch passes checked
			// failures such as ExecutionException on unchanged.
			if (f != null)
				return f.invoke(this, tasks);
			else
				return super.invokeAny(tasks);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Rethrows any throwable unchanged without the compiler requiring it to
	 * be declared.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable is thrown as is. The
		// RuntimeException return type lets callers write throw rethrow(thrown), which tells the
		// compiler the branch ends there.
		throw (T) thrown;
	}
}
