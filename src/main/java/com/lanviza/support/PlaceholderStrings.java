/*
 * Declares ten public string constants that all hold the same literal, so comparing them with
 * equals cannot tell one from another.
 */
package com.lanviza.support;

public class PlaceholderStrings {
    public static final String PLACEHOLDER_A = "";
    public static final String PLACEHOLDER_B = "";
    public static final String PLACEHOLDER_C = "";
    public static final String PLACEHOLDER_D = "";
    public static final String PLACEHOLDER_E = "";
    public static final String PLACEHOLDER_F = "";
    public static final String PLACEHOLDER_G = "";
    public static final String PLACEHOLDER_H = "";
    public static final String PLACEHOLDER_I = "";
    public static final String PLACEHOLDER_J = "";
}
