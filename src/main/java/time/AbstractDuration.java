package time;

import java.io.Serializable;

import lg.e_2;
import lg.i_2;
import lg.m_2;
import lg.p_2;
import lg.s_2;

public abstract class AbstractDuration
        implements s_2, Comparable, Serializable {

    /**
     * The single value held by this object.
     */
    private volatile int millis;

    @Override
    public abstract m_2 a();

    public abstract i_2 getDurationChronology();


    // Constructors
    //-----------------------------------------------------------------------
    /**
     * Creates an instance with the specified value.
     *
     * @param duration the value
     */
    protected AbstractDuration(int duration) {
        // The value is stored as given, with no range or sign check.
        this.millis = duration;
    }

    // -----------------------------------------------------------------------
    /**
     * Calculates the amount between two instants using the given field.
     *
     * @param start the start instant, not null
     * @param end the end instant, not null
     * @param field the field to calculate with
     * @return the amount of the field in int format
     * @throws IllegalArgumentException if an instant is null
     */
    protected static int durationBetween(p_2 start, p_2 end, i_2 field) {
        if (start == null || end == null) {
            throw new IllegalArgumentException("ReadableInstant objects must not be null");
        }
        // Only start goes through e_2.e, so the end instant affects the result only through its
        // millis. End millis are passed before start millis.
        return field.d(e_2.e(start)).c(end.k(), start.k());
    }

    // Compare
    //-----------------------------------------------------------------------
    /**
     * Compares this object with another of the same class.
     *
     * @param duration another object to compare to
     * @return negative value if this is less, 0 if equal, or positive value if
     * greater
     * @throws ClassCastException if the other object is of a different class
     */
    public int compareToDuration(AbstractDuration duration) {
        // Requires exactly the same runtime class, so even a subclass of this class is rejected.
        if (duration.getClass() != this.getClass()) {
            throw new ClassCastException(this.getClass() + " cannot be compared to " + duration.getClass());
        }
        int otherMillis = duration.getMillisValue();
        int thisMillis = getMillisValue();
        // Compares the values instead of subtracting them, since subtracting ints can overflow.
        // For example, Integer.MIN_VALUE - 1 wraps to a positive number.
        if (thisMillis > otherMillis) {
            return 1;
        } else if (thisMillis < otherMillis) {
            return -1;
        }
        return 0;
    }

    /**
     * Compares this object with the specified object for order.
     *
     * @param object an object to compare to
     * @return negative value if this is less, 0 if equal, or positive value if
     * greater
     * @throws ClassCastException if the object is of a different type
     * @throws NullPointerException if the object is null
     */
    public int compareTo(Object object) {
        // Other types fail this cast. Null passes the cast and throws NullPointerException at
        // getClass in compareToDuration.
        AbstractDuration other = (AbstractDuration) object;
        return compareToDuration(other);
    }

    // Basics
    //-----------------------------------------------------------------------
    /**
     * Gets the value at the specified index.
     *
     * @param index the index, only zero is valid
     * @return the value
     * @throws IndexOutOfBoundsException if the index is invalid
     */
    @Override
    public int d(int index) {
        // This object holds exactly one value, so index 0 is the only valid position.
        if (index != 0) {
            throw new IndexOutOfBoundsException(String.valueOf(index));
        }
        return getMillisValue();
    }

    /**
     * Compares this object with another for equality. The field type and
     * value must be the same.
     *
     * @param object the object to compare to
     * @return true if the same
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof s_2 == false) {
            return false;
        }
        s_2 other = (s_2) object;
        // Types are compared by reference. Any s_2 with the same type and value counts as equal,
        // whatever its class.
        if (other.a() != a()) {
            return false;
        }
        return other.d(0) == getMillisValue();
    }

    /**
     * Gets the value held by this object.
     *
     * @return the value
     */
    protected int getMillisValue() {
        return millis;
    }

    /**
     * Get a hashcode for this object.
     *
     * @return a hashcode
     */
    @Override
    public int hashCode() {
        // For example, value 0 gives 27 * 459 = 12393 plus the getDurationChronology hash.
        int total = 459 + getMillisValue();
        total = 27 * total + getDurationChronology().hashCode();
        return total;
    }

}
