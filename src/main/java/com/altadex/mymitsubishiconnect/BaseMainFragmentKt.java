/*
 * Empty final class with no members, fields or behavior.
 */
package com.altadex.mymitsubishiconnect;

public final class BaseMainFragmentKt {}
