/*
 * Public wrapper that exposes a TaskCompletionSource as a Task and forwards each setter unchanged;
 * the try-variants return whatever boolean the wrapped source reports.
 */
package app.tasks;

import androidx.annotation.RecentlyNonNull;

public class TaskCompletionSource2<TResult> {

    /**
     * Created once in the constructor and returned by getTask, so every caller observes the same
     * task.
     */
    private final TaskCompletionSource<TResult> task;

    public TaskCompletionSource2() {
        this.task = new TaskCompletionSource<>();
    }

    public Task<TResult> getTask() {
        return task;
    }

    public void setException(@RecentlyNonNull Exception e) {
        task.setException(e);
    }

    public void setResult(TResult result) {
        task.setResult(result);
    }

    public boolean trySetException(@RecentlyNonNull Exception e) {
        return task.trySetException(e);
    }

    public boolean trySetResult(TResult result) {
        return task.trySetResult(result);
    }

}
