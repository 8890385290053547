/*
 * Holds the dimmer's brightness as a percent in [-75, 100], where negatives mean overlay
 * darkening, or Integer.MIN_VALUE as the auto marker. It also keeps the matching raw system value
 * and a manual or auto mode. Each private setter records the value it replaces. The constructor
 * restores the percent last saved in preferences, or falls back to the system value, and adopts
 * auto mode when the system uses it. System settings are read and written through
 * BrightnessSettings, and DimmerService keeps one instance in a static field.
 */
package net.obdator.brightnesscontroldimmer.service;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import brightness.BrightnessConfig;
import brightness.BrightnessSettings;

import net.obdator.brightnesscontroldimmer.R;

public class BrightnessState {

    /**
     * Raw system value derived from brightnessPercent by percentToRaw; updateBrightness changes
     * both together.
     */
    private int rawBrightness;
    private int brightnessPercent;
    private final Context context;
    private final ContentResolver contentResolver;
    private SharedPreferences preferences;
    /**
     * Stays null until the constructor sees system auto mode or a caller sets it, so isAutoMode is
     * false before then.
     */
    private BrightnessMode mode;
    private int previousRawBrightness;
    private int previousBrightnessPercent;
    private BrightnessMode previousMode;

    enum BrightnessMode {
        Auto,
        Manual
    }

    public BrightnessState(Context context) {
        this.context = context;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
        this.contentResolver = context.getContentResolver();
        // Throws InvalidBrightnessPercentValueException if the stored or system percent fails
        // validation.
        updateBrightness(readInitialBrightness());

        // Only auto is adopted here. A manual system mode leaves mode null, and previousMode is
        // null in both cases.
        if (isSystemAutoMode()) {
            setMode(BrightnessMode.Auto);
        }
    }

    public int getBrightnessPercent() {
        return brightnessPercent;
    }

    public String getDisplayText(Context context) {
        return isAutoMode() ? context.getString(R.string.txt_auto) : " " + getBrightnessPercent() + "%";
    }

    // Adds two percent values and clamps the result to [-75, 100]
    public static int addClamped(int val1, int val2) {
        // Example: 95 + 10 = 105 returns 100, -70 + -10 = -80 returns -75, and 30 + 5 returns 35.
        int result = val1 + val2;
        if (result >= 100) return 100;
        else if (result <= -75) return -75;
        else return result;
    }

    private boolean isValidPercent(int percentValue) {
        return percentValue >= -75 && percentValue <= 100;
    }

    private int readStoredBrightness() {
        // -100 lies outside the valid range, so it marks "nothing stored" for
        // readInitialBrightness.
        return preferences.getInt("net.obdator.brightnesscontroldimmer.KEY_PREVIOUS_BRIGHTNESS_VAL", -100);
    }

    public int readInitialBrightness() {
        // -100 means nothing was stored, fall back to the system value
        int stored = readStoredBrightness();
        return (stored != -100) ? stored : BrightnessSettings.readBrightnessPercent(contentResolver);
    }

    public static int toDarkening(int percent) {
        return BrightnessSettings.percentToDarkening(percent);
    }

    public boolean isAutoMode() {
        return mode == BrightnessMode.Auto;
    }

    /**
     * Integer.MIN_VALUE is the auto marker; validatePercent lets it through even though it is
     * outside [-75, 100].
     */
    public boolean isAutoValue(int brightness) {
        return brightness == Integer.MIN_VALUE;
    }

    public int getSystemBrightnessMode() {
        return BrightnessSettings.getBrightnessMode(contentResolver);
    }

    public boolean isSystemAutoMode() {
        return getSystemBrightnessMode() == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    public String getBrightnessLabel(int mBrightnessPercent) {
        return BrightnessSettings.formatBrightness(context, mBrightnessPercent);
    }

    private void setBrightnessPercent(int mBrightnessPercent) {
        previousBrightnessPercent = this.brightnessPercent;
        this.brightnessPercent = mBrightnessPercent;
    }

    private void setRawBrightness(int rawBrightness) {
        previousRawBrightness = this.rawBrightness;
        this.rawBrightness = rawBrightness;
    }

    private void validatePercent(int percent) {
        if (!isAutoValue(percent) && !isValidPercent(percent)) {
            throw new InvalidBrightnessPercentValueException("Brightness percent is out ouf allowed range and not auto brightness: " + percent);
        }
    }

    /**
     * Percents up to 5, negatives and the auto marker all map to the configured minimum. Higher
     * values scale linearly with integer division, so 50 gives half the maximum rounded down.
     * Validation runs first, so 120 throws instead of returning a value.
     */
    public int percentToRaw(int percent) {
        validatePercent(percent);

        if (percent <= 5) {
            return BrightnessConfig.getMinBrightness();
        } else {
            return percent * BrightnessConfig.getMaxBrightness() / 100;
        }
    }

    /**
     * Replaces the held percent with the system's current one and leaves the mode untouched.
     */
    public void syncFromSystem() {
        updateBrightness(BrightnessSettings.readBrightnessPercent(contentResolver));
    }

    public void setMode(BrightnessMode mode) {
        previousMode = this.mode;
        this.mode = mode;
    }

    /**
     * DimmerService reads this to decide whether a brightness-changed event consumes its skip
     * flag.
     */
    public BrightnessMode getPreviousMode() {
        return previousMode;
    }

    public void updateModeFromSystem() {
        setMode(isSystemAutoMode() ? BrightnessMode.Auto : BrightnessMode.Manual);
    }

    /**
     * Validation runs before any field changes, so a rejected percent leaves current and previous
     * values as they were.
     */
    public void updateBrightness(int percent) {
        validatePercent(percent);
        setBrightnessPercent(percent);
        setRawBrightness(percentToRaw(percent));
    }

    public void setSystemAutoMode() {
        BrightnessSettings.setAutoBrightnessMode(contentResolver);
    }

    /**
     * Writes the system setting only. The held percent and mode do not change, so DimmerService
     * pairs this call with updateBrightness.
     */
    public void applyBrightness(int percent) {
        int brightness = percentToRaw(percent);
        BrightnessSettings.writeBrightness(brightness, contentResolver);
    }

}
