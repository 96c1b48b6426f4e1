// Stand-in for the Play Core Task: the result of a call to the Play Store. The stand-ins answer at
// once, so a task is always complete and each listener runs as soon as it is added.
package com.google.android.play.core.tasks;

public final class Task<ResultT> {
    private final ResultT result;
    private final Exception exception;

    private Task(ResultT result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public static <ResultT> Task<ResultT> forResult(ResultT result) {
        return new Task<>(result, null);
    }

    public static <ResultT> Task<ResultT> forException(Exception e) {
        return new Task<>(null, e);
    }

    public Task<ResultT> addOnCompleteListener(OnCompleteListener<ResultT> listener) {
        // Runs on the calling thread; Play Core posts listeners to the main thread.
        listener.onComplete(this);
        return this;
    }

    public Task<ResultT> addOnFailureListener(OnFailureListener listener) {
        if (exception != null)
            listener.onFailure(exception);
        return this;
    }

    public Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener) {
        if (exception == null)
            listener.onSuccess(result);
        return this;
    }

    public ResultT getResult() {
        // Play Core throws RuntimeExecutionException here instead.
        if (exception != null)
            throw new IllegalStateException(exception);
        return result;
    }

    public boolean isSuccessful() {
        return exception == null;
    }
}
