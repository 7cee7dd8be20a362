/*
 * Presenter lifecycle: attach a view with its lifecycle owner, detach it, and handle service error
 * types.
 */
package com.altadex.mymitsubishiconnect.ev.ui.base;

import androidx.lifecycle.LifecycleOwner;

import com.valrira.atsp.service.AtspService2;

public interface MvpPresenter<V extends BaseView> {

    void onAttach(V view, LifecycleOwner lifecycleOwner);

    void onDetach();

    void handleApiError(AtspService2.ErrorType error);
}
