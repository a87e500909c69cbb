// Stand-in for androidx.camera's Camera (not served by any registry): the camera that ProcessCameraProvider binds use cases to; frames handed in reach its use cases.
package androidx.camera.core;

import androidx.camera.core.impl.CameraFrame;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Camera {
    private final CameraInfo cameraInfo;
    private final CameraControl cameraControl;
    private final List<UseCase> useCases = new CopyOnWriteArrayList<>();
    private volatile CameraFrame lastFrame;

    /** Made by ProcessCameraProvider for CameraSelector.LENS_FACING_FRONT or LENS_FACING_BACK. */
    public Camera(int lensFacing) {
        cameraInfo = new CameraInfo(lensFacing);
        cameraControl = new CameraControl(this);
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /** Called by ProcessCameraProvider. */
    public void attach(UseCase useCase) {
        if (!useCases.contains(useCase)) {
            useCases.add(useCase);
            useCase.onBind(this);
        }
    }

    /** Called by ProcessCameraProvider. */
    public void detachAll() {
        for (UseCase useCase : useCases) {
            useCase.onUnbind();
        }
        useCases.clear();
    }

    /** Called by ProcessCameraProvider: hands a frame to every bound use case. */
    public void deliverFrame(CameraFrame frame) {
        lastFrame = frame;
        for (UseCase useCase : useCases) {
            useCase.onFrame(frame);
        }
    }

    /** The last frame that reached this camera, or null. */
    public CameraFrame getLastFrame() {
        return lastFrame;
    }
}
