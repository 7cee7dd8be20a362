// Stand-in for Marketing Cloud's SFMCSdkReadyListener: handed the SDK once it is set up.
package com.salesforce.marketingcloud.sfmcsdk;

public interface SFMCSdkReadyListener {
    void ready(SFMCSdk sdk);
}
