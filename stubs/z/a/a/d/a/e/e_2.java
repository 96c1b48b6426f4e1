// Stand-in for the Play Core Task (e_2 is its shrunk name in the code): the result of a call to the
// Play Store. The stand-ins answer at once, so a task is always complete and each listener runs as
// soon as it is added. a adds a completion listener, b a failure listener, d a success listener; g is
// the result and i whether it succeeded.
package z.a.a.d.a.e;

public final class e_2<T> {
    private final T result;
    private final Exception exception;

    private e_2(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <T> e_2<T> forResult(T result) {
        return new e_2<>(result, null);
    }

    public static <T> e_2<T> forException(Exception e) {
        return new e_2<>(null, e);
    }

    public e_2<T> a(a_2<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public e_2<T> b(b_2 listener) {
        if (exception != null)
            listener.onFailure(exception);
        return this;
    }

    public e_2<T> d(c_2<? super T> listener) {
        if (exception == null)
            listener.onSuccess(result);
        return this;
    }

    public T g() {
        // A failed task throws IllegalStateException here; the real task throws
        // RuntimeExecutionException.
        if (exception != null)
            throw new IllegalStateException(exception);
        return result;
    }

    public boolean i() {
        return exception == null;
    }
}
