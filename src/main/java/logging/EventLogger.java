/*
 * Lazily created single logger that implements LogListener, with every method body empty, so all
 * calls, including log, are accepted and do nothing.
 */
package logging;

import android.content.Context;

import events.LogListener;

public class EventLogger implements LogListener {
    private static final String TAG = EventLogger.class.getSimpleName();

    private static EventLogger instance = null;

    /**
     * The first call creates the instance; later calls return that same object.
     */
    public static EventLogger getInstance() {
        if (instance == null) {
            instance = new EventLogger();
        }
        return instance;
    }

    public void onStart(Context context) {
    }

    public void onAttach(Context context) {
    }

    @Override
    public void log(int level, String tag, String message) {
    }

    public void logException(Throwable throwable) {
    }

    public void setFlag(String key, boolean value) {
    }

    private void onDetach(Context context) {
    }
}
