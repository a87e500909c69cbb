/*
 * Hosts a camera screen whose mode and settings arrive as serializable intent extras, and drives
 * the camera fragment through the activity lifecycle. On create or on a new intent, handleIntent
 * reads the extras and builds a Camera2Fragment through CameraViewModel for the QR, device
 * calibration or verification mode. It then either shows the fragment at once or asks for camera
 * permission and shows it only once the permission is granted. startCamera stores the fragment's
 * camera handler in LastCameraPageParametersHolder, and each onStart uses that stored handler to
 * restore and reset the fragment's own. Sensors are registered only between onResume and onPause,
 * and the vertical observer is stopped on stop, loading and checkmark, while the two timer
 * handlers callers hand over are kept so they can be cancelled.
 */
package com.talrabex.corelib.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.talrabex.commons.utils.ViewUtils
import com.talrabex.corelib.R
import com.talrabex.corelib.actions.BaseAction
import com.talrabex.corelib.actions.handlers.InstructionWithTimerActionHandler
import com.talrabex.corelib.actions.handlers.StartTimerActionHandler
import com.talrabex.corelib.camera.listeners.ICameraFunctionalityWrapper
import com.talrabex.corelib.pages.entities.camera.CameraPageParameters
import com.talrabex.corelib.pages.entities.camera.DeviceCalibrationPageParameters
import com.talrabex.corelib.pages.entities.camera.LastCameraPageParametersHolder
import com.talrabex.corelib.pages.entities.camera.QrPageParameters
import com.talrabex.corelib.pages.entities.camera.VerificationPageParameters
import com.talrabex.corelib.pages.enums.CameraPageType
import com.talrabex.corelib.sdk.analytics.MixpanelSDK
import com.talrabex.corelib.sdk.analytics.models.MixpanelCategory
import com.talrabex.corelib.sdk.analytics.models.MixpanelEventType
import com.talrabex.corelib.sdk.logs.Logger
import com.talrabex.corelib.sensor.OnSensorManagerListener
import com.talrabex.corelib.ui.abstractionlayer.ICameraContainer
import com.talrabex.corelib.ui.abstractionlayer.ICameraView
import com.talrabex.corelib.ui.abstractionlayer.IShowCheckMarkView
import com.talrabex.corelib.ui.abstractionlayer.IShowLoadingView
import com.talrabex.corelib.ui.abstractionlayer.ITimerActionHelper
import com.talrabex.corelib.ui.fragments.Camera2Fragment
import com.talrabex.corelib.ui.fragments.CheckMarkFragment
import com.talrabex.corelib.ui.viewmodels.CameraViewModel
import com.talrabex.corelib.utils.PermissionsHelper

class CameraInstructionsActivity : BaseActivity(), ICameraContainer, OnSensorManagerListener, IShowLoadingView, IShowCheckMarkView, ITimerActionHelper {

    private lateinit var cameraViewModel: CameraViewModel
    /**
     * Read from the intent by setCameraDetails; a null or unhandled value makes initView do
     * nothing.
     */
    private var cameraPageType: CameraPageType? = null
    /**
     * Its concrete subtype must match cameraPageType, since each init method casts it to the one
     * subtype it expects.
     */
    private var cameraPageParameters: CameraPageParameters? = null
    /**
     * Stays null until initView builds a fragment for a handled page type; readable from outside
     * but only replaced here.
     */
    var cameraFragment: Camera2Fragment? = null
        private set
    /**
     * Kept only so cancelInstructionWithTimerHandler can stop its timer; set and cleared through
     * the ITimerActionHelper methods below.
     */
    private var instructionWithTimerHandler: InstructionWithTimerActionHandler? = null
    private var startTimerActionHandler: StartTimerActionHandler? = null
    private val TAG = CameraInstructionsActivity::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.melriro_sdk_activity_camera)
        Logger.i(TAG, "CameraInstructionsActivity: onCreate")

        // Scoped to this activity, so the same CameraViewModel is returned when onCreate runs
        // again after a configuration change.
        cameraViewModel = ViewModelProvider(this).get(CameraViewModel::class.java)

        handleIntent()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent comes first so that setCameraDetails reads the new extras rather than those of
        // the launching intent.
        setIntent(intent)
        handleIntent()
    }

    /**
     * Order matters: the extras must be read before initView picks a fragment builder, and the
     * fragment must exist before the permission check may call startCamera, which does nothing
     * while cameraFragment is null.
     */
    private fun handleIntent() {
        setCameraDetails()
        initView()
        checkCameraPermissionsAndStartCamera()
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, including a return from another activity, so the view model's
        // orchestrator is reset before the camera handler is restored and reset.
        cameraViewModel.resetOrchestrator()
        resetCameraHandler()
    }

    override fun onResume() {
        super.onResume()

        // Passes this activity as the sensor listener; paired with unregisterSensors in onPause,
        // so sensor callbacks arrive only while the screen is in the foreground.
        cameraViewModel.initSensors(this)
    }

    override fun onPause() {
        super.onPause()

        cameraViewModel.unregisterSensors()
    }

    override fun onStop() {
        super.onStop()

        // stop vertical observer
        stopVerticalObserver()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK under request code 1000 refreshes the fragment's help instruction text;
        // any other result goes to the base class alone.
        if (requestCode == 1000) {
            if (resultCode == Activity.RESULT_OK) {

                cameraFragment?.setInstructionTextForHelp()

            }
        }
    }

    private fun setCameraDetails() {
        // From API 33 the typed getSerializableExtra returns null for a missing or mismatched
        // extra; below it, !! throws on a missing extra and the cast throws on a wrong type.
        cameraPageType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_TYPE", CameraPageType::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_TYPE")!! as CameraPageType
        }

        cameraPageParameters = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_OBJECT", CameraPageParameters::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("INTENT_PARAM_CAMERA_PAGE_OBJECT")!! as CameraPageParameters
        }
    }

    private fun initView() {
        when (cameraPageType) {
            CameraPageType.QR -> {
                initCameraForQr()
            }
            CameraPageType.DEVICE_CALIBRATION -> {
                initCameraForCalibration()
            }
            CameraPageType.VERIFY -> {
                initCameraForVerification()
            }
            else -> {/* do nothing */}
        }
    }

    private fun initCameraForQr() {
        // A parameters object of another subtype makes this cast throw, and a null one passes the
        // cast but fails at !!.
        val qrPageParameters = cameraPageParameters as QrPageParameters?
        cameraFragment = cameraViewModel.buildCameraFragmentForQr(this, qrPageParameters!!)
    }

    private fun initCameraForVerification() {
        val verificationPageParameters = cameraPageParameters as VerificationPageParameters?
        cameraFragment = cameraViewModel.buildCameraFragmentForVerification(this, verificationPageParameters!!)
    }

    private fun initCameraForCalibration() {
        val deviceCalibrationPageParameters = cameraPageParameters as DeviceCalibrationPageParameters?
        cameraFragment = cameraViewModel.buildCameraForCalibration(this, deviceCalibrationPageParameters!!)
    }

    private fun checkCameraPermissionsAndStartCamera() {
        // When granted, the fragment is shown now; otherwise the answer arrives in
        // onRequestPermissionsResult, which starts the camera only on a grant, and the event
        // records that the dialog was shown.
        if (cameraViewModel.isCameraPermissionsGranted(this)) {
            startCamera()
        } else {
            cameraViewModel.askCameraPermissions(this)

            MixpanelSDK.trackEvent("pv mobile camera permission dialog",
                "permission",
                MixpanelEventType.PV,
                MixpanelCategory.SERENITY)
        }
    }

    // ########## CAMERA START ##########

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // PermissionsHelper decides from the grant results which listener method runs; the accept
        // event is logged before the camera is started.
        PermissionsHelper.get().onRequestPermissionsResult(requestCode, grantResults, permissions, object : PermissionsHelper.PermissionsResultListener {
            override fun onPermissionGranted() {
                MixpanelSDK.trackEvent("act mobile camera permission accept",
                    "permission",
                    MixpanelEventType.ACT,
                    MixpanelCategory.SERENITY
                )

                startCamera()
            }

            override fun onPermissionDenied(permissionsDenied: List<String>) {
                // On denial no fragment is shown; what follows is left to the view model.
                cameraViewModel.onCameraPermissionsDenied(this@CameraInstructionsActivity)
            }
        })
    }

    private fun startCamera() {
        // The handler is saved before the fragment is displayed, so resetCameraHandler in a later
        // onStart can put it back if the fragment's camera output has lost its own; nothing
        // happens when no fragment was built.
        cameraFragment?.let { fragment ->
            LastCameraPageParametersHolder.get().lastCameraHandler = fragment.cameraOutput?.cameraHandler

            ViewUtils.displayAndAnimateFragment(
                this, fragment,
                R.id.fragment_container, 0, R.anim.melriro_sdk_fade_out
            )
        }
    }

    // ############ END CAMERA ############

    override fun showLoading(instructionActionsArray: Array<BaseAction>?) {
        // stop vertical observer
        stopVerticalObserver()

        // The actions array is not passed on; the base loading view is shown without it.
        super.showLoading()
    }

    override fun stopVerticalObserver() {
        cameraViewModel.stopVerticalObserver()
    }

    private fun resetCameraHandler() {
        // Only a missing handler is replaced, with the one last stored by startCamera, which may
        // come from an earlier camera page; the reset then applies to whichever handler is
        // present, and every step is skipped when no fragment exists.
        if (cameraFragment?.cameraOutput?.cameraHandler == null) {
            cameraFragment?.cameraOutput?.setHandler(LastCameraPageParametersHolder.get().lastCameraHandler)
        }

        cameraFragment?.cameraOutput?.cameraHandler?.reset()
    }

    override fun getCameraFunctionalityWrapper(): ICameraFunctionalityWrapper? {
        // The fragment serves both this role and the camera view role; null until initView has
        // built one.
        return cameraFragment
    }

    override fun getCameraView(): ICameraView? {
        return cameraFragment
    }

    override fun removeCameraView() {
        // Skipped once the activity is destroyed, so no fragment removal is attempted on it.
        if (!isDestroyed) {
            ViewUtils.removeAllFragments(this)
        }
    }

    override fun showCheckMark(runnable: Runnable?) {
        // stop vertical observer
        stopVerticalObserver()

        // The checkmark fragment takes the camera's container and is handed the runnable through
        // setRunnableToGifFinish.
        val checkMarkFragment = CheckMarkFragment()
        checkMarkFragment.setRunnableToGifFinish(runnable)
        ViewUtils.displayAndAnimateFragment(
            this, checkMarkFragment,
            R.id.fragment_container, 0, 0
        )
    }

    override fun showCheckMarkProgress(runnable: Runnable?, progress: Int, soundFileName: String?) {
        // The camera screen has no progress checkmark; the plain one runs the continuation.
        showCheckMark(runnable)
    }

    override fun setInstructionWithTimerHandler(instructionWithTimerHandler: InstructionWithTimerActionHandler?) {
        // Replaces the reference without cancelling a timer already held; only
        // cancelInstructionWithTimerHandler stops it.
        this.instructionWithTimerHandler = instructionWithTimerHandler
    }

    override fun cancelInstructionWithTimerHandler() {
        // Clearing after cancelling makes a repeated cancel a no-op.
        instructionWithTimerHandler?.cancelTimer()
        instructionWithTimerHandler = null
    }

    override fun setStartTimerActionHandler(startTimerActionHandler: StartTimerActionHandler?) {
        this.startTimerActionHandler = startTimerActionHandler
    }

    override fun cancelStartTimerActionHandler() {
        // Same cancel-then-clear pattern as for the instruction timer, so a second call does
        // nothing.
        startTimerActionHandler?.cancelTimer()
        startTimerActionHandler = null
    }

}
