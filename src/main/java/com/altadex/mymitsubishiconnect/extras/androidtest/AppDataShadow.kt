/*
 * Supplies a test AppData whose selected vehicle comes from mock data instead of stored state.
 * getSelectedVehicle chains MockDataTestUtils calls: mock user info from a new UserShadow, then a
 * mock client registration response, then its first vehicle, then a mock vehicle mode status for
 * that vehicle. getInstance installs an AppDataShadow as the shared AppData instance.
 */
package com.altadex.mymitsubishiconnect.extras.androidtest

import com.valrira.atsp.service.extras.androidtest.MockDataTestUtils
import com.valrira.atsp.service.extras.androidtest.UserShadow
import com.valrira.atsp.service.model.Vehicle
import com.altadex.mymitsubishiconnect.MMCApplication
import com.altadex.mymitsubishiconnect.extras.AppData

class AppDataShadow : AppData() {

    private val mockDataUtils = MockDataTestUtils

    /**
     * A null at any step throws IllegalStateException rather than returning null. An empty vehicle
     * list makes get(0) throw IndexOutOfBoundsException instead.
     */
    override fun getSelectedVehicle(): Vehicle? {
        mockDataUtils.getMockUserInfo(UserShadow())?.let {
            mockDataUtils.getMockClientRegistrationResponse(it)
        }?.vehicles?.get(0)?.let {
            mockDataUtils.getMockVehicleModeStatus(it, true)?.let {
                return it

            } ?: kotlin.run {
                throw IllegalStateException("Cannot get Mock Vehicle Mode Status")
            }
        } ?: kotlin.run {
            throw IllegalStateException("Cannot get vehicle Context")
        }
    }


    companion object {
        private var currentAppData: AppData?
            get() = instance
            set(appData) {
                instance = appData
            }

        fun getInstance(): AppDataShadow {
            // Any other AppData already installed is replaced. apply runs initSecureStore before
            // the assignment, so the stored shadow is always initialised.
            if (currentAppData == null || currentAppData !is AppDataShadow) {
                currentAppData = AppDataShadow().apply { initSecureStore(MMCApplication.getInstance()) }
            }
            return currentAppData as AppDataShadow
        }
    }
}
