/*
 * Applies the completer's continuation to a finished task's result and routes the outcome to the
 * completer. Thrown errors become failures, a cancellation becomes a cancel, and a null return
 * becomes a failure. A returned task is watched so that its own result reaches the completer.
 */
package app.tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.CancellationException;

final class ContinuationRunnable implements Runnable {

    final ExecutorTaskForwarder completer;

    final Task task;

    ContinuationRunnable(ExecutorTaskForwarder executorTaskForwarder, Task task) {
        this.completer = executorTaskForwarder;
        this.task = task;
    }

    @Override
    public final void run() {
        Task then;

        try {
            then = this.completer.continuation.then(task.getResult());
        } catch (RuntimeExecutionException e) {
            // A RuntimeExecutionException that carries an Exception cause is unwrapped, so the
            // completer sees that cause. Any other cause, such as an Error, leaves the wrapper
            // itself as the reported failure.
            if (e.getCause() instanceof Exception) {
                this.completer.onFailure((Exception) e.getCause());
                return;
            }
            this.completer.onFailure(e);
            return;
        } catch (CancellationException unused) {
            this.completer.onCanceled();
            return;
        } catch (Exception e) {
            this.completer.onFailure(e);
            return;
        }

        if (then == null) {
            this.completer.onFailure(new NullPointerException("Continuation returned null"));
            return;
        }

        // Forward the outcome of the task returned by the continuation to the completer.
        then.addOnCanceledListener(TaskExecutors.backgroundExecutor, this.completer);
        then.addOnSuccessListener(TaskExecutors.backgroundExecutor, this.completer);
        then.addOnCompleteListener(TaskExecutors.backgroundExecutor, this.completer);
    }
}
