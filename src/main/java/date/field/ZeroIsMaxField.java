package date.field;

import date.DateField;
import date.DateFieldType;
import date.DurationField;
import date.Partial;

/**
 * Wraps a field whose minimum value is zero so that zero is reported as the
 * maximum value instead, giving a range that starts at 1.
 */
public final class ZeroIsMaxField extends DecoratedField {

    /**
     * The wrapped field must start at zero, because only a wrapped value of zero is relabelled as
     * the maximum. Any other minimum throws IllegalArgumentException.
     */
    public ZeroIsMaxField(DateField field, DateFieldType zeroIsMaxField) {
        super(field, zeroIsMaxField);
        if (field.getMinValue() != 0) {
            throw new IllegalArgumentException("Wrapped field's minumum value must be zero");
        }
    }

    /**
     * Rounding works on instants, not labels, so relabelling zero as the maximum leaves every
     * boundary where the wrapped field puts it.
     */
    @Override
    public long roundFloor(long millis) {
        return getWrappedField().roundFloor(millis);
    }

    @Override
    public long roundCeiling(long millis) {
        return getWrappedField().roundCeiling(millis);
    }

    @Override
    public long roundHalfFloor(long millis) {
        return getWrappedField().roundHalfFloor(millis);
    }

    @Override
    public long roundHalfCeiling(long millis) {
        return getWrappedField().roundHalfCeiling(millis);
    }

    @Override
    public long roundHalfEven(long millis) {
        return getWrappedField().roundHalfEven(millis);
    }

    @Override
    public long remainder(long millis) {
        return getWrappedField().remainder(millis);
    }

    @Override
    public long setWithWrap(long millis, int value) {
        int max = getMaxValue();
        // Accepts 1..max rather than the wrapped 0..max-1. For example, a wrapped range of 0-23
        // becomes 1-24 here, and 24 is passed down as 0.
        FieldUtils.verifyValueBounds(this, value, 1, max);
        if (value == max) {
            value = 0;
        }
        // The wrapped field stores the maximum value as zero.
        return getWrappedField().setWithWrap(millis, value);
    }

    /**
     * Adding moves through a cycle of the same length as the wrapped field's, so it is delegated
     * unchanged.
     */
    @Override
    public long addWrapped(long millis, int value) {
        return getWrappedField().addWrapped(millis, value);
    }

    @Override
    public long addLongWrapped(long millis, long value) {
        return getWrappedField().addLongWrapped(millis, value);
    }

    @Override
    public int getFieldValue(long millis) {
        int value = getWrappedField().getFieldValue(millis);
        // This is the inverse of setWithWrap. For example, a wrapped 0 reads back as 24 when the
        // wrapped maximum is 23.
        if (value == 0) {
            value = getMaxValue();
        }
        return value;
    }

    @Override
    public int differenceWrapped(long minuend, long subtrahend) {
        return getWrappedField().differenceWrapped(minuend, subtrahend);
    }

    @Override
    public long durationWrapped(long baseInstant, long subtrahendInstant) {
        return getWrappedField().durationWrapped(baseInstant, subtrahendInstant);
    }

    @Override
    public DurationField getDurationField() {
        return getWrappedField().getDurationField();
    }

    /**
     * Get the maximum value for the field, which is one more than
     * the maximum value of the wrapped field.
     * 
     * @return the maximum value
     */
    @Override
    public int getMaxValue() {
        return getWrappedField().getMaxValue() + 1;
    }

    /**
     * Every maximum variant adds one, so it stays consistent with getMaxValue.
     */
    @Override
    public int getMaxOfValue(long millis) {
        return getWrappedField().getMaxOfValue(millis) + 1;
    }

    @Override
    public int getMaxForPartial(Partial partial) {
        return getWrappedField().getMaxForPartial(partial) + 1;
    }

    @Override
    public int getMaxForValues(Partial partial, int[] values) {
        return getWrappedField().getMaxForValues(partial, values) + 1;
    }

    /**
     * Get the minimum value for the field, which is always 1.
     * 
     * @return the minimum value of 1
     */
    @Override
    public int getMinValue() {
        return 1;
    }

    /**
     * The minimum is 1 for every partial and value set, because zero is never reported.
     */
    @Override
    public int getMinForPartial(Partial partial) {
        return 1;
    }

    @Override
    public int getMinForValues(Partial partial, int[] values) {
        return 1;
    }

    @Override
    public boolean isLeap(long millis) {
        return getWrappedField().isLeap(millis);
    }

}
