/*
 * Concrete DelegateHolder that only passes its ObjectDelegate to the superclass.
 */
package maps.model;

import delegates.ObjectDelegate;

public class DelegateAdapter extends DelegateHolder {

    public DelegateAdapter(ObjectDelegate delegate) {
        super(delegate);
    }
    
}
