/*
 * Unchecked exception that BrightnessState throws for a percent outside [-75, 100] that is not the
 * auto marker.
 */
package net.obdator.brightnesscontroldimmer.service;

public class InvalidBrightnessPercentValueException extends RuntimeException {
    public InvalidBrightnessPercentValueException(String message) {
        super(message);
    }
}
