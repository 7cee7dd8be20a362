/*
 * Parses a "yyyy-MM-dd HH:mm:ss" date-time string in the zone that TimezoneManager reports, and
 * keeps both the raw string and the parsed DateTime along with a local-time text form. Call update
 * before using getReading, formattedTime or CompareReading: until then value is "0" and reading is
 * null. CompareReading sorts instances by reading, earliest first.
 */
package com.altadex.mymitsubishiconnect.sections.remoteoperation;

import android.content.Context;

import com.altadex.mymitsubishiconnect.extras.TimezoneManager;

import java.util.Comparator;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;

class ChartValues {
    public long timeMillis;
    public String formattedTime = "";
    public Context context;
    private DateTime reading;

    private void updateFormattedTime() {
        // toLocalDateTime drops the zone and keeps the wall-clock fields, so "2021-03-04 10:05:00"
        // becomes the ISO text "2021-03-04T10:05:00.000".
        formattedTime = reading.toLocalDateTime().toString();
    }


    public void update(Context context, String dateTime) {
        this.context = context;
        // value is stored before parsing, so if parseDateTime throws, value holds the new string
        // while reading keeps its previous value.
        this.value = dateTime;

        // The zone is looked up on every call, so a timezone change affects only strings parsed
        // after it.
        DateTimeZone zone = DateTimeZone.forTimeZone(TimeZone.getTimeZone(TimezoneManager.INSTANCE.getCurrentTimezoneId()));

        // Joda throws IllegalArgumentException when the text does not match the pattern exactly.
        DateTime reading = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
                .withZone(zone)
                .parseDateTime(dateTime);
        setReading(reading);
    }

    private String value = "0";

    private void setReading( DateTime r) {
        reading = r;
        updateFormattedTime();
    }

    public String getValue() {
        return value;
    }

    public DateTime getReading() {
        return reading;
    }

    public static class CompareReading implements Comparator<ChartValues> {
        @Override
        public int compare(ChartValues first, ChartValues second) {
            // Equal readings sort together; otherwise first sorts after second when it is later.
            // A null reading (update never called) throws here.
            if (first.reading.equals(second.reading)) {
                return 0;
            }
            if (first.reading.isAfter(second.reading.getMillis())) {
                return 1;
            }
            return -1;
        }
    }

}
