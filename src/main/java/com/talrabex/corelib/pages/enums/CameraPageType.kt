package com.talrabex.corelib.pages.enums

/**
 * The kind of camera page the camera screen shows; handed to it as an intent extra.
 */
enum class CameraPageType {
    QR,
    VERIFY,
    DEVICE_CALIBRATION
}
