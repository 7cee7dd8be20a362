/*
 * Empty public class with no members, state or behavior.
 */
package com.altadex.mymitsubishiconnect;

public class ChamberlainNavigationDirections {}
