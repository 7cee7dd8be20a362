/*
 * Supplies the string resource ids for a biometric prompt and its related settings texts through
 * the BiometricBaseString getters. Every getter returns a fixed id from the generated R class, and
 * the object holds no state, so one instance can serve any number of callers. Callers turn the ids
 * into text through Android resources.
 */
package com.altadex.mymitsubishiconnect.extras;

import com.altadex.mymitsubishiconnect.R;

/**
 * Final, so this id mapping can't be changed by subclassing; a different set of texts needs
 * another BiometricBaseString implementation.
 */
public final class BiometricString implements BiometricBaseString {
    /**
     * The text each getter yields is fixed by the resource named on its return line, not by the
     * getter's name. Changing a label therefore means changing the id returned here, not the
     * getter that is called.
     */
    @Override
    public int getScanTitleRes() {
        return R.string.biometric_cancel;
    }

    @Override
    public int getSuccessTitle() {
        return R.string.biometric_confirm;
    }

    @Override
    public int getErrorMessageRes() {
        return R.string.biometric_fallback_label;
    }

    @Override
    public int getSkippedMessage() {
        return R.string.biometric_fallback_title;
    }

    @Override
    public int getTitle() {
        return R.string.biometric_title;
    }

    @Override
    public int getMessage() {
        return R.string.biometric_subtitle;
    }

    @Override
    public int getFingerprintTitleRes() {
        return R.string.biometric_description;
    }

    @Override
    public int getSuccessMessage() {
        return R.string.biometric_negative_button;
    }

    @Override
    public int getSkippedTitle() {
        return R.string.biometric_prompt;
    }

    @Override
    public int getInfoMessage() {
        return R.string.biometric_hint;
    }

    @Override
    public int getFingerprintWarningRes() {
        return R.string.biometric_hint_secondary;
    }

    @Override
    public int getSubTitle() {
        return R.string.biometric_success;
    }

    @Override
    public int getFaceWarningRes() {
        return R.string.biometric_error_lockout_permanent;
    }

    @Override
    public int getDisableConfirmMessage() {
        return R.string.biometric_error_unable;
    }

    @Override
    public int getSubMessage() {
        return R.string.biometric_error_none_enrolled;
    }

    @Override
    public int getEnabledTitle() {
        return R.string.biometric_error_hardware;
    }

    @Override
    public int getEnabledMessage() {
        return R.string.biometric_error_no_biometric;
    }

    @Override
    public int getDisableConfirmTitle() {
        return R.string.biometric_error_canceled;
    }

    @Override
    public int getFaceTitleRes() {
        return R.string.biometric_error_timeout;
    }

    @Override
    public int getBaseStringLazy() {
        return R.string.biometric_error_vendor;
    }

    @Override
    public int getSwitchLabel() {
        return R.string.biometric_error_lockout;
    }
}
