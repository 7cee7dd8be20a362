/*
 * Declares the calls a climate section makes back to its host: showing and hiding loading,
 * messages, errors and the result of a climate remote operation. Most message calls have two
 * forms, one taking a string resource id and one taking nullable text.
 */
package com.altadex.mymitsubishiconnect.ev.ui.presentation.climate

import androidx.annotation.StringRes
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.interfaces.IPopupCallback

interface ClimateSectionCallback {
    fun showLoading(@StringRes msgResource: Int)

    fun showLoading(message: String?)

    fun hideLoading()

    fun isProgressViewShowing(): Boolean

    fun showMessage(@StringRes msgResource: Int, callback: IPopupCallback? = null)

    fun showMessage(message: String?, callback: IPopupCallback? = null)

    fun onError(@StringRes resIdMsg: Int, callback: IPopupCallback? = null)

    fun onError(strMsg: String?, callback: IPopupCallback? = null)

    fun handleError(throwable: ErrorMapperResult)

    /**
     * presenter defaults to null, so a caller can report success or failure without passing one.
     */
    fun onClimateROCompleted(isSuccess: Boolean, presenter: EvClimatePresenter? = null)
}
