package com.lorlalix.host;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Interceptor;
import org.robolectric.internal.bytecode.MethodRef;
import org.robolectric.internal.bytecode.MethodSignature;
import org.robolectric.util.Function;

/**
 * Host adaptation for the push services of both generations (act/ and ui/ PushService and
 * PushNoticeService), whose threads sleep 10 to 30 minutes between polls: in the classes the test
 * instruments (@Config(instrumentedPackages)), the first sleep of each of those threads passes at once,
 * as if its time had come; every other sleep is a real one.
 */
public class PushRunner extends RobolectricTestRunner {

	public PushRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected Collection<Interceptor> findInterceptors() {
		List<Interceptor> all = new ArrayList<Interceptor>(super.findInterceptors());
		all.add(new Sleep());
		return all;
	}

	/** Made again by Robolectric inside the sandbox, hence public with no arguments. */
	public static class Sleep extends Interceptor {
		private static final Set<Thread> WOKEN = ConcurrentHashMap.newKeySet();

		public Sleep() {
			super(new MethodRef(Thread.class, "sleep"),
					new MethodRef("com.lorlalix.ui.PushService$MessageThread", "sleep"),
					new MethodRef("com.lorlalix.ui.PushNoticeService$PushNoticeThread", "sleep"));
		}

		public static void sleep(long ms) throws InterruptedException {
			String name = Thread.currentThread().getClass().getName();
			if (!(name.startsWith("com.lorlalix.act.Push") || name.startsWith("com.lorlalix.ui.Push"))
					|| !WOKEN.add(Thread.currentThread())) {
				Thread.sleep(ms);
			}
		}

		@Override
		public Function<Object, Object> handle(MethodSignature signature) {
			return (theClass, value, params) -> {
				try {
					if (params.length == 1) {
						sleep((Long) params[0]);
					} else {
						Thread.sleep((Long) params[0], (Integer) params[1]);
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				return null;
			};
		}

		@Override
		public MethodHandle getMethodHandle(String name, MethodType type) throws NoSuchMethodException, IllegalAccessException {
			return type.parameterCount() == 1 ? MethodHandles.lookup().findStatic(Sleep.class, "sleep", type)
					: MethodHandles.lookup().findStatic(Thread.class, name, type);
		}
	}
}
