package app.tasks;

import androidx.annotation.RecentlyNonNull;

/**
 * Turns a successful result into a follow-up task. A null return makes ContinuationRunnable
 * fail with NullPointerException.
 */
public interface SuccessContinuation<TResult, TContinuationResult> {
    Task<TContinuationResult> then(@RecentlyNonNull TResult result);
}
