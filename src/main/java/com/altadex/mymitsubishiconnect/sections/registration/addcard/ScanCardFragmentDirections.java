/*
 * Declares an empty class with no fields or methods.
 */
package com.altadex.mymitsubishiconnect.sections.registration.addcard;

public class ScanCardFragmentDirections {
}
