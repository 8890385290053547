/*
 * Three parallel arrays for the four notification preset buttons: the same index picks a button's
 * preference key, its default percent and its intent action, so all three must keep the same
 * length and order.
 */
package app.widgetview;

/**
 * The four preset buttons of the notification and its widget: preference key, default percent and
 * intent action of each.
 */
public class NotificationPresets {

    public static final String[] presetKeys = {
            "net.obdator.brightnesscontroldimmer.KEY_NOTIFICATION_PRESET_0",
            "net.obdator.brightnesscontroldimmer.KEY_NOTIFICATION_PRESET_1",
            "net.obdator.brightnesscontroldimmer.KEY_NOTIFICATION_PRESET_2",
            "net.obdator.brightnesscontroldimmer.KEY_NOTIFICATION_PRESET_3"
    };

    /**
     * A negative default is a darkening level; for example,
     * BrightnessSettings.percentToDarkening(-50) gives round(127.5) = 128 overlay alpha.
     */
    public static final int[] presetDefaults = {-50, 0, 50, 100};

    public static final String[] presetActions = {
            "net.obdator.brightnesscontroldimmer.ACTIONS_BTNS_NOTIFICATION_CONTROLS_PRESET_0",
            "net.obdator.brightnesscontroldimmer.ACTIONS_BTNS_NOTIFICATION_CONTROLS_PRESET_1",
            "net.obdator.brightnesscontroldimmer.ACTIONS_BTNS_NOTIFICATION_CONTROLS_PRESET_2",
            "net.obdator.brightnesscontroldimmer.ACTIONS_BTNS_NOTIFICATION_CONTROLS_PRESET_3"
    };
}
