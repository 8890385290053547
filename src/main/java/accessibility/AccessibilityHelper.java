/*
 * An accessibility service that ignores every event and only tracks, in a process-wide flag,
 * whether the system currently has it connected; it also offers a shortcut to the system
 * accessibility settings screen.
 */
package accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

/**
 * The app's accessibility service. It records whether the system has it connected.
 */
public class AccessibilityHelper extends AccessibilityService {

    /**
     * Static, so isEnabled can be asked without a service instance; volatile, so a write from a
     * service callback is seen by readers on other threads.
     */
    private static volatile boolean enabled;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void openSettings(Context context) {
        context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        enabled = true;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Cleared before delegating, so isEnabled reads false from the moment the system unbinds.
        enabled = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public void onInterrupt() {
    }
}
