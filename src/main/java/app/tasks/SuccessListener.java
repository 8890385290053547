/*
 * Callback given the result of a task that succeeded; the result is marked non-null.
 */
package app.tasks;

import androidx.annotation.RecentlyNonNull;

public interface SuccessListener<TResult> {
    void onSuccess(@RecentlyNonNull TResult result);
}
