package d0.a;

import java.util.concurrent.CancellationException;

/**
 * Static forwards to r1; each method returns or throws whatever the r1 method of the same letter
 * does.
 */
public final class q1 {
    public static final r_2 a(m1 job) {
        return r1.a(job);
    }

    /**
     * The trailing int and Object go through to r1.b unchanged.
     */
    public static r_2 b(m1 job, int i, Object obj) {
        return r1.b(job, i, obj);
    }

    public static final void c(c0.y.g_2 coroutineContext, CancellationException cancellationException) {
        r1.c(coroutineContext, cancellationException);
    }

    public static final w0 d(m1 job, w0 disposableHandle) {
        return r1.d(job, disposableHandle);
    }

    public static final void e(c0.y.g_2 coroutineContext) {
        r1.e(coroutineContext);
    }

    public static final void f(m1 job) {
        r1.f(job);
    }
}
