/*
 * Installs a still-picture camera handler that rotates and crops frames to a square and sends them
 * to the host URL joined with the action's path. Unless the action asks for high resolution, the
 * camera picture size is first set to the action's preview width and height. The new handler
 * becomes the camera output and is recorded in LastCameraPageParametersHolder in two cases: when
 * no output or camera handler is installed, or when the recorded last handler differs from it.
 */
package com.melriro.core.actions.handlers;

import android.app.Activity;
import android.util.Size;

import com.melriro.core.actions.IActionHandler;
import com.melriro.core.actions.models.TakeAnalyzeStillPicAction;
import com.melriro.core.camera.CameraParameters;
import com.melriro.core.camera.listeners.ICameraFunctionalityWrapper;
import com.melriro.core.frames.controllers.StillsPicCameraHandler;
import com.melriro.core.frames.process.EditBitmapActionRotateCropSquare;
import com.melriro.core.sdk.config.GlassesOnConfig;
import com.melriro.core.specific.LastCameraPageParametersHolder;
import com.melriro.core.ui.abstractionlayer.ICameraContainer;

import java.util.HashMap;

@Deprecated
public class TakeAnalyzeStillPicActionHandler implements IActionHandler<TakeAnalyzeStillPicAction> {

    /**
     * Replaced on every handle call; it holds the handler built by the latest call.
     */
    StillsPicCameraHandler stillsPicCameraHandler;

    public TakeAnalyzeStillPicActionHandler() {

    }

    @Override
    public void handle(final Activity activity, final TakeAnalyzeStillPicAction action) {

        HashMap<String, Object> extra = new HashMap<>();
        // Both keys take number_of_images, so maxSeries always equals numOfPictures here.
        extra.put("numOfPictures", action.number_of_images);
        extra.put("maxSeries", action.number_of_images);

        ICameraFunctionalityWrapper output = ((ICameraContainer) activity).getCameraFunctionalityWrapper();
        stillsPicCameraHandler = new StillsPicCameraHandler(activity, new EditBitmapActionRotateCropSquare(), action.compress, GlassesOnConfig.get(activity).getHostUrl() + action.url_request, extra);

        Size changePicSize = new Size(action.preview_resolution_width, action.preview_resolution_height);

        if(!action.isHighRes) {
            setCameraPictureResolution(output, changePicSize.getWidth(), changePicSize.getHeight());
        }

        if(output.getCameraOutput() == null || output.getCameraOutput().getCameraHandler() == null) {
            LastCameraPageParametersHolder.get().setLastCameraHandler(stillsPicCameraHandler);
            output.setCameraOutput(stillsPicCameraHandler);
        }
        // Calls equals on the recorded last handler, so one must be recorded by this point, either
        // earlier or by the branch above.
        if (!LastCameraPageParametersHolder.get().getLastCameraHandler().equals(stillsPicCameraHandler)) {
            LastCameraPageParametersHolder.get().setLastCameraHandler(stillsPicCameraHandler);
            output.setCameraOutput(stillsPicCameraHandler);
        }
    }


    protected void setCameraPictureResolution(ICameraFunctionalityWrapper output, int width, int height) {
        output.changeCameraParameters(CameraParameters.Builder.create().pictureSize(width, height));
    }
}
