/*
 * Holds the shared executors, each created once when the class loads: the main-thread one is
 * public, the background one is package-private.
 */
package app.tasks;

import androidx.annotation.RecentlyNonNull;

import java.util.concurrent.Executor;

public final class TaskExecutors {
    @RecentlyNonNull
    public static final Executor mainThreadExecutor = new MainThreadExecutor();

    static final Executor backgroundExecutor = new BackgroundExecutor();
}
