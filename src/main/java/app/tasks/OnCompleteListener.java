/*
 * Public callback given the task once it has finished, whatever the outcome.
 */
package app.tasks;

import androidx.annotation.RecentlyNonNull;

public interface OnCompleteListener<TResult> {
    void onComplete(@RecentlyNonNull Task<TResult> task);
}
