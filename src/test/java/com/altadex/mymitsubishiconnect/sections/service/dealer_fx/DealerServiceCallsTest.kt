package com.altadex.mymitsubishiconnect.sections.service.dealer_fx

import com.altadex.mymitsubishiconnect.sections.service.data.remote.base.APIServiceNetworkExecutor
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.mapper.AppointmentResponseToDealerAppointmentModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.DealerServicesRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.DealersRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.TimeSlotsRemoteDataSourceImpl
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.remote.appointment.AppointmentRemoteDataSource
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.data.repository.appointment.AppointmentRepositoryImpl
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerAppointmentModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.DealerServiceModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.model.FavoriteDealersModel
import com.altadex.mymitsubishiconnect.sections.service.dealer_fx.domain.parameter.ParametersProvider
import com.altadex.mymitsubishiconnect.tools.ResultAPI
import com.google.gson.Gson
import com.valrira.atsp.service.AtspService2
import com.valrira.atsp.service.AtspService2Test
import com.valrira.atsp.service.model.Vehicle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.backend.StandInBackend
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The dealer service's calls, as the screens' data layer makes them, against the stand-in backend:
 * dealers near a place, favourites, a dealer's services, free times, booking (the booked time is
 * then gone), the upcoming appointment and cancelling it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DealerServiceCallsTest {

    private lateinit var service: AtspService2
    private lateinit var executor: APIServiceNetworkExecutor
    private lateinit var token: String

    @Before
    fun signIn() {
        service = AtspService2Test.serviceAt(backend)
        AtspService2Test.signIn(service, EMAIL, PASSWORD)
        token = service.user().accessToken()
        executor = APIServiceNetworkExecutor(service, Gson(), NoParameters)
    }

    @After
    fun signOut() {
        if (service.user() != null) service.logout(null)
    }

    private fun <T> ok(result: ResultAPI<T>): T = when (result) {
        is ResultAPI.OnSuccess -> result.data
        is ResultAPI.OnError -> throw AssertionError("call failed", result.exception)
    }

    private fun <T> call(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    private fun tomorrow(): String = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        .format(Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }.time)

    @Test
    fun findsDealersNearestFirstAndKeepsFavourites() {
        val dealers = DealersRemoteDataSource(executor)
        val near = ok(call { dealers.getNearbyDealers(token, 37.80, -122.27, 50) }).dealerships
        assertEquals(listOf("Bayside Motors", "Hilltop Cars", "Valley Auto"), near.map { it.name })
        assertTrue(near[0].isSchedulingEnabled)
        assertFalse(near[2].isSchedulingEnabled)

        ok(call {
            dealers.updateFavoriteDealer(token, VIN, FavoriteDealersModel(mutableListOf("D200"), mutableListOf("200")), CUSTOMER)
        })
        val favourites = ok(call { dealers.searchDealers(token, VIN, 37.80, -122.27, CUSTOMER) }).dealerships
        assertEquals(listOf("Hilltop Cars"), favourites.map { it.name })
    }

    @Test
    fun listsADealersServicesOfEachType() {
        val services = DealerServicesRemoteDataSource(executor)
        val repairs = ok(call { services.getDealerServices(token, "D100", VIN, "repairs", "12000") }).services
        val recommended = ok(call { services.getDealerServices(token, "D100", VIN, "dealer_recommended", "12000") }).services
        val factory = ok(call { services.getDealerServices(token, "D100", VIN, "factory_recommended", "12000") }).services
        assertEquals("Brake noise", repairs[0].name)
        assertEquals(listOf("Tire rotation", "Wheel alignment"), recommended.map { it.name })
        assertEquals("Oil and filter change", factory[0].name)
        assertTrue(factory[0].price.isNotEmpty())
    }

    @Test
    fun booksAFreeTimeWhichIsThenGoneAndCancelsIt() {
        val slots = TimeSlotsRemoteDataSourceImpl(executor)
        val appointments = AppointmentRepositoryImpl(
            AppointmentRemoteDataSource(executor), AppointmentResponseToDealerAppointmentModel())
        val day = tomorrow()
        val free = ok(call { slots.getTimeSlots(day, token, "D100") }).timeslots
        assertEquals(8, free.size)
        val chosen = free[1]
        assertTrue(chosen.transportationOptions.isNotEmpty())

        val dealer = DealerModel(id = "D100", dealerCode = "100", title = "Bayside Motors", isSchedulingEnabled = true)
        val id = ok(call {
            appointments.createAppointment(DealerAppointmentModel(
                customerId = CUSTOMER, datetime = chosen.startTime, vin = VIN, odometer = "12000",
                transportation = chosen.transportationOptions[0], customerComments = "Squeak on the left",
                dealerRecommendedServices = listOf(DealerServiceModel(1, "Tire rotation")),
                factoryRecommendedServices = emptyList(), repairServices = emptyList(), dealer = dealer), token)
        })

        val after = ok(call { slots.getTimeSlots(day, token, "D100") }).timeslots
        assertEquals(7, after.size)
        assertFalse(after.any { it.startTime == chosen.startTime })

        val upcoming = ok(call { appointments.getUpcomingAppointments(VIN, token) })
        val booked = upcoming.single { it.appointmentId == id }
        assertEquals("Bayside Motors", booked.dealer?.title)
        assertEquals("Squeak on the left", booked.customerComments)
        assertEquals("Tire rotation", booked.dealerRecommendedServices!![0].name)

        assertTrue(ok(call { appointments.cancelAppointment(id, token) }))
        assertTrue(ok(call { appointments.getUpcomingAppointments(VIN, token) }).none { it.appointmentId == id })
        assertEquals(8, ok(call { slots.getTimeSlots(day, token, "D100") }).timeslots.size)
        assertTrue(call { appointments.cancelAppointment(id, token) } is ResultAPI.OnError)
    }

    @Test
    fun aDealerWithoutOnlineSchedulingRefusesABooking() {
        val appointments = AppointmentRepositoryImpl(
            AppointmentRemoteDataSource(executor), AppointmentResponseToDealerAppointmentModel())
        val result = call {
            appointments.createAppointment(DealerAppointmentModel(
                customerId = CUSTOMER, datetime = tomorrow() + "T09:00:00+0000", vin = VIN, odometer = "100",
                transportation = "WAIT", customerComments = null, dealerRecommendedServices = emptyList(),
                factoryRecommendedServices = emptyList(), repairServices = emptyList(),
                dealer = DealerModel(id = "D300", dealerCode = "300", isSchedulingEnabled = false)), token)
        }
        assertTrue(result is ResultAPI.OnError)
    }

    private object NoParameters : ParametersProvider {
        override fun getAccountInfo(): Vehicle? = null
        override fun getCustomerId(): String = CUSTOMER
        override fun isLoggedIn(): Boolean = true
        override fun getToken(): String = ""
        override fun getVehicleCountry(): String = "us"
        override fun getVehicleId(): String = "en-US"
        override fun getVin(): String = VIN
        override fun getLanguage(): String = "0"
    }

    companion object {
        const val EMAIL = "dana@example.com"
        const val PASSWORD = "Secret#1"
        const val VIN = "JA4AZ3A3XLZ000010"
        const val CUSTOMER = "CUST-1"
        lateinit var backend: StandInBackend

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = StandInBackend.start()
            backend.registerUser(EMAIL, PASSWORD, "1234", VIN)
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }
}
