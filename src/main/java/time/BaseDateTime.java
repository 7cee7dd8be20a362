package time;

import java.io.Serializable;

import lg.a_2;
import lg.e_2;
import lg.f;
import lg.n_2;

import ng.t_2;

import og.d_2;
import og.g_2;

/**
 * BaseDateTime is a base implementation of a date-time that stores its data
 * in a <code>long</code> millis field and a chronology field.
 */
public abstract class BaseDateTime
        extends AbstractDateTime
        implements n_2, Serializable {

    /**
     * The chronology
     */
    private volatile a_2 chronology;

    /**
     * The millis
     */
    private volatile long millis;

    public BaseDateTime() {
        this(e_2.a(), t_2.V());
    }

    // -----------------------------------------------------------------------
    @Override
    public long k() {
        return millis;
    }

    @Override
    public a_2 l() {
        return chronology;
    }

    // -----------------------------------------------------------------------
    /**
     * Sets the chronology of the datetime.
     *
     * @param chronology the chronology to use
     */
    protected void setChronology(a_2 chronology) {
        // The stored millis are not passed through checkInstant again when the chronology changes.
        this.chronology = checkChronology(chronology);
    }

    /**
     * Check the chronology value
     *
     * @param newChronology the input value
     * @return the normalised input value
     */
    protected a_2 checkChronology(a_2 newChronology) {
        // Every constructor calls this, so an override runs before the subclass's own fields are
        // initialised.
        return e_2.b(newChronology);
    }

    // -----------------------------------------------------------------------
    /**
     * Sets the millisecond instant of the datetime.
     *
     * @param instant the milliseconds to set the datetime to
     */
    protected void setMillis(long instant) {
        // The instant is checked against the current chronology, so set the chronology first when
        // changing both.
        this.millis = checkInstant(instant, chronology);
    }

    /**
     * Check the datetime value
     *
     * @param instant the datetime value
     * @param newChronology the chronology
     * @return the datetime value, unchanged
     */
    protected long checkInstant(long instant, a_2 newChronology) {
        // The default accepts every value. Like checkChronology, an override also runs during
        // construction.
        return instant;
    }

    /**
     * @param zone the zone used to obtain the chronology
     */
    public BaseDateTime(f zone) {
        this(e_2.a(), t_2.W(zone));
    }

    /**
     * @param chronology the chronology
     */
    public BaseDateTime(a_2 chronology) {
        this(e_2.a(), chronology);
    }

    /**
     * @param instant the milliseconds to set the datetime to
     */
    public BaseDateTime(long instant) {
        this(instant, t_2.V());
    }

    /**
     * @param instant the milliseconds to set the datetime to
     * @param zone the zone used to obtain the chronology
     */
    public BaseDateTime(long instant, f zone) {
        this(instant, t_2.W(zone));
    }

    /**
     * @param instant the milliseconds to set the datetime to
     * @param chronology the chronology
     */
    public BaseDateTime(long instant, a_2 chronology) {
        super();
        // The chronology is assigned first so that checkInstant receives the normalised
        // chronology, not the raw argument.
        this.chronology = checkChronology(chronology);
        this.millis = checkInstant(instant, this.chronology);
    }

    /**
     * Constructs an instance from an Object that represents a datetime, using
     * the specified chronology.
     *
     * @param instant the datetime object
     * @param chronology the chronology
     */
    public BaseDateTime(Object instant, a_2 chronology) {
        // The converter is looked up for this particular instant object.
        g_2 converter = d_2.a().b(instant);
        this.chronology = checkChronology(converter.a(instant, chronology));
        // The converter receives the raw chronology argument, while checkInstant receives the
        // normalised one.
        this.millis = checkInstant(converter.c(instant, chronology), this.chronology);
    }

    /**
     * Constructs an instance from an Object that represents a datetime, using
     * the specified zone.
     *
     * @param instant the datetime object
     * @param zone the zone
     */
    public BaseDateTime(Object instant, f zone) {
        g_2 converter = d_2.a().b(instant);
        // The derived chronology is normalised before it is used for the millis, so the converter
        // and checkInstant see the same chronology.
        a_2 chrono = checkChronology(converter.b(instant, zone));
        this.chronology = chrono;
        this.millis = checkInstant(converter.c(instant, chrono), chrono);
    }

    /**
     * Constructs an instance from datetime field values.
     *
     * @param year the year
     * @param monthOfYear the month of the year
     * @param dayOfMonth the day of the month
     * @param hourOfDay the hour of the day
     * @param minuteOfHour the minute of the hour
     * @param secondOfMinute the second of the minute
     * @param millisOfSecond the millisecond of the second
     */
    public BaseDateTime(
            int year,
            int monthOfYear,
            int dayOfMonth,
            int hourOfDay,
            int minuteOfHour,
            int secondOfMinute,
            int millisOfSecond) {
        this(year, monthOfYear, dayOfMonth,
                hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond,
                t_2.V());
    }

    /**
     * Constructs an instance from datetime field values in the specified zone.
     *
     * @param year the year
     * @param monthOfYear the month of the year
     * @param dayOfMonth the day of the month
     * @param hourOfDay the hour of the day
     * @param minuteOfHour the minute of the hour
     * @param secondOfMinute the second of the minute
     * @param millisOfSecond the millisecond of the second
     * @param zone the zone used to obtain the chronology
     */
    public BaseDateTime(
            int year,
            int monthOfYear,
            int dayOfMonth,
            int hourOfDay,
            int minuteOfHour,
            int secondOfMinute,
            int millisOfSecond,
            f zone) {
        this(year, monthOfYear, dayOfMonth, hourOfDay,
                minuteOfHour, secondOfMinute, millisOfSecond, t_2.W(zone));
    }

    /**
     * Constructs an instance from datetime field values using the specified
     * chronology.
     *
     * @param year the year
     * @param monthOfYear the month of the year
     * @param dayOfMonth the day of the month
     * @param hourOfDay the hour of the day
     * @param minuteOfHour the minute of the hour
     * @param secondOfMinute the second of the minute
     * @param millisOfSecond the millisecond of the second
     * @param chronology the chronology
     */
    public BaseDateTime(
            int year,
            int monthOfYear,
            int dayOfMonth,
            int hourOfDay,
            int minuteOfHour,
            int secondOfMinute,
            int millisOfSecond,
            a_2 chronology) {
        super();
        this.chronology = checkChronology(chronology);
        // The field values are converted by the normalised chronology, not by the raw argument.
        this.millis = checkInstant(this.chronology.m(
                year, monthOfYear, dayOfMonth,
                hourOfDay, minuteOfHour, secondOfMinute, millisOfSecond), this.chronology);
    }

}
