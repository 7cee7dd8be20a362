/*
 * Sends a new license plate for one VIN to the presenter's update-user use case, using the account
 * DN and access token held in the presenter's user info. A true result copies the plate into that
 * map and into the cached vehicle with the same VIN, then reports success to the view. A false
 * result or an error is sent to the view's error display.
 */
package com.altadex.mymitsubishiconnect.sections.registration.licenseplate

import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.model.UserAccount
import com.altadex.mymitsubishiconnect.tools.ResultAPI

suspend fun updateLicensePlateCoroutine(
  presenter: EnterLicensePresenter,
  licensePlate: String,
  vin: String,
) {
  val user = UserAccount()
  user.setAccountDN(presenter.userInfo["accountDN"])
  user.setAccessToken(presenter.userInfo["access_token"])

  val hashMap = hashMapOf(
    Pair("licensePlateNumber", licensePlate),
    Pair("vin", vin)
  )

  when (val api = presenter.updateUserUseCase.invoke(user, hashMap)) {
    is ResultAPI.OnSuccess -> {
      if (api.data) {
        presenter.userInfo["licensePlateNumber"] = licensePlate
        // `first` throws NoSuchElementException if no cached vehicle has this VIN, and by then the
        // user info map already holds the new plate.
        AtspService2.sharedInstance().user().vehicles.first { it.vin() == vin }
          .also { vehicle -> vehicle.licensePlateNumber = licensePlate }
        presenter.view.onSuccess()
      } else {
        presenter.view.showError(null)
      }
    }
    is ResultAPI.OnError -> {
      presenter.view.showError(api.exception)
    }
    else -> Unit
  }
}
