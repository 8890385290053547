package androidx.fragment.app;

import android.app.FragmentTransaction;

/**
 * Stand-in for androidx.fragment's FragmentManager (not served as a jar here): wraps the
 * framework's fragment manager.
 */
@SuppressWarnings("deprecation")
public class FragmentManager {

    private final android.app.FragmentManager fragmentManager;

    FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public FragmentTransaction beginTransaction() {
        return fragmentManager.beginTransaction();
    }
}
