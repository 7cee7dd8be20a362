/*
 * Records five-part request keys in one shared set and reports repeats; the set is wiped once more
 * than a day has passed, so a repeat is caught only within one window.
 */
package app.dedup;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

abstract class DuplicateRequestFilter {

    private static final Set recentKeys = new HashSet();
    protected static Date lastCleared = new Date();

    static synchronized boolean isDuplicate(RequestKey key) {
        Date now = new Date();
        long diff = now.getTime() / 1000 - lastCleared.getTime() / 1000;
        if (diff > 86400) { //clear every 24 hours
            recentKeys.clear();
            lastCleared = now;
        }

        // List equality compares elements in order, so two keys with equal parts match the same
        // entry.
        List entry = new ArrayList();
        entry.add(key.first());
        entry.add(key.second());
        entry.add(key.third());
        entry.add(key.fourth());
        entry.add(key.fifth());


        boolean duplicate = recentKeys.contains(entry);
        if (!duplicate) {
            recentKeys.add(entry);
        }
        return duplicate;
    }

}
