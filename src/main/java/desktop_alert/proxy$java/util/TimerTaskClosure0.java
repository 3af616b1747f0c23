/*
 * Builds a TimerTask whose run, cancel, scheduledExecutionTime and Object methods are taken at
 * runtime from a persistent map of Clojure functions keyed by method name. Each function is called
 * with this task as its first argument. Where no function is mapped, the inherited TimerTask
 * behaviour runs, except for run, which has none. __initClojureFnMappings must come before
 * __updateClojureFnMappings.
 */
package desktop_alert.proxy$java.util;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import java.util.TimerTask;

public class TimerTaskClosure0 extends TimerTask implements IProxy {
	/**
	 * Volatile because a Timer calls run on its own background thread, which must see the map
	 * installed by the scheduling thread.
	 */
	private volatile IPersistentMap __clojureFnMap;

	public TimerTaskClosure0() {
		super();
	}

	public void __initClojureFnMappings(final IPersistentMap m) {
		__clojureFnMap = m;
	}

	public void __updateClojureFnMappings(final IPersistentMap m) {
		__clojureFnMap = (IPersistentMap) __clojureFnMap.cons(m);
	}

	public IPersistentMap __getClojureFnMappings() {
		return __clojureFnMap;
	}

	@Override
	public Object clone() {
		try {
			Object f = RT.get(__clojureFnMap, "clone");
			return (f != null) ? ((IFn) f).invoke(this) : super.clone();
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	@Override
	public int hashCode() {
		Object f = RT.get(__clojureFnMap, "hashCode");
		return (f != null) ? ((Number) ((IFn) f).invoke(this)).intValue() : super.hashCode();
	}

	public String toString() {
		Object f = RT.get(__clojureFnMap, "toString");
		return (String) ((f != null) ? ((IFn) f).invoke(this) : super.toString());
	}

	@Override
	public boolean equals(final Object other) {
		Object f = RT.get(__clojureFnMap, "equals");
		return (f != null) ? ((Boolean) ((IFn) f).invoke(this, other)).booleanValue() : super.equals(other);
	}

	@Override
	public long scheduledExecutionTime() {
		Object f = RT.get(__clojureFnMap, "scheduledExecutionTime");
		return (f != null) ? ((Number) ((IFn) f).invoke(this)).longValue() : super.scheduledExecutionTime();
	}

	@Override
	public boolean cancel() {
		Object f = RT.get(__clojureFnMap, "cancel");
		return (f != null) ? ((Boolean) ((IFn) f).invoke(this)).booleanValue() : super.cancel();
	}

	public void run() {
		Object f = RT.get(__clojureFnMap, "run");
		if (f != null) {
			((IFn) f).invoke(this);
		} else {
			// TimerTask.run is abstract, so without a mapped "run" function the task throws here
			// each time the timer fires it.
			throw new UnsupportedOperationException("run");
		}
	}

	// Rethrows any throwable unchecked, so undeclared checked exceptions pass through unchanged.
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
