/*
 * Empty final class with no declared fields or methods.
 */
package com.altadex.mymitsubishiconnect.ev.ui.base;

public final class BaseFragmentKt {}
