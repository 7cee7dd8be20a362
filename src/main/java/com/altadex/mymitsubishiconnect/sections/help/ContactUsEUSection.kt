package com.altadex.mymitsubishiconnect.sections.help

import com.altadex.mymitsubishiconnect.MainActivity2

/**
 * Contact screen of EU-region vehicles, opened from the help screen when the contact-us form is
 * off: the contact screen's call, support and report-stolen buttons, under its own class name.
 */
class ContactUsEUSection(mainActivity: MainActivity2) : ContactUsSection(mainActivity) {
    override fun getClassName(): String = "ContactUsEUSection"
}
