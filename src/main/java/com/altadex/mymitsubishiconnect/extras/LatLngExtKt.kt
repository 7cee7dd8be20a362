/*
 * Converts coordinates between the Maps LatLng and the Valrira LatLng. A coordinate of exactly 0.0
 * on either axis counts as invalid.
 */
@file:JvmName("LatLngExtKt")

package com.altadex.mymitsubishiconnect.extras

import com.google.android.gms.maps.model.LatLng
import com.valrira.atsp.service.model.notification.LatLng as ValriraLatLng

fun LatLng.isValid(): Boolean = latitude != 0.0 && longitude != 0.0

fun ValriraLatLng.toMapLatLng(): LatLng = LatLng(latitude, longitude)
fun LatLng.toValriraLatLng(): ValriraLatLng = ValriraLatLng(latitude, longitude)
