package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import android.content.Context;

import com.altadex.mymitsubishiconnect.extras.TimezoneManager;

import java.util.Comparator;
import java.util.TimeZone;

import lg.b_2;
import lg.f;

import qg.a_2;

/**
 * Wraps one timestamp reading; value keeps the raw string passed to update, and formattedTime is
 * derived from reading.
 */
class ChartValues {
    public long timeMillis;
    public String formattedTime = "";
    public Context context;
    private b_2 reading;

    private void updateFormattedTime() {
        formattedTime = reading.p().toString();
    }


    public void update(Context context, String dateTime) {
        this.context = context;
        // The raw input is stored as given, so getValue returns it unchanged; before update it is
        // "0".
        this.value = dateTime;

        f zone = f.g(TimeZone.getTimeZone(TimezoneManager.instance.getCurrentTimezoneId()));

        b_2 reading = a_2.b("yyyy-MM-dd HH:mm:ss")
                .p(zone)
                .d(dateTime);
        setReading(reading);
    }

    private String value = "0";

    /**
     * Only setter for reading, so formattedTime always matches the current reading.
     */
    private void setReading( b_2 r) {
        reading = r;
        updateFormattedTime();
    }

    public String getValue() {
        return value;
    }

    public b_2 getReading() {
        return reading;
    }

    public static class CompareReading implements Comparator<ChartValues> {
        @Override
        public int compare(ChartValues first, ChartValues second) {
            // Equal readings sort together; otherwise first sorts after second when c(...) holds.
            // A null reading (update never called) throws here.
            if (first.reading.equals(second.reading)) {
                return 0;
            }
            if (first.reading.c(second.reading.k())) {
                return 1;
            }
            return -1;
        }
    }

}
