package com.altadex.mymitsubishiconnect.extras;

/**
 * Each accessor returns a fixed integer resource id. These literals must match the app's current
 * resource table, so recheck all of them whenever string resources are added or removed.
 */
public final class FaceIdString implements BiometricBaseString {
    @Override
    public int getScanTitleRes() {
        return 2131952494;
    }

    @Override
    public int getSuccessTitle() {
        return 2131952502;
    }

    @Override
    public int getErrorMessageRes() {
        return 2131952808;
    }

    @Override
    public int getSkippedMessage() {
        return 2131952498;
    }

    @Override
    public int getTitle() {
        return 2131952178;
    }

    @Override
    public int getMessage() {
        return 2131952497;
    }

    @Override
    public int getFingerprintTitleRes() {
        return 2131952499;
    }

    @Override
    public int getSuccessMessage() {
        return 2131952180;
    }

    @Override
    public int getSkippedTitle() {
        return 2131952177;
    }

    @Override
    public int getInfoMessage() {
        return 2131952174;
    }

    @Override
    public int getFingerprintWarningRes() {
        return 2131952495;
    }

    @Override
    public int getSubTitle() {
        return 2131952175;
    }

    @Override
    public int getFaceWarningRes() {
        return 2131952503;
    }

    @Override
    public int getDisableConfirmMessage() {
        return 2131952504;
    }

    @Override
    public int getSubMessage() {
        return 2131952179;
    }

    @Override
    public int getEnabledTitle() {
        return 2131952496;
    }

    @Override
    public int getEnabledMessage() {
        return 2131952500;
    }

    @Override
    public int getDisableConfirmTitle() {
        return 2131952501;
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
        return 2131952176;
    }
}
