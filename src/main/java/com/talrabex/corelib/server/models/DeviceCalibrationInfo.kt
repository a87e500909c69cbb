/*
 * Gson fills the back and front calibration entries from the "back_calibration" and
 * "front_calibration" keys, and a key missing from the JSON leaves its field null.
 */
package com.talrabex.corelib.server.models

import com.google.gson.annotations.SerializedName
import com.talrabex.corelib.server.responses.BackFrontCalibration

import java.io.Serializable

class DeviceCalibrationInfo : Serializable {
    @SerializedName("back_calibration")
    var backCalibration: BackFrontCalibration? = null

    @SerializedName("front_calibration")
    var frontCalibration: BackFrontCalibration? = null
}
