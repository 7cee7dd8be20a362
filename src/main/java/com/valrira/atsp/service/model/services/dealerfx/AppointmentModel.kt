package com.valrira.atsp.service.model.services.dealerfx

import androidx.annotation.Keep

/**
 * The @Keep tag instructs the code shrinker to keep the class intact even in a release build.
 */
@Keep
data class AppointmentModel(
  val datetime: String,
  var customerId: String,
  val vin: String,
  val odometer: Int,
  val transportation: String?,
  var dealershipId: String,
  val customerComments: String = "",

  var dealerRecommendedServices: List<ServiceModel> = emptyList(),
  var factoryRecommendedServices: List<ServiceModel> = emptyList(),
  var repairServices: List<ServiceModel> = emptyList(),
  var appointmentId: Int? = null
)
