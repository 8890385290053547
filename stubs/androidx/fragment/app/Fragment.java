package androidx.fragment.app;

/**
 * Stand-in for androidx.fragment's Fragment (not served as a jar here): the framework Fragment,
 * which has the same lifecycle and the arguments and activity that the project's fragments use.
 */
@SuppressWarnings("deprecation")
public class Fragment extends android.app.Fragment {
}
