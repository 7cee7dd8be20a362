/*
 * Declares six callbacks for a section's appear and disappear phases: will, animate and did.
 */
package com.altadex.mymitsubishiconnect.sections.phev;

public interface SectionAnimationDelegate {
    void onSectionWillDisappear();

    void onSectionWillAppear();

    void onSectionAnimateDisappear();

    void onSectionDidDisappear();

    void onSectionDidAppear();

    void onSectionAnimateAppear();
}
