/*
 * Declares no members, so its instances carry no state or behaviour.
 */
package com.altadex.mymitsubishiconnect.extras;

public class AppErrors {
}
