/*
 * Holds one on-screen instruction: text, an optional image and sound, layout flags, timing values
 * and a priority. Fields can be set by the constructor or the setters, or parsed from JSON by
 * parseJson. parseJson overwrites a field only when its key is present and not JSON null, so the
 * declared defaults survive otherwise. Image, title and sound are parsed inside their own try
 * blocks, so a bad value there is logged and skipped while parsing continues; errors in the other
 * fields propagate to the caller. playAfterInstruction is never read from JSON and is only set
 * through its setter.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.BaseAction;
import com.talrabex.corelib.actions.enums.InstructionPriority;
import com.talrabex.corelib.pages.resources.GlassesOnDrawableResource;
import com.talrabex.corelib.pages.resources.GlassesonResourceSound;
import com.talrabex.corelib.sdk.logs.Logger;

public class InstructionAction extends BaseAction {
  private static final String TAG = InstructionAction.class.getSimpleName();

  public enum TextSize {
    SMALL,
    LARGE
  }

  // json fields
  public InstructionPriority priority;
  @SerializedName("title")
  public String title = "";
  @SerializedName("subTitle")
  public String subTitle = "";
  public GlassesOnDrawableResource image;
  public GlassesonResourceSound sound;
  @SerializedName("alignToLeft")
  public boolean alignToLeft;
  @SerializedName("withMargin")
  public boolean withMargin;
  @SerializedName("duration")
  public int duration;
  @SerializedName("shouldDisplayInstructionText")
  public boolean shouldDisplayInstructionText;
  @SerializedName("scaleUpImage")
  public boolean scaleUpImage = true;
  @SerializedName("repeatGif")
  public boolean repeatGif = true;
  @SerializedName("waitForFeedbackDone")
  public boolean waitForFeedbackDone = false;
  /**
   * A boxed Long initialised to 0, so it is non-null even when the key is absent.
   */
  @SerializedName("secToWaitBeforeNextInstruction")
  public Long secToWaitBeforeNextInstruction = 0l;
  public Runnable playAfterInstruction;

  public InstructionAction() {}

  /**
   * Assigns this class's title field directly and leaves every other field at its declared
   * default, such as repeatGif true, duration 0 and an empty subTitle.
   */
  public InstructionAction(String title, GlassesonResourceSound sound, GlassesOnDrawableResource image, InstructionPriority priority,
      boolean withMargin, boolean scaleUpImage) {
    this.title = title;
    this.sound = sound;
    this.image = image;
    this.priority = priority;
    this.withMargin = withMargin;
    this.scaleUpImage = scaleUpImage;
  }

  /**
   * Parse fields from JsonObject
   *
   * @param jsonObject - json representing action
   */
  @Override
  public void parseJson(JsonObject jsonObject) {
    super.parseJson(jsonObject);

    try {
      // The image must be an object with a non-null value string; an image object lacking value
      // makes get return null, and the exception that follows is caught below.
      if (jsonObject.has("image") && !jsonObject.get("image").isJsonNull() && !jsonObject.get("image").getAsJsonObject().get("value").isJsonNull()) {
        this.image = new GlassesOnDrawableResource(jsonObject.get("image").getAsJsonObject().get("value").getAsString());
      }
    } catch (Exception e) {
      Logger.e(TAG, "parseJson image error", e);
    }
    try {
      if (jsonObject.has("title") && !jsonObject.get("title").isJsonNull()) {
        this.title = jsonObject.get("title").getAsString();
      }
    } catch (Exception e) {
      Logger.e(TAG, "parseJson title error", e);
    }

    // Unlike title, subTitle is read without a try block, so a value that is not a string throws
    // out of parseJson.
    if (jsonObject.has("subTitle") && !jsonObject.get("subTitle").isJsonNull()) {
      this.subTitle = jsonObject.get("subTitle").getAsString();
    }

    try {
      if (jsonObject.has("sound") && !jsonObject.get("sound").isJsonNull()) {
        this.sound = new GlassesonResourceSound(jsonObject.get("sound").getAsJsonObject().get("value").getAsString());
      }
    } catch (Exception e) {
      Logger.e(TAG, "parseJson sound error", e);
    }

    if (jsonObject.has("alignToLeft") && !jsonObject.get("alignToLeft").isJsonNull()) {
      this.alignToLeft = jsonObject.get("alignToLeft").getAsBoolean();
    }

    if (jsonObject.has("withMargin") && !jsonObject.get("withMargin").isJsonNull()) {
      this.withMargin = jsonObject.get("withMargin").getAsBoolean();
    }

    if (jsonObject.has("duration") && !jsonObject.get("duration").isJsonNull()) {
      this.duration = jsonObject.get("duration").getAsInt();
    }

    if (jsonObject.has("priority") && !jsonObject.get("priority").isJsonNull()) {
      // valueOf needs the exact constant name; any other string throws IllegalArgumentException,
      // which is not caught here.
      this.priority = InstructionPriority.valueOf(jsonObject.get("priority").getAsString());
    }

    if (jsonObject.has("shouldDisplayInstructionText") && !jsonObject.get("shouldDisplayInstructionText").isJsonNull()) {
      this.shouldDisplayInstructionText = jsonObject.get("shouldDisplayInstructionText").getAsBoolean();
    }

    if (jsonObject.has("scaleUpImage") && !jsonObject.get("scaleUpImage").isJsonNull()) {
      this.scaleUpImage = jsonObject.get("scaleUpImage").getAsBoolean();
    }
    if (jsonObject.has("repeatGif") && !jsonObject.get("repeatGif").isJsonNull()) {
      this.repeatGif = jsonObject.get("repeatGif").getAsBoolean();
    }
    if (jsonObject.has("secToWaitBeforeNextInstruction") && !jsonObject.get("secToWaitBeforeNextInstruction").isJsonNull()) {
      // Stored exactly as given, with no unit conversion, unlike the timer fields of the timer
      // actions, which are multiplied by 1000.
      this.secToWaitBeforeNextInstruction = jsonObject.get("secToWaitBeforeNextInstruction").getAsLong();
    }

    if (jsonObject.has("waitForFeedbackDone") && !jsonObject.get("waitForFeedbackDone").isJsonNull()) {

      this.waitForFeedbackDone = jsonObject.get("waitForFeedbackDone").getAsBoolean();
    }

  }

  // Getters/Setters
  public String getTitle() {
    return title;
  }

  public void setTitle(String aTitle) {
    title = aTitle;
  }

  public GlassesonResourceSound getSound() {
    return sound;
  }

  public void setSound(GlassesonResourceSound aSound) {
    sound = aSound;
  }

  public GlassesOnDrawableResource getImage() {
    return image;
  }

  public void setImage(GlassesOnDrawableResource aImage) {
    image = aImage;
  }

  public void setPlayAfterInstruction(Runnable aPlayAfterInstruction) {
    playAfterInstruction = aPlayAfterInstruction;
  }

  public boolean isWaitForFeedbackDone() {
    return waitForFeedbackDone;
  }

  @Override
  public String toString() {
    // Only the image and sound paths are printed, with an empty string for a missing resource; an
    // action with only a sound prints image: followed by nothing.
    String soundPath = sound == null ? "" : sound.getPath();
    String imagePath = image == null ? "" : image.getPath();
    return "InstructionAction {" +
        "image: " + imagePath + ", " +
        "sound: " + soundPath +
        "}";
  }
}
