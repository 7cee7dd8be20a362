/*
 * Marker interface with no methods; it declares nothing to implement.
 */
package com.altadex.mymitsubishiconnect.interfaces;

public interface CreditCardSettingOnClickListener {
}
