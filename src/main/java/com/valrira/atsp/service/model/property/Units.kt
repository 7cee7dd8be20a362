/*
 * Nested unit enums: currencies with a name and a display symbol, temperature units with an
 * integer code, distance, speed and tire-pressure units, and driving side.
 */
package com.valrira.atsp.service.model.property

class Units {
    enum class Currency(val currencyName: String, val symbol: String) {
        Dollar("USD", "$"),
        CanadianDollar("CAD", "$"),
        Pound("GBP", "£"),
        Euro("EURO", "€"),
        JPY("JPY", "¥"),
        THB("THB", "฿"),
        IDR("IDR", "Rp"),
        /**
         * VND_EN and VND_VN share one currency and differ only in their name and symbol text.
         */
        VND_EN("VND", "VND"),
        VND_VN("VNĐ", "VNĐ"),
        PHP("PHP", "₱");
    }

    enum class TemperatureUnit(private val mVal: Int) {
        Celsius(0), Fahrenheit(1);

        fun `val`(): Int {
            return mVal
        }

        companion object {
            @JvmStatic
            fun fromInt(value: Int): TemperatureUnit {
                // Any code other than 0 or 1, such as 7, falls back to Celsius rather than
                // throwing.
                return when (value) {
                    0 -> Celsius
                    1 -> Fahrenheit
                    else -> Celsius
                }
            }
        }
    }

    enum class DistanceUnit { MILES, KM }

    enum class SpeedUnit {
        MPH, KMPH
    }

    enum class TirePressureUnit(val value: String) {
        /**
         * Each pressure unit carries a string code, so callers compare or send value rather than
         * the ordinal.
         */
        KPA("0"), PSI("1"), MBAR("2"), UNKNOWN("")
    }

    enum class SideDriving {
        LEFT_SIDE, RIGHT_SIDE
    }
}
