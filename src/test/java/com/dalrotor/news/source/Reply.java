package com.dalrotor.news.source;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * Stands in for any data-source callback (getSuccess / getFailed) and records what it receives and on which
 * thread.
 */
final class Reply {
    private Object[] success;
    private String failed;
    private Thread thread;

    <T> T to(Class<T> callback) {
        return callback.cast(Proxy.newProxyInstance(callback.getClassLoader(), new Class<?>[]{callback}, (proxy, method, args) -> {
            thread = Thread.currentThread();
            if (method.getName().equals("getSuccess")) {
                success = args;
            } else {
                failed = (String) args[0];
            }
            return null;
        }));
    }

    /** Runs the main looper in steps of 50 ms, real time and the looper's, until the callback has run, at most 10 s. */
    private void await() {
        for (int i = 0; i < 200 && success == null && failed == null; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            if (success == null && failed == null) {
                sleep();
            }
        }
        assertTrue("a reply within 10 s", success != null || failed != null);
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the reply, which must be a success on the main thread, and returns its first value. */
    @SuppressWarnings("unchecked")
    <T> T value() {
        await();
        assertNull("getFailed", failed);
        assertSame("reply on the main thread", getMainLooper().getThread(), thread);
        return (T) success[0];
    }

    /** The second value of the success: web_uid or a review list's count. */
    int second() {
        value();
        return (Integer) success[1];
    }

    /** The value a local call has given before returning. */
    @SuppressWarnings("unchecked")
    <T> T now() {
        assertNotNull("answered at once", success);
        return (T) success[0];
    }

    /** Waits for the reply, which must be a failure, and returns its message. */
    String failure() {
        await();
        assertNull("getSuccess", success);
        return failed;
    }
}
