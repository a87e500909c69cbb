/*
 * Builds the page a pop-up shows. The nested page object's type string picks a page instance from
 * PageProvider, and that page then parses the same object itself. An empty type or an unknown page
 * is logged as an error, and page is left null.
 */
package com.melriro.core.actions.models;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.melriro.core.actions.BaseAction;
import com.melriro.core.pages.GlassesonPage;
import com.melriro.core.pages.PageProvider;
import com.melriro.core.sdk.logs.Logger;

public class PresentPopUpAction extends BaseAction {

    private static final String TAG = "PresentPopUpAction";

    public GlassesonPage page;

    @Override
    public void parseJson(JsonObject actionObject) {
        super.parseJson(actionObject);
        // The page member must be a JSON object, or the cast fails before any type check runs.
        parsePageByType((JsonObject)actionObject.get("page"));
    }


    private void parsePageByType(JsonObject pageObject) {

        String pageType = pageObject.get("type").getAsString();

        if (TextUtils.isEmpty(pageType)) {
            Logger.e(TAG,"parsePageByType page type is empty");
            return;
        }

        page = PageProvider.get().getPage(pageType);

        if (page == null) {
            Logger.e(TAG,"parsePageByType got null page");
            return;
        }

        page.parseJson(pageObject);
    }

    public GlassesonPage getGlassesonPage() {
        return page;
    }
}
