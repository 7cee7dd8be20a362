/*
 * Pairs a pin-entry View, which extends BaseView with two no-argument callbacks, with a Presenter
 * that adds nothing to MvpPresenter.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.pinentry;

import com.altadex.mymitsubishiconnect.ev.ui.base.BaseView;
import com.altadex.mymitsubishiconnect.ev.ui.base.MvpPresenter;

public interface PinEntryContract {

    interface View extends BaseView {
        /**
         * Attaches the pin holder view
         */
        void attachPinHolderView();

        void loadVehicleView();
    }

    /**
     * The bound on V means a presenter can only be attached to a View of this contract.
     */
    interface Presenter<V extends View> extends MvpPresenter<V> {
    }
}
