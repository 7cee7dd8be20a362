package com.altadex.mymitsubishiconnect.extras;

/**
 * Returns literal Android resource ids for each biometric prompt text. Unlike R references, these
 * numbers do not follow resource changes: adding or removing resources can shift the generated
 * ids, so every value here has to be rechecked after such a change.
 */
public final class BiometricString implements BiometricBaseString {
    @Override
    public int getScanTitleRes() {
        return 2131951721;
    }

    @Override
    public int getSuccessTitle() {
        return 2131951729;
    }

    @Override
    public int getErrorMessageRes() {
        return 2131952804;
    }

    @Override
    public int getSkippedMessage() {
        return 2131951725;
    }

    @Override
    public int getTitle() {
        return 2131952171;
    }

    @Override
    public int getMessage() {
        return 2131951724;
    }

    @Override
    public int getFingerprintTitleRes() {
        return 2131951726;
    }

    @Override
    public int getSuccessMessage() {
        return 2131952173;
    }

    @Override
    public int getSkippedTitle() {
        return 2131952170;
    }

    @Override
    public int getInfoMessage() {
        return 2131952167;
    }

    @Override
    public int getFingerprintWarningRes() {
        return 2131951722;
    }

    @Override
    public int getSubTitle() {
        return 2131952168;
    }

    @Override
    public int getFaceWarningRes() {
        return 2131951730;
    }

    @Override
    public int getDisableConfirmMessage() {
        return 2131951731;
    }

    @Override
    public int getSubMessage() {
        return 2131952172;
    }

    @Override
    public int getEnabledTitle() {
        return 2131951723;
    }

    @Override
    public int getEnabledMessage() {
        return 2131951727;
    }

    @Override
    public int getDisableConfirmTitle() {
        return 2131951728;
    }

    @Override
    public int getFaceTitleRes() {
        return 2131953257;
    }

    @Override
    public int getBaseStringLazy() {
        return 2131953255;
    }

    @Override
    public int getSwitchLabel() {
        return 2131952169;
    }
}
