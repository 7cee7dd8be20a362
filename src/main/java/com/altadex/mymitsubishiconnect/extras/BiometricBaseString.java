package com.altadex.mymitsubishiconnect.extras;

/**
 * The string resources of the biometric screens, one set per kind of sensor (TouchIdString for
 * fingerprints, FaceIdString for faces, BiometricString otherwise); BiometricUtility picks the set.
 */
public interface BiometricBaseString {
    int getScanTitleRes();

    int getSuccessTitle();

    int getErrorMessageRes();

    int getSkippedMessage();

    int getTitle();

    int getMessage();

    int getFingerprintTitleRes();

    int getSuccessMessage();

    int getSkippedTitle();

    int getInfoMessage();

    int getFingerprintWarningRes();

    int getSubTitle();

    int getFaceWarningRes();

    int getDisableConfirmMessage();

    int getSubMessage();

    int getEnabledTitle();

    int getEnabledMessage();

    int getDisableConfirmTitle();

    int getFaceTitleRes();

    int getBaseStringLazy();

    int getSwitchLabel();
}
