/*
 * An unchecked exception type that adds no message, cause or fields.
 */
package net.obdator.brightnesscontroldimmer.billing;

public class ProductSkuNotFoundException extends RuntimeException
{
}
