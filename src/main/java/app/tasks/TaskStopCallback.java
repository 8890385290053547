package app.tasks;

import android.app.Activity;

import com.google.android.gms.common.api.internal.LifecycleCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds completion listeners weakly, so a listener dropped elsewhere can still be collected. The
 * listeners that survive are cancelled when j runs.
 */
final class TaskStopCallback extends LifecycleCallback {

    private final List<WeakReference<CompletionListener<?>>> listeners = new ArrayList<>();

    private TaskStopCallback(u2.g_2 lifecycleFragment) {
        super(lifecycleFragment);

        // This key must equal the lookup key in getOrCreate, or the existing callback would not be
        // found.
        k.d("TaskOnStopCallback", this);
    }

    /**
     * Returns the callback already registered for the given activity, or creates
     * and registers a new one.
     *
     * @param activity the activity whose callback is wanted.
     *
     * @return the callback.
     */
    public static TaskStopCallback getOrCreate(Activity activity) {
        u2.g_2 fragment = b(activity);
        TaskStopCallback callback =
                fragment.i("TaskOnStopCallback", TaskStopCallback.class);
        // An existing callback is reused rather than replaced, so listeners registered earlier are
        // kept.
        TaskStopCallback created =
                (callback == null) ? new TaskStopCallback(fragment) : callback;

        return created;
    }

    // Cancels every listener that is still reachable and forgets all of them.
    @Override
    public final void j() {
        // Uses the same monitor as addListener, so no listener is added during iteration.
        synchronized (listeners) {
            for (WeakReference<CompletionListener<?>> ref : listeners) {
                CompletionListener<?> listener = ref.get();
                if (listener != null) {
                    listener.onCancel();
                }
            }

            // Clearing also drops references whose listeners were already collected, so the list
            // does not grow across runs.
            listeners.clear();
        }
    }

    /**
     * @param completionListener listener held weakly and cancelled when {@link #j()} runs.
     * @param <T> the task result type.
     */
    public final <T> void addListener(CompletionListener<T> completionListener) {
        synchronized (listeners) {
            listeners.add(new WeakReference<>(completionListener));
        }
    }
}
