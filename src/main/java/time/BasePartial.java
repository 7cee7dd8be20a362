/*
 * Abstract partial that adds only a protected no-argument constructor over AbstractPartial.
 */
package time;

public abstract class BasePartial extends AbstractPartial  {

    //-----------------------------------------------------------------------
    /**
     * Constructor.
     */
    protected BasePartial() {
        super();
    }

}
