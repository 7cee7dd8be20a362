/*
 * Marker interface with no methods declared.
 */
package com.altadex.mymitsubishiconnect.interfaces;

public interface IPinMatched {

}
