package com.altadex.mymitsubishiconnect.sections.registration.licenseplate

object JPLicensePlateUtils {

  @JvmStatic
  fun formatLicensePlate(licensePlateOrig: String?): String? {
    if (licensePlateOrig == null) {
      return null
    }
    var licensePlate = licensePlateOrig
    // If its less than 8 return just the raw string for now.
    if (licensePlate.length < 8) {
      return licensePlate
    }
    // Strip out all '-' and '－'
    licensePlate = licensePlate.replace("-", "").replace("－", "")
    // Take the last 4 characters
    val lastFour = licensePlate.substring(licensePlate.length - 4)
    // Format the numeric portion
    val formattedNumericPart = EnterLicensePlateSection.formatPlate(lastFour)
    return licensePlate.replace(lastFour, "") + formattedNumericPart
  }
}
