/*
 * Extension functions on Vehicle that classify a vehicle by model code, model year and destination
 * country, and derive lookup keys, a per-model VehicleConfig and climate display text from it.
 * Model checks read model() and modelYear() directly. Country checks go through getCountryEnum(),
 * and remote-operation status checks go through getVehicleConfig(), which constructs a new config
 * object on each call. The climate helpers share one path: getClimateMap picks the Celsius or
 * Fahrenheit position map from the RemoteAC operation's config by the country's temperature unit,
 * and getPositionForValue, buildPositionLabels and getStyledTemperatureText all start from that
 * map. Top-level wrappers at the end expose some of these functions to Kotlin callers that import
 * from the package.
 */
package com.altadex.mymitsubishiconnect.extras.extensions

import android.content.Context
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import com.valrira.atsp.service.extras.AEModelConfigurationsManager
import com.valrira.atsp.service.extras.AEModelConfigurationsResponse
import com.valrira.atsp.service.extras.RemoteOperationConstants
import com.valrira.atsp.service.model.OperationCode
import com.valrira.atsp.service.model.Vehicle
import com.valrira.atsp.service.model.property.ClimateProperty
import com.valrira.atsp.service.model.property.Units
import com.valrira.comms.protocol.mqtt.VehicleOperation
import com.altadex.mymitsubishiconnect.R
import com.altadex.mymitsubishiconnect.extras.RegionAndCountry
import com.altadex.mymitsubishiconnect.extras.Utility
import com.altadex.mymitsubishiconnect.models.enums.VehicleModelEnumExt
import com.altadex.mymitsubishiconnect.models.vehicleconfig.ROStatusType
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfig
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfigDG
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfigDGE
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfigEX
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfigNS
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfigPNE
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfigRX
import com.altadex.mymitsubishiconnect.models.vehicleconfig.VehicleConfigUT
import com.altadex.mymitsubishiconnect.share.utils.TextUtils
import java.util.Locale

object VehicleExt {
    private val supportedModels = listOf(OperationCode.DG, OperationCode.DGE, OperationCode.PNE)

    /**
     * Matches the model "NS" or "NS_MY22" in any case, because the model is upper-cased with
     * Locale.ROOT before both comparisons; the year is not consulted.
     */
    @JvmStatic
    fun Vehicle.isNsModel(): Boolean {
        val normalizedModel = model().uppercase(Locale.ROOT)
        return normalizedModel == "NS_MY22" || normalizedModel == "NS".uppercase()
    }

    /**
     * Needs the model "ns" in any case and a modelYear equal to "2022" ignoring case, so a model
     * stored as "NS_MY22" does not match here.
     */
    @JvmStatic
    fun Vehicle.isNsModel2022(): Boolean =
        (model().lowercase() == "NS".lowercase()) && (modelYear().equals("2022", true))

    /**
     * The model is compared ignoring case, and the year must parse as an integer; for example
     * "DGE" with "2024" passes because 2024 >= 2023.
     */
    @JvmStatic
    fun Vehicle.isDge2023OrLater(): Boolean {
        return model().lowercase() == "DGE".lowercase() &&
                modelYear() != null &&
                modelYear().toInt() >= 2023
    }


    /**
     * Unlike the 2023 checks, this needs the model to be exactly "DG" in upper case; year "2025"
     * passes, "2024" fails.
     */
    @JvmStatic
    fun Vehicle.isDg2025OrLater(): Boolean {
        return model() == "DG" &&
                modelYear() != null &&
                modelYear().toInt() >= 2025
    }

    /**
     * Any case of "DG" with a numeric year of 2023 or more, so a 2025 DG also satisfies this
     * check.
     */
    @JvmStatic
    fun Vehicle.isDg2023OrLater(): Boolean {
        return model().lowercase() == "DG".lowercase() &&
                modelYear() != null &&
                modelYear().toInt() >= 2023
    }

    /**
     * A case-insensitive match against five codes; NS and PNE vehicles return false.
     */
    @JvmStatic
    fun Vehicle.isDgDgeUtRxExModel(): Boolean {
        val model = model()
        return model.equals("DG", ignoreCase = true) ||
                model.equals("DGE", ignoreCase = true) ||
                model.equals("UT", ignoreCase = true) ||
                model.equals("RX", ignoreCase = true) ||
                model.equals("EX", ignoreCase = true)
    }

    /**
     * Exact, case-sensitive comparison, so a model reported as "ex" returns false here.
     */
    @JvmStatic
    fun Vehicle.isExModel(): Boolean {
        return model() == "EX"
    }

    @JvmStatic
    fun Vehicle.isRxModel(): Boolean {
        return model() == "RX"
    }

    /**
     * Reads only the privacy entry of the model's RO config.
     */
    @JvmStatic
    fun Vehicle.isRoNotAvailable(): Boolean {
        return getVehicleConfig().roConfig.privacy.status == ROStatusType.NotAvailable
    }


    /**
     * Reads the chargingPoi entry; a null status is not Enabled, so it gives false.
     */
    @JvmStatic
    fun Vehicle.isRoStatusEnabled(): Boolean {
        return getVehicleConfig().roConfig.chargingPoi.status == ROStatusType.Enabled
    }

    /**
     * Country checks resolve destinationCountryCode through getCountryEnum, not the vehicle's
     * region field.
     */
    @JvmStatic
    fun Vehicle.isIndonesia(): Boolean {
        return getCountryEnum() == RegionAndCountry.CountryEnum.INDONESIA
    }

    @JvmStatic
    fun Vehicle.isPhilippines(): Boolean {
        return getCountryEnum() == RegionAndCountry.CountryEnum.PHILIPPINES
    }

    @JvmStatic
    fun Vehicle.isVietnam(): Boolean {
        return getCountryEnum() == RegionAndCountry.CountryEnum.VIETNAM
    }

    /**
     * Driving side comes from the country's config, not from any field of the vehicle itself.
     */
    @JvmStatic
    fun Vehicle.isRightSideDriving(): Boolean {
        return getCountryEnum().countryConfig.sideDriving == Units.SideDriving.RIGHT_SIDE
    }

    /**
     * Compares the region string with the EU code ignoring case.
     */
    @JvmStatic
    fun Vehicle.isEuRegion(): Boolean {
        return region.equals(RegionAndCountry.RegionEnum.EU.code, ignoreCase = true)
    }

    /**
     * RX returns 1 and every other model returns 5.
     */
    @JvmStatic
    fun Vehicle.getClimateStep(): Int {
        return when {
            isRxModel() -> 1
            else -> 5
        }
    }

    /**
     * The key is the trimmed, lower-cased model with a year suffix for some models, e.g. " DG "
     * with year "2024" gives "dg_my23", NS with "2022" gives "ns_my22", and NS with "2021" gives
     * plain "ns".
     */
    @JvmStatic
    fun Vehicle.getModelKey(): String? {
        val model = model()?.trim()?.lowercase(Locale.getDefault())
        return when {
            isNsModel2022() -> "${model}_my22"
            isDg2023OrLater() -> "${model}_my23"
            isDge2023OrLater() -> "${model}_my23"
            else -> model
        }
    }

    /**
     * Only a Boolean true under is_climate_show_hi_lo counts; a missing key or a value of another
     * type gives false.
     */
    fun Vehicle.isClimateShowHiLo(): Boolean {
        val remoteAC = getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString())
        return remoteAC.config.get("is_climate_show_hi_lo") as? Boolean == true
    }

    /**
     * Order matters: DG 2025 or later must match before the generic DG rule. Otherwise it would
     * need exactly 2 map entries instead of more than 2. A missing map counts as size 0, and a
     * null model enum gives false.
     */
    @JvmStatic
    fun Vehicle.isClimateMapValid(): Boolean {
        val remoteAC = getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString())
        val climateMap = getClimateMap(remoteAC) ?: emptyMap()
        val op = modelEnum() ?: return false

        return when {
            isDg2025OrLater() -> climateMap.size > 2
            op in listOf(OperationCode.DG, OperationCode.UT) -> climateMap.size == 2
            op in listOf(OperationCode.DGE, OperationCode.PNE, OperationCode.NS, OperationCode.RX, OperationCode.EX) -> climateMap.size > 2
            else -> false
        }
    }

    /**
     * Joins with underscores around the receiver, e.g. "x".buildKey("a", "b") gives "a_b_x"; a
     * null prefix or middle appears as the text "null".
     */
    @JvmStatic
    fun String.buildKey(prefix: String?, middle: String?): String {
        return "${prefix}_${middle}_$this"
    }

    /**
     * Plain string concatenation of two nullable parts, so a missing colour yields a key ending in
     * "_null".
     */
    @JvmStatic
    fun Vehicle.getModelColorKey(): String? {
        return getModelKey() + "_" + getExteriorColorKey()
    }

    /**
     * A null or empty year gives 0 instead of parsing.
     */
    @JvmStatic
    fun Vehicle.getModelYear(): Int {
        return if (modelYear().isNullOrEmpty()) 0 else modelYear().toInt()
    }

    @JvmStatic
    fun Vehicle.getExteriorColorKey(): String? {
        return exteriorColorCode()?.trim()?.lowercase(Locale.getDefault())
    }

    /**
     * Uses fromCountryCode, while getCountryEnum uses getCountryEnumByCode on the same
     * destinationCountryCode.
     */
    @JvmStatic
    fun Vehicle.getDestinationCountry(): RegionAndCountry.CountryEnum {
        return RegionAndCountry.CountryEnum.fromCountryCode(destinationCountryCode)
    }

    /**
     * Get RO status config,
     * by default it will return NotAvailable
     */
    @JvmStatic
    fun Vehicle.getRoStatus(): ROStatusType {
        // Reads the chargingPoi entry, the same one isRoStatusEnabled compares with Enabled.
        val roStatus = getVehicleConfig().roConfig.chargingPoi.status
        return roStatus ?: ROStatusType.NotAvailable
    }


    @JvmStatic
    fun Vehicle.getCountryEnum(): RegionAndCountry.CountryEnum {
        return RegionAndCountry.CountryEnum.getCountryEnumByCode(destinationCountryCode)
    }

    /**
     * The two null-safe steps make a missing country config or post-code format return null rather
     * than a formatted code.
     */
    @JvmStatic
    fun Vehicle.formatPostCode(postCode: String?): String? =
        getCountryEnum().countryConfig?.postCodeFormat?.formatPostCode(postCode)

    /**
     * Falls back to an empty string when the country config gives no label.
     */
    @JvmStatic
    fun Vehicle.getUnitLabel(context: Context?, unit: String): String = getCountryEnum().countryConfig?.getUnitLabel(context, unit) ?: ""


    /**
     * The cast to a nullable item type makes a key absent from the manager's items return null
     * rather than fail.
     */
    @JvmStatic
    fun Vehicle.getModelConfiguration(): AEModelConfigurationsResponse? {
        val itemModelConfig =
            AEModelConfigurationsManager.items[AEModelConfigurationsManager.configurationsKey(this)] as AEModelConfigurationsManager.ItemModelConfiguration?
        return itemModelConfig?.configuration
    }


    /**
     * Falls back to modelDescription when the model has no enum value or the enum gives no string
     * resource.
     */
    @JvmStatic
    fun Vehicle.getModelDisplayName(context: Context): String {
        val opCode = modelEnum()
        val resId = opCode?.let { with(VehicleModelEnumExt) { it.getNameResId() } }
        return resId?.let { context.getString(it) } ?: modelDescription
    }

    /**
     * Matches map keys by their parsed float, so both "22.5" and "22.50" match 22.5f. The first
     * matching key in map order wins, and null is returned when none parses to the value.
     */
    @JvmStatic
    fun Vehicle.getPositionForValue(value: Float): Int? {
        val remoteAC = getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString())
        val climateMap = getClimateMap(remoteAC!!) ?: emptyMap()
        val keyStr = climateMap.keys.firstOrNull { it.toFloatOrNull() == value } ?: return null
        return climateMap[keyStr]
    }

    @JvmStatic
    fun Vehicle.getRoStatusPrimary(): ROStatusType {
        // Reads the sendDestination entry; a null status becomes NotAvailable.
        val roStatus = getVehicleConfig().roConfig.sendDestination.status
        return roStatus ?: ROStatusType.NotAvailable
    }

    /**
     * Get RO status config,
     * by default it will return NotAvailable
     */
    @JvmStatic
    fun Vehicle.getRoStatusSecondary(): ROStatusType {
        // Reads the syraNix entry, not chargingPoi as getRoStatus does.
        val roStatus = getVehicleConfig().roConfig.syraNix.status
        return roStatus ?: ROStatusType.NotAvailable
    }

    /**
     * Turns a climate position number into display text. Endpoint positions become the LO or HI
     * resource when hi/lo display is enabled. Other positions become their map label followed by
     * the temperature unit, and the label is scaled by relativeSize.
     */
    @JvmStatic
    fun Vehicle.getStyledTemperatureText(
        context: Context,
        position: String?,
        relativeSize: Float = 1.0f
    ): CharSequence? {
        // A null or empty position returns "" before the RemoteAC operation is looked up.
        if (position.isNullOrEmpty()) return ""

        val remoteAC = getOperation(RemoteOperationConstants.OperationName.RemoteAC.toString())!!
        val positionForValueMap = getInvertedClimateMap(remoteAC)
        val value = when {
            // Maps with two entries or fewer show the config's climate_default_temperature
            // regardless of the position, matching the two-entry maps that isClimateMapValid
            // expects for DG and UT.
            getClimateMapSize(remoteAC) <= 2 -> remoteAC.config["climate_default_temperature"]
            // Example: for a map {"16":1, ..., "30":15}, position "1" inverts to "16", which sits
            // at label index 0, so the value becomes "LO" if isClimateShowHiLo holds.
            buildPositionLabels(getClimateMap(remoteAC) ?: emptyMap())
                .indexOf(positionForValueMap[position.toIntOrZero()]) == 0 && isClimateShowHiLo() -> "LO"

            // In the same map, position "15" gives "30" at the last label index 14, so the value
            // becomes "HI"; otherwise the plain label is used, or "" for an unknown position.
            buildPositionLabels(getClimateMap(remoteAC) ?: emptyMap())
                .indexOf(positionForValueMap[position.toIntOrZero()]) == buildPositionLabels(getClimateMap(remoteAC) ?: emptyMap())
                .size - 1 && isClimateShowHiLo() -> "HI"

            else -> positionForValueMap[position.toIntOrZero()] ?: ""
        }

        return when {
            value == "LO" -> {
                val fullText = context.getString(R.string.mt_string_lo)
                val formatted = SpannableString(fullText)
                formatted.setSpan(RelativeSizeSpan(relativeSize), 0, fullText.length, 0)
                formatted
            }

            value == "HI" -> {
                val fullText = context.getString(R.string.mt_string_hi)
                val formatted = SpannableString(fullText)
                formatted.setSpan(RelativeSizeSpan(relativeSize), 0, fullText.length, 0)
                formatted
            }

            // Any other non-empty value gets a space and the unit string of the country's
            // temperature unit appended after the scaled number.
            value.toString().isNotEmpty() -> {
                val unit = context.getString(Utility.getTemperatureUnitStringRes(getCountryEnum().countryConfig.temperatureUnit))
                // When the country config's isPhoneNumberLocal flag is set, the number goes
                // through formatNumericString with the "0.##" pattern before styling; otherwise
                // the raw text is shown.
                if (getCountryEnum().countryConfig.isPhoneNumberLocal) {
                    val formattedValue = TextUtils.formatNumericString(value.toString(), "0.##")
                    val formättedValueStyle = SpannableString(formattedValue)
                    formättedValueStyle.setSpan(RelativeSizeSpan(relativeSize), 0, formattedValue.length, 0)
                    return android.text.TextUtils.concat(formättedValueStyle, " $unit")
                } else {
                    val temperatureNumber = value.toString()
                    val temperatureNumberStyle = SpannableString(temperatureNumber)
                    temperatureNumberStyle.setSpan(
                        RelativeSizeSpan(relativeSize),
                        0,
                        temperatureNumber.length,
                        0
                    )

                    android.text.TextUtils.concat(temperatureNumberStyle, " $unit")
                }
            }

            else -> ""
        }
    }

    //Match Vehicle class with VehicleConfig Class
    @JvmStatic
    fun Vehicle.getVehicleConfig(): VehicleConfig {
        // The when has no else branch, so it compiles only while these seven codes cover every
        // OperationCode value; a new code needs its own config class here.
        return when (this.modelEnum()) {
            OperationCode.DG -> VehicleConfigDG(this)
            OperationCode.DGE -> VehicleConfigDGE(this)
            OperationCode.PNE -> VehicleConfigPNE(this)
            OperationCode.NS -> VehicleConfigNS(this)
            OperationCode.RX -> VehicleConfigRX(this)
            OperationCode.UT -> VehicleConfigUT(this)
            OperationCode.EX -> VehicleConfigEX(this)
        }
    }

    // Labels ordered by their 1-based position in the climate map
    fun Vehicle.buildPositionLabels(posMap: Map<String, Int>): Array<String?> {
        // The array length is the highest position, e.g. {"18":1, "19":3} gives size 3 and ["18",
        // null, "19"]; an empty map gives an empty array.
        val size = posMap.maxOfOrNull { it.value } ?: 0
        if (size == 0) return emptyArray()

        val list: Array<String?> = arrayOfNulls(size)
        // Positions must be 1 or more; when two keys share a position, the entry iterated last
        // overwrites the other.
        posMap.entries.forEach { (key, value) -> list[value - 1] = key }
        return list
    }

    @JvmStatic
    fun Vehicle.isNsOrEmptyDuration(totalDuration: String): Boolean {
        return isNsModel() || totalDuration.isEmpty()
    }

    @JvmStatic
    fun Vehicle.hasAnyRoStatus(): Boolean {
        // A null status differs from NotAvailable, so it counts as present; the result is true as
        // soon as any one of the seven climate-related controls is not NotAvailable.
        val config = getVehicleConfig().roConfig

        val hasFrontLeftSeatControl = config.frontLeftSeatControl.status != ROStatusType.NotAvailable
        val hasFrontRightSeatControl = config.frontRightSeatControl.status != ROStatusType.NotAvailable
        val hasRearLeftSeatControl = config.rearLeftSeatControl.status != ROStatusType.NotAvailable
        val hasRearRightSeatControl = config.rearRightSeatControl.status != ROStatusType.NotAvailable
        val hasSteeringHeaterControl = config.steeringHeaterControl.status != ROStatusType.NotAvailable
        val hasFrontDefrostMode = config.frontDefrostMode.status != ROStatusType.NotAvailable
        val hasRearDefrostMode = config.rearDefrostMode.status != ROStatusType.NotAvailable

        return hasFrontLeftSeatControl ||
                hasFrontRightSeatControl ||
                hasRearLeftSeatControl ||
                hasRearRightSeatControl ||
                hasSteeringHeaterControl ||
                hasFrontDefrostMode ||
                hasRearDefrostMode
    }

    @JvmStatic
    fun Vehicle.isColorAndModelMissing(): Boolean {
        // True when either the colour code or the model is null or empty, so both keys can be
        // built only when this is false.
        return exteriorColorCode().isNullOrEmpty() || model().isNullOrEmpty()
    }

    @JvmStatic
    fun Vehicle.isClimateOperationEnabled(roName: RemoteOperationConstants.OperationName): Boolean {
        // Looks the operation up in operationMap by name and returns its isBlockedByActiveMode
        // flag, or false when the operation is absent.
        val remoteAC = operationMap[roName.toString()]
        return remoteAC != null && remoteAC.isBlockedByActiveMode
    }

    fun Vehicle.getClimateMap(remoteAC: VehicleOperation): Map<String, Int>? {
        // Without a country config the unit defaults to ClimateProperty.DEFAULT_UNIT; any unit
        // other than Celsius or Fahrenheit gives no map.
        val tempUnit =
            getCountryEnum().countryConfig?.temperatureUnit ?: ClimateProperty.DEFAULT_UNIT

        return when (tempUnit) {
            Units.TemperatureUnit.Celsius ->
                remoteAC.config["climate_pos_map_cel"] as? Map<String, Int>

            Units.TemperatureUnit.Fahrenheit ->
                remoteAC.config["climate_pos_map_fah"] as? Map<String, Int>

            else -> null
        }
    }

    /**
     * Swaps keys and values so a position finds its temperature label; when two labels share a
     * position, the entry iterated last wins.
     */
    fun Vehicle.getInvertedClimateMap(remoteAC: VehicleOperation): Map<Int, String> =
        getClimateMap(remoteAC)?.entries?.associate { it.value to it.key } ?: emptyMap()

    /**
     * A missing map counts as size 0, which getStyledTemperatureText treats like a two-entry map.
     */
    fun Vehicle.getClimateMapSize(remoteAC: VehicleOperation): Int = getClimateMap(remoteAC)?.size ?: 0

}

// The same functions at top level, for the Kotlin files that import them from this package.
fun Vehicle.getCountryEnum(): RegionAndCountry.CountryEnum = with(VehicleExt) { this@getCountryEnum.getCountryEnum() }
/**
 * Inside with(VehicleExt), the object's member extension is resolved before this top-level
 * function, so each wrapper delegates instead of calling itself.
 */
fun Vehicle.getVehicleConfig(): VehicleConfig = with(VehicleExt) { this@getVehicleConfig.getVehicleConfig() }
fun Vehicle.getStyledTemperatureText(context: Context, position: String?, relativeSize: Float = 1.0f): CharSequence? = with(VehicleExt) { this@getStyledTemperatureText.getStyledTemperatureText(context, position, relativeSize) }
fun Vehicle.isNsOrEmptyDuration(totalDuration: String): Boolean = with(VehicleExt) { this@isNsOrEmptyDuration.isNsOrEmptyDuration(totalDuration) }
fun Vehicle.isExModel(): Boolean = with(VehicleExt) { this@isExModel.isExModel() }
fun Vehicle.isDg2025OrLater(): Boolean = with(VehicleExt) { this@isDg2025OrLater.isDg2025OrLater() }
fun Vehicle.getUnitLabel(context: Context?, unit: String): String = with(VehicleExt) { this@getUnitLabel.getUnitLabel(context, unit) }
fun Vehicle.isRightSideDriving(): Boolean = with(VehicleExt) { this@isRightSideDriving.isRightSideDriving() }
fun Vehicle.getModelDisplayName(context: Context): String = with(VehicleExt) { this@getModelDisplayName.getModelDisplayName(context) }
fun Vehicle.hasAnyRoStatus(): Boolean = with(VehicleExt) { this@hasAnyRoStatus.hasAnyRoStatus() }
fun Vehicle.getModelConfiguration(): AEModelConfigurationsResponse? = with(VehicleExt) { this@getModelConfiguration.getModelConfiguration() }
fun Vehicle.getRoStatus(): ROStatusType = with(VehicleExt) { this@getRoStatus.getRoStatus() }
/**
 * Unlike getCountryEnum, this property resolves the code through getDestinationCountry's
 * fromCountryCode lookup.
 */
val Vehicle.destinationCountry: RegionAndCountry.CountryEnum get() = with(VehicleExt) { this@destinationCountry.getDestinationCountry() }

/** An operation the vehicle's model offers is enabled when the backend lists it for the vehicle. */
fun isOperationEnabled(vehicle: Vehicle, roName: RemoteOperationConstants.OperationName): Boolean = vehicle.hasOperation(roName.toString())
