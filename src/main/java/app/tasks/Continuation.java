/*
 * Maps a finished task, whatever its outcome, to the value of a follow-up result;
 * ContinuationTaskRunner applies it.
 */
package app.tasks;

import androidx.annotation.RecentlyNonNull;

public interface Continuation<TResult, TContinuationResult> {
    @RecentlyNonNull
    TContinuationResult then(@RecentlyNonNull Task<TResult> task);
}
