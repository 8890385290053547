/*
 * Settles one Void completion source once a known number of tasks have all finished. Each success,
 * failure or cancel callback bumps its count under the lock and then rechecks. When the counts add
 * up to taskCount, the source fails if any task failed, is cancelled if any task was cancelled,
 * and otherwise succeeds with null. Failure therefore takes precedence over cancellation.
 */
package app.tasks;

import java.util.concurrent.ExecutionException;

import javax.annotation.concurrent.GuardedBy;

final class TaskCompletionCounter implements TaskListener {
    @GuardedBy("mLock")
    private int cancelCount;
    @GuardedBy("mLock")
    private int failureCount;
    @GuardedBy("mLock")
    private int successCount;
    @GuardedBy("mLock")
    private Exception exception;
    @GuardedBy("mLock")
    private boolean cancelled;

    private final Object lock;
    private final int taskCount; // number of tasks being tracked
    private final TaskCompletionSource<Void> task;

    public TaskCompletionCounter(int taskCount, TaskCompletionSource<Void> task) {
        this.lock = new Object();
        this.taskCount = taskCount;
        this.task = task;
    }

    @GuardedBy("mLock")
    private final void checkCompletion() {
        int succeeded = successCount;
        int failed = failureCount;
        int canceled = cancelCount;
        int total = taskCount;

        if (succeeded + failed + canceled == total) {
            if (exception != null) {
                StringBuilder sb = new StringBuilder(54);
                sb.append(failed);
                sb.append(" out of ");
                sb.append(total);
                sb.append(" underlying tasks failed");
                task.setException(new ExecutionException(sb.toString(), exception));
            } else if (cancelled) {
                task.setCanceled();
            } else {
                task.setResult(null);
            }
        }
    }

    @Override
    public final void onCanceled() {
        synchronized(lock) {
            ++cancelCount;
            cancelled = true;
            checkCompletion();
        }
    }

    @Override
    public final void onSuccess(Object result) {
        synchronized(lock) {
            ++this.successCount;
            checkCompletion();
        }
    }

    @Override
    public final void onFailure(Exception exception) {
        synchronized(lock) {
            ++this.failureCount;
            this.exception = exception;
            checkCompletion();
        }
    }
}
