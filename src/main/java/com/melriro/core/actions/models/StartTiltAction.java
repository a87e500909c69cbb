/*
 * Configures a tilt capture from the action JSON: a required nested instruction action, picture
 * count and timing, the request URL, optional crop settings, compression, nested action lists, and
 * the tilt request type and mode. The upload service is chosen from the request type, so
 * tiltRequestType must be read before that choice. Optional values that are JSON null are skipped
 * and keep their defaults, but every key must be present.
 */
package com.melriro.core.actions.models;

import com.google.gson.JsonObject;
import com.melriro.core.actions.ActionAdapter;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.tilt.CropArea;
import com.melriro.core.tilt.upload.ITiltUploadService;
import com.melriro.core.tilt.upload.TiltFrameUploadService;
import com.melriro.core.tilt.upload.TiltUploadVideoService;

public class StartTiltAction extends BaseAction {
    public InstructionAction instructionAction;

    public ITiltUploadService tiltReqeustUploadService;

    public int numOfPictures;
    public int delayBetweenPictures;
    public int maxSeries;
    public int delayBeforeStartCapture;


    /**
     * This default is kept when compress is JSON null.
     */
    public int compress = 50;
    public String requesUrl;


    public CropArea cropArea;
    public String cropMode;
    public BaseAction[] processingInstructionActions;
    public String tiltRequestType;
    public String tiltMode;
    public BaseAction[] showProcessingPageActionArray;

    @Override
    public void parseJson(JsonObject actionObject) {
        super.parseJson(actionObject);

        instructionAction = new InstructionAction();
        // The instruction action is required and must be a JSON object; its own parseJson reads
        // it.
        instructionAction.parseJson(actionObject.get("instructionAction").getAsJsonObject());

        // These four numbers and requestUrl are required; JSON null or an absent key makes the
        // getter calls fail.
        numOfPictures = actionObject.get("numOfPictures").getAsInt();
        delayBetweenPictures = actionObject.get("delayBetweenPictures").getAsInt();
        maxSeries = actionObject.get("maxSeries").getAsInt();
        delayBeforeStartCapture = actionObject.get("delayBeforeStartCapture").getAsInt();

        requesUrl = actionObject.get("requestUrl").getAsString();

        if(!actionObject.get("cropArea").isJsonNull()) {
            cropArea = new CropArea(actionObject.get("cropArea").getAsJsonObject());
        }

        if(!actionObject.get("cropMode").isJsonNull()) {
            cropMode = actionObject.get("cropMode").getAsString();
        }

        if(!actionObject.get("compress").isJsonNull()) {
            // Scales the fraction by 100 and truncates toward zero, so 0.5 becomes 50.
            compress = (int)(actionObject.get("compress").getAsFloat() * 100);
        }

        if(!actionObject.get("processingInstructionActions").isJsonNull()) {
            // Nested actions are parsed through ActionAdapter; a JSON null leaves the array null.
            processingInstructionActions = new ActionAdapter().parseToBaseActionArray(actionObject.get("processingInstructionActions").getAsJsonArray());
        }

        if(!actionObject.get("tiltRequestType").isJsonNull()) {
            tiltRequestType = actionObject.get("tiltRequestType").getAsString();
        }

        // Only the exact string video selects the video upload service; any other value, including
        // a type left null, gets the frame upload service.
        if("video".equals(tiltRequestType)) {
            tiltReqeustUploadService = new TiltUploadVideoService();
        } else {
            tiltReqeustUploadService = new TiltFrameUploadService();
        }

        if(!actionObject.get("tiltMode").isJsonNull()) {
            tiltMode = actionObject.get("tiltMode").getAsString();
        }

        if(!actionObject.get("cropArea").isJsonNull()) {
            cropArea = new CropArea(actionObject.get("cropArea").getAsJsonObject());
        }

        if(!actionObject.get("showProcessingPageActions").isJsonNull()) {
            // These are the actions for the processing page, parsed the same way; a JSON null
            // leaves the array null.
            showProcessingPageActionArray = new ActionAdapter().parseToBaseActionArray(actionObject.get("showProcessingPageActions").getAsJsonArray());
        }
    }
}
