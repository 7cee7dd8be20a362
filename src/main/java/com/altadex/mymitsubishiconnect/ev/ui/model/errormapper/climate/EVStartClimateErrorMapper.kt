/*
 * Maps remote climate-start failures to user-facing messages along two paths that apply the same
 * label rules. A labelled error is resolved by the handler from
 * getHandleErrorHasErrorLabelInterface using errorDetail and header. An RoFailureException is
 * resolved by handleRoFailureException using responseCode and errorLabel. For code 1002 the label
 * selects hood-open, already-started, low-battery, or, for an unknown reason, a message chosen by
 * isRequestingChangeTemp, while code 1008 gives the local-battery text. Because
 * isRequestingChangeTemp is read when a failure is mapped, callers must set it beforehand to pick
 * between the preconditioning-off and seat-off wording.
 */
package com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.climate

import android.content.Context
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.exception.Error
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.ev.exception.RoFailureException
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.BaseRoErrorMapper
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.ErrorMapperResult
import com.altadex.mymitsubishiconnect.ev.ui.model.errormapper.HandleErrorHasErrorLabel
import com.altadex.mymitsubishiconnect.extras.Utility

class EVStartClimateErrorMapper : BaseRoErrorMapper() {
    private val handleErrorHasErrorLabelInterface: HandleErrorHasErrorLabel =
        object : HandleErrorHasErrorLabel {
            override fun onHandleErrorHasErrorLabel(
                context: Context,
                error: Error,
            ): String {
                return context.getString(
                    if (error.errorDetail == RESPONSE_ERROR) {
                        // This inner return leaves the handler with the header-based text
                        // directly, so the outer getString only receives the 1008 and fallback
                        // ids.
                        return context.getString(
                            when (error.header) {
                                ST_HOOD_OPEN -> R.string.e_onus_climate_start_state_error_fault_hood_open// the hood is open
                                REASON_ALREADY_ON -> R.string.e_onus_climate_start_state_error_startedalready
                                ST_LOW_BATT -> R.string.e_onus_climate_start_state_error_fault_low_battery// the battery is low
                                ST_GENERAL_FAILURE -> {
                                    // For example, header RO_FAILURE_UNKNOWN_REASON with the flag
                                    // true gives preconditioning_off, and with the flag false
                                    // gives the seat-off text.
                                    if (isRequestingChangeTemp) {
                                        R.string.e_onus_climate_start_state_error_fault_preconditioning_off
                                    } else {
                                        R.string.e_onus_climate_start_state_error_fault_yourreat_seat_is_off
                                    }
                                }

                                else -> R.string.e_onus_climate_start_state_error_fault_yourreat_seat_is_off
                            },
                        )
                    } else if (error.errorDetail == "1008") {
                        R.string.error_message_local_battery
                    } else {
                        // Any errorDetail other than 1002 or 1008 falls back to the seat-off text.
                        R.string.e_onus_climate_start_state_error_fault_yourreat_seat_is_off
                    },
                )
            }
        }
    /**
     * This mutable state is shared by both mapping paths and is read at the moment an error is
     * mapped.
     */
    var isRequestingChangeTemp = false

    /**
     * Fills ${Operation_Name} with the title-cased climate operation name, so the generic failure
     * text names this operation.
     */
    override fun generalErrorMessage(context: Context): ErrorMapperResult {
        return ErrorMapperResult(
            context.getString(R.string.common_global_failure_general).replace(
                "\${Operation_Name}",
                Utility.toTitleCase(context.getString(R.string.common_operation_name_climate)),
            ),
        )
    }

    override fun getRoName(): String {
        return RemoteOperationConstants.OperationName.RemoteAC.toString()
    }

    override fun handleRoFailureException(
        context: Context,
        roFailureException: RoFailureException,
    ): ErrorMapperResult {
        // responseCode is matched as an Int, and the string codes are converted with toInt, so
        // "1002" matches 1002.
        var messageRes: Int =
            when (roFailureException.responseCode) {
                RESPONSE_ERROR.toInt(),
                -> {
                    // errorLabel here plays the role that error.header plays in the label handler,
                    // and the same label constants apply.
                    when (roFailureException.errorLabel) {
                        ST_HOOD_OPEN -> {
                            R.string.e_onus_climate_start_state_error_fault_hood_open // the hood is open
                        }

                        REASON_ALREADY_ON -> {
                            R.string.e_onus_climate_start_state_error_startedalready
                        }

                        ST_LOW_BATT -> {
                            R.string.e_onus_climate_start_state_error_fault_low_battery // the battery is low
                        }

                        ST_GENERAL_FAILURE -> {
                            if (isRequestingChangeTemp) {
                                R.string.e_onus_climate_start_state_error_fault_preconditioning_off
                            } else {
                                R.string.e_onus_climate_start_state_error_fault_yourreat_seat_is_off
                            }
                        }

                        else -> {
                            R.string.e_onus_climate_start_state_error_fault_yourreat_seat_is_off
                        }
                    }
                }

                "1008".toInt() -> {
                    R.string.error_message_local_battery
                }

                "1005".toInt(),
                "605".toInt(),
                -> {
                    // Codes 1005 and 605 share the default start-fault text.
                    R.string.e_onus_climate_start_state_error_fault_default
                }

                else -> {
                    // Any other code, such as 500, uses the common failure template, which is
                    // filled in below.
                    R.string.common_global_failure_general
                }
            }

        // For example, code 500 reaches this branch and its placeholder becomes the title-cased
        // climate name, while every other id is returned through getString unchanged.
        return if (messageRes == R.string.common_global_failure_general) {
            ErrorMapperResult(
                context.getString(messageRes).replace(
                    "\${Operation_Name}",
                    Utility.toTitleCase(context.getString(R.string.common_operation_name_climate)),
                ),
            )
        } else {
            ErrorMapperResult(context.getString(messageRes))
        }
    }

    override fun getHandleErrorHasErrorLabelInterface(): HandleErrorHasErrorLabel {
        return handleErrorHasErrorLabelInterface
    }

    companion object {
        private const val RESPONSE_ERROR = "1002"
        private const val RESPONSE_ERROR_1005 = "1005"
        private const val ST_HOOD_OPEN = "RO_FAILURE_HOOD_OPEN"
        private const val REASON_ALREADY_ON = "RO_FAILURE_ALREADY_STARTED"
        private const val ST_LOW_BATT = "RO_FAILURE_BATTERY_LOW"
        private const val ST_GENERAL_FAILURE = "RO_FAILURE_UNKNOWN_REASON"
    }
}
