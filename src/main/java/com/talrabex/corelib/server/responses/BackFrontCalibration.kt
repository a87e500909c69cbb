/*
 * Gson model for camera calibration values, holding full-image resolution and horizontal and
 * vertical field of view, each left at zero when absent.
 */
package com.talrabex.corelib.server.responses

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class BackFrontCalibration : Serializable {
    @SerializedName("resolution_of_full_img_h")
    var cameraResolutionHeight = 0

    @SerializedName("resolution_of_full_img_v")
    var cameraResolutionWidth = 0

    @SerializedName("hfov")
    var horizontalFov = 0f

    @SerializedName("vfov")
    var verticalFov = 0f
}
