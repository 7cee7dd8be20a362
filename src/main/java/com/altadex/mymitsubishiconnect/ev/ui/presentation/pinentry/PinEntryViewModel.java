/*
 * An empty AndroidX ViewModel subclass that holds no state and cannot be extended.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.pinentry;

import androidx.lifecycle.ViewModel;

public final class PinEntryViewModel extends ViewModel {
}
