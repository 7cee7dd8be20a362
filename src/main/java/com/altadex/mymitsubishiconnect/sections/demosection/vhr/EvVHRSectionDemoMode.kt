/*
 * Runs the VHR section with VhrFragmentDemoMode and ties the position button's state to a local
 * loaded flag.
 */
package com.altadex.mymitsubishiconnect.sections.demosection.vhr

import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.sections.vhr.EvVHRSection

class EvVHRSectionDemoMode(mainActivity2: MainActivity2) : EvVHRSection(mainActivity2, VhrFragmentDemoMode()) {
    override fun getClassName(): String = "EvVHRSectionDemoMode"

    private var dataLoaded = false

    /**
     * Starts false; reads and writes go straight through dataLoaded, and only this class or its
     * subclasses can set it.
     */
    override var positionButtonEnabled: Boolean
        get() = dataLoaded
        protected set(value) {
            dataLoaded = value
        }
}
