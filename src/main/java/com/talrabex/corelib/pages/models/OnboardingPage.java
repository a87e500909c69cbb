/*
 * Reports an onboarding screen as a web page and, after the base parse, sets its id from the raw
 * "id" element.
 */
package com.talrabex.corelib.pages.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.pages.GlassesonPage;

public class OnboardingPage extends GlassesonPage {
    //region Overrided Methods
    @Override
    public void parseJson(JsonObject json) {
        super.parseJson(json);

        this.setId(String.valueOf(json.get("id")));

    }

    @Override
    public boolean isWebPage() {
        return true;
    }
    //endregion
}
