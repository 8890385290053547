package net.obdator.brightnesscontroldimmer.billing;

public class BillingUtils$ProductSkuNotFoundException extends RuntimeException
{
}
