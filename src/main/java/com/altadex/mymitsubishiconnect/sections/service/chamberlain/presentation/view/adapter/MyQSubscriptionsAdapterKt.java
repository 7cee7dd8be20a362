/*
 * A final class with an empty body, so it declares nothing to call.
 */
package com.altadex.mymitsubishiconnect.sections.service.chamberlain.presentation.view.adapter;

public final class MyQSubscriptionsAdapterKt {
}
