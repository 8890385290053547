/*
 * Applies the continuation to one completed task and settles the derived completion source. A
 * cancelled source task cancels the derived one without calling the continuation. Otherwise the
 * continuation's return value becomes the result, and anything it throws becomes the failure.
 */
package app.tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

final class ContinuationTaskRunner implements Runnable {
    final ContinuationTaskListener continuationTask;
    final Task task; // Completed task handed to the continuation.

    ContinuationTaskRunner(ContinuationTaskListener continuationTask, Task task) {
        this.continuationTask = continuationTask;
        this.task = task;
    }

    @Override
    public final void run() {
        // Checked first so the continuation never sees a cancelled task.
        if (task.isCanceled()) {
            continuationTask.task.setCanceled();
            return;
        }

        Object continuationResult;
        try {
            continuationResult = continuationTask.continuation.then(task);
        } catch (RuntimeExecutionException e) {
            if (e.getCause() instanceof Exception) {
                continuationTask.task.setException((Exception)e.getCause());
            } else {
                continuationTask.task.setException(e);
            }
            return;
        } catch (Exception e) {
            continuationTask.task.setException(e);
            return;
        }

        continuationTask.task.setResult(continuationResult);
    }
}
