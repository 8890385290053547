package brightness;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import net.obdator.brightnesscontroldimmer.R;

/**
 * Reads and writes the system brightness and its mode in Settings.System, and converts between
 * percents, raw values and overlay darkening.
 */
public class BrightnessSettings {

    public static int getBrightnessMode(ContentResolver contentResolver) {
        return Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static boolean isBrightnessAuto(ContentResolver contentResolver) {
        return getBrightnessMode(contentResolver) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public static void setAutoBrightnessMode(ContentResolver contentResolver) {
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * Switches the system to manual mode, in which the raw value is what the screen shows.
     */
    public static void writeBrightness(int rawBrightness, ContentResolver contentResolver) {
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, rawBrightness);
    }

    /**
     * The system's raw brightness as a percent of the maximum, rounded, so that a percent written
     * through BrightnessState.percentToRaw reads back the same.
     */
    public static int readBrightnessPercent(ContentResolver contentResolver) {
        int max = BrightnessConfig.getMaxBrightness();
        int raw = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, max);
        return Math.round(raw * 100f / max);
    }

    /**
     * Overlay alpha for a percent: a negative percent darkens by that share of full opacity, so
     * -75 gives BrightnessDefaults.MAX_OPACITY; 0 and above give no darkening.
     */
    public static int percentToDarkening(int percent) {
        return percent < 0 ? Math.round(-percent * 255 / 100f) : 0;
    }

    /**
     * Integer.MIN_VALUE is the auto sentinel and shows the auto label.
     */
    public static String formatBrightness(Context context, int percent) {
        return percent == Integer.MIN_VALUE ? context.getString(R.string.txt_auto) : percent + "%";
    }

    /**
     * The auto label in automatic mode, else the stored percent, or the system's on first run (-100
     * means none is stored yet). The brightness widget and its configure screen show this text.
     */
    public static String getBrightnessText(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        if (isBrightnessAuto(contentResolver)) {
            return context.getString(R.string.txt_auto);
        }
        int stored = PreferenceManager.getDefaultSharedPreferences(context)
                .getInt("net.obdator.brightnesscontroldimmer.KEY_PREVIOUS_BRIGHTNESS_VAL", -100);
        return formatBrightness(context, stored != -100 ? stored : readBrightnessPercent(contentResolver));
    }
}
