/*
 * Implements LanguageObserver while holding the main activity, with no body of its own.
 */
package com.altadex.mymitsubishiconnect.sections.registration

import com.altadex.mymitsubishiconnect.MainActivity2
import com.altadex.mymitsubishiconnect.language.LanguageObserver

class VinObserver (private val activity: MainActivity2) : LanguageObserver
