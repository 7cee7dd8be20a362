/*
 * Lists completion checks; allComplete is true only if every check reports complete, and true when
 * empty.
 */
package com.lanviza.screenshot;

import java.util.ArrayList;

class CompletionCheckList extends ArrayList<CompletionCheck> {
    public boolean allComplete() {
        boolean complete = true;
        for(CompletionCheck check : this) {
            // After one check is false, the && skips isComplete on the remaining checks.
            complete = complete && check.isComplete();
        }
        return complete;
    }
}
