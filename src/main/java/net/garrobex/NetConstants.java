/*
 * Mutable static timeout values: a default of 10 and a shorter 5.
 */
package net.garrobex;

public class NetConstants {
    public static int defaultTimeout = 10;
    public static int shortTimeout = 5;
}
