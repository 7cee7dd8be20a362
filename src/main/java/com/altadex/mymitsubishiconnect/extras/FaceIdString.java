/*
 * Supplies face-recognition string resources to the biometric screens through BiometricBaseString,
 * with one getter per text slot. Each getter returns a single R.string id and keeps no state, so
 * any instance works the same. The pairing of getter to resource is set only by this table and
 * does not follow the getter names. For example, getScanTitleRes yields face_id_cancel and
 * getSuccessTitle yields face_id_confirm.
 */
package com.altadex.mymitsubishiconnect.extras;

import com.altadex.mymitsubishiconnect.R;

/**
 * Each accessor returns a fixed integer resource id. These literals must match the app's current
 * resource table, so recheck all of them whenever string resources are added or removed.
 */
public final class FaceIdString implements BiometricBaseString {
    @Override
    public int getScanTitleRes() {
        return R.string.face_id_cancel;
    }

    @Override
    public int getSuccessTitle() {
        return R.string.face_id_confirm;
    }

    @Override
    public int getErrorMessageRes() {
        return R.string.face_id_fallback_label;
    }

    @Override
    public int getSkippedMessage() {
        return R.string.face_id_fallback_title;
    }

    @Override
    public int getTitle() {
        return R.string.face_id_title;
    }

    @Override
    public int getMessage() {
        return R.string.face_id_subtitle;
    }

    @Override
    public int getFingerprintTitleRes() {
        return R.string.face_id_description;
    }

    @Override
    public int getSuccessMessage() {
        return R.string.face_id_negative_button;
    }

    @Override
    public int getSkippedTitle() {
        return R.string.face_id_prompt;
    }

    @Override
    public int getInfoMessage() {
        return R.string.face_id_hint;
    }

    @Override
    public int getFingerprintWarningRes() {
        return R.string.face_id_hint_secondary;
    }

    @Override
    public int getSubTitle() {
        return R.string.face_id_success;
    }

    @Override
    public int getFaceWarningRes() {
        // face_id_error_lockout_permanent here and face_id_error_lockout in getSwitchLabel are
        // separate resources, so swapping them changes which lockout text a caller shows.
        return R.string.face_id_error_lockout_permanent;
    }

    @Override
    public int getDisableConfirmMessage() {
        return R.string.face_id_error_unable;
    }

    @Override
    public int getSubMessage() {
        return R.string.face_id_error_none_enrolled;
    }

    @Override
    public int getEnabledTitle() {
        return R.string.face_id_error_hardware;
    }

    @Override
    public int getEnabledMessage() {
        return R.string.face_id_error_no_biometric;
    }

    @Override
    public int getDisableConfirmTitle() {
        return R.string.face_id_error_canceled;
    }

    @Override
    public int getFaceTitleRes() {
        // This getter and getBaseStringLazy below return shared biometric_* resources, not
        // face_id_* ones.
        return R.string.biometric_error_timeout;
    }

    @Override
    public int getBaseStringLazy() {
        return R.string.biometric_error_vendor;
    }

    @Override
    public int getSwitchLabel() {
        return R.string.face_id_error_lockout;
    }
}
