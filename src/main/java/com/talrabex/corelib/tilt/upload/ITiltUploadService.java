/*
 * Contract for uploading a tilt capture's request data; isInTiltError reports whether the last
 * upload run failed.
 */
package com.talrabex.corelib.tilt.upload;

import android.app.Activity;
import android.content.Context;

import com.talrabex.corelib.camera.frames.data.RequestData;

import java.util.ArrayList;

public interface ITiltUploadService {
    void run(Activity activity, ArrayList<RequestData> requestDataArrayList, int tiltCurrentIndex, int imagesInSeries, String url, Context context, int numberOfImages);

    boolean isInTiltError();
}
