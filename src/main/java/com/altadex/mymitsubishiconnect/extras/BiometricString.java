package com.altadex.mymitsubishiconnect.extras;

/**
 * Returns literal Android resource ids for each biometric prompt text. Unlike R references, these
 * numbers do not follow resource changes: adding or removing resources can shift the generated
 * ids, so every value here has to be rechecked after such a change.
 */
public final class BiometricString implements BiometricBaseString {
    @Override
    public int getCancelResId() {
        return 2131951721;
    }

    @Override
    public int getConfirmResId() {
        return 2131951729;
    }

    @Override
    public int getFallbackLabelResId() {
        return 2131952804;
    }

    @Override
    public int getFallbackTitleResId() {
        return 2131951725;
    }

    @Override
    public int getTitleResId() {
        return 2131952171;
    }

    @Override
    public int getSubtitleResId() {
        return 2131951724;
    }

    @Override
    public int getDescriptionResId() {
        return 2131951726;
    }

    @Override
    public int getNegativeButtonResId() {
        return 2131952173;
    }

    @Override
    public int getPromptResId() {
        return 2131952170;
    }

    @Override
    public int getHintResId() {
        return 2131952167;
    }

    @Override
    public int getHintSecondaryResId() {
        return 2131951722;
    }

    @Override
    public int getSuccessResId() {
        return 2131952168;
    }

    @Override
    public int getErrorLockoutPermanentResId() {
        return 2131951730;
    }

    @Override
    public int getErrorUnableResId() {
        return 2131951731;
    }

    @Override
    public int getErrorNoneEnrolledResId() {
        return 2131952172;
    }

    @Override
    public int getErrorHardwareResId() {
        return 2131951723;
    }

    @Override
    public int getErrorNoBiometricResId() {
        return 2131951727;
    }

    @Override
    public int getErrorCanceledResId() {
        return 2131951728;
    }

    @Override
    public int getErrorTimeoutResId() {
        return 2131953257;
    }

    @Override
    public int getErrorVendorResId() {
        return 2131953255;
    }

    @Override
    public int getErrorLockoutResId() {
        return 2131952169;
    }
}
