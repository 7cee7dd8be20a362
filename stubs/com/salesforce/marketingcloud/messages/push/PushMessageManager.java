// Stand-in for Marketing Cloud's PushMessageManager: whether this device takes Marketing Cloud pushes.
package com.salesforce.marketingcloud.messages.push;

public final class PushMessageManager {
    private boolean pushEnabled;

    public void enablePush() {
        pushEnabled = true;
    }

    public void disablePush() {
        pushEnabled = false;
    }

    @Override
    public String toString() {
        return "PushMessageManager{pushEnabled=" + pushEnabled + "}";
    }
}
