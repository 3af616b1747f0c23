/*
 * Builds a WindowAdapter whose window, focus and state callbacks, plus toString, clone, hashCode
 * and equals, are taken at runtime from a persistent map of Clojure functions keyed by method
 * name. Each callback reads the volatile map once and calls a found function with this adapter and
 * the WindowEvent. Otherwise it falls back to the inherited WindowAdapter method, which does
 * nothing. The map must be set with __initClojureFnMappings before __updateClojureFnMappings
 * merges new entries over it.
 */
package desktop_alert.proxy$java.awt.event;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class WindowAdapterClosure0 extends WindowAdapter implements IProxy {
	/**
	 * Volatile so callbacks running on the AWT event thread see a map set from another thread.
	 */
	private volatile IPersistentMap __clojureFnMap;

	public WindowAdapterClosure0() {
		super();
	}

	public void __initClojureFnMappings(final IPersistentMap m) {
		__clojureFnMap = m;
	}

	public void __updateClojureFnMappings(final IPersistentMap m) {
		// Fails if called before __initClojureFnMappings, because the field is still null.
		__clojureFnMap = (IPersistentMap) __clojureFnMap.cons(m);
	}

	public IPersistentMap __getClojureFnMappings() {
		return __clojureFnMap;
	}

	public void windowDeiconified(final WindowEvent event) {
		Object f = RT.get(__clojureFnMap, "windowDeiconified");
		if (f != null) {
			((IFn) f).invoke(this, event);
		} else {
			super.windowDeiconified(event);
		}
	}

	public void windowActivated(final WindowEvent event) {
		Object f = RT.get(__clojureFnMap, "windowActivated");
		if (f != null) {
			((IFn) f).invoke(this, event);
		} else {
			super.windowActivated(event);
		}
	}

	public void windowIconified(final WindowEvent event) {
		Object f = RT.get(__clojureFnMap, "windowIconified");
		if (f != null) {
			((IFn) f).invoke(this, event);
		} else {
			super.windowIconified(event);
		}
	}

	/**
	 * windowGainedFocus and windowLostFocus come from WindowFocusListener, and windowStateChanged
	 * from WindowStateListener. WindowAdapter also implements both interfaces, but these callbacks
	 * fire only if the adapter is registered for those listener kinds as well.
	 */
	public void windowLostFocus(final WindowEvent event) {
		Object f = RT.get(__clojureFnMap, "windowLostFocus");
		if (f != null) {
			((IFn) f).invoke(this, event);
		} else {
			super.windowLostFocus(event);
		}
	}

	public void windowClosing(final WindowEvent event) {
		Object f = RT.get(__clojureFnMap, "windowClosing");
		if (f != null) {
			((IFn) f).invoke(this, event);
		} else {
			super.windowClosing(event);
		}
	}

	public String toString() {
		Object f = RT.get(__clojureFnMap, "toString");
		return (String) ((f != null) ? ((IFn) f).invoke(this) : super.toString());
	}

	public void windowGainedFocus(final WindowEvent event) {
		Object f = RT.get(__clojureFnMap, "windowGainedFocus");
		if (f != null) {
			((IFn) f).invoke(this, event);
		} else {
			super.windowGainedFocus(event);
		}
	}

	public void windowStateChanged(final WindowEvent event) {
		Object f = RT.get(__clojureFnMap, "windowStateChanged");
		if (f != null) {
			((IFn) f).invoke(this, event);
		} else {
			super.windowStateChanged(event);
		}
	}

	public void windowOpened(final WindowEvent event) {
		Object f = RT.get(__clojureFnMap, "windowOpened");
		if (f != null) {
			((IFn) f).invoke(this, event);
		} else {
			super.windowOpened(event);
		}
	}

	@Override
	public Object clone() {
		try {
			Object f = RT.get(__clojureFnMap, "clone");
			// super.clone is Object.clone, which throws CloneNotSupportedException because this
			// class is not Cloneable. The catch passes that checked exception on unchanged.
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

	public void windowClosed(final WindowEvent event) {
		Object f = RT.get(__clojureFnMap, "windowClosed");
		if (f != null) {
			((IFn) f).invoke(this, event);
		} else {
			super.windowClosed(event);
		}
	}

	@Override
	public boolean equals(final Object other) {
		Object f = RT.get(__clojureFnMap, "equals");
		return (f != null) ? ((Boolean) ((IFn) f).invoke(this, other)).booleanValue() : super.equals(other);
	}

	public void windowDeactivated(final WindowEvent event) {
		Object f = RT.get(__clojureFnMap, "windowDeactivated");
		if (f != null) {
			((IFn) f).invoke(this, event);
		} else {
			super.windowDeactivated(event);
		}
	}

	// Rethrows any throwable unchecked, so undeclared checked exceptions pass through unchanged.
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
