/*
 * A section with no content of its own. On appearing it resets the vehicle and background views,
 * animates the navigation buttons and shows the bottom bar; its other lifecycle hooks do nothing.
 */
package com.altadex.mymitsubishiconnect.sections

import com.altadex.mymitsubishiconnect.MainActivity2

class EmptySection(mainActivity: MainActivity2) : Section(mainActivity) {

    override fun onWillAppear() {
        mainActivity().vehicleView.reset()
        mainActivity().animateNavigationButtons()
        mainActivity().showBottomBar()
        mainActivity().backgroundView.reset()

    }

    override fun onDidAppear() {

    }

    override fun onWillDisappear() {

    }

    override fun onDidDisappear() {

    }

    override fun getClassName(): String {
        return EmptySection::class.java.simpleName
    }

    override fun onAnimateAppear() {

    }

    override fun onAnimateDisappear() {

    }
}
