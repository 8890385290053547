/*
 * Executor that posts each command to a handler on the main looper, so commands run on the UI
 * thread in posting order.
 */
package app.tasks;

import android.os.Handler;
import android.os.Looper;

import app.handler.MainThreadHandler;

import java.util.concurrent.Executor;

final class MainThreadExecutor implements Executor {

    private final Handler handler;

    public MainThreadExecutor() {
        handler = new MainThreadHandler(Looper.getMainLooper());
    }

    @Override
    public final void execute(Runnable command) {
        handler.post(command);
    }
}
