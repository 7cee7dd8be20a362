package time;

import java.util.Date;

import lg.b_2;
import lg.e_2;
import lg.f;
import lg.j_2;
import lg.l_2;
import lg.p_2;

import date.field.h_2;

/**
 * <code>AbstractInstant</code> provides the common behaviour for instant
 * classes: comparison, equality, hashing and conversion.
 */
public abstract class AbstractInstant implements p_2 {

    /**
     * Constructor.
     */
    protected AbstractInstant() {
        super();
    }

    // Normalize
    //-----------------------------------------------------------------------
    /**
     * Get this object as a <code>j_2</code> using the same millis.
     *
     * @return an instant using the same millis
     */
    @Override
    public j_2 A() {
        return new j_2(k());
    }

    // Basics
    //-----------------------------------------------------------------------
    /**
     * Is this instant before the specified instant.
     *
     * @param readableInstant a readable instant to check against
     * @return true if this instant is before the given instant
     */
    @Override
    public boolean H(p_2 readableInstant) {
        // Only the millis of the argument are compared; its chronology plays no part.
        long instantMillis = e_2.f(readableInstant);
        return isBeforeMillis(instantMillis);
    }

    /**
     * Compares the millisecond of this instant with another.
     *
     * @param instant an instant to check against
     * @return negative value if this is less, 0 if equal, or positive value if
     * greater
     * @throws NullPointerException if the object is null
     */
    public int compareInstants(p_2 instant) {
        // A null argument passes this identity check and then throws NullPointerException at
        // instant.k().
        if (this == instant) {
            return 0;
        }
        long otherMillis = instant.k();
        long thisMillis = this.k();
        if (thisMillis == otherMillis) {
            return 0;
        }
        // Compares the two values instead of subtracting them, since the difference of two longs
        // can overflow and flip the sign.
        return (thisMillis < otherMillis ? -1 : 1);
    }

    /**
     * Gets the zone of this object's chronology.
     *
     * @return the zone
     */
    public f getZone() {
        return l().n();
    }

    /**
     * Is the instant after the specified
     * <code>long</code> millis instant.
     *
     * @param millisInstant the long millis instant to check against
     * @return true if this instant is after the millisecond instant
     */
    public boolean isAfterMillis(long millisInstant) {
        return k() > millisInstant;
    }

    //-----------------------------------------------------------------------
    /**
     * Compares this object with the specified object for order.
     *
     * @param object an instant to check against
     * @return negative value if this is less, 0 if equal, or positive value if
     * greater
     * @throws NullPointerException if the object is null
     */
    public int compareTo(Object object) {
        // A non-p_2 argument fails here with ClassCastException; null passes the cast and fails
        // inside compareInstants.
        p_2 otherInstant = (p_2) object;
        return compareInstants(otherInstant);
    }

    /**
     * Is the instant equal to that passed in, comparing both millisecond
     * instant and chronology.
     *
     * @param object an object to check against
     * @return true if millisecond instant and chronology are equal
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof p_2)) {
            return false;
        }
        p_2 otherInstant = (p_2) object;
        // Both millis and chronology must match, so two instants at the same millis in different
        // chronologies are unequal, although compareInstants returns 0 for them.
        return k() == otherInstant.k()
                && h_2.a(l(),
                        otherInstant.l());
    }

    /**
     * Is the instant after the specified instant.
     *
     * @param instant a readable instant to check against
     * @return true if this instant is after the given instant
     */
    public boolean isAfter(p_2 instant) {
        long instantMillis = e_2.f(instant);
        return isAfterMillis(instantMillis);
    }

    /**
     * Is the instant before the specified millis instant.
     *
     * @param millisInstant the long millis instant to check against
     * @return true if this instant is before the millisecond instant
     */
    public boolean isBeforeMillis(long millisInstant) {
        return k() < millisInstant;
    }

    /**
     * Gets a hash code compatible with equals, built from the instant and
     * the chronology.
     *
     * @return a suitable hash code
     */
    @Override
    public int hashCode() {
        // Folds the 64-bit millis into 32 bits by XOR of its high and low halves, then adds the
        // chronology hash so equal objects hash alike. For example, millis (1L << 32) | 5 gives 1
        // ^ 5 = 4 before the chronology hash is added.
        return (int) (k() ^ (k() >>> 32)) + l().hashCode();
    }


    // Conversion
    //-----------------------------------------------------------------------
    /**
     * Get this object as a <code>b_2</code> using the same millis and zone.
     *
     * @return a date-time using the same millis and zone
     */
    public b_2 toDateTime() {
        return new b_2(k(), getZone());
    }

    /**
     * Get this object as a <code>java.util.Date</code>.
     *
     * @return a Date using the same millis
     */
    public Date toDate() {
        return new Date(k());
    }


    /**
     * Get this object as a <code>l_2</code> using the same millis and zone.
     *
     * @return an object using the same millis and zone
     */
    public l_2 toMutableInterval() {
        return new l_2(k(), getZone());
    }

    /**
     * Formats this instant as a string.
     *
     * @return the formatted string
     */
    @Override
    public String toString() {
        return qg.h_2.b().f(this);
    }

}
