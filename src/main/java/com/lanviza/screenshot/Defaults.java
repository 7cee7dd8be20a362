/*
 * Holds one shared constant, zero, named as a default value.
 */
package com.lanviza.screenshot;

@SuppressWarnings("WeakerAccess")
public class Defaults {

    public static final int DEFAULT_VALUE = 0;

}
