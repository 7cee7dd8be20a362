package com.altadex.mymitsubishiconnect.extras;

import com.altadex.mymitsubishiconnect.R;

/**
 * Fills the numbered message slots of BiometricBaseString with touch- and fingerprint-specific
 * string resources. The interface fixes what each slot number means, so swapping the returned
 * resources changes which text appears where.
 */
public final class TouchIdString implements BiometricBaseString {

    @Override
    public int getMessageId01() {
        return R.string.message_awaiting_touch;
    }

    @Override
    public int getMessageId02() {
        return R.string.message_success;
    }

    @Override
    public int getMessageId03() {
        return R.string.message_authentication_failure;
    }

    @Override
    public int getMessageId04() {
        return R.string.message_verification_failure;
    }

    @Override
    public int getMessageId05() {
        return R.string.local_biometric_lbl_title;
    }

    @Override
    public int getMessageId06() {
        return R.string.message_verify_self;
    }

    @Override
    public int getMessageId07() {
        return R.string.message_touch_fingerprint;
    }

    @Override
    public int getMessageId08() {
        return R.string.local_biometric_lbl_ok;
    }

    @Override
    public int getMessageId09() {
        return R.string.local_biometric_lbl_cancel;
    }

    @Override
    public int getMessageId10() {
        return R.string.local_biometric_lbl_settings;
    }

    @Override
    public int getMessageId11() {
        return R.string.message_fingerprint_not_recognized;
    }

    @Override
    public int getMessageId12() {
        return R.string.local_biometric_lbl_turn_on_biometrics;
    }

    @Override
    public int getMessageId13() {
        return R.string.message_touch_not_recognized;
    }

    @Override
    public int getMessageId14() {
        return R.string.message_touch_authentication_failed;
    }

    @Override
    public int getMessageId15() {
        return R.string.local_biometric_lbl_enroll;
    }

    @Override
    public int getMessageId16() {
        return R.string.message_error_message_id_221109;
    }

    @Override
    public int getMessageId17() {
        return R.string.message_error_message_id_221113;
    }

    @Override
    public int getMessageId18() {
        return R.string.message_error_message_id_221115;
    }

    @Override
    public int getMessageId19() {
        return R.string.message_error_message_id_221114;
    }

    @Override
    public int getMessageId20() {
        return R.string.message_error_message_id_221112;
    }

    @Override
    public int getMessageId21() {
        return R.string.allow_touch_lbl_use_touch;
    }
}
