/*
 * Collects completion listeners and runs them when a task is passed to drain. enqueue creates the
 * queue lazily. drain takes listeners one at a time under the lock but calls them outside it, so a
 * listener may enqueue more without deadlocking. A nested or concurrent drain sees the running
 * flag and returns, leaving the active loop to pick up the new entries. Each listener is polled
 * off before it runs, so each enqueue leads to at most one call.
 */
package app.tasks;

import java.util.ArrayDeque;
import java.util.Queue;

import javax.annotation.concurrent.GuardedBy;

final class ListenerQueue<TResult> {

    private final Object lock = new Object();
    @GuardedBy("mLock")
    private Queue<CompletionListener<TResult>> listeners;
    @GuardedBy("mLock")
    private boolean running;

    public final void enqueue(CompletionListener<TResult> listener) {
        synchronized(lock) {
            if (listeners == null) {
                listeners = new ArrayDeque<>();
            }

            listeners.add(listener);
        }
    }

    public final void drain(Task<TResult> task) {
        synchronized(lock) {
            if (listeners == null) {
                // No listeners have been registered.
                return;
            } else if (this.running) {
                // Listeners are currently on the stack. Return and let that execution finish
                // draining the queue for any listeners added while draining.
                return;
            } else {
                // Set under the lock so only one caller runs the loop at a time.
                running = true;
            }
        }

        while (true) {
            CompletionListener<TResult> listener;
            synchronized(lock) {
                listener = listeners.poll();
                // The flag is cleared in the same locked block as the empty poll, so a later drain
                // call starts a fresh loop instead of returning while nothing is left to drain.
                if (listener == null) {
                    running = false;
                    return;
                }
            }

            // Called without the lock held so the listener can enqueue further listeners.
            listener.onComplete(task);
        }
    }

}
