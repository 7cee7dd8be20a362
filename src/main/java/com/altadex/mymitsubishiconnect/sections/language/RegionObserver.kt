/*
 * Implements LanguageObserver for a given MainActivity2 instance and declares no members of its
 * own.
 */
package com.altadex.mymitsubishiconnect.sections.language

import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.language.LanguageObserver

class RegionObserver(private val activity: MainActivity2) : LanguageObserver {

}
