/*
 * Lets a ByteArrayOutputStream have its public methods replaced at runtime by Clojure functions
 * held in a persistent map keyed by method name. Each override looks up its name with RT.get and
 * calls a found function with this stream first and the original arguments after. If no function
 * is found, it runs the inherited behaviour. __initClojureFnMappings installs the map, and
 * __updateClojureFnMappings then merges more entries into it.
 */
package clojure.tools.logging.proxy$java.io;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

public class ByteArrayOutputStreamClosure0 extends ByteArrayOutputStream implements IProxy {
	/**
	 * Volatile so a map installed on one thread is seen by calls on another; each method reads it
	 * once per call.
	 */
	private volatile IPersistentMap __clojureFnMap;

	public ByteArrayOutputStreamClosure0() {
	}

	public ByteArrayOutputStreamClosure0(final int size) {
		super(size);
	}

	public void __initClojureFnMappings(final IPersistentMap m) {
		__clojureFnMap = m;
	}

	public void __updateClojureFnMappings(final IPersistentMap m) {
		// Merges by key: for example, {write f1, close f2} updated with {write f3} gives write f3
		// and close f2. Before init the field is null, so this call fails until
		// __initClojureFnMappings has run.
		__clojureFnMap = (IPersistentMap) __clojureFnMap.cons(m);
	}

	public IPersistentMap __getClojureFnMappings() {
		return __clojureFnMap;
	}

	public void write(final byte[] bytes, final int offset, final int length) {
		// All three write overloads share the "write" key. One function must therefore take four
		// arguments here, and two from both write(byte[]) and write(int), telling those two calls
		// apart by argument type.
		Object f = RT.get(__clojureFnMap, "write");
		if (f != null) {
			((IFn) f).invoke(this, bytes, offset, length);
		} else {
			super.write(bytes, offset, length);
		}
	}

	public void write(final byte[] bytes) {
		// The catch lets checked exceptions escape even though this override declares none. These
		// include the IOException that OutputStream declares for write(byte[]) and any checked
		// exception thrown by the mapped function.
		try {
			Object f = RT.get(__clojureFnMap, "write");
			if (f != null) {
				((IFn) f).invoke(this, bytes);
			} else {
				super.write(bytes);
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	public String toString() {
		Object f = RT.get(__clojureFnMap, "toString");
		// A mapped toString must return a String, or this cast throws ClassCastException.
		// toString(int) and toString(String) use the same key, calling it with a second argument.
		return (String) ((f != null) ? ((IFn) f).invoke(this) : super.toString());
	}

	public String toString(final int hibyte) {
		Object f = RT.get(__clojureFnMap, "toString");
		return (String) ((f != null) ? ((IFn) f).invoke(this, hibyte) : super.toString(hibyte));
	}

	public void reset() {
		Object f = RT.get(__clojureFnMap, "reset");
		if (f != null) {
			((IFn) f).invoke(this);
		} else {
			super.reset();
		}
	}

	public String toString(final String charsetName) {
		try {
			Object f = RT.get(__clojureFnMap, "toString");
			return (String) ((f != null) ? ((IFn) f).invoke(this, charsetName) : super.toString(charsetName));
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	public byte[] toByteArray() {
		Object f = RT.get(__clojureFnMap, "toByteArray");
		return (byte[]) ((f != null) ? ((IFn) f).invoke(this) : super.toByteArray());
	}

	public void close() {
		try {
			Object f = RT.get(__clojureFnMap, "close");
			if (f != null) {
				((IFn) f).invoke(this);
			} else {
				super.close();
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	public void writeTo(final OutputStream out) {
		try {
			Object f = RT.get(__clojureFnMap, "writeTo");
			if (f != null) {
				((IFn) f).invoke(this, out);
			} else {
				super.writeTo(out);
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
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

	@Override
	public boolean equals(final Object other) {
		Object f = RT.get(__clojureFnMap, "equals");
		return (f != null) ? ((Boolean) ((IFn) f).invoke(this, other)).booleanValue() : super.equals(other);
	}

	public void write(final int b) {
		Object f = RT.get(__clojureFnMap, "write");
		if (f != null) {
			((IFn) f).invoke(this, b);
		} else {
			super.write(b);
		}
	}

	public int size() {
		Object f = RT.get(__clojureFnMap, "size");
		return (f != null) ? ((Number) ((IFn) f).invoke(this)).intValue() : super.size();
	}

	public void flush() {
		try {
			Object f = RT.get(__clojureFnMap, "flush");
			if (f != null) {
				((IFn) f).invoke(this);
			} else {
				super.flush();
			}
		} catch (Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	// Rethrows any throwable unchecked, so undeclared checked exceptions pass through unchanged.
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}
}
