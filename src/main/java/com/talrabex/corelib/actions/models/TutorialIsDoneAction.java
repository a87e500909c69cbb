/*
 * Reads an optional tutorial id, which is exposed only through its getter.
 */
package com.talrabex.corelib.actions.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.actions.BaseAction;

public class TutorialIsDoneAction extends BaseAction {

    private String tutorialId;

    public String getTutorialId() { return tutorialId; }

    @Override
    public void parseJson(JsonObject actionObject) {
        super.parseJson(actionObject);
        // A JSON null leaves tutorialId null, so getTutorialId can return null; the key itself
        // must exist.
        if(!actionObject.get("tutorialId").isJsonNull()) {
            tutorialId = actionObject.get("tutorialId").getAsString();
        }
    }

}
