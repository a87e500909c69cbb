/*
 * Builds and configures a Camera2Fragment for one of three camera pages (QR scan, verification or
 * device calibration), and wraps the permission, reminder-button and flow queries that the camera
 * screens use. Each builder first gets a preview size from the flavor's automation configuration
 * through getPreviewSize. It then creates the fragment through the shared private
 * buildCameraFragment and attaches the camera output handler for that page. If NextActionService
 * holds camera-ready actions at that moment, the builder also registers them as a listener. The
 * verification builder also writes a scale size into the FrameScaleAndCropHolder singleton, so the
 * most recent verification page sets that size for everyone who reads it.
 */
package com.talrabex.corelib.ui.viewmodels

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.Size
import com.talrabex.corelib.actions.BaseAction
import com.talrabex.corelib.actions.NextActionService
import com.talrabex.corelib.camera.frames.FrameScaleAndCropHolder
import com.talrabex.corelib.camera.frames.controllers.QrCameraHandler
import com.talrabex.corelib.camera.frames.controllers.VerifyCameraHandler
import com.talrabex.corelib.camera.listeners.OnCameraReadyGenericListener
import com.talrabex.corelib.camera.model.CameraParameters
import com.talrabex.corelib.devicecalibration.camera.DcMatrixCameraHandler
import com.talrabex.corelib.pages.entities.camera.CameraPageParameters
import com.talrabex.corelib.pages.entities.camera.DeviceCalibrationPageParameters
import com.talrabex.corelib.pages.entities.camera.QrPageParameters
import com.talrabex.corelib.pages.entities.camera.VerificationPageParameters
import com.talrabex.corelib.pages.enums.CameraPageType
import com.talrabex.corelib.pages.resources.GlassesOnDrawableResource
import com.talrabex.corelib.perflavor.PerFlavorManager
import com.talrabex.corelib.sdk.GlassesOnSDK
import com.talrabex.corelib.sdk.analytics.MixpanelSDK
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType
import com.talrabex.corelib.sdk.api.enums.GlassesOnSdkFlow
import com.talrabex.corelib.sdk.api.preferences.GlassesOnHostPreferences
import com.talrabex.corelib.sdk.preferences.Preferences
import com.talrabex.corelib.sensor.VerticalErrorHelper
import com.talrabex.corelib.ui.fragments.Camera2Fragment
import com.talrabex.corelib.ui.managers.NativeAlertsManager
import com.talrabex.corelib.ui.models.QRPageUIDetails
import com.talrabex.corelib.utils.PermissionsHelper
import com.talrabex.corelib.utils.Tuple

/**
 * Open, so that subclasses can override buildCameraFragmentForVerification, the one open builder.
 */
open class CameraViewModel : BaseViewModel()
{
    fun buildCameraFragmentForQr(activity: Activity, qrPageParameters: QrPageParameters): Camera2Fragment
    {
        val previewSize = getPreviewSize(qrPageParameters)
        // For QR, the picture size is the same as the preview size, so captured frames have the
        // resolution that getPreviewSize chose, and the scanner rectangle comes straight from the
        // page parameters.
        val camera2Fragment = buildCameraFragment(qrPageParameters, CameraPageType.QR, previewSize.value1, previewSize.value2, previewSize.value1, previewSize.value2, qrPageParameters.scanner_rect_width, qrPageParameters.scanner_rect_height)

        // The reminder button is turned on only when the stored preference asks for it; otherwise
        // the fragment keeps its default.
        if (showReminderBtn(activity)) camera2Fragment.showReminderBtn()
        //set the camera handler at the fragment
        val editBitmapAction = qrPageParameters.cropType.editBitmapActionNewInstance
        val compress = qrPageParameters.compress
        val qrRequestUrlPath = qrPageParameters.requestUrlPath
        // The QR handler receives the crop action, the compression setting and the request path
        // from the page parameters, so it can process and send the frames.
        camera2Fragment.setCameraOutput(QrCameraHandler(activity, editBitmapAction, compress, qrRequestUrlPath))

        // set the corresponding UI details to the QR use case
        val qrPageUIDetails = QRPageUIDetails(
                qrPageParameters.alternativeTitle,
                qrPageParameters.verboseTitle,
                qrPageParameters.mainBody,
                qrPageParameters.secondaryBody,
                qrPageParameters.buttonText,
                GlassesOnHostPreferences.getInstance(activity.applicationContext).qrTargetUrl,
                if (qrPageParameters.qrImage != null) GlassesOnDrawableResource(qrPageParameters.qrImage) else null
        )
        camera2Fragment.setQRPageUIDetails(qrPageUIDetails)

        if (cameraReadyActions != null)
            // The spread operator passes each action as a separate vararg argument to the generic
            // listener.
            camera2Fragment.addCameraReadyListener(OnCameraReadyGenericListener(*cameraReadyActions!!))

        return camera2Fragment
    }

    open fun buildCameraFragmentForVerification(activity: Activity, verificationPageParameters: VerificationPageParameters): Camera2Fragment
    {
        // This is set on a process-wide singleton before the fragment exists, so frame processing
        // scales to this size before cropping; a later call with other values replaces it.
        FrameScaleAndCropHolder.getInstance().setScaledSizeBeforeCrop(Size(verificationPageParameters.scale_down_resolution_width, verificationPageParameters.scale_down_resolution_height))

        val previewSize = getPreviewSize(verificationPageParameters)
        val camera2Fragment = buildCameraFragment(verificationPageParameters, CameraPageType.VERIFY,
                previewSize.value1, previewSize.value2, previewSize.value1, previewSize.value2,
                verificationPageParameters.scanner_rect_width, verificationPageParameters.scanner_rect_height)

        //set the camera handler at the fragment
        val headers = HashMap<String, String>()
        // The handler sends this header map with its requests, and it carries the stored version
        // value under the key "version".
        headers["version"] = Preferences.getInstance(activity).version
        val editBitmapAction = verificationPageParameters.cropType.editBitmapActionNewInstance
        val compress = verificationPageParameters.compress
        val requestUrlPath = verificationPageParameters.url
        // The handler's setters are chained, so face detection and the scale-down width and height
        // are applied before the handler is attached to the fragment.
        camera2Fragment.setCameraOutput(VerifyCameraHandler(activity, editBitmapAction, compress, requestUrlPath, headers)
                .shouldDetectFace(verificationPageParameters.isShouldDetectFace)
                .setScaleDownWidth(verificationPageParameters.scale_down_resolution_width)
                .setScaleDownHeight(verificationPageParameters.scale_down_resolution_height))

        if (cameraReadyActions != null)
            camera2Fragment.addCameraReadyListener(OnCameraReadyGenericListener(*cameraReadyActions!!))
        return camera2Fragment
    }

    fun buildCameraForCalibration(activity: Activity, deviceCalibrationPageParameters: DeviceCalibrationPageParameters): Camera2Fragment
    {
        val previewSize = getPreviewSize(deviceCalibrationPageParameters)
        // Unlike the other two builders, calibration uses the page's raw preview resolution as the
        // picture size, not the adjusted preview size; for example, an adjusted preview of 640x480
        // with a page resolution of 1920x1080 captures 1920x1080 pictures.
        val camera2Fragment = buildCameraFragment(deviceCalibrationPageParameters, CameraPageType.DEVICE_CALIBRATION,
                previewSize.value1, previewSize.value2,
                deviceCalibrationPageParameters.previewResolutionWidth, deviceCalibrationPageParameters.previewResolutionHeight,
                deviceCalibrationPageParameters.scanner_rect_width, deviceCalibrationPageParameters.scanner_rect_height)

        //set the camera handler at the fragment
        val mActions = NextActionService.getInstance().deviceCalibrationMatrixActions
        val detectionConfiguration = deviceCalibrationPageParameters.detectionConfiguration
        val uploadUrlPath = deviceCalibrationPageParameters.uploadUrl
        val calibrationId = deviceCalibrationPageParameters.calibrationId
        // The matrix handler takes the calibration matrix actions from NextActionService, together
        // with the detection settings, upload path and calibration id.
        camera2Fragment.setCameraOutput(DcMatrixCameraHandler(activity, mActions, detectionConfiguration, uploadUrlPath, calibrationId))
        // Only the calibration path starts the output listener, and it does so after
        // setCameraOutput, so a handler is already attached when listening begins.
        camera2Fragment.startCameraOutputListener()

        if (cameraReadyActions != null)
            camera2Fragment.addCameraReadyListener(OnCameraReadyGenericListener(*cameraReadyActions!!))

        return camera2Fragment
    }

    private fun buildCameraFragment(pageParameters: CameraPageParameters, pageType: CameraPageType, previewWidth: Int, previewHeight: Int, pictureWidth: Int, pictureHeight: Int, scannerRectWidth: Int, scannerRectHeight: Int): Camera2Fragment
    {
        // Camera mode and focus come from the page parameters; the sizes come from the arguments,
        // so each caller can choose whether the picture size follows the preview size.
        val cameraParameters = CameraParameters.Builder.create()
                .mode(pageParameters.cameraMode)
                .focus(pageParameters.focus)
                .previewSize(previewWidth, previewHeight)
                .pictureSize(pictureWidth, pictureHeight)
                .scannerSize(scannerRectWidth, scannerRectHeight)
        return Camera2Fragment.create(cameraParameters, pageType)
    }

    fun onReminderBtnClicked(activity: Activity, isQRUrlDisplayed: Boolean)
    {
        // In the hub app-store version, when the QR URL is not on screen, the click logs a "need
        // help" analytics event and opens the help screen instead of running the inherited
        // reminder behaviour.
        if (isHubAppStoreVersion(activity) && !isQRUrlDisplayed)
        {
            MixpanelSDK.trackEvent("act need help", "", MixpanelEventType.ACT, MixpanelCategory.SERENITY)
            showHowCanWeHelpScreen(activity)
        }
        else super.onReminderBtnClicked(activity)
    }

    fun getPreviewSize(pageParameters: CameraPageParameters): Tuple<Int, Int>
    {
        // The flavor's automation configuration may replace the page's requested resolution; the
        // first value of the tuple is used as the width and the second as the height.
        return PerFlavorManager.get().getAutomationConfiguration().getPreviewSizeToUse(
                pageParameters.previewResolutionWidth,
                pageParameters.previewResolutionHeight)
    }

    fun showReminderBtn(context: Context): Boolean
    {
        return Preferences.getInstance(context).isShowReminderButton;
    }

    fun getReminderBtnDelayTime(context: Context): Long
    {
        // The delay is in milliseconds: 10 seconds for the hub app-store version and 3 seconds for
        // any other version.
        return if (isHubAppStoreVersion(context)) 10000L else 3000L
    }

    /**
     * This is computed on each read and never cached, so every access queries NextActionService
     * again.
     */
    private val cameraReadyActions: Array<BaseAction>?
        get() = NextActionService.getInstance().cameraReadyActions

    fun onCameraPermissionsDenied(activity: Activity)
    {
        NativeAlertsManager.get().showNoCameraAccess(activity)
    }

    fun isCameraPermissionsGranted(context: Context): Boolean
    {
        // Returns true only when the CAMERA permission is granted.
        return PermissionsHelper.get().checkAllPermissions(context, arrayOf<String>(Manifest.permission.CAMERA))
    }

    fun askCameraPermissions(activity: Activity)
    {
        // Request code 1 identifies this request in the activity's permission-result callback.
        PermissionsHelper.get().requestPermission(activity, arrayOf<String>(Manifest.permission.CAMERA), 1)
    }

    fun stopVerticalObserver()
    {
        VerticalErrorHelper.getInstance().stopVerticalObserver()
    }

    fun isFaceDistanceCalibrationFlow(context: Context): Boolean
    {
        // Enum values are singletons, so the identity comparison matches only the face-distance
        // calibration flow.
        return GlassesOnSDK.get(context).sdkFlow === GlassesOnSdkFlow.FACE_DISTANCE_CALIBRATION
    }
}
