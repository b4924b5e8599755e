// Stand-in for Play services' TaskCompletionSource: the producer side of a Task.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Source<TResult> task = new Source<>();

    public Task<TResult> getTask() {
        return task;
    }

    /**
     * A second completion is ignored here; the real source throws.
     */
    public void setResult(TResult result) {
        task.finish(result, null, false);
    }

    public void setException(Exception exception) {
        task.finish(null, exception, false);
    }

    private static final class Source<T> extends Task<T> {
    }
}
