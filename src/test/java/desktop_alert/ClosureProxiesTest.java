/*
 * Checks the generated proxy classes named Closure0, which route each overridden method to the
 * function stored under that method's name in a map installed by init-proxy, passing the proxy
 * itself as the first argument. Methods left out of the map fall back to the superclass, or throw
 * UnsupportedOperationException where the superclass method is abstract. Each test installs a map,
 * drives the proxy through its normal Java API and asserts what the mapped functions saw or
 * returned.
 */
package desktop_alert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import clojure.java.api.Clojure;
import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.RT;
import clojure.lang.Util;
import clojure.tools.logging.proxy$java.io.ByteArrayOutputStreamClosure0;
import desktop_alert.proxy$java.awt.event.WindowAdapterClosure0;
import desktop_alert.proxy$java.util.TimerTaskClosure0;
import desktop_alert.proxy$java.util.concurrent.ThreadPoolExecutorClosure0;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

public class ClosureProxiesTest {
	/**
	 * init-proxy, update-proxy and proxy-mappings each take the proxy as their first argument,
	 * which mirrors how Clojure code would install or read a proxy's method map.
	 */
	private static final IFn INIT_PROXY = Clojure.var("clojure.core", "init-proxy");
	private static final IFn UPDATE_PROXY = Clojure.var("clojure.core", "update-proxy");
	private static final IFn PROXY_MAPPINGS = Clojure.var("clojure.core", "proxy-mappings");
	private static final IFn PROXY_CALL_WITH_SUPER = Clojure.var("clojure.core", "proxy-call-with-super");

	@Test
	public void logStreamHandsEachPrintedLineToFlush() {
		final List<String> lines = new ArrayList<>();
		ByteArrayOutputStreamClosure0 stream = new ByteArrayOutputStreamClosure0();
		// Because self is the proxy, the fn can read and clear the inherited buffer; trim drops
		// the newline println wrote, and an empty flush records nothing.
		INIT_PROXY.invoke(stream, RT.map("flush", new AFn() {
			public Object invoke(final Object self) {
				ByteArrayOutputStream buffer = (ByteArrayOutputStream) self;
				String text = buffer.toString().trim();
				buffer.reset();
				if (!text.isEmpty()) {
					lines.add(text);
				}
				return null;
			}
		}));
		// With autoflush on, each println flushes, so the mapped fn drains the buffer after every
		// line and size stays 0.
		PrintStream log = new PrintStream(stream, true);
		log.println("first line");
		assertEquals(0, stream.size());
		log.println("second line");
		assertEquals(0, stream.size());
		assertEquals(Arrays.asList("first line", "second line"), lines);

		// These methods are unmapped, so ByteArrayOutputStream's own code runs: 'a', then "bc",
		// then one byte at offset 1 of "xdy", which is 'd', giving "abcd" with size 4.
		stream.write('a');
		stream.write(new byte[] { 'b', 'c' });
		stream.write(new byte[] { 'x', 'd', 'y' }, 1, 1);
		assertEquals("abcd", stream.toString());
		assertEquals(4, stream.size());
		stream.reset();
		assertEquals(0, stream.size());
	}

	@Test
	public void windowAdapterHandsMappedEventsOn() {
		final List<Object> calls = new ArrayList<>();
		WindowAdapterClosure0 adapter = new WindowAdapterClosure0();
		INIT_PROXY.invoke(adapter, RT.map("windowClosing", new AFn() {
			public Object invoke(final Object self, final Object event) {
				calls.add(self);
				calls.add(event);
				return null;
			}
		}));
		// windowOpened is unmapped and keeps the adapter's empty body, so only windowClosing is
		// recorded, as the proxy followed by the null event.
		adapter.windowOpened(null);
		adapter.windowClosing(null);
		assertEquals(Arrays.asList(adapter, null), calls);
	}

	@Test
	public void timerTaskRunsItsFnOnATimer() throws InterruptedException {
		final CountDownLatch ran = new CountDownLatch(1);
		TimerTaskClosure0 task = new TimerTaskClosure0();
		INIT_PROXY.invoke(task, RT.map("run", new AFn() {
			public Object invoke(final Object self) {
				ran.countDown();
				return null;
			}
		}));
		Timer timer = new Timer(true);
		timer.schedule(task, 10);
		assertTrue(ran.await(5, TimeUnit.SECONDS));

		TimerTaskClosure0 idle = new TimerTaskClosure0();
		// With an empty map, run, which is abstract in TimerTask, has no body and throws, but
		// cancel still comes from the superclass: true for a scheduled task, false on repeat.
		INIT_PROXY.invoke(idle, RT.map());
		assertThrows(UnsupportedOperationException.class, idle::run);
		timer.schedule(idle, 60000);
		assertTrue(idle.cancel());
		assertFalse(idle.cancel());
		timer.cancel();
	}

	@Test
	public void poolRunsWorkAndCallsItsHooks() throws Exception {
		final List<String> hooks = Collections.synchronizedList(new ArrayList<String>());
		ThreadPoolExecutorClosure0 pool = new ThreadPoolExecutorClosure0(1, 1, 0, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		INIT_PROXY.invoke(pool, RT.map("beforeExecute", new AFn() {
			public Object invoke(final Object self, final Object thread, final Object task) {
				hooks.add("before");
				return null;
			}
		}, "afterExecute", new AFn() {
			public Object invoke(final Object self, final Object task, final Object thrown) {
				hooks.add("after " + thrown);
				return null;
			}
		}, "terminated", new AFn() {
			public Object invoke(final Object self) {
				hooks.add("terminated");
				return null;
			}
		}, "getPoolSize", new AFn() {
			public Object invoke(final Object self) {
				// The Long result is narrowed to the int that getPoolSize declares, so callers see
				// 7 though the pool has one thread.
				return 7L;
			}
		}));
		// A single task gives one before and one after, with a null throwable; terminated fires
		// only once shutdown lets the pool finish.
		assertEquals("done", pool.submit(() -> "done").get());
		assertEquals(7, pool.getPoolSize());
		pool.shutdown();
		assertTrue(pool.awaitTermination(5, TimeUnit.SECONDS));
		assertEquals(Arrays.asList("before", "after null", "terminated"), hooks);
	}

	@Test
	public void updateProxyLayersMappingsAndProxySuperReachesTheParent() {
		IFn shout = new AFn() {
			public Object invoke(final Object self) {
				return "!";
			}
		};
		IFn keep = new AFn() {
			public Object invoke(final Object self) {
				return null;
			}
		};
		IFn quote = new AFn() {
			public Object invoke(final Object self) {
				// what (proxy-super toString) expands to
				return "<" + PROXY_CALL_WITH_SUPER.invoke(new AFn() {
					public Object invoke() {
						return self.toString();
					}
				}, self, "toString") + ">";
			}
		};
		ByteArrayOutputStreamClosure0 stream = new ByteArrayOutputStreamClosure0();
		INIT_PROXY.invoke(stream, RT.map("toString", shout, "reset", keep));
		// The update merges into the existing map, so toString now maps to quote and reset keeps
		// the keep fn.
		UPDATE_PROXY.invoke(stream, RT.map("toString", quote));
		assertEquals(RT.map("toString", quote, "reset", keep), PROXY_MAPPINGS.invoke(stream));

		stream.write('a');
		// Since reset maps to a no-op, the byte survives and the superclass toString yields "a".
		stream.reset();
		assertEquals("<a>", stream.toString());
		assertEquals(RT.map("toString", quote, "reset", keep), PROXY_MAPPINGS.invoke(stream));
	}

	@Test
	public void exceptionsPassThroughUnchanged() {
		final IOException failure = new IOException("disk full");
		ByteArrayOutputStreamClosure0 stream = new ByteArrayOutputStreamClosure0();
		INIT_PROXY.invoke(stream, RT.map("close", new AFn() {
			public Object invoke(final Object self) {
				// sneakyThrow lets the checked IOException leave invoke undeclared, and close
				// hands the same instance to its caller.
				throw Util.sneakyThrow(failure);
			}
		}));
		assertSame(failure, assertThrows(IOException.class, stream::close));

		// None of the four proxy classes can be cloned, even with no map installed.
		assertThrows(CloneNotSupportedException.class, stream::clone);
		assertThrows(CloneNotSupportedException.class, new WindowAdapterClosure0()::clone);
		assertThrows(CloneNotSupportedException.class, new TimerTaskClosure0()::clone);
		assertThrows(CloneNotSupportedException.class,
				new ThreadPoolExecutorClosure0(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>())::clone);
	}
}
