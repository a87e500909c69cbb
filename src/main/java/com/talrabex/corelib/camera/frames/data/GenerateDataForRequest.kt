/*
 * A fluent builder that fills in a single RequestData for a frame request. Each setter writes
 * fields and returns the builder, so calls can be chained, and build hands back that same instance
 * rather than a copy. Several setters write overlapping fields, and the last call wins:
 * setCameraParametersData writes the FOV, focal length, picture size and max resolution that
 * setFovData, setFocalLength and setResolutionParams also set. setResolutionParams copies the
 * current scale-down size into the preview size, so setScaleDown has to be called before it.
 */
package com.talrabex.corelib.camera.frames.data

import com.talrabex.corelib.camera.GlassesOnCameraManager
import com.talrabex.corelib.camera.model.CameraParameters
import com.talrabex.corelib.tilt.CropArea
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class GenerateDataForRequest {

    /**
     * Every setter mutates this one object, so a builder yields one request and should not be
     * reused for another.
     */
    private val requestData = RequestData()

    /**
     * The same mutable object is returned each time, so setter calls made after build still change
     * what the caller holds.
     */
    fun build(): RequestData {
        return requestData
    }

    fun setCameraParametersData(cameraParameters : CameraParameters,
                                cameraContainer: ICameraContainer?,
                                glassesOnCameraManager: GlassesOnCameraManager? = null): GenerateDataForRequest {
        // The manager comes from the explicit argument first, then from the container's
        // functionality wrapper; if both are absent, the manager-derived fields below are left
        // unchanged.
        var cameraManager : GlassesOnCameraManager? = glassesOnCameraManager
        if (cameraManager == null) {
            cameraManager = if (cameraContainer != null &&cameraContainer.cameraFunctionalityWrapper != null) {
                cameraContainer.cameraFunctionalityWrapper.cameraManager
            } else {
                null
            }
        }
        requestData.previewWidth = cameraParameters.previewSize.width
        requestData.previewHeight = cameraParameters.previewSize.height
        requestData.pictureWidth = cameraParameters.pictureSize.width
        requestData.pictureHeight = cameraParameters.pictureSize.height
        requestData.displayOrientation = cameraParameters.rotation
        requestData.previewFormat = cameraParameters.previewFormat
        requestData.maxPictureSizeRatio = cameraParameters.maxPictureSizeRatio
        requestData.sensorSizeWidth = cameraParameters.sensorSizeWidth
        requestData.sensorSizeHeight = cameraParameters.sensorSizeHeight
        requestData.sensorSizeRatio = cameraParameters.sensorSizeRatio

        // These values overwrite any FOV or focal length set earlier, and are overwritten by later
        // calls to setFovData or setFocalLength.
        cameraManager?.let {
            requestData.focalLength = it.focalLength
            requestData.horizontalViewAngle = it.horizontalAngle
            requestData.verticalViewAngle = it.verticalAngle
            requestData.maxFullResWidth = it.maxPictureSize.width
            requestData.maxFullResHeight = it.maxPictureSize.height
        }

        return this
    }

    fun setFovData(hfov: Float, vfov: Float): GenerateDataForRequest {
        requestData.horizontalViewAngle = hfov
        requestData.verticalViewAngle = vfov
        return this
    }

    /**
     * The array is stored by reference, so later changes to it show up in the request.
     */
    fun setImageData(data: ByteArray): GenerateDataForRequest {
        requestData.imageData = data
        return this
    }

    fun setFullImageData(data: ByteArray): GenerateDataForRequest {
        requestData.fullImageData = data
        return this
    }

    fun setCaptureTimeNow(): GenerateDataForRequest {
        // The formatter is created on each call, so none is shared between threads; the time is
        // written in UTC with millisecond precision.
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        setCaptureTime(formatter.format(Date()))
        return this
    }

    fun setCaptureTime(captureTime: String): GenerateDataForRequest {
        requestData.capture_time = captureTime
        return this
    }

    fun setExtraData(extraData: HashMap<String, Any>): GenerateDataForRequest {
        // The map is stored by reference rather than copied.
        requestData.extraData = extraData
        return this
    }

    fun setSensorData(yaw: Float, averagePitch: Float, roll: Float, light: Float): GenerateDataForRequest {
        requestData.yaw = yaw
        requestData.averagePitch = averagePitch
        requestData.roll = roll
        // A light value of exactly 0 counts as no reading and keeps whatever light value is
        // already stored.
        if (light != 0f) requestData.light = light
        return this
    }

    fun setCompress(compress: Int): GenerateDataForRequest {
        requestData.compress = compress
        return this
    }

    fun setIsFocus(isFocus: Boolean): GenerateDataForRequest {
        requestData.focusOnMarkers = isFocus
        return this
    }

    fun setBottomCropHeight(bottomCropHeight: Int): GenerateDataForRequest {
        requestData.bottomCropHeight = bottomCropHeight
        return this
    }

    /**
     * Called after setCameraParametersData, this replaces the preview format taken from the camera
     * parameters.
     */
    fun setPreviewFormat(previewFormat: Int): GenerateDataForRequest {
        requestData.previewFormat = previewFormat
        return this
    }

    fun setScaleDown(scaleDownWidthSize: Int, scaleDownHeightSize: Int): GenerateDataForRequest {
        requestData.scaleDownWidth = scaleDownWidthSize
        requestData.scaleDownHeight = scaleDownHeightSize
        return this
    }

    fun setCropOriginPoint(cropArea: CropArea?): GenerateDataForRequest {
        // A null crop area leaves the stored origin untouched.
        cropArea?.let {
            requestData.cropOriginX = it.origin_X
            requestData.cropOriginY = it.origin_Y
        }
        return this
    }

    fun setFocusDistance(focusDistance: Float): GenerateDataForRequest {
        requestData.focusDistance = focusDistance
        return this
    }

    /**
     * For example, setScaleDown(640, 480) followed by setResolutionParams(4000, 3000, w, h) gives
     * a 4000x3000 picture and a 640x480 preview. This replaces the preview and picture sizes from
     * setCameraParametersData when called after it.
     */
    fun setResolutionParams(resolutionX: Int, resolutionY: Int, maxFullResWidth: Int, maxFullResHeight: Int): GenerateDataForRequest {
        requestData.pictureWidth = resolutionX
        requestData.pictureHeight = resolutionY

        requestData.previewWidth = requestData.scaleDownWidth
        requestData.previewHeight = requestData.scaleDownHeight

        requestData.maxFullResWidth = maxFullResWidth
        requestData.maxFullResHeight = maxFullResHeight
        return this
    }

    fun setTransformationToCanonicalConvention(transformationToCanonicalConvention: RotationConvention): GenerateDataForRequest {
        requestData.transformationToCanonicalConvention = transformationToCanonicalConvention
        return this
    }

    fun setImageDisplayTransform(imageDisplayTransform: RotationConvention): GenerateDataForRequest {
        requestData.imageDisplayTransform = imageDisplayTransform
        return this
    }

    fun setFocalLength(focalLength: Float): GenerateDataForRequest {
        requestData.focalLength = focalLength
        return this
    }

    fun setImageId(imageId: String): GenerateDataForRequest {
        requestData.imageId = imageId
        return this
    }

    fun setImageFile(file: File): GenerateDataForRequest {
        requestData.imageFile = file
        return this
    }
}
