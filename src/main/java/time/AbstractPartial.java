package time;

import lg.a_2;
import lg.c_2;
import lg.d_2;
import lg.r_2;

import date.field.h_2;

/**
 * Common behaviour for partials: comparison, equality and hashing based on
 * field types, values and chronology.
 */
public abstract class AbstractPartial
        implements r_2, Comparable {

    /**
     * Creates the field for a specific index in the given chronology.
     *
     * @param index the index to retrieve
     * @param chronology the chronology to use
     * @return the field
     */
    protected abstract c_2 createField(int index, a_2 chronology) ;

    protected AbstractPartial() {
        super();
    }

    //-----------------------------------------------------------------------
    /**
     * Gets the field type for a specific index in this partial's chronology.
     *
     * @param index the index to retrieve
     * @return the field type
     */
    @Override
    public d_2 E(int index) {
        // Builds a new field on every call, so each call to E or J costs one createField.
        return createField(index, l()).x();
    }

    /**
     * Gets the field for a specific index in this partial's chronology.
     *
     * @param index the index to retrieve
     * @return the field
     */
    @Override
    public c_2 J(int index) {
        return createField(index, l());
    }

    public int compareParts(r_2 otherPartial) {
        if (this == otherPartial) {
            return 0;
        }
        // Partials of different sizes or field types cannot be ordered. This is reported as
        // ClassCastException, as Comparable expects.
        if (size() != otherPartial.size()) {
            throw new ClassCastException("ReadablePartial objects must have matching field types");
        }
        int size = size();
        for (int i=0; i<size; i++) {
            // Field types are compared by reference, so equal types must be the same instance to
            // match.
            if (E(i) != otherPartial.E(i)) {
                throw new ClassCastException("ReadablePartial objects must have matching field types");
            }
        }
        // Values are compared from index 0 upward, so the first index is the most significant.
        for (int i=0, isize=size(); i<isize; i++) {
            if (d(i) > otherPartial.d(i)) {
                return 1;
            } else if (d(i) < otherPartial.d(i)) {
                return -1;
            }
        }
        return 0;
    }

    //-----------------------------------------------------------------------
    /**
     * Equals method that compares this partial with another.
     *
     * @param partial an object to check against
     * @return true if fields, values and chronology are equal
     */
    @Override
    public boolean equals(Object partial) {
        if (this == partial) {
            return true;
        }
        if (!(partial instanceof r_2)) {
            return false;
        }
        r_2 other = (r_2) partial;
        if (this.size() != other.size()) {
            return false;
        }
        for (int i=0, isize=this.size(); i<isize; i++) {
            if (this.d(i) != other.d(i) ||
                    this.E(i) != other.E(i)) {
                return false;
            }
        }
        // Chronology is compared only after every index has matched.
        return h_2.a(l(), other.l());
    }

    @Override
    public int hashCode() {
        int total = 157;
        for (int i=0, isize=size(); i<isize; i++) {
            // Each value and field type is mixed in index order, so swapping two positions changes
            // the hash.
            total = 23 * total + d(i);
            total = 23 * total + E(i).hashCode();
        }
        total += l().hashCode();
        return total;
    }

}
