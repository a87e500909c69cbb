package com.talrabex.corelib.server.repositories;

import android.content.Context;

import com.talrabex.commons.utils.RequestBodyUtils;
import com.talrabex.corelib.camera.frames.data.RequestData;
import com.talrabex.corelib.sdk.monitoring.EventsMonitoringManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Base of the requests that send a camera frame. The frame's camera and sensor values go as text
 * parts (one per value of RequestData's JSON, then its extra data, then the monitored events when
 * there are any); the frame goes as the "image" part and the full-size frame as "full_image" (the
 * frame itself when there is no full-size one).
 */
public class ImageMultiPartRepository<T> extends BaseRxRepository<T> {

    protected final RequestData requestData;
    protected final HashMap<String, RequestBody> partMap = new HashMap<>();
    /**
     * Null when the frame has no bytes.
     */
    protected final MultipartBody.Part partImage;
    protected final MultipartBody.Part partFullImage;

    public ImageMultiPartRepository(Context context, RequestData requestData) {
        super(context);
        this.requestData = requestData;
        addFrameValueParts();
        byte[] image = requestData.getImageData();
        partImage = image == null || image.length == 0 ? null : RequestBodyUtils.createImagePart("image", image);
        byte[] fullImage = requestData.getFullImageData();
        partFullImage = RequestBodyUtils.createImagePart("full_image", fullImage != null && fullImage.length > 0 ? fullImage : (image == null ? new byte[0] : image));
    }

    private void addFrameValueParts() {
        // without the values (they could not be built) the image goes alone
        JSONObject values = requestData.getImageDataAsJson();
        if (values != null) {
            Iterator<String> keys = values.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                partMap.put(key, RequestBodyUtils.createPartFromString(values.optString(key)));
            }
        }
        if (requestData.getExtraData() != null) {
            for (Map.Entry<String, Object> entry : requestData.getExtraData().entrySet()) {
                partMap.put(entry.getKey(), RequestBodyUtils.createPartFromString(String.valueOf(entry.getValue())));
            }
        }
        if (!EventsMonitoringManager.get().managerEmpty()) {
            partMap.put("events", RequestBodyUtils.createPartFromString(EventsMonitoringManager.get().print()));
        }
    }

}
