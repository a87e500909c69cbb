/*
 * Contract shared by the tilt uploaders: run starts an upload from the given frames and settings,
 * and isInTiltError reports whether a request has failed.
 */
package com.melriro.core.tilt.upload;

import android.app.Activity;
import android.content.Context;

import com.melriro.core.frames.data.CameraData;

import java.util.ArrayList;

public interface ITiltUploadService {

    void run(Activity activity, ArrayList<CameraData> cameraDataArrayList, int tiltCurrentIndex, int tilt_num_times, String url, Context context, int maxSeries);

    boolean isInTiltError();
    
}
