/*
 * Gson model for a device calibration result. It holds whether the flow is supported and whether
 * it passed, plus old and new device data. Every field is nullable and stays null when its key is
 * missing.
 */
package com.talrabex.corelib.server.responses

import com.google.gson.annotations.SerializedName
import com.talrabex.corelib.server.models.DeviceCalibrationInfo

import java.io.Serializable

class DeviceCalibrationResponse : Serializable {

    @SerializedName("is_supported_flow")
    var isSupportedFlow: Boolean? = null

    @SerializedName("passed")
    var passed: Boolean? = null

    @SerializedName("old_device_data")
    var oldDeviceData: DeviceCalibrationInfo? = null

    @SerializedName("new_device_data")
    var newDeviceData: DeviceCalibrationInfo? = null


}
