/*
 * Declares an empty abstract base class with no fields or methods.
 */
package com.lanviza.screenshot;

public abstract class ScreenshotBase {
}
