/*
 * Produces a label string for a service error, using the given Android context.
 */
package com.altadex.mymitsubishiconnect.ev.ui.model.errormapper;

import android.content.Context;

import com.valrira.atsp.service.model.exception.Error;

public interface HandleErrorHasErrorLabel {

    String onHandleErrorHasErrorLabel(Context context, Error error);

}
