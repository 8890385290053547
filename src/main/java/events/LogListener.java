package events;

/**
 * Receives every message that logging.Logger is given, with its android.util.Log level.
 */
public interface LogListener {
    void log(int level, String tag, String message);
}
