/*
 * Presenter for license plate entry: it holds the view, a string map of user details and an
 * optional account, and submitLicense hands the plate and VIN to updateLicensePlateCoroutine
 * inside a new CoroutineFactory scope.
 */
package com.altadex.mymitsubishiconnect.sections.registration.licenseplate

import com.valrira.atsp.service.model.UserAccount
import com.altadex.mymitsubishiconnect.ev.domain.usecase.userprofile.UpdateUserProfileUseCase
import com.altadex.mymitsubishiconnect.ev.injection.EvUseCaseProvider
import com.altadex.mymitsubishiconnect.extras.CoroutineFactory
import kotlinx.coroutines.launch

class EnterLicensePresenter
    @JvmOverloads constructor(
    internal val view: EnterLicenseContract.View,
    internal val userInfo: HashMap<String, String> = HashMap(),
    private val user: UserAccount?,
    internal val updateUserUseCase: UpdateUserProfileUseCase = EvUseCaseProvider().getUpdateUserProfileUseCase(),

    ) : EnterLicenseContract.Presenter {


    // Returns the live map, not a copy.
    override fun getParams(): HashMap<String, String> {
        return userInfo
    }

    override fun submitLicense(licensePlate: String, vin:String) {
        // Launch returns at once, so submitLicense never waits for the update.
        CoroutineFactory.createScope().launch {
            updateLicensePlateCoroutine(this@EnterLicensePresenter, licensePlate, vin)
        }
    }

    override fun getUser(): UserAccount? {
        return user
    }
}
