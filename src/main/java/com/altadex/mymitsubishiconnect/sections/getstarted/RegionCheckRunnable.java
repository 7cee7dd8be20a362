/*
 * Decides which section follows the splash, based on the saved region, country and language
 * preferences. When all three are non-empty, it applies them to the section's language component
 * and opens the connecting, login or get-started section. Otherwise it installs a data source that
 * applies a later-chosen locale, then opens region selection. It reaches the splash section only
 * through the listener it was built with, which posts it to the UI thread when the splash
 * animation ends.
 */
package com.altadex.mymitsubishiconnect.sections.getstarted;

import com.valrira.atsp.service.AtspService2;
import com.altadex.mymitsubishiconnect.extras.AppData;
import com.altadex.mymitsubishiconnect.extras.MMCTextUtils;
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry;
import com.altadex.mymitsubishiconnect.extras.Utility;
import com.altadex.mymitsubishiconnect.language.LanguagesEnum;
import com.altadex.mymitsubishiconnect.tools.DLog;

import kotlin.Unit;

/**
 * Region checking runnable invoked from
 * {@link SplashAnimationListener#onAnimationEnd(android.animation.Animator)}
 *
 */
class RegionCheckRunnable implements Runnable {
	
	// animation listener
	final SplashAnimationListener listener;

	RegionCheckRunnable(SplashAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// retrieve saved 'Region', 'Country', 'Language'
		String region = AppData.getInstance().getStringPref(listener.section.mainActivity(), "region");
		String country = AppData.getInstance().getStringPref(listener.section.mainActivity(), "country");
		String language = Utility.getPreferredLanguage(listener.section.mainActivity(), "");
		
		DLog.debug("SplashScreenSection", "region: = " + region);

		// All three saved values must be non-empty to skip region selection; a first launch with
		// nothing saved takes the else branch.
		if (MMCTextUtils.isNonEmpty(region) && MMCTextUtils.isNonEmpty(country) && MMCTextUtils.isNonEmpty(language)) { // region is set
			// apply retrieved values
			listener.section.languageComponent.setCountryCode(region);
			listener.section.languageComponent.setLanguageTag(country);
			if (MMCTextUtils.isNonEmpty(language)) {
				listener.section.languageComponent.setRegionTag(language);
				// locale change listener that does nothing
				listener.section.languageComponent.setDataSource((languageValue, countryValue) -> Unit.INSTANCE);
			}
			  
			// Order of precedence: auto-login beats a stored recent username, which beats the
			// get-started screen.
			if (AtspService2.sharedInstance().canAutoLogin()) { // auto-login available
				// auto-connect
				listener.section.openConnecting();
			} else if (AppData.getInstance().getSecureStorage().contains("recent_username")) {
				// show Login
				listener.section.openLogin();
			} else {
				listener.section.openLetsGetStarted();
			}
		} else { // region not set
			// This data source casts the values it receives to LanguagesEnum and CountryEnum
			// before applying them, so any other types passed in would throw ClassCastException.
			listener.section.languageComponent.setDataSource((languageValue, countryValue) -> {
				// apply the chosen locale
				Utility.applyLocaleAndCountry(listener.section.mainActivity(), (LanguagesEnum) languageValue, (RegionAndCountry.CountryEnum) countryValue);
				return Unit.INSTANCE;
			});

			// show region
			listener.section.openRegion();
		}
	}
}
