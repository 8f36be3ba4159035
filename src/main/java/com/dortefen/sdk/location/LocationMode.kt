package com.dortefen.sdk.location

/**
 * How a location is asked for: precise, power saving, or the device's sensors only.
 */
enum class LocationMode {
    Hight_Accuracy,
    Battery_Saving,
    Device_Sensors
}
