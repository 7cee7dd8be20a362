/*
 * Polls the current Wi-Fi connection on each start() call and records an event with its RSSI and
 * SSID, but only when either differs from the last recorded pair.
 */
package com.lanviza.telemetry;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.lanviza.events.Event;
import com.lanviza.upload2.Recorder;

import java.util.HashMap;
import java.util.Map;

public class WifiCollector extends BaseCollector {
    private static final String RSSI_KEY = "rssi";
    private static final String SSID_KEY = "ssid";

    private WifiManager wifiManager;

    public WifiCollector(Recorder recorder, WifiManager wifiManager) {
        super(recorder);
        this.wifiManager = wifiManager;
    }

    /**
     * The MAX_VALUE sentinel plus a null last SSID means the first poll can never match, so it
     * always records.
     */
    private int lastRssi = Integer.MAX_VALUE;
    private String lastSsid = null;

    @Override
    public void start() {
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int rssi = wifiInfo.getRssi();
            String ssid = wifiInfo.getSSID();
            if (null == ssid) {
                // Normalized to "" so the equals() comparison below works and the stored SSID is
                // never null.
                ssid = "";
            }

            if (rssi == lastRssi && ssid.equals(lastSsid)) {
                // nothing has changed
                return;
            }

            Map<String, Object> data = new HashMap<String, Object>(2);
            data.put(RSSI_KEY, rssi);
            data.put(SSID_KEY, ssid);

            Event event = new Event(19, data);
            recorder().record(event);

            // Updated only after recording succeeds, so a poll that throws keeps the previous pair
            // and the change is retried on the next call.
            lastRssi = rssi;
            lastSsid = ssid;
        } catch (Exception e) {
        }
    }
}
