/*
 * Each getter returns a fixed R.string resource id. The class holds no state, so repeated calls
 * always return the same value and one instance can be shared freely.
 */
package com.altadex.mymitsubishiconnect.extras;

import com.altadex.mymitsubishiconnect.R;

/**
 * Fills the message slots of BiometricBaseString with touch- and fingerprint-specific string
 * resources. The interface fixes what each slot means, so swapping the returned resources changes
 * which text appears where.
 */
public final class TouchIdString implements BiometricBaseString {

    @Override
    public int getScanTitleRes() {
        return R.string.message_awaiting_touch;
    }

    @Override
    public int getSuccessTitle() {
        return R.string.message_success;
    }

    @Override
    public int getErrorMessageRes() {
        return R.string.message_authentication_failure;
    }

    @Override
    public int getSkippedMessage() {
        return R.string.message_verification_failure;
    }

    @Override
    public int getTitle() {
        return R.string.local_biometric_lbl_title;
    }

    @Override
    public int getMessage() {
        return R.string.message_verify_self;
    }

    @Override
    public int getFingerprintTitleRes() {
        return R.string.message_touch_fingerprint;
    }

    @Override
    public int getSuccessMessage() {
        return R.string.local_biometric_lbl_ok;
    }

    @Override
    public int getSkippedTitle() {
        return R.string.local_biometric_lbl_cancel;
    }

    @Override
    public int getInfoMessage() {
        return R.string.local_biometric_lbl_settings;
    }

    @Override
    public int getFingerprintWarningRes() {
        return R.string.message_fingerprint_not_recognized;
    }

    @Override
    public int getSubTitle() {
        return R.string.local_biometric_lbl_turn_on_biometrics;
    }

    /**
     * The face-warning slot receives the touch-not-recognized text, not face-specific wording.
     */
    @Override
    public int getFaceWarningRes() {
        return R.string.message_touch_not_recognized;
    }

    @Override
    public int getDisableConfirmMessage() {
        // The disable-confirm message slot shows the touch-authentication-failed text, while its
        // title slot further down uses a numbered message resource.
        return R.string.message_touch_authentication_failed;
    }

    @Override
    public int getSubMessage() {
        return R.string.local_biometric_lbl_enroll;
    }

    /**
     * This getter and the next four return the numbered message_error_message_id resources rather
     * than touch-named ones. Their wording is defined only in the string resources, so check those
     * before you reassign any slot.
     */
    @Override
    public int getEnabledTitle() {
        return R.string.message_error_message_id_221109;
    }

    @Override
    public int getEnabledMessage() {
        return R.string.message_error_message_id_221113;
    }

    @Override
    public int getDisableConfirmTitle() {
        return R.string.message_error_message_id_221115;
    }

    @Override
    public int getFaceTitleRes() {
        return R.string.message_error_message_id_221114;
    }

    @Override
    public int getBaseStringLazy() {
        return R.string.message_error_message_id_221112;
    }

    @Override
    public int getSwitchLabel() {
        // Supplies the label for the on/off switch that allows touch authentication.
        return R.string.allow_touch_lbl_use_touch;
    }
}
