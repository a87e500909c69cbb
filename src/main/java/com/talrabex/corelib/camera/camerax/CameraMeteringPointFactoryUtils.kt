/*
 * Static helpers that steer CameraX autofocus through a Camera's cameraControl. setFocusOnArea
 * maps a point given as fractions of a frame into sensor coordinates, with the axes swapped, and
 * then starts a focus-only action. setFocusOnTouch starts the same kind of action from
 * preview-layout coordinates and logs the result when the future completes. Both build the action
 * with auto-cancel disabled, so the focus lock stays in place until setFocusContinuous or
 * cancelFocusAndMetering cancels it. Those two methods run the same call, and no state is kept
 * between calls.
 */
package com.talrabex.corelib.camera.camerax

import android.graphics.PointF
import androidx.camera.core.Camera
import androidx.camera.core.CameraInfoUnavailableException
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import com.talrabex.corelib.sdk.logs.Logger

class CameraMeteringPointFactoryUtils {
    companion object {
        private val TAG = CameraMeteringPointFactoryUtils::class.simpleName

        fun setFocusOnArea(camera: Camera, sensorWidth: Float, sensorHeight: Float, frameWidth: Float, frameHeight: Float, point: PointF) {
            val meteringPointFactory = SurfaceOrientedMeteringPointFactory(sensorWidth, sensorHeight)
            // Both axes are scaled by this single ratio, so it serves as the frame-to-sensor
            // scale.
            val ratio = sensorWidth / frameHeight

            // Scale the frame point to sensor coordinates with x and y swapped
            val x = point.y * frameHeight * ratio
            // With frameWidth 640, frameHeight 480, sensorWidth 4000 and point (0.5, 0.25), the
            // ratio is about 8.33, x = 0.25·480·8.33 = 1000 and y = 0.5·640·8.33 ≈ 2667.
            val y = point.x * frameWidth * ratio

            val autoFocusPoint = meteringPointFactory.createPoint(x,y)

            // The returned future is not inspected, so only exceptions thrown synchronously by the
            // call reach this catch.
            try {
                camera.cameraControl
                    .startFocusAndMetering(FocusMeteringAction
                        .Builder(autoFocusPoint, FocusMeteringAction.FLAG_AF)
                        .disableAutoCancel().build())
                Logger.d("tag", "FOCUSTEST setFocusOnArea Metering class focus: $x, $y")
            } catch (e: CameraInfoUnavailableException) {
                Logger.e ("tag", "FOCUSTEST error CameraMeteringPointFactoryUtils")
            }
        }

        /**
         * This cancels the action that disableAutoCancel kept alive, which lets the camera leave
         * the locked focus region.
         */
        fun setFocusContinuous(camera: Camera) {
            camera.cameraControl
                .cancelFocusAndMetering()
        }

        fun setFocusOnTouch(camera: Camera, point: PointF, previewLayoutWidth: Float, previewLayoutHeight: Float) {
            val meteringPointFactory = SurfaceOrientedMeteringPointFactory(previewLayoutWidth, previewLayoutHeight)
            val autoFocusPoint = meteringPointFactory.createPoint(point.x, point.y)

            val autoFocusState = FocusMeteringAction.Builder(
                autoFocusPoint,
                FocusMeteringAction.FLAG_AF
            )
                .disableAutoCancel()
                .build()
            val future = camera.cameraControl.startFocusAndMetering(
                autoFocusState
            )
            // The direct executor runs the listener on the thread that completes the future, so
            // get() returns at once; a failed or cancelled action ends up in the catch.
            future.addListener(
                {
                    try {
                        val result = future.get()
                        Logger.i(
                            TAG, "is focus successful: ${result.isFocusSuccessful}"
                        )
                    } catch (e: Exception) {
                        Logger.e(TAG, "focus not successful: ${e.message}")
                    }
                },
                { command -> command.run() }
            )
        }

        fun cancelFocusAndMetering(camera: Camera) {
            camera.cameraControl.cancelFocusAndMetering()
        }
    }
}
