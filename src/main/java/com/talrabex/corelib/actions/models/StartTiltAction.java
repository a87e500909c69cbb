package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.ActionAdapter;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.tilt.CropArea;

/**
 * Capture settings for a tilt series: how many frames, how far apart, how they are cropped and
 * compressed, where the video goes, and what to show while it is processed.
 */
public class StartTiltAction extends BaseAction {

  public InstructionAction instructionAction;

  public int numOfPictures;
  public int delayBetweenPictures;
  public int maxSeries;
  public int delayBeforeStartCapture;

  /**
   * JPEG quality in percent; 50 unless "compress" is given.
   */
  public int compress = 50;
  public String requestUrl;

  public CropArea cropArea;
  public String cropMode;
  public BaseAction[] processingInstructionActions;
  public BaseAction[] showProcessingPageActionArray;

  /**
   * The four counts and delays and "requestUrl" are required. The other keys are optional; absent
   * or JSON null leaves the field at its default.
   */
  @Override
  public void parseJson(JsonObject actionObject) {
    super.parseJson(actionObject);

    if (actionObject.has("instructionAction") && !actionObject.get("instructionAction").isJsonNull()) {
      instructionAction = new InstructionAction();
      instructionAction.parseJson(actionObject.get("instructionAction").getAsJsonObject());
    }

    numOfPictures = actionObject.get("numOfPictures").getAsInt();
    delayBetweenPictures = actionObject.get("delayBetweenPictures").getAsInt();
    maxSeries = actionObject.get("maxSeries").getAsInt();
    delayBeforeStartCapture = actionObject.get("delayBeforeStartCapture").getAsInt();

    requestUrl = actionObject.get("requestUrl").getAsString();

    if (actionObject.has("cropArea") && !actionObject.get("cropArea").isJsonNull()) {
      cropArea = new CropArea(actionObject.get("cropArea").getAsJsonObject());
    }

    if (actionObject.has("cropMode") && !actionObject.get("cropMode").isJsonNull()) {
      cropMode = actionObject.get("cropMode").getAsString();
    }

    if (actionObject.has("compress") && !actionObject.get("compress").isJsonNull()) {
      // The payload gives a fraction, kept as the nearest whole percentage: 0.75 becomes 75.
      compress = Math.round(actionObject.get("compress").getAsFloat() * 100);
    }

    if (actionObject.has("processingInstructionActions") && !actionObject.get("processingInstructionActions").isJsonNull()) {
      processingInstructionActions = new ActionAdapter().parseToBaseActionArray(actionObject.get("processingInstructionActions").getAsJsonArray());
    }

    if (actionObject.has("showProcessingPageActions") && !actionObject.get("showProcessingPageActions").isJsonNull()) {
      showProcessingPageActionArray = new ActionAdapter().parseToBaseActionArray(actionObject.get("showProcessingPageActions").getAsJsonArray());
    }
  }
}
