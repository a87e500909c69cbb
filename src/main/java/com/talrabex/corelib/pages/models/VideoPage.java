/*
 * Holds a video page's settings and fills them by hand from a JSON object in parseJson, after the
 * base page has read its own fields. Each key read must be present in the object; most may hold
 * JSON null, which leaves the field at its default (null, 0 or an empty list). The getters return
 * the parsed values as stored, including the live sound list.
 */
package com.talrabex.corelib.pages.models;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.talrabex.corelib.actions.models.TutorialIsDoneAction;
import com.talrabex.corelib.pages.GlassesonPage;
import com.talrabex.corelib.pages.entities.ButtonModel;
import com.talrabex.corelib.pages.resources.GlassesonResource;
import com.talrabex.corelib.pages.resources.GlassesonResourceSound;
import com.talrabex.corelib.sdk.analytics.models.MixpanelEvent;
import com.talrabex.corelib.sdk.logs.Logger;
import com.talrabex.corelib.utils.JsonUtils;

import java.util.ArrayList;

public class VideoPage extends GlassesonPage{

    /**
     * Log tag, held per instance, used when the replay start point cannot be read.
     */
    private String TAG=VideoPage.class.getSimpleName();
    @SerializedName("id")
    private int id;
    @SerializedName("buttonTitle")
    private String buttonTitle;
    @SerializedName("tutorialId")
    private String tutorialId;
    private GlassesonResource bg_image;
    /**
     * The JSON key has "in" in lower case, and parseJson reads that same spelling.
     */
    @SerializedName("presentButtonDelayinSeconds")
    private int presentButtonDelayInSeconds;
    @SerializedName("replayVideoStartPointInSeconds")
    private int replayVideoStartPointInSeconds;
    private GlassesonResource videoResource;
    /**
     * Starts empty and is only appended to by parseJson, so after one parse it holds one entry per
     * non-null array element.
     */
    private ArrayList<GlassesonResourceSound> soundResources=new ArrayList<>();

    /**
     * The serialized name is "button", but parseJson reads the button from the "buttonModel" key.
     */
    @SerializedName("button")
    private ButtonModel button;
    @SerializedName("mixpanelEvent")
    private MixpanelEvent mixpanelEvent;
    @SerializedName("replayText")
    private String replayText;
    private TutorialIsDoneAction tutorialIsDoneAction;


    public int getPresentButtonDelayInSeconds() {
        return presentButtonDelayInSeconds;
    }

    public int getReplayVideoStartPointInSeconds() {
        return replayVideoStartPointInSeconds;
    }

    public GlassesonResource getVideoResource() {
        return videoResource;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public GlassesonResource getBg_image() {
        return bg_image;
    }

    public String getTutorialId() {
        return tutorialId;
    }

    public ArrayList<GlassesonResourceSound> getSoundResources() {
        return soundResources;
    }

    public ButtonModel getButton() {
        return button;
    }

    public MixpanelEvent getMixpanelEvent() {
        return mixpanelEvent;
    }

    public String getReplayText() {
        return replayText;
    }

    public TutorialIsDoneAction getTutorialIsDoneAction()
    {
        return tutorialIsDoneAction;
    }

    @Override
    public void parseJson(JsonObject elementObject) {
        super.parseJson(elementObject);

        // JsonObject.get returns null for a missing key, so these checks expect the key to exist,
        // possibly as JSON null.
        if(!elementObject.get("buttonTitle").isJsonNull())
        {
            buttonTitle=elementObject.get("buttonTitle").getAsString();
        }
        if(!elementObject.get("tutorialId").isJsonNull())
        {
            tutorialId=elementObject.get("tutorialId").getAsString();
        }
        if(!elementObject.get("bg_image").isJsonNull())
        {
            JsonObject _bg_image=elementObject.get("bg_image").getAsJsonObject();
            // Only the nested "value" string is kept, as the resource path.
            bg_image=new GlassesonResource(_bg_image.get("value").getAsString());
        }


        // There is no null check here, so the delay must hold a value convertible to an int, or
        // parsing stops with an exception.
        presentButtonDelayInSeconds=elementObject.get("presentButtonDelayinSeconds").getAsInt();
        try {
            // A JSON null here makes getAsInt throw UnsupportedOperationException, which is logged
            // and leaves the start point at 0.
            replayVideoStartPointInSeconds=elementObject.get("replayVideoStartPointInSeconds").getAsInt();
        } catch (UnsupportedOperationException e) {
            Logger.e(TAG,"VideoPage parseJson replayVideoStartPointInSeconds UnsupportedOperationException",e);
        }

        // A resource is built only when both the object and its "value" are non-null; otherwise
        // videoResource stays null.
        if(!elementObject.get("videoResource").isJsonNull() && !elementObject.get("videoResource").getAsJsonObject().get("value").isJsonNull()) {
            JsonObject _videoResource = elementObject.get("videoResource").getAsJsonObject();
            videoResource = new GlassesonResource(_videoResource.get("value").getAsString());
        }

        if(!elementObject.get("buttonModel").isJsonNull())
        {
            button=new ButtonModel(elementObject.get("buttonModel").getAsJsonObject());
        }

        JsonArray _soundResources = elementObject.getAsJsonArray("soundResources");
        for (int i = 0; i < _soundResources.size(); i++) {
            // Null elements are skipped, so [null, {"value":"a"}] adds one sound, built from "a".
            if(!_soundResources.get(i).isJsonNull()) {
                JsonObject soundObject = _soundResources.get(i).getAsJsonObject();
                soundResources.add(new GlassesonResourceSound(soundObject.get("value").getAsString()));
            }
        }
        if(!elementObject.get("mixpanelEvent").isJsonNull())
        {
            mixpanelEvent=new MixpanelEvent(elementObject.get("mixpanelEvent").getAsJsonObject());
        }

        if(!elementObject.get("replayText").isJsonNull())
        {
            replayText=elementObject.get("replayText").getAsString();
        }
        if(!elementObject.get("tutorialIsDoneAction").isJsonNull())
        {
            // The generic action parser's result is cast, so a result of any other action type
            // fails with ClassCastException.
            tutorialIsDoneAction=(TutorialIsDoneAction)JsonUtils.parseToBaseAction(elementObject.get("tutorialIsDoneAction").getAsJsonObject());
        }
    }

    /**
     * Reports true, the same answer WebViewPage gives.
     */
    @Override
    public boolean isWebPage() {
        return true;
    }
}
