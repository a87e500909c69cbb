/*
 * Combined page that parses its id, then hands the "tutorial_page" and "video_page" sub-objects to
 * a fresh TutorialPage and VideoPage, in that order. A failure in the first therefore leaves
 * videoPage null.
 */
package com.talrabex.corelib.pages.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.pages.GlassesonPage;
import com.talrabex.corelib.pages.IGlassesonPage;

public class TutorialWithVideoPage extends GlassesonPage implements IGlassesonPage {
    public String id;
    private TutorialPage tutorialPage;
    private VideoPage    videoPage;

    public TutorialPage getTutorialPage() {
        return this.tutorialPage;
    }

    public VideoPage getVideoPage() {
        return this.videoPage;
    }

    @Override public void parseJson(JsonObject object) {
        super.parseJson(object);
        setId(String.valueOf(object.get("id")));

        // The cast requires an object here, so any other element type throws ClassCastException; a
        // missing key passes null on to parseJson.
        JsonObject tutorialPageObject = (JsonObject) object.get("tutorial_page");
        this.tutorialPage = new TutorialPage();
        tutorialPage.parseJson(tutorialPageObject);

        JsonObject videoPageObject = (JsonObject) object.get("video_page");
        this.videoPage = new VideoPage();
        videoPage.parseJson(videoPageObject);
    }

    @Override public boolean isWebPage() {
        return true;
    }
}
