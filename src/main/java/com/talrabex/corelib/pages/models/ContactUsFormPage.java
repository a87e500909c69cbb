/*
 * Contact form page that only sets its id from the JSON text of the "id" element and reports
 * itself as a web page.
 */
package com.talrabex.corelib.pages.models;

import com.google.gson.JsonObject;
import com.talrabex.corelib.pages.GlassesonPage;

public class ContactUsFormPage extends GlassesonPage {

    @Override
    public boolean isWebPage() {
        return true;
    }

    public void parseJson(JsonObject jsonObject){
        super.parseJson(jsonObject);

        setId(String.valueOf(jsonObject.get("id")));
    }

}
