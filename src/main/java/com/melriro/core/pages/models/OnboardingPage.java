/*
 * Onboarding page that sets its id from the JSON text of the "id" element and reports itself as a
 * web page.
 */
package com.melriro.core.pages.models;

import com.google.gson.JsonObject;
import com.melriro.core.pages.GlassesonPage;

public class OnboardingPage extends GlassesonPage {

    public void parseJson(JsonObject jsonObject){
        super.parseJson(jsonObject);

        setId(String.valueOf(jsonObject.get("id")));
    }
    @Override
    public boolean isWebPage() {
        return true;
    }
}
