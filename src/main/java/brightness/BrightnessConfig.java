/*
 * Holds the device's minimum and maximum raw brightness, read from the framework's config integers
 * by looking their resource identifiers up at runtime.
 */
package brightness;

import android.content.Context;
import android.content.res.Resources;

/**
 * The device's range of raw screen brightness values, as its framework configures it.
 */
public class BrightnessConfig {

    private static int minBrightness;
    private static int maxBrightness;

    static {
        // Runs when the class loads, so both bounds are set even if init is never called.
        read(Resources.getSystem());
    }

    public static void init(Context context) {
        // Reads again through the app's resources and replaces the values that the static block
        // set.
        read(context.getResources());
    }

    private static void read(Resources resources) {
        minBrightness = resources.getInteger(resources.getIdentifier("config_screenBrightnessSettingMinimum", "integer", "android"));
        maxBrightness = resources.getInteger(resources.getIdentifier("config_screenBrightnessSettingMaximum", "integer", "android"));
    }

    public static int getMinBrightness() {
        return minBrightness;
    }

    public static int getMaxBrightness() {
        return maxBrightness;
    }
}
