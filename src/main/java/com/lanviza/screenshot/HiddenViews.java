/*
 * Keeps the set of view ids to hide from screenshots and a set of texts with escaped single
 * quotes. Callers register views or raw ids. Capture code asks whether a view, or any ancestor, is
 * hidden, and reads the id set to find views to mask.
 */
package com.lanviza.screenshot;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.lanviza.LogTags;
import com.lanviza.support.ViewUtils;

import java.util.HashSet;
import java.util.Set;

public class HiddenViews {
    public static final String HIDDEN_TAG = "_tfhidden";
    private Set<String> escapedTexts = new HashSet<>();
    private Set<Integer> hiddenIds = new HashSet<>();

    /**
     * A null view is logged and ignored; a view without an id is given a generated one so it can
     * be tracked by id.
     */
    public void hide(View view) {
        if (view == null) {
            Log.d(LogTags.TAG, "View is null. Cannot hide null views.");
            return;
        }
        if (view.getId() == View.NO_ID) {
            view.setId(ViewUtils.generateViewId());
        }
        addHiddenId(view.getId());
    }

    public boolean isHidden(View view) {
        // Checks only the view's own id, not its ancestors or its tag.
        return hiddenIds.contains(view.getId());
    }

    public boolean hasNoHiddenIds() {
        return hiddenIds.isEmpty();
    }

    /**
     * Returns the live set, so any change made through it changes this object.
     */
    public Set<Integer> getHiddenIds() {
        return hiddenIds;
    }

    /**
     * True if the view's id is hidden, its tag equals HIDDEN_TAG, or any ancestor View's id is
     * hidden; ancestor tags are not checked.
     */
    public boolean isInHiddenTree(View view) {
        if (hiddenIds.contains(view.getId())) {
            return true;
        }

        if (HIDDEN_TAG.equals(view.getTag())) {
            return true;
        }

        // Tracks visited parents so a cyclic parent chain ends the walk
        Set<ViewParent> visited = new HashSet<>(16);

        // Parents that are not Views, such as the view root, are stepped over and the walk
        // continues until a null parent.
        for (ViewParent p = view.getParent(); p != null; ) {
            visited.add(p);
            if (p instanceof View) {
                View pView = (View) p;
                if (hiddenIds.contains(pView.getId())) {
                    return true;
                }
            }
            p = p.getParent();
            if (visited.contains(p)) {
                break;
            }
        }
        return false;
    }

    public void addHiddenId(Integer viewId) {
        this.hiddenIds.add(viewId);
    }

    /**
     * Adds the text, with its single quotes escaped.
     *
     * @param text the text to add
     */
    public void addEscapedText(String text) {
        // Each single quote becomes two backslashes and a quote; for example it's is stored as
        // it\\'s. A null text throws NullPointerException.
        escapedTexts.add(text.replace("'", "\\\\'"));
    }

    public Set<String> getEscapedTexts() {
        // Returns a fresh set, so callers cannot alter the stored texts through it.
        Set<String> escapedTexts = new HashSet<>();
        for (String randomString : this.escapedTexts) {
            escapedTexts.add(randomString);
        }
        return escapedTexts;
    }
}
