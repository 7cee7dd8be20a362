/*
 * Describes a curfew alert for a vehicle: a name, a start date, an end date or a duration, the
 * weekdays it repeats on, and a status. Two shorter constructors each leave either the end date or
 * the duration null and delegate to the full constructor, which also sets the inherited id. Day
 * converts between weekdays and three-letter abbreviations, and Status maps each status to an
 * integer code.
 */
package com.valrira.atsp.service.model.property;

import com.valrira.atsp.service.model.Vehicle;

import java.util.Date;

public class CurfewAlertProperty extends VehicleProperty {

    private String mName;
    private Date mStartDate;
    private Date mEndDate;
    private Double mDuration;
    private Day[] mRepeatOnDays;
    /**
     * New alerts start Enabled until setStatus replaces it.
     */
    private Status mStatus = Status.Enabled;
    private int status;

    public CurfewAlertProperty(Vehicle vehicle, Long id, String name, Date startDate, Date endDate, Day[] repeatOnDays) {
        // End-date form: duration is left null.
        this(vehicle, id, name, startDate, endDate, null, repeatOnDays);
    }

    /**
     * Duration form: end date is left null. A bare null literal in this position matches both
     * short constructors, so it will not compile without a cast.
     */
    public CurfewAlertProperty(Vehicle vehicle, Long id, String name, Date startDate, Double duration, Day[] repeatOnDays) {
        this(vehicle, id, name, startDate, null, duration, repeatOnDays);
    }

    public CurfewAlertProperty(Vehicle vehicle, Long id, String name, Date startDate, Date endDate, Double duration, Day[] repeatOnDays) {
        super(vehicle);
        // mId belongs to VehicleProperty; it is assigned here because the superclass constructor
        // takes only the vehicle.
        mId = id;
        mName = name;
        mStartDate = startDate;
        mEndDate = endDate;
        mDuration = duration;
        // The array is stored as given, so later changes to it by the caller show through
        // repeatOnDays.
        mRepeatOnDays = repeatOnDays;
    }

    public Double duration() {
        return mDuration;
    }

    public Date endDate() {
        return mEndDate;
    }

    public String name() {
        return mName;
    }

    public Day[] repeatOnDays() {
        return mRepeatOnDays;
    }

    public void setDuration(Double duration) {
        mDuration = duration;
    }

    public void setEndDate(Date endDate) {
        mEndDate = endDate;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setRepeatOnDays(Day[] days) {
        mRepeatOnDays = days;
    }

    public void setStartDate(Date startDate) {
        mStartDate = startDate;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    public Date startDate() {
        return mStartDate;
    }

    public Status status() {
        return mStatus;
    }

    public enum Day {
        Monday,
        Tuesday,
        Wednesday,
        Thursday,
        Friday,
        Saturday,
        Sunday;

        /**
         * Lowercases with the default locale before matching, so "MON" and "mon" both give Monday;
         * anything but the seven three-letter forms, such as "Monday", yields null, and a null
         * argument throws NullPointerException.
         */
        public static Day parse(String day) {
            Day ret = null;
            String s = day.toLowerCase();
            switch (s) {
                case "mon":
                    ret = Monday;
                    break;
                case "tue":
                    ret = Tuesday;
                    break;
                case "wed":
                    ret = Wednesday;
                    break;
                case "thu":
                    ret = Thursday;
                    break;
                case "fri":
                    ret = Friday;
                    break;
                case "sat":
                    ret = Saturday;
                    break;
                case "sun":
                    ret = Sunday;
                    break;
            }

            return ret;
        }


        /**
         * Reverse of parse, giving capitalised forms such as "Mon"; a null day throws
         * NullPointerException from the switch.
         */
        public static String toString(Day day) {
            String ret = null;
            switch (day) {
                case Monday:
                    ret = "Mon";
                    break;
                case Tuesday:
                    ret = "Tue";
                    break;
                case Wednesday:
                    ret = "Wed";
                    break;
                case Thursday:
                    ret = "Thu";
                    break;
                case Friday:
                    ret = "Fri";
                    break;
                case Saturday:
                    ret = "Sat";
                    break;
                case Sunday:
                    ret = "Sun";
                    break;
            }

            return ret;
        }
    }


    /**
     * Codes do not follow declaration order: Disabled is 2 and Deleted is 1.
     */
    public enum Status {
        Enabled(0),
        Disabled(2),
        Deleted(1);

        private final int mVal;

        Status(int val) {
            mVal = val;
        }

        /**
         * Unknown codes fall back to Enabled, so fromInt(5) returns Enabled and no input yields
         * null.
         */
        public static Status fromInt(int status) {
            Status ret;
            switch (status) {
                case 0:
                    ret = Enabled;
                    break;
                case 2:
                    ret = Disabled;
                    break;
                case 1:
                    ret = Deleted;
                    break;
                default:
                    ret = Enabled;
            }

            return ret;
        }

        public int val() {
            return mVal;
        }
    }
}
