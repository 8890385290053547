package app.widgetview;

import net.obdator.brightnesscontroldimmer.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Preference keys of the brightness steps and buttons, the notification icons by percent, and the
 * overlay's strongest darkening.
 */
public class BrightnessDefaults {

    /**
     * The last key is the notification's plus/minus step.
     */
    public static final String[] stepPrefKeys = {
            "net.obdator.brightnesscontroldimmer.KEY_NOTIFICATION_PLUS_MINUS_STEP"
    };

    /**
     * Values of the eight brightness buttons, then the plus/minus buttons' step at index 8.
     */
    public static final String[] buttonPrefKeys = {
            "net.obdator.brightnesscontroldimmer.KEY_BTN_VAL_0",
            "net.obdator.brightnesscontroldimmer.KEY_BTN_VAL_1",
            "net.obdator.brightnesscontroldimmer.KEY_BTN_VAL_2",
            "net.obdator.brightnesscontroldimmer.KEY_BTN_VAL_3",
            "net.obdator.brightnesscontroldimmer.KEY_BTN_VAL_4",
            "net.obdator.brightnesscontroldimmer.KEY_BTN_VAL_5",
            "net.obdator.brightnesscontroldimmer.KEY_BTN_VAL_6",
            "net.obdator.brightnesscontroldimmer.KEY_BTN_VAL_7",
            "net.obdator.brightnesscontroldimmer.KEY_BTN_PLUS_MINUS_STEP"
    };

    /**
     * Key - brightness percent; Value - the notification's small icon.
     */
    public static final Map<Integer, Integer> brightnessIcons = new HashMap<Integer, Integer>() {{
        put(0, R.drawable.ic_notification_brightness_0);
        put(25, R.drawable.ic_notification_brightness_25);
        put(50, R.drawable.ic_notification_brightness_50);
        put(75, R.drawable.ic_notification_brightness_75);
        put(100, R.drawable.ic_notification_brightness_100);
    }};

    /**
     * Overlay alpha at the lowest percent, -75: 75 % of 255.
     */
    public static final int MAX_OPACITY = 191;
}
