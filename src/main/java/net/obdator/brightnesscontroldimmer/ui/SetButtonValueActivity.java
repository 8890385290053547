package net.obdator.brightnesscontroldimmer.ui;

/**
 * Holds the plus/minus step that DimmerService reads from preferences when it starts.
 */
public class SetButtonValueActivity {

    public static int plusMinusStep;
}
