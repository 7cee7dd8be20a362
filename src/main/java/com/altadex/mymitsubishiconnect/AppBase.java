/*
 * An abstract class with no members; it adds no state or behaviour of its own.
 */
package com.altadex.mymitsubishiconnect;

public abstract class AppBase {}
