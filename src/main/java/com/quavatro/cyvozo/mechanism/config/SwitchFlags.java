/*
 * Holds two global mutable flags, testMode and debugMode.
 */
package com.quavatro.cyvozo.mechanism.config;

public class SwitchFlags {
    public static boolean testMode;
    public static boolean debugMode;
}
