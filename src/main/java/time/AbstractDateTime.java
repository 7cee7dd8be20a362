package time;

import lg.n_2;

/**
 * <code>AbstractDateTime</code> adds field value accessors to
 * {@link AbstractInstant}.
 */
public abstract class AbstractDateTime extends AbstractInstant implements n_2 {

    /**
     * Restricted constructor.
     */
    protected AbstractDateTime() {
        super();
    }

    // Query
    //-----------------------------------------------------------------------
    /**
     * Get the day of week field value.
     *
     * @return the day of week
     */
    public int getDayOfWeek() {
        // The value is computed on every call from k() and l(); this class keeps no state of its
        // own.
        return l().I().c(k());
    }

    /**
     * Get the day of month field value.
     *
     * @return the day of month
     */
    public int getDayOfMonth() {
        return l().N().c(k());
    }

}
