// Stand-in for Marketing Cloud's InitializationStatus: how SDK set-up ended (1 = success).
package com.salesforce.marketingcloud.sfmcsdk;

public final class InitializationStatus {
    static final int SUCCESS = 1;
    static final int FAILURE = 2;
    private final int status;

    InitializationStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
