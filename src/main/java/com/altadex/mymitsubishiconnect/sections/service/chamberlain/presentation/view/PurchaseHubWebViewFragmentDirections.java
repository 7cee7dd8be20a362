/*
 * Declares no members, so it offers no navigation actions to call.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view;

public class PurchaseHubWebViewFragmentDirections {
}
