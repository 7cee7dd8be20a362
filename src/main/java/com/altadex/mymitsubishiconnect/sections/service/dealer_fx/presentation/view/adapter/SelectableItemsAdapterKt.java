/*
 * Declares an empty final class with no members.
 */
package com.altadex.mymitsubishiconnect.sections.service.dealer_fx.presentation.view.adapter;

public final class SelectableItemsAdapterKt {
}
