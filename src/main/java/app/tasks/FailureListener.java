/*
 * Callback given the exception a task failed with; the parameter is marked non-null.
 */
package app.tasks;

import androidx.annotation.RecentlyNonNull;

public interface FailureListener {
    void onFailure(@RecentlyNonNull Exception result);
}
