package com.dortefen.walle.ext.location;

/**
 * How a location is asked for: precise, power saving, or the device's sensors only.
 */
public enum LocationMode {
    Hight_Accuracy,
    Battery_Saving,
    Device_Sensors
}
