package com.altadex.mymitsubishiconnect.extras;

/**
 * Each accessor returns a fixed integer resource id. These literals must match the app's current
 * resource table, so recheck all of them whenever string resources are added or removed. The
 * letter suffixes do not follow the numeric order of the ids.
 */
public final class FaceIdString implements BiometricBaseString {
    @Override
    public int faceIdResA() {
        return 2131952494;
    }

    @Override
    public int faceIdResB() {
        return 2131952502;
    }

    @Override
    public int faceIdResC() {
        return 2131952808;
    }

    @Override
    public int faceIdResD() {
        return 2131952498;
    }

    @Override
    public int faceIdResE() {
        return 2131952178;
    }

    @Override
    public int faceIdResF() {
        return 2131952497;
    }

    @Override
    public int faceIdResG() {
        return 2131952499;
    }

    @Override
    public int faceIdResH() {
        return 2131952180;
    }

    @Override
    public int faceIdResI() {
        return 2131952177;
    }

    @Override
    public int faceIdResJ() {
        return 2131952174;
    }

    @Override
    public int faceIdResK() {
        return 2131952495;
    }

    @Override
    public int faceIdResL() {
        return 2131952175;
    }

    @Override
    public int faceIdResM() {
        return 2131952503;
    }

    @Override
    public int faceIdResN() {
        return 2131952504;
    }

    @Override
    public int faceIdResO() {
        return 2131952179;
    }

    @Override
    public int faceIdResP() {
        return 2131952496;
    }

    @Override
    public int faceIdResQ() {
        return 2131952500;
    }

    @Override
    public int faceIdResR() {
        return 2131952501;
    }

    @Override
    public int faceIdResS() {
        return 2131953257;
    }

    @Override
    public int faceIdResT() {
        return 2131953255;
    }

    @Override
    public int faceIdResU() {
        return 2131952176;
    }
}
