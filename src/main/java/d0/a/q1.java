package d0.a;

import java.util.concurrent.CancellationException;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.DisposableHandle;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

/**
 * Static forwards to JobKt; each method returns or throws whatever the JobKt method it calls
 * does.
 */
public final class q1 {
    public static final CompletableJob a(Job job) {
        return JobKt.Job(job);
    }

    /**
     * The trailing int is Kotlin's default-argument mask, as in JobKt.Job$default (which Java cannot
     * call): bit 1 makes the job parentless. The Object is unused.
     */
    public static CompletableJob b(Job job, int i, Object obj) {
        if ((i & 1) != 0)
            job = null;
        return JobKt.Job(job);
    }

    public static final void c(CoroutineContext coroutineContext, CancellationException cancellationException) {
        JobKt.cancel(coroutineContext, cancellationException);
    }

    public static final DisposableHandle d(Job job, DisposableHandle disposableHandle) {
        return JobKt.disposeOnCompletion(job, disposableHandle);
    }

    public static final void e(CoroutineContext coroutineContext) {
        JobKt.ensureActive(coroutineContext);
    }

    public static final void f(Job job) {
        JobKt.ensureActive(job);
    }
}
