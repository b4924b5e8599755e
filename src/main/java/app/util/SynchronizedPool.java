/*
 * Wraps SimplePool's acquire and release in a private lock so that one pool can be shared between
 * threads. The constructor argument is passed to SimplePool as its size.
 */
package app.util;

import androidx.core.util.Pools;

import kotlin.jvm.internal.Intrinsics;

public class SynchronizedPool extends Pools.SimplePool {
	private final Object lock;

	public SynchronizedPool(int minPoolSize) {
		super(minPoolSize);
		lock = new Object();
	}

	@Override
	public boolean release(Object instance) {
		Intrinsics.checkNotNullParameter(instance, "instance");
		synchronized (lock) {
			return super.release(instance);
		}
	}

	@Override
	public Object acquire() {
		synchronized (lock) {
			return super.acquire();
		}
	}
}
